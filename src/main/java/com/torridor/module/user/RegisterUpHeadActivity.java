/*
 * Lets a newly registered user set a user name and an avatar. The avatar comes from the camera,
 * which writes mFile, or from the gallery. Either source then goes through a square 200x200 crop
 * into mUploadFile, which is previewed on the page. nextStepClick sends the name and mUploadFile
 * through updateUserInfo. On success it asks getMyInfo for the profile, stores it, and finishes.
 * The back key and the left top button are disabled, so leaving goes through the right top button
 * or a successful upload.
 */
package com.torridor.module.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cn.melvono.utils.DialogUtils;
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

import java.io.File;

public class RegisterUpHeadActivity extends BaseActivity {

	/**
	 * The camera writes the full photo here, and the crop step reads it.
	 */
	private static final String mPicName = "temp_avatar.png";
	/**
	 * Crop output; it is decoded for the preview and passed to updateUserInfo.
	 */
	private static final String mUpLoadPicName = "avatar.png";
	/**
	 * Index 0 starts the camera and index 1 the gallery, matching the which check in the dialog
	 * handler.
	 */
	private String[] mDialogItem = { "相机", "相册" };
	private CropSetting mCropSetting = new CropSetting();
	private File mFile;
	private File mUploadFile;
	private ImageView mIVUserHeadPic;
	private EditText mETUserName;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_up_head);
		initTop(mResources.getString(R.string.register));
		btnLeft.setVisibility(View.GONE);
		mFile = new File(AppDirConfig.userPhotoDir, mPicName);
		mUploadFile = new File(AppDirConfig.userPhotoDir, mUpLoadPicName);
		// A fresh page starts without images left from an earlier session.
		if (savedInstanceState == null) {
			mFile.delete();
			mUploadFile.delete();
		}
		// A 1:1 aspect with a 200x200 output gives a square avatar.
		mCropSetting.aspectX = 1;
		mCropSetting.aspectY = 1;
		mCropSetting.outputX = 200;
		mCropSetting.outputY = 200;
		mETUserName = (EditText) findViewById(R.id.et_user_name);
		mIVUserHeadPic = (ImageView) findViewById(R.id.iv_user_head_pic);
		mIVUserHeadPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.showItem(RegisterUpHeadActivity.this, "",
						mDialogItem, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (which == 0) {
									CameraUtil.startCamea(
											RegisterUpHeadActivity.this, mFile);
								} else {
									CameraUtil
											.startImageCaptrue(RegisterUpHeadActivity.this);
								}
							}
						});
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 100: camera, 200: crop, 102: gallery
		if (requestCode == 100) {
			// A cancelled capture, or one that wrote no file, does nothing.
			if (resultCode == Activity.RESULT_OK && mFile.exists()) {
				Uri uri = Uri.fromFile(mFile);
				if (uri != null) {
					// The camera path joins the gallery path here: both crop into mUploadFile and
					// come back with request code 200.
					CameraUtil.startZoom(this, uri, mCropSetting, mUploadFile);
				}
			}
		} else if (requestCode == 200) {
			// The preview is decoded only after the crop has written the file.
			if (resultCode == Activity.RESULT_OK && mUploadFile.exists()) {
				mIVUserHeadPic.setImageBitmap(BitmapFactory
						.decodeFile(mUploadFile.getAbsolutePath()));
			}
		} else if (requestCode == 102) {
			// The gallery branch does not check resultCode; a cancel that returns no data, or no
			// Uri, is skipped.
			if (data != null) {
				if (data.getData() != null) {
					Uri uri = data.getData();
					CameraUtil.startZoom(this, uri, mCropSetting, mUploadFile);
				}
			}
		}
	}

	public void nextStepClick(View view) {
		String rightTxt =mETUserName.getText().toString().trim();
		// Only the user name is required; the check does not look at the avatar.
		if (TextUtils.isEmpty(rightTxt)) {
			ToastUtils.show( RegisterUpHeadActivity.this,
					getResources().getString(R.string.register_set_user_name), 0);
		}else{
			mDialog=DialogUtils.show(this, "");
			UserApi.updateUserInfo(RegisterUpHeadActivity.this, rightTxt,
					mUploadFile, new HttpObjListener<Void>(Void.class) {
						
						@Override
						public void onError(ErrorMsg e) {
							mDialog.dismiss();
							ToastUtils
									.show(RegisterUpHeadActivity.this,
											e.getMessage(), 0);
						}
						
						@Override
						public void OnSuccess(Void obj) {
							mDialog.dismiss();
									ToastUtils
									.show(RegisterUpHeadActivity.this,
											getResources()
													.getString(
															R.string.toast_upload_successed), 0);
									// finish is called right after getMyInfo is started, without
									// waiting for its callbacks.
									uploadLocalInfo();
									finish();
						}
						
						@Override
						public Context getContext() {
							return RegisterUpHeadActivity.this;
						}
					});
		}
	}
	
	private void uploadLocalInfo(){
		UserApi.getMyInfo(this, new HttpObjListener<PersonCard>(PersonCard.class) {
			
			@Override
			public void onError(ErrorMsg e) {
				ToastUtils.show(getApplicationContext(), "更新本地信息失败", 0);
			}
			
			@Override
			public void OnSuccess(PersonCard obj) {
				// A null profile leaves the stored user unchanged.
				if(obj!=null){
					UserManager.getInstance().storeUser(RegisterUpHeadActivity.this, obj);
				}
			}
			
			@Override
			public Context getContext() {
				return RegisterUpHeadActivity.this;
			}
		});
	}

	@Override
	public void topRightClick(View view) {
		finish();
	}

	public static void launch(Context context) {
		context.startActivity(new Intent(context,RegisterUpHeadActivity.class));
	}

	// The back key is swallowed on this page
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key; all other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
	
}
