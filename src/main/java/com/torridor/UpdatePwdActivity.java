/*
 * Lets a logged-in user change the password. If the user is not logged in, the login screen opens
 * first, and returning still logged out closes this screen. submitNewPwd checks the trimmed inputs
 * and sends "update_pwd", and UpdatePwdCallback shows a progress dialog for the request. On
 * success, if an account name is saved, it stores the new password and calls autoLogin. The
 * autoLogin callback saves the returned user on success and closes the screen in either case.
 */
package com.torridor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.connection.ApiCallback;
import com.torridor.connection.ApiClient;
import com.torridor.model.UserObject;
import com.cn.melvono.utils.SPUtils;
import com.cn.melvono.utils.ToastUtils;

import net.tsz.afinal.http.AjaxParams;

public class UpdatePwdActivity extends BaseActivity{
	
	private TextView titleView;//标题
	private ImageView backButton;//返回按钮
	
	private EditText oldPwdEdit;//原密码
	private EditText newPwdEdit;//新密码
	private EditText rePwdEdit;//确认新密码
	private Button sureButton;//确认按钮
	
	ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_password);
        
        initViews();
        initListeners();
        
        // Request code 6400 is matched in onActivityResult.
        if(userSession.getUser().token.equals("")){
			startActivityForResult(new Intent(getApplicationContext(), LogonActivity.class), 6400);
		}
	}
	
	private void initViews(){
		titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);
		backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
		oldPwdEdit = (EditText) findViewById(R.id.etOldPwd_update_password);
		newPwdEdit = (EditText) findViewById(R.id.etNewPwd_update_password);
		rePwdEdit = (EditText) findViewById(R.id.etReNewPwd_update_password);
		sureButton = (Button) findViewById(R.id.btnSure_update_password);
		
		titleView.setText("密码修改");
	}
	
	private void initListeners(){
		sureButton.setOnClickListener(new UpdatePwdSubmitListener(UpdatePwdActivity.this));
		backButton.setOnClickListener(new UpdatePwdBackListener(UpdatePwdActivity.this));
	}
	
	/* 
	 * 提交新密码
	 */
	final void submitNewPwd(){
		// Inputs are trimmed, so "  abc123 " counts as 6 characters and is sent without the
		// spaces.
		String oldPwdString = oldPwdEdit.getText().toString().trim();
		String newPwdString = newPwdEdit.getText().toString().trim();
		String rePwdString = rePwdEdit.getText().toString().trim();
		
		// Each check returns after its toast, so only the first problem is reported; the bounds 6
		// and 32 are inclusive.
		if(oldPwdString.length() < 6 || oldPwdString.length() > 32){
			ToastUtils.show(this, "请输入正确的原密码");
			return;
		}
		
		if(newPwdString.length() < 6 || newPwdString.length() > 32){
			ToastUtils.show(this, "请输入正确的新密码");
			return;
		}
		
		if(!newPwdString.equals(rePwdString)){
			ToastUtils.show(this, "确认密码与新密码不一致");
			return;
		}
		
		AjaxParams params = new AjaxParams();
		
		params.put("method", "update_pwd");
		params.put("token", userSession.getUser().token);
		params.put("old_pwd", oldPwdString);
		params.put("new_pwd", newPwdString);
		params.put("re_pwd", rePwdString);
		
		// The callback keeps its own copy of the new password so it can store it after success.
		ApiClient.request(params, new UpdatePwdCallback(UpdatePwdActivity.this, UpdatePwdActivity.this, newPwdString));
	}
	
	/* 
	 * 使用保存的账号信息自动登录
	 */
	final void autoLogin(){
		// The saved values are cast to String, so each key must have been stored as a string; ""
		// is the fallback when a key is absent.
		String type = (String) SPUtils.get(this, "type", "");
	  	String account = (String) SPUtils.get(this, "userName", "");
	  	String password = (String) SPUtils.get(this, "password", "");
	  	
	  	AjaxParams params = new AjaxParams();
		params.put("method", "login");
		params.put("type", type);
		params.put("account", account);
		params.put("password", password);
		
		ApiClient.request(params, new AutoLoginCallback(UpdatePwdActivity.this, getApplicationContext()));
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	
    	if (requestCode == 6400) { 
    		// 登录返回
    		if(userSession.getUser().token.equals("")){
    			finish();
    		}
    	}
    }

	static class UpdatePwdBackListener implements View.OnClickListener {
		final UpdatePwdActivity a;

		UpdatePwdBackListener(UpdatePwdActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.finish();
		}
	}

	static class UpdatePwdSubmitListener extends UpdatePwdBackListener {
		UpdatePwdSubmitListener(UpdatePwdActivity a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			a.submitNewPwd();
		}
	}

	/** 修改成功：保存的账号改用新密码并重新登录 */
	static class UpdatePwdCallback extends ApiCallback<String> {
		final UpdatePwdActivity a;
		final String newPwd;

		UpdatePwdCallback(UpdatePwdActivity a, Context context, String newPwd) {
			super(context);
			this.a = a;
			this.newPwd = newPwd;
		}

		@Override
		public void onStart() {
			// Stored on the activity so that onFinish can dismiss it.
			a.progressDialog = ProgressDialog.show(a, null, "正在提交...");
		}

		@Override
		public void onSuccess(String t) {
			ToastUtils.show(context, "密码修改成功");
			// A saved account name means a login is remembered. The stored password is updated
			// first, because autoLogin reads it back from the same storage.
			if (((String) SPUtils.get(context, "userName", "")).length() > 0) {
				SPUtils.put(context, "password", newPwd);
				a.autoLogin();
			} else {
				a.finish();
			}
		}

		@Override
		public void onFinish() {
			if (a.progressDialog != null)
				a.progressDialog.dismiss();
		}
	}

	static class AutoLoginCallback extends ApiCallback<UserObject> {
		final UpdatePwdActivity a;

		AutoLoginCallback(UpdatePwdActivity a, Context context) {
			super(context);
			this.a = a;
		}

		@Override
		public void onSuccess(UserObject user) {
			// Saves the returned user before closing, so the session uses the new login.
			UserSession.setUser(context, user);
			a.finish();
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// The base failure handling runs first, then the screen closes just as on success.
			super.onFailure(t, errorNo, strMsg);
			a.finish();
		}
	}
}
