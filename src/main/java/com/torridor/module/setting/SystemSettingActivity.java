/*
 * Settings screen that shows the bound mobile number, toggles push delivery, and sends taps on to
 * other screens or flows. The layout rows call the public click methods by name. onResume
 * refreshes the phone row each time the screen comes back to the front, and onPause closes any
 * open logout confirmation. mDialog is a progress dialog shared by two flows: the WeChat flow and
 * the logout flow each create it when they start and dismiss it in every callback. A confirmed
 * logout calls the server and, only on success, clears local user data and closes the screen.
 */
package com.torridor.module.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.cn.melvono.utils.DialogKit;
import com.cn.melvono.utils.DialogUtils;
import com.torridor.utils.FileUtil;
import com.cn.melvono.utils.ToastUtils;
import com.haitao.umeng.LoginPlatform;
import com.haitao.umeng.UmengLogin;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.common.AppDirConfig;
import com.torridor.common.HtAppcation;
import com.torridor.common.UserManager;
import com.torridor.dao.NoticMsgBeanDao;
import com.torridor.dao.ShippingAddressWIdentCardDao;
import com.torridor.db.HaiTaoDb;
import com.torridor.module.inforcenter.MyAddressActivity;
import com.torridor.AboutActivity;
import com.torridor.module.user.UpdateUserPassWordActivity;
import com.torridor.receiver.Broadcast;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.UserApi;
import com.umeng.socialize.exception.SocializeException;
import com.elleria.yodao.DaoFactory;

import java.util.Map;

/**
 * 系统设置
 */
