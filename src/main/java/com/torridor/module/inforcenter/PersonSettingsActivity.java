/*
 * Edits the signed-in user's profile: nickname, sex, location text, intro and a square avatar,
 * prefilled from UserManager. An avatar is taken by camera into temporaryFile or chosen from the
 * gallery, cropped by CameraUtil to 200x200 into imageFile and previewed in onActivityResult. The
 * location button starts a location client whose listener writes country and city into the address
 * field. Finish sends the fields and imageFile through updateUserInfo; on success the profile is
 * fetched again, stored through UserManager and the screen closes. One progress dialog stays
 * visible across both network calls and is dismissed by whichever outcome ends the chain.
 */
package com.torridor.module.inforcenter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.imageloader.ImageLoaderConfig;
import com.cn.melvono.utils.DialogKit;
import com.cn.melvono.utils.LogUtil;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.common.AppDirConfig;
import com.torridor.common.UserManager;
import com.torridor.model.PersonCard;
import com.torridor.module.camera.CameraUtil;
import com.torridor.module.camera.CropSetting;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.UserApi;
import com.torridor.view.RoundedImageView;

import java.io.File;

/**
 * 个人信息设置
 */
public class PersonSettingsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * temporaryFile holds the raw camera shot; imageFile holds the cropped avatar that is
	 * previewed and uploaded.
	 */
	private File imageFile, temporaryFile;
	private static final String AVATAR_NAME = "avatar.jpg";

    private RoundedImageView ivAvatar;
    private LocationClient mLocationClient;//百度地图
	private MyLocationListener mMyLocationListener;
    private ProgressDialog dialog;
	private EditText etNickName, etMyAddress, etIntro;
	private TextView tvSex, tvGetLocation;
	private Dialog mCameraDialog, mSexDialog;
	private PersonCard user;
	/**
	 * Filled only by a successful fix; while it is blank, startLocation starts the client instead
	 * of reusing it.
	 */
	private String myLocationNameString = "";// 简化的位置信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_settings);
		// The listener is registered here and unregistered in onDestroy, so it is attached for the
		// activity's whole life.
		mLocationClient = new LocationClient(this, getLocationOption());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
		initView();
		initData();
		// imageFile is created in initData, so this delete must come after it; on a fresh start an
		// earlier avatar crop is discarded, while on recreation it is kept.
		if (savedInstanceState == null) {
			imageFile.delete();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Open chooser dialogs are dismissed whenever the screen pauses.
		DialogKit.dismiss(mSexDialog,mCameraDialog);
	}

	@Override
	protected void onDestroy() {
		// The listener is detached and the client stopped before super.onDestroy, so no fix
		// arrives for a finished screen.
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		mLocationClient.stop();
		super.onDestroy();
	}

	/**
	 * 处理拍照(100)、图库(102)、裁剪(200)的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				// The shot was directed to temporaryFile by the avatar dialog, so it is read from
				// there, not from data.
				if(temporaryFile.exists()){
					Uri photoUri = Uri.fromFile(temporaryFile);
					if (photoUri != null) {
						startZoom(photoUri);
					}
				}
			}
		} else if (requestCode == 102) {
			if (data != null && data.getData() != null) {
				startZoom(data.getData());
			}
		} else if (requestCode == 200) {
			// resultCode is not checked; the preview is loaded only if the crop file exists, with
			// getConfig skipping the memory cache because the path never changes.
			if (imageFile.exists()) {
				ImageLoader.loadImageFromFile(getApplicationContext(), imageFile, ivAvatar, getConfig());
			}
		}
	}
	
	/***
	 * 上传成功之后，拉取服务器数据更新本地
	 */
	private void uploadLocalInfo(){
		// The progress dialog opened in onClick is still showing; each branch here dismisses it.
		UserApi.getMyInfo(this, new HttpObjListener<PersonCard>(PersonCard.class) {

			@Override
			public void onError(ErrorMsg e) {
				dialog.dismiss();
				ToastUtils.show(getApplicationContext(), "更新本地信息失败", Toast.LENGTH_SHORT);
			}

			@Override
			public void OnSuccess(PersonCard obj) {
				dialog.dismiss();
				ToastUtils.show(getApplicationContext(), "更新成功", Toast.LENGTH_SHORT);
				// A null body skips the local update but still closes the screen.
				if(obj!=null){
					UserManager.getInstance().update(PersonSettingsActivity.this, obj);
				}
				finish();
			}

			@Override
			public Context getContext() {
				return PersonSettingsActivity.this;
			}
		});
	}
	
	/**
	 * 获取图片加载配置（不使用内存缓存）
	 */

	private ImageLoaderConfig getConfig() {
		ImageLoaderConfig config = new ImageLoaderConfig.Builder().setNoMemory(true).build();
		return config;
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void startZoom(Uri uri) {
		CropSetting cropSetting=new CropSetting();
		// A 1:1 ratio with a 200x200 output gives a square avatar, written into imageFile.
		cropSetting.aspectX=1;
		cropSetting.aspectY=1;
		cropSetting.outputX=200;
		cropSetting.outputY=200;
		CameraUtil.startZoom(PersonSettingsActivity.this, uri, cropSetting, imageFile);
	}

	private void initView() {
		initTop("个人设置", "完成", 0);
		ivAvatar = (RoundedImageView) findViewById(R.id.iv_avatar);
		etNickName = (EditText) findViewById(R.id.et_nick_name);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		etMyAddress = (EditText) findViewById(R.id.et_address);
		tvGetLocation = (TextView) findViewById(R.id.tv_getLocation);
		etIntro = (EditText) findViewById(R.id.et_intro);
		dialog = new ProgressDialog(this);
		
		
		findViewById(R.id.ll_choice_avatar).setOnClickListener(this);
		findViewById(R.id.ll_choice_sex).setOnClickListener(this);
		findViewById(R.id.ll_my_address).setOnClickListener(this);
		findViewById(R.id.top_right_btn).setOnClickListener(this);
		tvGetLocation.setOnClickListener(this);
	}
	private void initData(){
		user = UserManager.getInstance().getUser(this);
		if(user!=null){
			etNickName.setText(user.getUsername());
			// Moves the cursor to the end of the prefilled nickname.
			etNickName.setSelection(user.getUsername().length());
			etIntro.setText(user.getRecommend());
			sex = user.getSex();
			// 0 shows the first label and any other value shows the second, the same order as
			// sexs, so the chosen dialog index equals the stored value.
			tvSex.setText(sex==0?"男":"女");
			if(!TextUtils.isEmpty(user.getStation()))
				etMyAddress.setText(user.getStation());
			if(!TextUtils.isEmpty(user.getAvatar()))
				ImageLoader.loadImage(getApplicationContext(), user.getAvatar(), ivAvatar);
		}
		temporaryFile = new File(AppDirConfig.userPhotoDir, "photo.jpg");
		imageFile = new File(AppDirConfig.userPhotoDir, AVATAR_NAME);
	}

	private String[] camear = new String[] { "相机", "相册" };
	private String[] sexs = new String[] { "男", "女" };
	/**
	 * Kept at 1 when there is no stored user, since initData then never overwrites it.
	 */
	private int sex = 1; // 默认选择女

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_choice_avatar:
			mCameraDialog = DialogKit.showListDialog(PersonSettingsActivity.this, camear,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								CameraUtil.startCamea(PersonSettingsActivity.this, temporaryFile);
								break;
							case 1:
								CameraUtil.startImageCaptrue(PersonSettingsActivity.this);
								break;
							default:
								break;
							}
							dialog.dismiss();
						}
					}, R.string.msg_select_photo_chioce, R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, -1, null);
			break;
		case R.id.ll_choice_sex:
			mSexDialog = DialogKit.showListDialog(PersonSettingsActivity.this, sexs,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								sex = 0;
								tvSex.setText("男");
								break;
							case 1:
								sex = 1;
								tvSex.setText("女");
								break;
							default:
								break;
							}
							dialog.dismiss();
						}
					}, R.string.msg_select_gender, R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, -1, null);
			break;
		case R.id.tv_getLocation:
			startLocation();
			break;
		case R.id.top_right_btn:
			String nickname = etNickName.getText().toString();
			String location = etMyAddress.getText().toString();
			if(TextUtils.isEmpty(nickname)){
				ToastUtils.show(getApplicationContext(), "昵称不可为空", Toast.LENGTH_SHORT);
				return;
			}
			dialog.setMessage("上传中...");
			dialog.show();
			// The location is whatever text the field holds, typed or filled by the locator;
			// imageFile is passed even when no avatar was picked this session.
			UserApi.updateUserInfo(this, nickname, sex, location, etIntro.getText().toString(), imageFile, listener);
			break;
		default:
			break;
		}
	}
    
    public static void launch(Context context){
		Intent intent=new Intent(context, PersonSettingsActivity.class);
		context.startActivity(intent);
	}
    /**
	 * 开始定位，已有定位结果时直接填入
	 */
	private void startLocation() {
		// A location already found is reused without starting the client again. Otherwise the hint
		// changes after 5000 ms unless a fix has filled myLocationNameString by then.
		if (TextUtils.isEmpty(myLocationNameString.trim())) {
			etMyAddress.setHint("正在定位...");
			// 延时发布状态
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(myLocationNameString.trim()) && etMyAddress != null) {
						etMyAddress.setHint("定位失败，请手动输入...");
					}
				}
			}, 5000);
			mLocationClient.start();
			mLocationClient.requestLocation();
		} else {
			etMyAddress.setText(myLocationNameString);
		}
	}
	/**
	 * 定位结果回调
	 */
	public class MyLocationListener implements BDLocationListener {
		// 百度地图获取定位信息
		@Override
		public void onReceiveLocation(BDLocation location) {
			final StringBuffer sb = new StringBuffer(100);
			// Only loc type 161 builds the text, as country, two spaces, then city; any other type
			// leaves the text alone and sets a failure hint.
			if (location.getLocType() == 161) {
				LogUtil.d(location.getLatitude() + ":" + location.getLongitude());
				sb.append(location.getCountry());// 国家
				sb.append("  ");
				sb.append(location.getCity());// 城市
				myLocationNameString = sb.toString();
				etMyAddress.setText(myLocationNameString);
			}else{
				sb.append("定位失败，请手动输入...");
				etMyAddress.setHint(sb.toString());
			}
		}
	}

	private LocationClientOption getLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式 Battery_Saving低功耗模式
		option.setCoorType("gcj02");
		// Address details are requested so that country and city can be read from the result.
		option.setIsNeedAddress(true);
		option.setIgnoreKillProcess(true);
		return option;
	}
	
	
	/**
	 * The update returns no body, so success only starts uploadLocalInfo, which refreshes the
	 * local copy and closes the screen.
	 */
	private HttpObjListener<Void> listener = new HttpObjListener<Void>(Void.class) {

		@Override
		public void onError(ErrorMsg e) {
			dialog.dismiss();
			ToastUtils.show(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
		}

		@Override
		public void OnSuccess(Void obj) {
			uploadLocalInfo();
		}

		@Override
		public Context getContext() {
			return PersonSettingsActivity.this;
		}
	};

	
}
