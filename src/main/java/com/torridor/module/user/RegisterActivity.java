/*
 * Collects the phone number and dial code for a new account and checks with the server whether the
 * number is free. The dial code comes from the launch extra, or from a region picked in
 * SelectionRegionActivity, and is shown as "+code". A free number opens CaptchaActivity with the
 * code and number. Server code 107 instead opens a dialog offering a move to password change.
 */
package com.torridor.module.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.melvono.utils.DialogUtils;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.model.MadeRegion;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpListListener;
import com.torridor.utils.connection.api.UserApi;

import java.util.List;

/**
 * 注册页面
 * 
 */
public class RegisterActivity extends BaseActivity {
	/**
	 * Request code passed to SelectionRegionActivity; onActivityResult acts only on results that
	 * carry it.
	 */
	private final static int REQUEST_CODE = 1;
	/**
	 * The "86" default is replaced in onCreate by the "countryCode" extra that launch puts in, and
	 * later by the id of a picked region.
	 */
	private String mCountryCode = "86";
	private TextView mTVCountryCode;
	private TextView mTVCountryName;
    private EditText mETPhoneNumber;
    /**
     * Set on each nextStepClick; the success callback reads this field, so the number sent to the
     * captcha step is the one that was verified.
     */
    private String mPhoneNumber;
    private Dialog mDialog;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initTop(mResources.getString(R.string.register));
        mCountryCode = getIntent().getStringExtra("countryCode");
		setRightTextViewColor(mResources.getColor(R.color.yellow));
		
		mETPhoneNumber=(EditText)findViewById(R.id.et_register_phone_number);
		
		mTVCountryCode=(TextView)findViewById(R.id.tv_reg_country_code);
		mTVCountryName=(TextView)findViewById(R.id.tv_country_name);
		mTVCountryCode.setText("+"+mCountryCode);
	}

	/**
	 * The picked region comes back through onActivityResult.
	 */
	public void chooseCountryClick(View view){
		SelectionRegionActivity.launcheForResult(this, REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick (for example, backing out of the list) leaves the code and name as they
		// were.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			// SelectionRegionActivity returns the tapped MadeRegion under the "regions" key.
			MadeRegion region=(MadeRegion)data.getSerializableExtra("regions");
			mCountryCode=region.getRegionId();
			mTVCountryCode.setText("+"+mCountryCode);
			mTVCountryName.setText(region.getRegionName());
    	}
	}
	
	public void nextStepClick(View view){
		mPhoneNumber=mETPhoneNumber.getText().toString().trim();
		// Input that is empty after trimming, such as "   ", only shows a toast, and no request is
		// sent.
		if(TextUtils.isEmpty(mPhoneNumber)){
			ToastUtils.show(this, getResources().getString(R.string.login_no_phone_number), 0);
		}else{
			add(this);
			// Kept in a field so that either callback can dismiss it.
			mDialog= DialogUtils.show(this, "");
			
			UserApi.verifyPhone(this, mPhoneNumber, new HttpListListener<Void>(Void.class) {
				
				@Override
				public void onError(ErrorMsg e) {
					mDialog.dismiss();
					Log.d("tag", e.toString());
					// 107: the phone number is already registered
					if(e.getCode().equals("107")){
						alreadyRegist();
					}else{
						ToastUtils.show(RegisterActivity.this, e.getMessage(), 0);
					}
				}
				
				@Override
				public void OnSuccess(List<Void> obj) {
					mDialog.dismiss();
					  // The dial code current at the moment of success goes along with the stored
					  // number.
					  CaptchaActivity.launch(RegisterActivity.this,mCountryCode,mPhoneNumber,1);
				}

				@Override
				public Context getContext() {
					return RegisterActivity.this;
				}
			});
		  
		}
	}

	/**
	 * The cancel button only closes the dialog. The positive button opens
	 * UpdateUserPassWordActivity and finishes this page, so going back does not return to
	 * registration.
	 */
	private void  alreadyRegist(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("手机号已被注册");
		builder.setMessage("如果忘记密码请重新设置，或者返回重新进行登录");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.setPositiveButton("修改密码", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				UpdateUserPassWordActivity.launch(RegisterActivity.this);
				finish();
			}
		});
		
		AlertDialog dialog=builder.create();
		dialog.show();
	}
	
	
	/**
	 * The countryCode given here is what onCreate shows before any region is picked.
	 */
	public static void launch(Context context,String countryCode) {
		Intent intent=new Intent(context,RegisterActivity.class);
		intent.putExtra("countryCode", countryCode);
		context.startActivity(intent);
	}

}
