/*
 * Recovers a password by phone or by email, with two switch labels toggling which input is
 * visible. On the phone path, requesting a code validates the number, disables the code button and
 * calls send_sms_pwd. SmsPasswordCallback then stores the returned uid and starts a one-second
 * Timer whose ticks reach ForgetPwdHandler, which counts the button down and restores it.
 * Confirming passes the phone, uid and typed code to SetNewPwdActivity. On the email path,
 * confirming calls forget_pwd_mail, and EmailPasswordCallback shows the server message and closes
 * the screen.
 */
package com.torridor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melvono.utils.ToastUtils;
import com.torridor.connection.ApiCallback;
import com.torridor.connection.ApiClient;
import com.torridor.model.VerifyCodeObject;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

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
	
	/**
	 * The button label saved before the button is disabled, restored when the countdown ends.
	 */
	String  pendingText = "";
	/**
	 * Ticks received since the timer started; reset to 0 when the countdown completes.
	 */
	int tickCount = 0;
	int countdownSeconds = 60;
	
	/**
	 * The handler is built with the activity on the thread that creates it, so messages from the
	 * timer thread are handled there and may change the button.
	 */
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
		params.put("email", emailInput.getText().toString().trim());
		ApiClient.request(params, new EmailPasswordCallback(this, getApplicationContext()));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer thread keeps posting to handler until it is cancelled, so it is stopped here
		// if the screen goes away mid-countdown.
		if(countdownTimer != null){
			countdownTimer.cancel();
		}
	}
	
	final void sendSmsPassword(){
		AjaxParams params = new AjaxParams();
		params.put("method", "send_sms_pwd");
		// The number is sent as typed; GetCaptchaClickListener has already required it to be
		// exactly 11 characters long.
		params.put("phone", phoneInput.getText().toString());
		ApiClient.request(params, new SmsPasswordCallback(this, getApplicationContext()));
	}

	/** send_sms_pwd 返回的用户id，设置新密码时带上 */
	int uid = 0;

	/** 每秒一次：按钮显示剩余秒数，到时恢复原来的文字 */
	static class ForgetPwdHandler extends Handler {
		final ForgetPwdActivity a;

		ForgetPwdHandler(ForgetPwdActivity a) {
			this.a = a;
		}

		@Override
		public void handleMessage(Message msg) {
			// With countdownSeconds at 60, the first tick shows 59s. The sixtieth tick gives left
			// 0, which stops and clears the timer, resets the count and puts back the saved label.
			a.tickCount++;
			int left = a.countdownSeconds - a.tickCount;
			if (left > 0) {
				a.getCaptchaButton.setText(left + "s");
			} else {
				a.countdownTimer.cancel();
				a.countdownTimer = null;
				a.tickCount = 0;
				a.getCaptchaButton.setText(a.pendingText);
				a.getCaptchaButton.setEnabled(true);
			}
		}
	}

	static class ForgetBackClickListener implements View.OnClickListener {
		final ForgetPwdActivity a;

		ForgetBackClickListener(ForgetPwdActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.finish();
		}
	}

	/** 手机找回 */
	static class ForgetPhoneSwitchListener extends ForgetBackClickListener {
		ForgetPhoneSwitchListener(ForgetPwdActivity a) {
			super(a);
		}

		/**
		 * The switch listeners override the inherited finish and only reuse the shared activity
		 * field. Selecting phone hides the email input and shows the phone layout.
		 */
		@Override
		public void onClick(View v) {
			a.phoneSwitch.setSelected(true);
			a.emailSwitch.setSelected(false);
			a.phoneLayout.setVisibility(View.VISIBLE);
			a.emailInput.setVisibility(View.GONE);
		}
	}

	/** 邮箱找回 */
	static class ForgetEmailSwitchListener extends ForgetBackClickListener {
		ForgetEmailSwitchListener(ForgetPwdActivity a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			a.emailSwitch.setSelected(true);
			a.phoneSwitch.setSelected(false);
			a.emailInput.setVisibility(View.VISIBLE);
			a.phoneLayout.setVisibility(View.GONE);
		}
	}

	static class GetCaptchaClickListener extends ForgetBackClickListener {
		GetCaptchaClickListener(ForgetPwdActivity a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			// Only the length is checked: any 11-character entry passes, and anything else stops
			// with a toast while the button stays enabled.
			if (a.phoneInput.getText().toString().length() != 11) {
				ToastUtils.show(a, "请输入正确的手机号");
				return;
			}
			// The label is saved before the countdown replaces it. The button stays disabled until
			// the countdown ends or the request fails.
			a.pendingText = a.getCaptchaButton.getText().toString();
			a.getCaptchaButton.setEnabled(false);
			a.sendSmsPassword();
		}
	}

	/** 手机：带验证码去设置新密码；邮箱：把密码发到邮箱 */
	static class ForgetSureClickListener extends ForgetBackClickListener {
		ForgetSureClickListener(ForgetPwdActivity a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			// The visible layout decides the path: when the phone layout is hidden, the email
			// branch runs and returns.
			if (a.phoneLayout.getVisibility() != View.VISIBLE) {
				if (a.emailInput.getText().toString().trim().length() == 0) {
					ToastUtils.show(a, "请输入邮箱");
					return;
				}
				a.sendEmailPassword();
				return;
			}
			String code = a.captchaInput.getText().toString().trim();
			// uid stays 0 until send_sms_pwd succeeds, so confirming before a code has been sent
			// is refused.
			if (a.uid == 0 || code.length() == 0) {
				ToastUtils.show(a, "请先获取并输入验证码");
				return;
			}
			Intent intent = new Intent(a, SetNewPwdActivity.class);
			intent.putExtra("phone", a.phoneInput.getText().toString());
			intent.putExtra("uid", a.uid);
			intent.putExtra("verifycode", code);
			a.startActivity(intent);
			// This screen closes once the new-password screen has been started.
			a.finish();
		}
	}

	/** 验证码已发出：记下uid，开始倒计时 */
	static class SmsPasswordCallback extends ApiCallback<VerifyCodeObject> {
		final ForgetPwdActivity a;

		SmsPasswordCallback(ForgetPwdActivity a, Context context) {
			super(context);
			this.a = a;
		}

		@Override
		public void onSuccess(VerifyCodeObject data) {
			a.uid = data.uid;
			a.warmMsgView.setText("验证码已发送至" + a.phoneInput.getText());
			// The first tick comes after one second and then one each second, each posted as
			// message 0 to handler.
			a.countdownTimer = new Timer();
			a.countdownTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					a.handler.sendEmptyMessage(0);
				}
			}, 1000, 1000);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// Re-enabling the button lets the user retry, since no countdown was started.
			a.getCaptchaButton.setEnabled(true);
		}
	}

	static class EmailPasswordCallback extends ApiCallback<String> {
		final ForgetPwdActivity a;

		EmailPasswordCallback(ForgetPwdActivity a, Context context) {
			super(context);
			this.a = a;
		}

		@Override
		public void onSuccess(String t) {
			String msg = "";
			try {
				// optString yields an empty string when msg is absent, and a parse error also
				// leaves msg empty; both fall back to the default toast text.
				msg = new JSONObject(t).optString("msg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			ToastUtils.show(context, msg.length() > 0 ? msg : "密码已发送到您的邮箱");
			a.finish();
		}
	}
}
