/*
 * Last registration step: it takes a password and registers the account, using the dial code,
 * mobile number and captcha received as launch extras. On success the returned token is kept on
 * the application object and the PersonCard is stored through UserManager. It then opens
 * RegisterUpHeadActivity, sends the login broadcast and calls removeAll. The extras are read once
 * in onCreate, so nextStepClick always sends the values given to launch.
 */
package com.torridor.module.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cn.melvono.utils.DialogUtils;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.common.HtAppcation;
import com.torridor.common.UserManager;
import com.torridor.model.PersonCard;
import com.torridor.receiver.Broadcast;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.UserApi;

/**
 * 注册页面
 * 
 */
public class RegisterPassWordActivity extends BaseActivity {

	/**
	 * These three fields are filled only from the intent extras in getDataIntent.
	 */
	private String mCountryCode;
	private String mMobile;
	private String mIdentifyingCode;

	private EditText mETInputPw;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_pw);
		initTop(mResources.getString(R.string.register));
		getDataIntent();
		mETInputPw = (EditText) findViewById(R.id.et_reg_input_password);
	}

	private void getDataIntent() {
		Intent intent = getIntent();
		mCountryCode = intent.getStringExtra("countryCode");
		mMobile = intent.getStringExtra("mobile");
		mIdentifyingCode = intent.getStringExtra("identifyingCode");
	}

	/**
	 * Registers with the phone number, captcha and password, then opens the
	 * avatar / user name page.
	 * 
	 * @param view
	 */
	public void nextStepClick(View view) {
		String pw = mETInputPw.getText().toString().trim();
		// Both an empty password and one shorter than 6 characters show the same message. Length
		// is counted after trimming, so " 12345 " is rejected and "123456" passes.
		if (TextUtils.isEmpty(pw)) {
			ToastUtils.show(this, getResources().getString(
					R.string.lonig_check_password), 0);
		} else if (pw.length() < 6) {
			ToastUtils.show(this, getResources().getString(
					R.string.lonig_check_password), 0);
		} else {
			add(this);
			mDialog = DialogUtils.show(this, getResources().getString(
					R.string.dialog_reg_msg));
			UserApi.register(this, mCountryCode, mMobile, mIdentifyingCode,
					pw, new HttpObjListener<PersonCard>(PersonCard.class) {

						@Override
						public void onError(ErrorMsg e) {
							mDialog.dismiss();
							ToastUtils.show(RegisterPassWordActivity.this,
									e.getMessage(), 0);
						}

						@Override
						public void OnSuccess(PersonCard obj) {
							mDialog.dismiss();
							ToastUtils
									.show(RegisterPassWordActivity.this,
											getResources()
													.getString(
															R.string.toast_reg_successed), 0);
							((HtAppcation) getApplication()).token = obj.getToken();
							UserManager.getInstance()
									.storeUser(RegisterPassWordActivity.this,
											obj);
							// Order on success: open the avatar page, send the login broadcast,
							// then call removeAll.
							RegisterUpHeadActivity
									.launch(RegisterPassWordActivity.this);
							Broadcast
									.sendLoginBroadCast(RegisterPassWordActivity.this);
							removeAll();
						}

						@Override
						public Context getContext() {
							return RegisterPassWordActivity.this;
						}
					});
		}
	}

	/**
	 * The extra keys here must match the ones read in getDataIntent.
	 */
	public static void launch(Context context, String countryCode,
			String mobile, String identifyingCode) {
		Intent intent = new Intent(context, RegisterPassWordActivity.class);
		intent.putExtra("countryCode", countryCode);
		intent.putExtra("mobile", mobile);
		intent.putExtra("identifyingCode", identifyingCode);
		context.startActivity(intent);
	}

}
