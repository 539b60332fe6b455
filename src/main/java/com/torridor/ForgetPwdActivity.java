package com.torridor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.connection.ApiClient;

import net.tsz.afinal.http.AjaxParams;

import java.util.Timer;

/**
 * Password recovery by SMS to a phone or by mail to an address. The switch listeners choose which
 * form is used.
 */
public class ForgetPwdActivity extends BaseActivity{

	private ImageView leftButton;
	private TextView titleView;
	TextView warmMsgView;
	EditText phoneInput;
	EditText captchaInput;
	Button getCaptchaButton;
	private Button sureButton;
	Timer countdownTimer;
	TextView phoneSwitch;
	TextView emailSwitch;
	ViewGroup phoneLayout;
	EditText emailInput;
	
	String  pendingText = "";
	int tickCount = 0;
	int countdownSeconds = 60;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new ForgetPwdHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.forgetpwd_page);
		
		initViews();
		setListeners();
		setTitle();
	}
	
    private void initViews(){
    	titleView = (TextView) this.findViewById(R.id.tvTitle_common_inside_top);
		leftButton = (ImageView) this.findViewById(R.id.btnLeft_common_inside_top);
		warmMsgView = (TextView) this.findViewById(R.id.tvWarmMsg_forgetpwd_page);
		phoneInput  = (EditText) this.findViewById(R.id.etPhonenum_forgetpwd_page);
		captchaInput = (EditText) this.findViewById(R.id.etCaptcha_forgetpwd_page);
		getCaptchaButton = (Button) this.findViewById(R.id.btnGetCaptcha_forgetpwd_page);
		sureButton = (Button) this.findViewById(R.id.btnSure_forgetpwd_page);		
		phoneSwitch = (TextView)findViewById(R.id.tvPhoneSwitch);
		emailSwitch = (TextView)findViewById(R.id.tvEmailSwitch);
		phoneLayout = (ViewGroup)findViewById(R.id.layoutPhone);
		
		emailInput  = (EditText) this.findViewById(R.id.etEmail);
    }
	
	private void setTitle(){
		titleView.setText("忘记密码");
	}
	
	private void setListeners(){
		phoneSwitch.setOnClickListener(new ForgetPhoneSwitchListener(this));
		emailSwitch.setOnClickListener(new ForgetEmailSwitchListener(this));
		
		leftButton.setOnClickListener(new ForgetBackClickListener(this));
		
		getCaptchaButton.setOnClickListener(new GetCaptchaClickListener(this));
		
		sureButton.setOnClickListener(new ForgetSureClickListener(this));
	}
	
	final void sendEmailPassword(){
		AjaxParams params = new AjaxParams();
		params.put("method", "forget_pwd_mail");
		// The address is trimmed, so stray spaces around it are not sent.
		params.put("email", emailInput.getText().toString().trim());
		ApiClient.request(params, new EmailPasswordCallback(this, getApplicationContext()));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null until a countdown has been started. Cancelling stops any pending timer tasks once
		// the screen is gone.
		if(countdownTimer != null){
			countdownTimer.cancel();
		}
	}
	
	final void sendSmsPassword(){
		AjaxParams params = new AjaxParams();
		params.put("method", "send_sms_pwd");
		// The phone number is sent exactly as typed.
		params.put("phone", phoneInput.getText().toString());
		ApiClient.request(params, new SmsPasswordCallback(this, getApplicationContext()));
	}
}
