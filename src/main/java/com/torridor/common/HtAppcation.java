/*
 * Application subclass that sets up shared services once at process start and then serves as a
 * global holder for screen size and density, last network location, access token, share settings
 * and the logged-in user, all reached through the static getInstance. onCreate stores the instance
 * first, then starts logging, networking, image loading, push, metrics, folders, database, token
 * and unread-notice loading, in that order.
 */
package com.torridor.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.cn.melvono.http.HttpConfig;
import com.cn.melvono.http.HttpUtils;
import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.utils.LogUtil;
import com.torridor.UserSession;
import com.torridor.db.HaiTaoDb;
import com.torridor.model.UserObject;
import com.torridor.module.mymsg.MyMsgManager;
import com.umeng.socialize.common.SocializeConstants;

import java.util.Set;

public class HtAppcation extends Application {

	public int screenWidth;
	public int screenHeight;
	public float density;
	public double Latitude;  //纬度
	public double Longitude;  //经度
	public String myLocationNameString = ""; //地点
	public String token = "";
	public static int serverTime = 0;  //服务器时间
	public String shareContent;
	public String shareImageUrl;
	public boolean shareSina = false;
	public boolean sharePengyou = false;
	private boolean isUnRead = false;   //消息中心有没有新消息
	private static HtAppcation instance;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so that code run during the following setup can already reach
		// getInstance; before onCreate, getInstance returns null.
		instance = this;
		LogUtil.openLog();
		//初始化网络请求
		HttpUtils.getInstance().init(HttpConfig.createDefault(this));
		//初始化图片加载
		ImageLoader.init(this);
		// 初始化极光推送
		JPushInterface.init(this);
		//指定默认的屏幕尺寸
		initDisplayMetrics();
		//错误码
		SocializeConstants.SHOW_ERROR_CODE = true;
		//创建头像和下载目录
		new AppDirConfig("sampleshop").mkAvatarDir().mkDownloadDir();
		// Relies on mkAvatarDir on the line above having set AppDirConfig.userPhotoDir; without
		// that call the field would be null and Uri.fromFile would fail.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(AppDirConfig.userPhotoDir)));
		// 初始化数据库
		HaiTaoDb.getInstance(this).init();
		//读取已保存的token
		token = UserManager.getInstance().getAccessToken(getApplicationContext());
		// 进入app之后获取消息中心未读消息标签
		MyMsgManager.getMyNoticeListMsg(getApplicationContext());
	}

	@SuppressWarnings("deprecation")
	private void initDisplayMetrics() {
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		int rotation = wm.getDefaultDisplay().getRotation();
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		// Any rotation other than ROTATION_0, including ROTATION_180, swaps the metrics: a display
		// reporting 1920x1080 at ROTATION_90 gives screenWidth 1080 and screenHeight 1920.
		screenWidth = rotation == Surface.ROTATION_0 ? dm.widthPixels : dm.heightPixels;
		screenHeight = rotation == Surface.ROTATION_0 ? dm.heightPixels : dm.widthPixels;
		density = dm.density;
	}

	/**
	 * 极光推送，设置标签
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Codes 0 and 6002 share the empty first branch; every other code falls to default.
			switch (code) {
			case 0:
			case 6002:
				break;

			default:
				String logs = "Failed with errorCode = " + code;
				break;
			}
		}

	};


	/**
	 * Inner, not static, so each listener writes the fields of the HtAppcation that created it.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			StringBuffer sb = new StringBuffer(100);
			// Only network-based fixes update Latitude, Longitude and myLocationNameString
			// (country and city joined by one space); any other location type leaves the previous
			// values untouched.
			if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				HtAppcation.this.Latitude = location.getLatitude();
				HtAppcation.this.Longitude = location.getLongitude();
				sb.append(location.getCountry());
				sb.append(" ");
				sb.append(location.getCity());
				myLocationNameString = sb.toString();
			} else {
				sb.append("定位失败，请手动输入...");
			}
		}
	}
	
	public String getHtPackageName() {
		return getPackageName();
	}

	public boolean isUnRead() {
		return isUnRead;
	}

	public static HtAppcation getInstance() {
		return instance;
	}

	/** 商城登录用户（Context.getUser()已被系统占用） */
	public UserObject getUserInfo() {
		return UserSession.getUser();
	}

	public void setUser(UserObject user) {
		UserSession.setUser(this, user);
	}

	/** 商城页面用的Universal Image Loader；未初始化时以缓存目录下的dirName作磁盘缓存初始化 */
	public static com.nostra13.universalimageloader.core.ImageLoader initImageLoader(Context context,
			com.nostra13.universalimageloader.core.ImageLoader imageLoader, String dirName) {
		// The unqualified ImageLoader here is the project's own loader, set up with dirName; the
		// returned object is the Universal Image Loader passed in, or its singleton when the
		// argument is null.
		ImageLoader.init(context, dirName);
		return imageLoader != null ? imageLoader : com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	}

	/** 清除登录用户 */
	public void InitUserInfo(Context context) {
		UserSession.logout(context);
	}

}
