/*
 * Screen for entering the mobile number to bind; it does no checking beyond making sure a number
 * is present. On each tap of the next-step button the trimmed entry is read. An empty result shows
 * a toast and keeps the user here; otherwise the activity passes itself to add and opens
 * CaptchaActivity with the number.
 */
package com.torridor.module.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cn.melvono.utils.ToastUtils;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.module.user.CaptchaActivity;

/**
 * 绑定手机号
 */
public class BindingPhoneActivity extends BaseActivity {
	private EditText mEditText;
	private static final String MOBILE = "mobile";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone);
		initTop(mResources.getString(R.string.system_binding_phone));
		mEditText = (EditText) findViewById(R.id.et_bind_mobile);
	}
	/*
	 * 获取验证码的点击事件
	 */
	public void nextStupClick(View v){
		// Trimming before the check makes an entry of only spaces count as empty.
		String mobile = mEditText.getText().toString().trim();
		if(TextUtils.isEmpty(mobile)){
			ToastUtils.show(this, getString(R.string.login_no_phone_number), 0);
		}else{
			add(this);
			CaptchaActivity.launch(this, "86", mobile, 4);
		}
	}
	public static void launch(Context context) {
		Intent intent = new Intent(context, BindingPhoneActivity.class);
		context.startActivity(intent);
	}

}