public class SystemSettingActivity extends BaseActivity {
	private RelativeLayout mRLBindingMible;
	private TextView mTVBindingMobile;
	private static final String COUNTRY_CODE = "countryCode";
	private Dialog mDialog;
	/**
	 * Created in onCreate; the logout success callback calls deleteAll on it.
	 */
	private ShippingAddressWIdentCardDao mShippingAddressWIdentCardDao;
	private AlertDialog mAlertDialog;
	private Dialog mLogoutDialog;
	private Switch stInform;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_setting);
		initTop(getResources().getString(R.string.system));
		mShippingAddressWIdentCardDao = DaoFactory.create(ShippingAddressWIdentCardDao.class, HaiTaoDb.getInstance(SystemSettingActivity.this));
		
		initViews();
	}

	private void initViews() {
		mTVBindingMobile = (TextView) findViewById(R.id.tv_binding_phone_number);
		mRLBindingMible = (RelativeLayout) findViewById(R.id.rl_binding_mobile_layout);
		
		stInform = (Switch) findViewById(R.id.switch_inform);
		stInform.setChecked(!JPushInterface.isPushStopped(getApplicationContext()));
		// The switch only stops or resumes push. Its starting position comes from the current push
		// state.
		stInform.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					JPushInterface.resumePush(getApplicationContext());
				}else{
					JPushInterface.stopPush(getApplicationContext());
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running on every resume, not only in onCreate, lets the row show a number bound on a
		// screen opened from here once the user comes back.
		initDatas();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the logout confirmation so it is not left showing after the activity leaves the
		// foreground.
		DialogKit.dismiss(mLogoutDialog);
	}
	/*
	 * 从userInfo中获取手机号然后判断，如果获取不到就是没有绑定。
	 */
	private void initDatas() {
		try {
			String mobile = UserManager.getInstance().getUser(this).getMobile();
			if (!TextUtils.isEmpty(mobile)) {
				mTVBindingMobile.setText(mobile);
				// Once a number is shown the row is disabled; nothing here re-enables it or clears
				// the text when the number is empty.
				mRLBindingMible.setEnabled(false);
			}
		} catch (Exception e) {
			// Any exception while reading the user is printed, and the row keeps whatever state it
			// already had.
			e.printStackTrace();
		}

	}

	/*
	 * 绑定手机号的点击事件
	 */
	public void bindingPhoneClick(View v){
		BindingPhoneActivity.launch(this);
	}
	/*
	 * 绑定微信的点击事件
	 */
	public void bindingWeixinClick(View v){
		UmengLogin.login(LoginPlatform.WEIXIN, this, new UmengLogin.OnUserLoginListener() {
			
			@Override
			public void onStart(LoginPlatform platform) {
				// Each login attempt replaces mDialog; the other three callbacks dismiss the
				// dialog created here.
				mDialog = DialogUtils.show(SystemSettingActivity.this, "");
			}
			
			@Override
			public void onError(LoginPlatform platform, SocializeException e) {
				mDialog.dismiss();
				ToastUtils.show(SystemSettingActivity.this, getResources().getString(R.string.toast_third__failed), Toast.LENGTH_SHORT);
				
			}
			
			@Override
			public void onComplete(LoginPlatform platform, Bundle bundle,
					Map<String, Object> info) {
				mDialog.dismiss();
				ToastUtils.show(SystemSettingActivity.this, getResources().getString(R.string.toast_third_successed), Toast.LENGTH_SHORT);
			}
			
			@Override
			public void onCancel(LoginPlatform platform) {
				mDialog.dismiss();
				ToastUtils.show(SystemSettingActivity.this, getResources().getString(R.string.toast_third_cancel), Toast.LENGTH_SHORT);
			}
		});
	}
	/*
	 * 登录密码的点击事件
	 */
	public void loginPasswordClick(View v){
		UpdateUserPassWordActivity.launch(SystemSettingActivity.this);
	}
	/*
	 * 支付密码的点击事件
	 */
	public void payPasswordClick(View v){
		ToastUtils.show(this, "支付密码", 2000);
	}
	/*
	 * 地址的点击事件
	 */
	public void gotGoodsAddressClick(View v){
		MyAddressActivity.launch(this);
	}
	/*
	 * 消息推送的点击事件
	 */
	public void messagePushClick(View v){
		ToastUtils.show(this, "消息推送", 2000);
	}
	/*
	 * 关于我们
	 */
	public void aboutUsClick(View v){
		// The gdtype extra set to about is passed along for AboutActivity to read.
		startActivity(new Intent(this, AboutActivity.class).putExtra("gdtype", "about"));
	}
	/*
	 * 退出事件
	 */
	public void exitClick(View v){
		mLogoutDialog = DialogKit.showLogoutDialog(SystemSettingActivity.this, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The progress dialog is shown before the request and dismissed in both callbacks.
				mDialog = DialogUtils.show(SystemSettingActivity.this, "");
				UserApi.logout(SystemSettingActivity.this, new HttpObjListener<Void>(Void.class) {

					@Override
					public void onError(ErrorMsg e) {
						// On failure the user stays logged in and only the server's message is
						// shown.
						mDialog.dismiss();
						ToastUtils.show(SystemSettingActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
					}

					@Override
					public void OnSuccess(Void obj) {
						mDialog.dismiss();
						// Notice messages are removed by the user id read here, ahead of the
						// UserManager.logout call further down.
						NoticMsgBeanDao dao = DaoFactory.create(NoticMsgBeanDao.class,
								HaiTaoDb.getInstance(getContext()));
						dao.deleteByMyUid(UserManager.getInstance()
								.getUserId(SystemSettingActivity.this)
								+ "");
						((HtAppcation)getApplication()).token = "";
						//清除头像等缓存
						new Thread(new Runnable() {
							@Override
							public void run() {
								FileUtil.deleteDirectory(AppDirConfig.userPhotoDir, false);
							}
						}).start();
						UserManager.getInstance().logout(SystemSettingActivity.this);
						Broadcast.sendLogOutBroadCast(SystemSettingActivity.this);
						// deleteAll is called with no user id, and finish then closes the settings
						// screen.
						mShippingAddressWIdentCardDao.deleteAll();
						finish();
					}
					@Override
					public Context getContext() {
						return SystemSettingActivity.this;
					}
				});
				
			}
		});
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, SystemSettingActivity.class);
		context.startActivity(intent);
	}
	
}
