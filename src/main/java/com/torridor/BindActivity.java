package com.torridor;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.connection.ApiClient;
import com.torridor.model.PlatformObject;
import net.tsz.afinal.http.AjaxParams;

import java.util.Timer;

/**
 * 绑定页面
 */
public class BindActivity extends BaseActivity {
	ProgressDialog progressDialog; 
	private ImageView backButton;
	private Button backLogonButton, bindButton; 
	private TextView titleView;
	ViewGroup loginLayout;
	ViewGroup registerLayout;
	private PlatformObject platformObject;   
	TextView oldTab, newTab;
	EditText userEdit, passwordEdit;
	EditText verificationCodeEdit;
	Button verificationCodeButton;
	EditText phoneNumEdit;  
	Timer countdownTimer;  
	/**
	 * The resend countdown starts at 60 seconds.
	 */
	int countdownSeconds = 60;
	String verifyPhone = "";
	String bindMethod = "";
	TextWatcher phoneWatcher = new PhoneTextWatcher2(this); 
	Handler countdownHandler = new CountdownHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_page);
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null) {
        	this.platformObject = (PlatformObject) bundle.getSerializable("platform_object");
        	// bindMethod decides which platform fields are sent. "weibo_bind" and "qq_bind" are
        	// the values handled below.
        	this.bindMethod = bundle.getString("method");
        }
        this.initViews();
        this.setupTitle();
		this.setListeners();
	}
	
	private void initViews(){
		loginLayout = (ViewGroup) this.findViewById(R.id.layoutLogin);
		registerLayout = (ViewGroup) this.findViewById(R.id.layoutRegist);
		backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
		bindButton = (Button) this.findViewById(R.id.btnBind_bind_page);
		backLogonButton = (Button) this.findViewById(R.id.btnBackLogon_bind_page);
		titleView = (TextView) this.findViewById(R.id.tvTitle_common_inside_top);
		oldTab = (TextView) this.findViewById(R.id.tvOld_bind_page);
		newTab = (TextView) this.findViewById(R.id.tvNew_bind_page);
		userEdit = (EditText) this.findViewById(R.id.etUser_bind_page);
		passwordEdit = (EditText) this.findViewById(R.id.etPassword_bind_page);
		verificationCodeEdit = (EditText) findViewById(R.id.etVerificationCode_register_page);
		verificationCodeButton = (Button) findViewById(R.id.btnVerificationCode_register_page);
		phoneNumEdit = (EditText) findViewById(R.id.etPhoneNum_register_page);
	}
	
	private void setupTitle() {
		this.titleView.setText(R.string.bind_title);
	}
	
	private void setListeners() {
		this.phoneNumEdit.addTextChangedListener(this.phoneWatcher);
		backButton.setOnClickListener(new BindBackClickListener(this));
		this.oldTab.setOnClickListener(new BindOldTabClickListener(this));
		this.newTab.setOnClickListener(new BindNewTabClickListener(this));
		backLogonButton.setOnClickListener(new BindBackLogonClickListener(this));
		this.bindButton.setOnClickListener(new BindSubmitClickListener(this));
		this.verificationCodeButton.setOnClickListener(new BindSendCodeClickListener(this));
	}
	
	final void sendSmsCode() {
		AjaxParams params = new AjaxParams(); 
		params.put("method", "send_sms_register");
		// The phone number is sent exactly as typed, without trimming.
		params.put("phone", this.phoneNumEdit.getText().toString()); 
		ApiClient.request(params, new SmsCodeCallback(this, this.getApplicationContext())); 
	}
	
	final void bindAccount() {
		AjaxParams params = new AjaxParams();
		params.put("method", this.bindMethod);
		// Weibo sends its access token and uid; QQ sends openid, nickname and avatar URL. Any
		// other method value sends neither.
		if(this.bindMethod.equals("weibo_bind")) {
			params.put("access_token", this.platformObject.token);
			params.put("sina_uid", this.platformObject.userid);
			params.put("password", this.passwordEdit.getText().toString());
		}else if(this.bindMethod.equals("qq_bind")) {
			params.put("openid", this.platformObject.userid);
			params.put("nickname", this.platformObject.nickname);
			params.put("figureurl_qq_1", this.platformObject.icon); 
			params.put("password", this.passwordEdit.getText().toString());
		}
		// A visible register layout means a new account. The account is the phone number plus the
		// SMS code. The empty password is put after the platform branch's password under the same
		// key.
		if(this.registerLayout.getVisibility() == View.VISIBLE) {
			params.put("reg_new", "true");
			params.put("password", "");
			params.put("verifycode", this.verificationCodeEdit.getText().toString());
			params.put("account", this.phoneNumEdit.getText().toString());
		} else 
			params.put("account", this.userEdit.getText().toString()); 
		ApiClient.request(params, new BindResponseCallback(this, this.getApplicationContext()));
	}
}
