/*
 * The account hub screen. It shows the user's name and avatar, or a logon label, and opens the
 * order, address, account, evaluation and coupon screens. The title-bar button logs the user in or
 * out. The screen also checks for an app update and downloads it. The five navigation entries
 * share onClick. When no token is held, it starts them for result 6401, so onActivityResult
 * redraws the header afterwards. An update goes through checkVersion, VersionCheckCallback,
 * promptUpdate, UpdateConfirmListener and startDownload, whose ApkDownloadThread runs downloadApk
 * off the main thread. Progress and failure return through TorriDorHandler, and a finished file is
 * opened with an ACTION_VIEW intent of the package-archive type.
 */
package com.torridor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.common.HtAppcation;
import com.torridor.connection.ApiCallback;
import com.torridor.connection.ApiClient;
import com.torridor.connection.UserService;
import com.torridor.receiver.Broadcast;
import com.torridor.model.UpdateObject;
import com.torridor.utils.FinalBitmapUtils;
import com.torridor.utils.ImageLoader;
import com.cn.melvono.utils.IOUtil;
import com.cn.melvono.utils.ImageUtils;
import com.cn.melvono.utils.ToastUtils;
import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyTorriDorActivity extends BaseActivity implements View.OnClickListener{

	TextView titleView;
	private ImageView backButton;
	Button rightButton;

	private Button orderButton;
	private ViewGroup addressLayout;
	private ViewGroup accountLayout;
	private ViewGroup showOrderLayout;
	private Button shareButton;
	private ViewGroup favorableLayout;
	private Button evaluateButton;
	private Button aboutButton;
	private Button serviceButton;
	private Button updateButton;
	ImageView headView;

	/**
	 * UpdateClickListener shows checkDialog, and VersionCheckCallback.onFinish dismisses it.
	 * startDownload creates downloadDialog, and TorriDorHandler updates it.
	 */
	ProgressDialog checkDialog;
	ProgressDialog downloadDialog;
	/**
	 * The byte length from the download response, used as the divisor of the progress percentage.
	 */
	private int contentLength = 0;

	/**
	 * Together these form the path photoDir + photoName + ".jpg". That path is used for camera
	 * result 5633 and for saving the cropped avatar.
	 */
	private String photoDir = "";
	private String photoName = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_torridor_page);
		
		this.initViews();
		this.initData();
		this.bindListeners();
	}

	private void initViews() {
		this.titleView = (TextView) this.findViewById(R.id.tvTitle_common_inside_top);
		this.backButton = (ImageView) this.findViewById(R.id.btnLeft_common_inside_top);
		this.rightButton = (Button) this.findViewById(R.id.btnRight_common_inside_top);

		this.orderButton = (Button) this.findViewById(R.id.btnMyOrder_my_torridor_page);
		this.addressLayout = (ViewGroup) this.findViewById(R.id.btnMyAddress_my_torridor_page);
		this.accountLayout = (ViewGroup) this.findViewById(R.id.btnMyAccount_my_torridor_page);
		this.favorableLayout = (ViewGroup) this.findViewById(R.id.btnMyFavorable_my_torridor_page);
		this.showOrderLayout = (ViewGroup) this.findViewById(R.id.btnShowOrder_my_torridor_page);
		this.shareButton = (Button) this.findViewById(R.id.btnShare_my_torridor_page);
		this.evaluateButton = (Button) this.findViewById(R.id.btnEvaluate_my_torridor_page);
		this.aboutButton = (Button) this.findViewById(R.id.btnAbout_my_torridor_page);
		this.serviceButton = (Button) this.findViewById(R.id.btnService_my_torridor_page);
		this.updateButton = (Button) this.findViewById(R.id.btnUpdate_my_torridor_page);
		this.headView = (ImageView) this.findViewById(R.id.ivHead_my_torridor_page);
		
		this.rightButton.setVisibility(View.VISIBLE);
	}

	private void initData() {
		this.refreshUserInfo();
	}

	private void bindListeners() {
		this.orderButton.setOnClickListener(this);
		this.addressLayout.setOnClickListener(this);
		this.accountLayout.setOnClickListener(this);
		this.favorableLayout.setOnClickListener(this);
		this.showOrderLayout.setOnClickListener(this);
		this.backButton.setOnClickListener(new TorriDorBackListener(this));
		this.rightButton.setOnClickListener(new TorriDorRightListener(this));
		this.shareButton.setOnClickListener(new ShareClickListener(this));
		this.aboutButton.setOnClickListener(new AboutClickListener(this));
		this.serviceButton.setOnClickListener(new ServiceClickListener(this));
		this.evaluateButton.setOnClickListener(new EvaluateClickListener(this));
		this.updateButton.setOnClickListener(new UpdateClickListener(this));
	}

	/**
	 * With no token, the right button reads as logon and the title is the default. Once logged in,
	 * the avatar is set twice in order: first by FinalBitmapUtils from the session's user_img,
	 * then straight away from the file "user_head" in ImageLoader's directory, decoded and
	 * rounded.
	 */
	private void refreshUserInfo() {

		if (UserSession.getInstance().token.equals("")) {
			this.rightButton.setText(R.string.logon);
			this.titleView.setText(R.string.my_torridor);

		} else {
			// 已登录
			this.rightButton.setText(R.string.write_off);
			new FinalBitmapUtils().finalBitmapShow(this.getApplicationContext(), headView, UserSession.getInstance().user_img);
			Bitmap bitmap = BitmapFactory.decodeFile(ImageLoader.getDirectPath() + "user_head");
			this.headView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap));
			this.titleView.setText(UserSession.getInstance().username);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (UserSession.getInstance().cart_count.equals("0") || UserSession.getInstance().cart_count.equals("")) {
			Drawable d1 = this.getResources().getDrawable(R.drawable.myshatao_cart_logo);
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
		} else {
			Drawable d2 = this.getResources().getDrawable(R.drawable.myshatao_cart_num_logo);
			d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());
		}

		// The session is read again on every resume, so the title follows a logon or logout made
		// on another screen.
		if (!UserSession.getInstance().token.equals("")) {
			this.titleView.setText(UserSession.getInstance().username);
		} else {
			this.titleView.setText(R.string.my_torridor);
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages sent from the
	 * download thread are handled there.
	 */
	Handler handler = new TorriDorHandler(this);

	/**
	 * Runs on ApkDownloadThread. It streams url into a fresh file in 1 KB chunks and posts a
	 * percentage after each chunk. Any exception sends message 1 and clears tempFile, so no
	 * install intent is started.
	 */
	public void downloadApk(String url) {
		File tempFile = null;
		HttpURLConnection c = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			URL u = new URL(url);
			c = (HttpURLConnection) u.openConnection();
			// Only the connect step is limited, to 15 seconds; no read timeout is set here.
			c.setConnectTimeout(15000);
			in = c.getInputStream();
			this.contentLength = c.getContentLength();
			
			File filePath;
			
			// Uses external storage when it is mounted and a fixed internal directory otherwise.
			// mkdirs below creates any missing parent directories.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				filePath = new File(Environment.getExternalStorageDirectory() .getPath() + "/haitao/apk/");
			} else {
				filePath = new File("/data/data/com.haitao/apk");
			}
			
			if (!filePath.exists()) {
				filePath.mkdirs();
            }
            tempFile = new File(filePath.getPath(), "haitao.apk");
			// Any earlier download under the same name is deleted first, so the file holds only
			// the current download.
			if (tempFile.exists()) { 
                tempFile.delete(); 
            } 
            tempFile.createNewFile(); 
            
            try { 
                // Sets the directory to mode 705 and the file to 604, so other users can read
                // them. A failure here is only logged, and the download continues.
                Runtime.getRuntime().exec("chmod 705 " + filePath.getPath());  
                Runtime.getRuntime().exec("chmod 604 " + tempFile.getPath());  
            } catch (Exception e) { 
                e.printStackTrace(); 
            }
            
			
			out = new FileOutputStream(tempFile);
			byte[] b = new byte[1024];
			int count = 0;
			while (true) {
				int temp = in.read(b);
				if (temp == -1) {
					downloadDialog.cancel();
					in.close();
					out.close();
					break;
				}
				count += temp;
				out.write(b, 0, temp);
				// count is widened to long before the multiply, so large files cannot overflow
				// int. For example, 512000 of 1024000 bytes gives 50. A length of 0 throws
				// ArithmeticException, which is caught and reported as message 1.
				int present = (int) (count * 100L / this.contentLength);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("progress", present);
				msg.what = 0;
				msg.setData(data);
				this.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.handler.sendEmptyMessage(1);
			tempFile = null;
		} finally {
			IOUtil.closeStream(in);
			IOUtil.closeStream(out);
			if (c != null) {
				c.disconnect();
			}
		}

		// Reached after both success and a caught failure; only a completed download still has
		// tempFile set.
		if (tempFile != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType( Uri.parse("file://" + tempFile.getPath()),  "application/vnd.android.package-archive"); 
			this.startActivity(intent);
		}
	}

	/**
	 * Must be called on the main thread, because it builds the dialog. downloadDialog is assigned
	 * before the thread starts, so the handler and the download loop always find it set.
	 */
	public void startDownload(UpdateObject update) {
		this.downloadDialog = new ProgressDialog(this);
		this.downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.downloadDialog.setTitle("提示");
		this.downloadDialog.setMessage("正在下载...");
		this.downloadDialog.setMax(100);
		this.downloadDialog.setIndeterminate(false);

		// The button and the back key only dismiss the dialog. The thread keeps running, and the
		// handler keeps updating the hidden dialog.
		this.downloadDialog.setButton(this.getResources().getString(R.string.exit),new DownloadCancelListener(this));
		this.downloadDialog.setCancelable(true);

		ApkDownloadThread thread = new ApkDownloadThread(this, update);
		thread.start();

		this.downloadDialog.show();
	}


	/**
	 * Asks the system crop activity for a 1:1 selection scaled to 200 by 100, returned as a bitmap
	 * in the "data" extra. The answer arrives as request 5635.
	 */
	private void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		this.startActivityForResult(intent, 5635);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 6401 covers both the logon screen and any account screen started while logged out; in
		// either case the header is redrawn.
		if (requestCode == 6401) {
			this.refreshUserInfo();
		}

		// 5633 needs no data intent, because the photo is read from the fixed path. That is why it
		// is handled before the null check on data.
		if (requestCode == 5633) {
			this.cropPhoto(Uri.fromFile(new File(this.photoDir + this.photoName + ".jpg")));
		}

		if (data != null) {
			// 5634 delivers the picked image's URI in data, which is then passed on to cropPhoto.
			if (requestCode == 5634) {
				this.cropPhoto(data.getData());
			}

			if (requestCode == 5635) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bitmap = extras.getParcelable("data");
					File file = new File(this.photoDir + this.photoName + ".jpg");
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);

						// Written in PNG format at full quality to the .jpg path. The avatar
						// changes only when compress returns true.
						if (bitmap.compress(Bitmap.CompressFormat.PNG, 100,fos)) {
							this.headView.setImageBitmap(bitmap);
							fos.flush();
							fos.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						IOUtil.closeStream(fos);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// All five cases follow one rule. With no token, the screen is started for 6401 so the
		// header refreshes after a logon made inside it; otherwise it is started plainly.
		Intent intent = new Intent();
		switch (v.getId()) {

			case R.id.btnMyOrder_my_torridor_page:
				intent.setClass(this.getApplicationContext(), MyOrderActivity.class);
				if (UserSession.getInstance().token.equals("")) {
					this.startActivityForResult(intent, 6401);
				} else {
					this.startActivity(intent);
				}
			break;
			
			case R.id.btnMyAddress_my_torridor_page:
				intent.setClass(this.getApplicationContext(),MyAddressActivity.class);

				if (UserSession.getInstance().token.equals("")) {
					this.startActivityForResult(intent, 6401);
				} else {
					this.startActivity(intent);
				}
			break;

			case R.id.btnMyAccount_my_torridor_page:
				intent.setClass(this.getApplicationContext(), AccountDetailsActivity.class);

				if (UserSession.getInstance().token.equals("")) {
					this.startActivityForResult(intent, 6401);
				} else {
					this.startActivity(intent);
				}
			break;
			
			case R.id.btnShowOrder_my_torridor_page:
				intent.setClass(this.getApplicationContext(), EvaluationOrderActivity.class);

				if (UserSession.getInstance().token.equals("")) {
					this.startActivityForResult(intent, 6401);
				} else {
					this.startActivity(intent);
				}
				
			break;

			case R.id.btnMyFavorable_my_torridor_page:
				intent.setClass(this.getApplicationContext(),MyFavorableActivity.class);
				
				if (UserSession.getInstance().token.equals("")) {
					this.startActivityForResult(intent, 6401);
				} else {
					this.startActivity(intent);
				}
			break;
			
			default:
			break;
		}
	}

	/**
	 * Sends only the method name and no token, so the check also works while logged out.
	 * VersionCheckCallback passes the reply on to promptUpdate.
	 */
	final void checkVersion() {
		AjaxParams params = new AjaxParams();
		params.put("method", "android_version");
		ApiClient.request(params, new VersionCheckCallback(this,
				this.getApplicationContext()));
	}

	// 弹出对话框
	final void promptUpdate(UpdateObject update) {
		// Every failure inside this block is caught and only logged, and then neither a dialog nor
		// a toast appears. This includes a null package info and a now_ver_num that is not a
		// number.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = null;
			try {
				info = manager.getPackageInfo(this.getApplicationContext().getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			int code = info.versionCode;
			
			String changeString = update.new_change;

			// Compares the installed versionCode with now_ver_num as integers. For example,
			// installed 12 against "13" shows the non-cancelable update dialog, while 13 or higher
			// shows the up-to-date toast.
			if (code < Integer.parseInt(update.now_ver_num)) {
				new AlertDialog.Builder(this)
				.setTitle(R.string.newVersion)
				.setMessage(changeString)
				.setPositiveButton(R.string.btn_thisTime,new UpdateConfirmListener(this, update))
				.setNegativeButton(R.string.btn_nextTime, new UpdateCancelListener(this))
				.setCancelable(false).show();
				
			} else {
				ToastUtils.show(this.getApplicationContext(), "亲~此版本已是最新版本了。");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static class TorriDorBackListener implements View.OnClickListener {
		final MyTorriDorActivity a;

		TorriDorBackListener(MyTorriDorActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.finish();
		}
	}

	/** 未登录：去登录；已登录：注销 */
	static class TorriDorRightListener extends TorriDorBackListener {
		TorriDorRightListener(MyTorriDorActivity a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			if (UserSession.getInstance().token.equals("")) {
				// With no token, the logon screen is started for 6401, so onActivityResult redraws
				// the header when it returns.
				a.startActivityForResult(new Intent(a, LogonActivity.class), 6401);
			} else {
				// refreshUserInfo runs last and takes the logged-out branch only if the steps
				// before it have left the token empty.
				UserService.exit(HtAppcation.getInstance(), a);
				UserSession.logout(a);
				Broadcast.sendLogOutBroadCast(a);
				a.headView.setImageResource(R.drawable.my_head_bg);
				a.refreshUserInfo();
			}
		}
	}

	static class ShareClickListener extends TorriDorBackListener {
		ShareClickListener(MyTorriDorActivity a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			ToastUtils.show(a, "功能即将上线,敬请期待。");
		}
	}

	static class AboutClickListener extends TorriDorBackListener {
		AboutClickListener(MyTorriDorActivity a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			a.startActivity(new Intent(a, AboutActivity.class).putExtra("gdtype", "about"));
		}
	}

	/** 服务指引（帮助中心网页） */
	static class ServiceClickListener extends TorriDorBackListener {
		ServiceClickListener(MyTorriDorActivity a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			a.startActivity(new Intent(a, WebActivity.class).putExtra("web_url", HELP_URL));
		}
	}

	static final String HELP_URL = "http://www.shop.example/help.html";

	/** 去应用市场评分 */
	static class EvaluateClickListener extends TorriDorBackListener {
		EvaluateClickListener(MyTorriDorActivity a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			try {
				// startActivity throws when no app handles market links. That is caught here and a
				// toast is shown instead.
				a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + a.getPackageName())));
			} catch (Exception e) {
				ToastUtils.show(a, "没有找到应用市场");
			}
		}
	}

	static class UpdateClickListener extends TorriDorBackListener {
		UpdateClickListener(MyTorriDorActivity a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			// Stored on the activity so that VersionCheckCallback.onFinish can dismiss it, whether
			// or not a reply arrived.
			a.checkDialog = ProgressDialog.show(a, null, "正在检查新版本...");
			a.checkVersion();
		}
	}

	static class VersionCheckCallback extends ApiCallback<UpdateObject> {
		final MyTorriDorActivity a;

		VersionCheckCallback(MyTorriDorActivity a, Context context) {
			super(context);
			this.a = a;
		}

		@Override
		public void onSuccess(UpdateObject update) {
			a.promptUpdate(update);
		}

		@Override
		public void onFinish() {
			if (a.checkDialog != null)
				a.checkDialog.dismiss();
		}
	}

	static class UpdateConfirmListener implements DialogInterface.OnClickListener {
		final MyTorriDorActivity a;
		final UpdateObject update;

		UpdateConfirmListener(MyTorriDorActivity a, UpdateObject update) {
			this.a = a;
			this.update = update;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The prompt is dismissed before startDownload opens the progress dialog.
			dialog.dismiss();
			a.startDownload(update);
		}
	}

	static class UpdateCancelListener implements DialogInterface.OnClickListener {
		UpdateCancelListener(MyTorriDorActivity a) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** 关掉下载框，下载在后台继续 */
	static class DownloadCancelListener extends UpdateCancelListener {
		DownloadCancelListener(MyTorriDorActivity a) {
			super(a);
		}
	}

	static class ApkDownloadThread extends Thread {
		final MyTorriDorActivity a;
		final UpdateObject update;

		ApkDownloadThread(MyTorriDorActivity a, UpdateObject update) {
			this.a = a;
			this.update = update;
		}

		@Override
		public void run() {
			// downloadApk blocks on network and disk I/O, so it runs on this thread and not the
			// main thread.
			a.downloadApk(update.downloadurl);
		}
	}

	/** 0：下载进度；1：下载失败 */
	static class TorriDorHandler extends Handler {
		final MyTorriDorActivity a;

		TorriDorHandler(MyTorriDorActivity a) {
			this.a = a;
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, where the handler was created. The percentage is read from
			// the "progress" key of the bundle that downloadApk attaches to each message.
			if (msg.what == 0) {
				a.downloadDialog.setProgress(msg.getData().getInt("progress"));
			} else if (msg.what == 1) {
				a.downloadDialog.dismiss();
				ToastUtils.show(a, "下载失败，请稍后再试");
			}
		}
	}
}
