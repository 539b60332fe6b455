/*
 * Binds a third-party platform account from the extras either to an existing account (user and
 * password) or to a new phone account (phone and SMS code). Which one is decided by the layout the
 * two tabs show. The code button sends an SMS request; on success a Timer ticks once a second into
 * a Handler that counts the button down from 60 and then re-enables it for an 11-digit phone.
 * Binding posts the chosen method with the platform fields, and on success the user is stored as
 * logged in, the login broadcast is sent, the core service is started and RESULT_OK is returned.
 */
package com.torridor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melvono.utils.SPUtils;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.connection.ApiCallback;
import com.torridor.connection.ApiClient;
import com.torridor.model.UserObject;
import com.torridor.receiver.Broadcast;
import com.torridor.service.CoreService;
import com.torridor.model.PlatformObject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定页面
 */
public class BindActivity extends BaseActivity {
	/**
	 * Shown by the submit listener and dismissed in the bind callback's onFinish.
	 */
	ProgressDialog progressDialog; 
	private ImageView backButton;
	private Button backLogonButton, bindButton; 
	private TextView titleView;
	ViewGroup loginLayout;
	ViewGroup registerLayout;
	/**
	 * Holds the platform account's token, user id, nickname and icon; null when the intent has no
	 * extras.
	 */
	private PlatformObject platformObject;   
	TextView oldTab, newTab;
	EditText userEdit, passwordEdit;
	EditText verificationCodeEdit;
	Button verificationCodeButton;
	EditText phoneNumEdit;  
	/**
	 * Non-null only while a countdown runs, and the phone watcher leaves the button alone during
	 * that time.
	 */
	Timer countdownTimer;  
	/**
	 * Decremented on each tick and reset to 60 when it reaches 0.
	 */
	int countdownSeconds = 60;
	/**
	 * Recorded when a code is sent.
	 */
	String verifyPhone = "";
	/**
	 * "weibo_bind" or "qq_bind" selects the platform fields in bindAccount. With "_bind" replaced
	 * by "_login" it is also stored as the auto-login method, so "qq_bind" becomes "qq_login".
	 */
	String bindMethod = "";
	TextWatcher phoneWatcher = new PhoneTextWatcher2(this); 
	/**
	 * Created as a field during construction on the main thread, so it runs on that thread's
	 * looper and can change views when the Timer ticks.
	 */
	Handler countdownHandler = new CountdownHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_page);
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null) {
        	this.platformObject = (PlatformObject) bundle.getSerializable("platform_object");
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
		params.put("phone", this.phoneNumEdit.getText().toString()); 
		ApiClient.request(params, new SmsCodeCallback(this, this.getApplicationContext())); 
	}
	
	final void bindAccount() {
		AjaxParams params = new AjaxParams();
		params.put("method", this.bindMethod);
		// Any other method value sends only the method, the account and, for a new account, the
		// registration fields.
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
		// The visible layout decides the mode. The phone layout registers a new account with the
		// SMS code and an empty password; the other binds the typed account.
		if(this.registerLayout.getVisibility() == View.VISIBLE) {
			params.put("reg_new", "true");
			params.put("password", "");
			params.put("verifycode", this.verificationCodeEdit.getText().toString());
			params.put("account", this.phoneNumEdit.getText().toString());
		} else 
			params.put("account", this.userEdit.getText().toString()); 
		ApiClient.request(params, new BindResponseCallback(this, this.getApplicationContext()));
	}

	static class PhoneTextWatcher2 implements TextWatcher {
		final BindActivity a;

		PhoneTextWatcher2(BindActivity a) {
			this.a = a;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		/** 11位手机号才能发验证码（倒计时中除外） */
		@Override
		public void afterTextChanged(Editable s) {
			// While a countdown runs, the handler owns the button's state.
			if (a.countdownTimer == null)
				a.verificationCodeButton.setEnabled(s.length() == 11);
		}
	}

	/** 每秒一次：按钮显示剩余秒数，到0恢复 */
	static class CountdownHandler extends Handler {
		final BindActivity a;

		CountdownHandler(BindActivity a) {
			this.a = a;
		}

		@Override
		public void handleMessage(Message msg) {
			// The first tick shows "59s"; the 60th reaches 0, stops the timer and restores the
			// label.
			a.countdownSeconds--;
			a.verificationCodeButton.setText(a.countdownSeconds + "s");
			if (a.countdownSeconds <= 0) {
				if (a.countdownTimer != null)
					a.countdownTimer.cancel();
				a.countdownTimer = null;
				a.countdownSeconds = 60;
				a.verificationCodeButton.setText(R.string.send_verify_code);
				// Re-enabled only if the phone field holds 11 characters at that moment.
				a.verificationCodeButton.setEnabled(a.phoneNumEdit.getText().length() == 11);
			}
		}
	}

	static class BindBackClickListener implements View.OnClickListener {
		final BindActivity a;

		BindBackClickListener(BindActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.finish();
		}
	}

	/** 回到登录页 */
	static class BindBackLogonClickListener extends BindBackClickListener {
		BindBackLogonClickListener(BindActivity a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			// CLEAR_TOP brings an existing login screen to the front and closes the activities
			// above it.
			a.startActivity(new Intent(a, LogonActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			a.finish();
		}
	}

	/** 绑定已有账号 */
	static class BindOldTabClickListener extends BindBackClickListener {
		BindOldTabClickListener(BindActivity a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			a.oldTab.setSelected(true);
			a.newTab.setSelected(false);
			a.loginLayout.setVisibility(View.VISIBLE);
			a.registerLayout.setVisibility(View.GONE);
		}
	}

	/** 绑定新手机账号 */
	static class BindNewTabClickListener extends BindBackClickListener {
		BindNewTabClickListener(BindActivity a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			a.newTab.setSelected(true);
			a.oldTab.setSelected(false);
			a.registerLayout.setVisibility(View.VISIBLE);
			a.loginLayout.setVisibility(View.GONE);
		}
	}

	static class BindSendCodeClickListener extends BindBackClickListener {
		BindSendCodeClickListener(BindActivity a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			a.verifyPhone = a.phoneNumEdit.getText().toString();
			// Disabled at once to stop repeat sends; SmsCodeCallback enables it again if sending
			// fails.
			a.verificationCodeButton.setEnabled(false);
			a.sendSmsCode();
		}
	}

	static class BindSubmitClickListener extends BindBackClickListener {
		BindSubmitClickListener(BindActivity a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			boolean isNew = a.registerLayout.getVisibility() == View.VISIBLE;
			// The account and its check come from the visible mode: phone and code for a new
			// account, user and password for an existing one.
			String account = (isNew ? a.phoneNumEdit : a.userEdit).getText().toString();
			String check = (isNew ? a.verificationCodeEdit : a.passwordEdit).getText().toString();
			if (account.length() == 0 || check.length() == 0) {
				ToastUtils.show(a, isNew ? "请输入手机号和验证码" : "请输入账号和密码");
				return;
			}
			// Dismissed in BindResponseCallback.onFinish.
			a.progressDialog = ProgressDialog.show(a, null, "正在绑定...");
			a.bindAccount();
		}
	}

	/** 验证码已发出则开始60秒倒计时，否则提示并恢复按钮 */
	static class SmsCodeCallback extends ApiCallback<String> {
		final BindActivity a;

		SmsCodeCallback(BindActivity a, Context context) {
			super(context);
			this.a = a;
		}

		@Override
		public void onSuccess(String t) {
			// A body that is not JSON leaves json null and is treated as a failure.
			JSONObject json = null;
			try {
				json = new JSONObject(t);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (json != null && "success".equals(json.optString("result"))) {
				ToastUtils.show(context, "验证码已发送");
				// Any running countdown is cancelled before a new Timer starts, so only one timer
				// ticks.
				if (a.countdownTimer != null)
					a.countdownTimer.cancel();
				a.countdownTimer = new Timer();
				// The first tick comes after 1 second and then every second. Each tick only posts
				// a message, so the handler updates the views on the main thread.
				a.countdownTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						a.countdownHandler.sendEmptyMessage(0);
					}
				}, 1000, 1000);
			} else {
				// The server's msg is shown when present, otherwise a default text.
				ToastUtils.show(context, json == null || json.optString("msg").length() == 0 ? "验证码发送失败" : json.optString("msg"));
				a.verificationCodeButton.setEnabled(true);
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			a.verificationCodeButton.setEnabled(true);
		}
	}

	/** 绑定成功即登录：保存用户和第三方自动登录信息 */
	static class BindResponseCallback extends ApiCallback<UserObject> {
		final BindActivity a;

		BindResponseCallback(BindActivity a, Context context) {
			super(context);
			this.a = a;
		}

		@Override
		public void onSuccess(UserObject user) {
			// Saved only for a platform bind: these keys let the app log in again through the
			// platform, with userName cleared.
			if (a.platformObject != null) {
				SPUtils.put(context, "userName", "");
				SPUtils.put(context, "method", a.bindMethod.replace("_bind", "_login"));
				SPUtils.put(context, "access_token", a.platformObject.token);
				SPUtils.put(context, "sina_uid", a.platformObject.userid);
				SPUtils.put(context, "openid", a.platformObject.userid);
			}
			UserSession.setUser(context, user);
			Broadcast.sendLoginBroadCast(context);
			CoreService.start(context);
			ToastUtils.show(context, "绑定成功");
			a.setResult(RESULT_OK);
			a.finish();
		}

		@Override
		public void onFinish() {
			// Runs when the request ends, after success or failure alike.
			if (a.progressDialog != null)
				a.progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks once the page is destroyed, so the handler no longer updates its views.
		if (countdownTimer != null)
			countdownTimer.cancel();
	}
}
