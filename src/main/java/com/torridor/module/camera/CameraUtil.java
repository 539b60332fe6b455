/*
 * Starts the camera, the gallery picker or CropActivity for the avatar, each with its own request
 * code so that onActivityResult can tell the results apart. The camera and the crop both write
 * into a caller-given file, which is deleted first so that an existing file afterwards means a
 * result arrived. The usual order is camera or gallery first, then startZoom with the returned
 * Uri.
 */
package com.torridor.module.camera;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 头像取图：拍照(请求码100，照片写到给定文件)、从相册选(102)、裁剪(200，用 CropActivity 裁成正方形，
 * 按 CropSetting 的输出大小写到给定文件)。
 */
public class CameraUtil {

	public static final int REQUEST_CAMERA = 100;
	public static final int REQUEST_GALLERY = 102;
	public static final int REQUEST_CROP = 200;

	public static void startCamea(Activity activity, File output) {
		output.getParentFile().mkdirs();
		// 先删掉旧照片，回来时文件存在就说明拍到了
		if (output.exists()) output.delete();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public static void startImageCaptrue(Activity activity) {
		// Picks from external images; the result comes back under REQUEST_GALLERY.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	public static void startZoom(Activity activity, Uri uri, CropSetting setting, File output) {
		// 相册给的是 content:// 地址，CropActivity 要文件路径
		if ("content".equals(uri.getScheme())) {
			// Looks up the DATA column for the content Uri. If the cursor is null, has no row or
			// the path is null, the original Uri is passed on unchanged.
			Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
					null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst() && cursor.getString(0) != null) {
					uri = Uri.fromFile(new File(cursor.getString(0)));
				}
				cursor.close();
			}
		}
		// Same reset as the camera: parent folders are made and any old output is removed.
		output.getParentFile().mkdirs();
		if (output.exists()) output.delete();
		Intent intent = new Intent(activity, CropActivity.class);
		intent.setData(uri);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
		// Size extras are sent only when both sizes are positive; with 0 or a negative value, no
		// outputX/outputY extras reach CropActivity.
		if (setting.outputX > 0 && setting.outputY > 0) {
			intent.putExtra("outputX", setting.outputX);
			intent.putExtra("outputY", setting.outputY);
		}
		activity.startActivityForResult(intent, REQUEST_CROP);
	}
}
