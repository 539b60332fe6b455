/*
 * Last step of a password reset. It reads the phone, uid and verification code passed in the
 * launching intent and checks the two typed passwords locally. It then sends them together with
 * those values as the "forget_pwd_reset" request, and on success ResetPwdCallback shows a toast
 * and closes the screen.
 */
package com.torridor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melvono.utils.ToastUtils;
import com.torridor.connection.ApiCallback;
import com.torridor.connection.ApiClient;
import net.tsz.afinal.http.AjaxParams;

/**
 * 设置新密码
 */
public class SetNewPwdActivity extends BaseActivity{

	private ImageView backButton;
	private TextView titleView;
	
	EditText newPwdEdit;
	EditText rePwdEdit;
	private Button sureButton;
	
	private String phone = "";
	private int uid = 0;
	private String verifyCode = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_new_pwd_page);
        
        // Without extras the fields keep their defaults, an empty phone and code and uid 0, and
        // these are still sent on submit.
        Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			phone = bundle.getString("phone");
			uid = bundle.getInt("uid");
			verifyCode = bundle.getString("verifycode");
		}
		
        initViews();
        initListeners();
        initTitle();
	}

	private void initViews(){
		backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
		titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);
		newPwdEdit = (EditText) findViewById(R.id.etNewPwd_set_new_pwd_page);
		rePwdEdit = (EditText) findViewById(R.id.etRePwd_set_new_pwd_page);
		sureButton = (Button) findViewById(R.id.btnSure_set_new_pwd_page);
	}
	
	private void initListeners(){
		backButton.setOnClickListener(new SetNewPwdBackListener(SetNewPwdActivity.this));
		sureButton.setOnClickListener(new SubmitNewPwdListener(SetNewPwdActivity.this));
	}

	private void initTitle(){
		titleView.setText("设置新密码");
	}
	
	/* 
	 * 重置密码
	 */
	final void resetPassword() {
		AjaxParams params = new AjaxParams();
		
		params.put("method", "forget_pwd_reset");
		// uid + "" turns the int into its decimal text, so 1024 becomes "1024".
		params.put("uid", uid + "");
		params.put("verifycode", verifyCode);
		params.put("new_pwd", newPwdEdit.getText().toString());
		params.put("re_pwd", rePwdEdit.getText().toString());
		params.put("phone", phone);
		
		ApiClient.request(params, new ResetPwdCallback(SetNewPwdActivity.this, getApplicationContext()));
	}
	
	static class SetNewPwdBackListener implements View.OnClickListener {
		final SetNewPwdActivity a;

		SetNewPwdBackListener(SetNewPwdActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.finish();
		}
	}

	/**
	 * Extends the back listener only to reuse its activity field. onClick is fully replaced and
	 * never finishes the screen itself.
	 */
	static class SubmitNewPwdListener extends SetNewPwdBackListener {
		SubmitNewPwdListener(SetNewPwdActivity a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			String pwd = a.newPwdEdit.getText().toString();
			// The length is checked untrimmed, and 6 to 32 characters inclusive pass: "12345"
			// fails and "123456" passes. The match check runs only once the length is valid.
			if (pwd.length() < 6 || pwd.length() > 32) {
				ToastUtils.show(a, "密码长度为6-32位");
			} else if (!pwd.equals(a.rePwdEdit.getText().toString())) {
				ToastUtils.show(a, "确认密码与新密码不一致");
			} else {
				a.resetPassword();
			}
		}
	}

	/** 重置成功后回到登录页用新密码登录 */
	static class ResetPwdCallback extends ApiCallback<String> {
		final SetNewPwdActivity a;

		ResetPwdCallback(SetNewPwdActivity a, Context context) {
			super(context);
			this.a = a;
		}

		@Override
		public void onSuccess(String t) {
			// The toast uses the context given to the callback, which is the application context
			// here, so it still shows after finish closes the activity.
			ToastUtils.show(context, "密码已重置，请用新密码登录");
			a.finish();
		}
	}
}
