/*
 * Drives the account screen, showing either a logged-out panel with login and register buttons or
 * a logged-in panel with name, avatar, masked phone, order badges and coupon hints; the choice
 * rests on whether the stored user's token is the empty string. Most entries open another screen,
 * and when logged out they use request code 6401 so onActivityResult redraws the page and may
 * reopen login. The avatar flow chains a gallery pick (5634) or a camera shot (5633) into a crop
 * (5635), then a local save and an upload, carrying the target file through photoDir and
 * photoName. Version checking fetches server info, prompts, downloads the package on a worker
 * thread that reports to downloadHandler, and installs it only if its package name and signatures
 * match the running app. A background task shows the image cache size on the clear-cache button.
 */
package com.torridor.fragment;

import com.cn.melvono.tab.BaseFragment;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.torridor.AboutActivity;
import com.torridor.AccountDetailsActivity;
import com.torridor.EvaluationOrderActivity;
import com.torridor.WebActivity;
import com.torridor.module.setting.BindingPhoneActivity;
import com.torridor.LogonActivity;
import com.torridor.MyAddressActivity;
import com.torridor.MyFavorableActivity;
import com.torridor.MyMessageActivity;
import com.torridor.MyOrderActivity;
import com.torridor.R;
import com.torridor.RegisterActivity;
import com.torridor.UpdatePwdActivity;
import com.torridor.common.HtAppcation;
import com.torridor.connection.ApiCallback;
import com.torridor.connection.ApiClient;
import com.torridor.connection.UserService;
import com.torridor.model.UpdateObject;
import com.torridor.model.UserObject;
import com.torridor.utils.FileSizeUtil;
import com.torridor.utils.FileUtil;
import com.torridor.utils.ImageLoader;
import com.torridor.utils.ServiceUtils;
import com.cn.melvono.utils.IOUtil;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.view.RoundedImageView;

import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 我的珊淘
 */
public class MyTorriDorFragment extends BaseFragment implements OnClickListener {

	/* 控件 ************************************************************************************************************** */
	private Button myOrderButton;// 我的订单
	private ViewGroup myAddressLayout;// 我的地址
	private ViewGroup myAccountLayout;// 我的账户
	private ViewGroup myFavorableLayout;// 我的优惠
	private ViewGroup showOrderLayout;// 订单晒单
	private Button shareButton;// 推荐好友
	private Button evaluateButton;// 评价
	private Button aboutButton;// 关于我们
	private Button serviceButton;// 服务指引
	private Button updateButton;// 版本更新
	private Button logonButton;//登录
	private Button registerButton;//注册
	private TextView phoneText;//电话号码
	private TextView noteText;//消息提示
	private TextView nameText;//用户名
	private TextView waitPayNumText;//待付款订单数量
	private TextView waitTakeNumText;//待收货订单数量
	private TextView showOrderText;//评价晒单
	private TextView myFavorableText;//我的优惠
	private Button waitPayButton;// 待付款
	private Button waitTakeButton;// 待收货
	private Button clearCacheButton;// 清除缓存
	RoundedImageView headImage;// 头像
	private ViewGroup noLoginLayout;//没有登录的布局
	private ViewGroup loginLayout;//登录以后的布局
	private Button onlineServiceButton;// 在线客服
	private ViewGroup telLayout;// 拨打电话

	Button warmPcLoginButton;// 温馨提示 --> PC登录
	Button warmMoneyButton;// 温馨提示 --> 钱包
	/* 标题 **************************************************************************************************************** */
	private Button rightButton;// 退出登录
	private ImageView leftButton;//消息内页按钮
	TextView titleText;// 标题

	/* 成员变量 ************************************************************************************************************** */
	HtAppcation appInstance;
	/**
	 * Created in startDownload before the download thread starts, because both downloadApk and
	 * downloadHandler dereference it.
	 */
	ProgressDialog downloadDialog;//升级下载对话框

	/**
	 * Created lazily on the first logged-in refreshUserInfo and reused for later avatar loads.
	 */
	com.nostra13.universalimageloader.core.ImageLoader imageLoader;// 图片下载处理类
	/**
	 * Set from the response's content length in downloadApk and used there as the divisor for
	 * percent progress.
	 */
	private int contentLength = 0;// 下载文件大小
	/**
	 * photoDir and photoName are set when the camera or gallery is launched and read back in
	 * onActivityResult, so they carry the target file path across the round trip through the
	 * external activities.
	 */
	String photoDir = "";
	String photoName = "";
	/**
	 * Holds the avatar menu while it shows; showAvatarMenu toggles it and the cancel button sets
	 * it back to null.
	 */
	PopupWindow popupWindow;//PopupWindow
	private boolean cacheLoadedFlag = true;//缓存标识
	private boolean upgradeCheckFlag = true;
	/**
	 * Set to true in onCreateView and cleared in onDestroyView; onResume reads it.
	 */
	public boolean refreshPending = true;//刷新页面
	ProgressDialog loadingDialog;
	private LinearLayout bindingPhoneLayout;// 绑定手机
	private LinearLayout changePwdLayout;// 修改密码
	private TextView changePhoneText;// 更换绑定手机
	private TextView showPhoneNumText;// 显示手机号信息

	/**
	 * 获取界面
	 */
	@SuppressWarnings("static-access")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be assigned before initData, since refreshUserInfo reads the user through it.
		appInstance = (HtAppcation) getActivity().getApplication();
		refreshPending = true;
		// Views are looked up before initData and bindClickListeners, because both dereference the
		// fields assigned in initViews.
		View view = initViews(inflater);
		initData();
		bindClickListeners();
		return view;
	}

	/**
	 * 获取界面控件
	 */
	private View initViews(LayoutInflater inflater) {

		// 获取View
		View view = inflater.inflate(R.layout.my_torridor_page, null);
		titleText = (TextView)view.findViewById(R.id.tvTitle_common_inside_top);//头部标题
		titleText.setVisibility(View.GONE);
		rightButton = (Button)view.findViewById(R.id.btnRight_common_inside_top);//右侧按钮
		leftButton = (ImageView)view.findViewById(R.id.btnLeft_common_inside_top);//左侧按钮
		noteText = (TextView)view.findViewById(R.id.tv_note);//注释
		myOrderButton = (Button)view.findViewById(R.id.btnMyOrder_my_torridor_page);//我的订单
		myAddressLayout = (ViewGroup)view.findViewById(R.id.btnMyAddress_my_torridor_page);//我的地址
		myAccountLayout = (ViewGroup)view.findViewById(R.id.btnMyAccount_my_torridor_page);//我的账户
		myFavorableLayout = (ViewGroup)view.findViewById(R.id.btnMyFavorable_my_torridor_page);//我的优惠
		showOrderLayout = (ViewGroup)view.findViewById(R.id.btnShowOrder_my_torridor_page);//订单晒单
		shareButton = (Button)view.findViewById(R.id.btnShare_my_torridor_page);//分享
		evaluateButton = (Button)view.findViewById(R.id.btnEvaluate_my_torridor_page);//评价
		aboutButton = (Button)view.findViewById(R.id.btnAbout_my_torridor_page);//关于我们
		serviceButton = (Button)view.findViewById(R.id.btnService_my_torridor_page);//服务指南
		updateButton = (Button)view.findViewById(R.id.btnUpdate_my_torridor_page);//版本升级
		headImage = (RoundedImageView)view.findViewById(R.id.ivHead_my_torridor_page);//头像
		nameText = (TextView)view.findViewById(R.id.tvName);
		waitPayButton = (Button)view.findViewById(R.id.btnWaitPay_my_torridor_page);//待付款
		waitTakeButton = (Button)view.findViewById(R.id.btnWaitTake_my_torridor_page);//待收货
		clearCacheButton = (Button)view.findViewById(R.id.btnClear_catch);//清除缓存
		telLayout = (ViewGroup)view.findViewById(R.id.layoutTel);//拨打电话
		warmPcLoginButton = (Button)view.findViewById(R.id.btnWarmPCLogin_my_torridor_page);
		warmMoneyButton = (Button)view.findViewById(R.id.btnWarmMoney_my_torridor_page);
		bindingPhoneLayout = (LinearLayout) view.findViewById(R.id.llBindingPhone_my_shaotao_page);// 绑定手机
		showPhoneNumText = (TextView) view.findViewById(R.id.tvShowPhoneNum_my_torridor_page);// 已绑定手机号信息
		changePhoneText = (TextView) view.findViewById(R.id.tvChangePhone_my_torridor_page);// 更换绑定手机号信息
		changePwdLayout = (LinearLayout) view.findViewById(R.id.llChangePwd_my_shaotao_page);// 修改密码
		// The header buttons start hidden; refreshUserInfo shows them only for a logged-in user.
		rightButton.setVisibility(View.GONE);
		leftButton.setVisibility(View.GONE);
		phoneText = (TextView)view.findViewById(R.id.tvPhone);
		
		// Exactly one of these two panels is visible at a time, switched by refreshUserInfo.
		loginLayout = (ViewGroup)view.findViewById(R.id.layoutLogin);
		noLoginLayout = (ViewGroup)view.findViewById(R.id.layoutNoLogin);
		registerButton = (Button)view.findViewById(R.id.btnRegister_logon_page);
		logonButton = (Button)view.findViewById(R.id.btnLogon_logon_page);
		
		waitPayNumText = (TextView)view.findViewById(R.id.tvWaitPayNum_my_torridor_page);
		waitTakeNumText = (TextView)view.findViewById(R.id.tvWaitTakeNum_my_torridor_page);
		showOrderText = (TextView)view.findViewById(R.id.tvShowOrder_my_torridor_page);
		myFavorableText = (TextView)view.findViewById(R.id.tvMyFavorable_my_torridor_page);
		onlineServiceButton = (Button)view.findViewById(R.id.btnOnline_service);// 在线客服

		return view;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Draws the login-dependent state first, then starts measuring the cache off the main
		// thread.
		refreshUserInfo();
		new CacheSizeTask().execute();
	}

	/**
	 * 设置点击事件
	 */
	private void bindClickListeners() {
		// Most views share this fragment's onClick switch; the remaining ones get their own
		// anonymous listeners below.
		logonButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		myOrderButton.setOnClickListener(this);
		myAddressLayout.setOnClickListener(this);
		myAccountLayout.setOnClickListener(this);
		myFavorableLayout.setOnClickListener(this);
		showOrderLayout.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		clearCacheButton.setOnClickListener(this);
		telLayout.setOnClickListener(this);
		onlineServiceButton.setOnClickListener(this);
		warmPcLoginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.show(getActivity(), "功能即将开放，敬请期待！");
			}
		});
		warmMoneyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.show(getActivity(), "功能即将开放，敬请期待！");
			}
		});
		// When logged out, the avatar opens login with code 6401 so the page redraws on return;
		// when logged in, it opens the photo source menu.
		headImage.setOnClickListener(new OnClickListener() {//用户头像
			@Override
			public void onClick(View v) {
				if(appInstance.getUserInfo().token.equals("")){//未登录
					Intent intent = new Intent();
					intent.setClass(getActivity(), LogonActivity.class);
					startActivityForResult(intent, 6401);
				}else{//已登录
					showAvatarMenu(v);
				}
			}
		});
		
		changePwdLayout.setOnClickListener(this);
		waitPayButton.setOnClickListener(this);
		waitTakeButton.setOnClickListener(this);
		bindingPhoneLayout.setOnClickListener(this);// 绑定手机
		// Asks for confirmation in a custom dialog layout; only the confirm button logs the user
		// out.
		rightButton.setOnClickListener(new OnClickListener() {//退出登录
			@Override
			public void onClick(View v) {
				TextView tvMsgWarm;// 温馨提示
				Button cancelBtn;// 取消
				Button sureBtn;// 确定
				final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.dialog_call_layout);
				tvMsgWarm = (TextView)window.findViewById(R.id.tvMsgWarm_dialog_layout);
				cancelBtn = (Button)window.findViewById(R.id.btnCancel_dialog_layout);
				sureBtn = (Button)window.findViewById(R.id.btnSure_dialog_layout);
				tvMsgWarm.setText("确定退出登录？");
				cancelBtn.setOnClickListener(new OnClickListener() {//取消
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				sureBtn.setOnClickListener(new OnClickListener() {//确定
					@Override
					public void onClick(View v) {
						// The order matters: the local user is reset after the exit call and
						// before refreshUserInfo, which then finds an empty token and redraws the
						// logged-out panel.
						UserService.exit(appInstance, getActivity());
						//清除用户数据
						appInstance.InitUserInfo(getActivity());
						dialog.dismiss();
						refreshUserInfo();
					}
				});
				dialog.setOnCancelListener(new OnCancelListener() {
					@Override
					//对话框消失的时候，进行返回按钮事件的处理
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				// Returning false leaves the back key to the dialog's own handling after this
				// dismiss.
				dialog.setOnKeyListener(new OnKeyListener() {
					//监听返回键盘事件
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if(keyCode == KeyEvent.KEYCODE_BACK){
							dialog.dismiss();
						}
						return false;
					}
				});
			}
		});
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//分享
				ToastUtils.show(getActivity(), "功能即将上线,敬请期待。");
			}
		});
		aboutButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AboutActivity.class).putExtra("gdtype", "about");
				startActivity(intent);
			}
		});
		serviceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						WebActivity.class).putExtra("web_url", "http://www.shop.example/help.html");
				startActivity(intent);
			}
		});
		evaluateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The market scheme opens the store listing for the running app, built from its
				// own package name.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse("market://details?id="
								+ getActivity().getPackageName()));// 跳转到应用市场评分界面
				getActivity().startActivity(intent);
			}
		});
		// The result of the check arrives later, in the callback inside checkAndroidVersion.
		updateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAndroidVersion();
			}
		});
	}

	/**
	 * Redraws everything that depends on login and caches the user in userInfo for the
	 * binding-phone click. A user counts as logged out only when the token equals the empty
	 * string. It is called on view creation, after logout, and whenever a screen opened with code
	 * 6401 returns, so every branch sets each view it touches.
	 */
	public void refreshUserInfo() {
		userInfo = HtAppcation.getInstance().getUserInfo();
		
		if(appInstance.getUserInfo().token.equals("")){//未登录
			noteText.setVisibility(View.GONE);
			leftButton.setVisibility(View.GONE);//未登录不显示头部左侧-消息按钮
			rightButton.setVisibility(View.GONE);//未登录不显示头部右侧-退出登录按钮
			loginLayout.setVisibility(View.GONE);
			nameText.setVisibility(View.GONE);
			noLoginLayout.setVisibility(View.VISIBLE);
			titleText.setText(R.string.my_torridor);
			headImage.setImageResource(R.drawable.my_head_bg);
		}else{//已登录
			loginLayout.setVisibility(View.VISIBLE);
			noLoginLayout.setVisibility(View.GONE);
			rightButton.setVisibility(View.VISIBLE);//已登录显示头部右侧-退出登录按钮
			nameText.setVisibility(View.VISIBLE);
			rightButton.setText("");
			rightButton.setBackgroundResource(R.drawable.logout);
			leftButton.setVisibility(View.VISIBLE);//已登录显示头部左侧-消息按钮
			leftButton.setImageResource(R.drawable.ic_message);
			userInfo = appInstance.getUserInfo();
			// The phone is shown as bound only when phone_validate is "1" and the phone string is
			// non-empty.
			if ("1".equals(userInfo.phone_validate) && !"".equals(userInfo.phone)) {
				changePhoneText.setText(R.string.change_binding);
				// Keeps the first three characters and everything from index 7 onward; for
				// example, "12345678901" becomes "123****8901".
				phoneText.setText(String.format("%s****%s", userInfo.phone.substring(0, 3),userInfo.phone.substring(7)));
				showPhoneNumText.setText("已绑定手机号：");
			} else {
				changePhoneText.setText(R.string.binding);
				showPhoneNumText.setText("绑定手机");
				phoneText.setText("");
			}
			
			// Built once and kept in the field, so later refreshes reuse the same loader.
			if (imageLoader == null) {
				imageLoader = HtAppcation.initImageLoader(getActivity(),imageLoader, "torridor");
			}
			imageLoader.displayImage(userInfo.user_img,headImage);
			nameText.setText(appInstance.getUserInfo().username);
			titleText.setVisibility(View.GONE);
			// A newprompt of "0" or "" hides the note; any other value is shown, and that value is
			// itself the text.
			noteText.setVisibility(userInfo.newprompt.equals("0") || userInfo.newprompt.equals("") ? View.GONE : View.VISIBLE);
			noteText.setText(userInfo.newprompt);
			
			// A count of zero hides the badge; otherwise the count is shown, so a wait_pay of 2
			// shows "2".
			if(userInfo.wait_pay == 0){
				waitPayNumText.setVisibility(View.GONE);
			}else{
				waitPayNumText.setText(String.valueOf(userInfo.wait_pay));
				waitPayNumText.setVisibility(View.VISIBLE);
			}
			
			if(userInfo.wait_receive == 0){
				waitTakeNumText.setVisibility(View.GONE);
			}else{
				waitTakeNumText.setText(String.valueOf(userInfo.wait_receive));
				waitTakeNumText.setVisibility(View.VISIBLE);
			}
			
			// Picks the icon variant that carries a marker when comments are pending. setBounds is
			// required because setCompoundDrawables draws nothing for a drawable without bounds.
			if(userInfo.wait_comment == 0){
				Drawable drawable= getResources().getDrawable(R.drawable.evaluation_and_show_order);
		        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		        showOrderText.setCompoundDrawables(drawable, null, null, null);
			}else{
				Drawable drawable= getResources().getDrawable(R.drawable.evaluation_and_show_order_note);
		        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		        showOrderText.setCompoundDrawables(drawable, null, null, null);
			}
			
			// Swaps the coupon icon in the same way, based on usable_coupon.
			if(userInfo.usable_coupon == 0){
				Drawable drawable= getResources().getDrawable(R.drawable.myshantao_favorable_logo);
		        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		        myFavorableText.setCompoundDrawables(drawable, null, null, null);
			}else{
				Drawable drawable= getResources().getDrawable(R.drawable.myshantao_favorable_logo_note);
		        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		        myFavorableText.setCompoundDrawables(drawable, null, null, null);
			}
		}
	}

	/**
	 * 从其它页面返回此页面时的操作
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed in onPause() so the two calls pair up.
		com.baidu.mobstat.f.a(getActivity(), "个人中心");
		// Asks the server for fresh user data on every resume while a user is logged in.
		if(!appInstance.getUserInfo().token.equals("")){//已登陆
			UserService.refresh(appInstance, getActivity());
		}
		// refreshPending is true from view creation until onDestroyView() runs, so the title is rewritten only
		// after that.
		if(!refreshPending){
			if (!appInstance.getUserInfo().token.equals("")) {
				titleText.setText(appInstance.getUserInfo().username);
			} else {
				titleText.setText(R.string.my_torridor);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		com.baidu.mobstat.f.b(getActivity(), "个人中心");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Records that the view was destroyed, which allows the title rewrite in the next
		// onResume.
		refreshPending = false;
	}


	/**
	 * Uploads the saved crop as the "avatar" field together with the token. If the file cannot be
	 * opened, the exception is printed and the request still goes out without that field.
	 */
	public void uploadAvatar(File avatar) {
		AjaxParams params = new AjaxParams();
		params.put("method", "avatar");
		params.put("token", appInstance.getUserInfo().token);
		try {
			params.put("avatar", avatar);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		ApiClient.request(params, new ApiCallback<UserObject>(getActivity()) {

			@Override
			public void onSuccess(UserObject data) {

				super.onSuccess(data);
				if (data != null) {
						// Replaces the stored user with the server's copy. The page is not redrawn
						// here, because headImage already shows the bitmap set in
						// onActivityResult.
						appInstance.setUser(data);
				}
				ToastUtils.show(getActivity(), "修改头像成功");
			}
			
			@Override
			public void onFailure(Throwable t, String s) {
				super.onFailure(t, s);
				ToastUtils.show(getActivity(), "修改头像失败");
			}
		});
	}
	
	/*
	 * 修改安全设置
	 */
	public void updateSecuritySetting(String operation,final String type){
		
		// Sends a security_setting request with the given type and operation; a success is only
		// passed to the base callback, and nothing on the page changes.
		AjaxParams params = new AjaxParams();
		params.put("method", "security_setting");
		params.put("token", appInstance.getUserInfo().token);
		params.put("type",type);
		params.put("operation",operation);
		ApiClient.request(params, new ApiCallback<String>(getActivity()) {
			@Override
			public void onSuccess(String list) {
				super.onSuccess(list);
				
			}

		});
		
	}

	/**
	 * Bound to the thread that constructs the fragment, it receives messages from the download
	 * thread. A what of 0 carries a 0–100 value under "progress", and a what of 1 reports a
	 * failure.
	 */
	Handler downloadHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				downloadDialog.setProgress(msg.getData().getInt("progress"));
				break;
			case 1:
				// On failure, the dialog text changes, the handler waits one second so the text
				// can be read, and then it cancels the dialog.
				downloadDialog.setMessage(getResources().getString(R.string.failed_download));
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				downloadDialog.cancel();
				break;
			}
		};
	};
	// 下载新版本
	public void downloadApk(String apkUrl) {
		// Runs on the thread started by startDownload. It streams the file to disk, reports
		// progress, and then either hands the package to the installer or deletes it.
		File apkFile = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(apkUrl);
			conn = (HttpURLConnection) url.openConnection();
			// Sets a 15-second connect timeout; no read timeout is set here.
			conn.setConnectTimeout(1000 * 15);
			is = conn.getInputStream();
			contentLength = conn.getContentLength();
			// 判断sdcard是否可用
			File dir; // 文件保存目录
			// Saves to external storage when it is mounted and otherwise to an app data path,
			// creating the directory if it is absent.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				dir = new File(Environment.getExternalStorageDirectory().getPath() + "/haitao/apk/");
			} else {
				dir = new File("/data/data/" + "com.haitao" + "/apk");
			}
			if (!dir.exists())
				dir.mkdirs();
			// 创建文件,如果已存在就删除
			apkFile = new File(dir.getPath(), "haitao.apk");
			
			// Starts from a fresh, empty file on every download.
			if (apkFile.exists()) {
				apkFile.delete();
			}
			apkFile.createNewFile();
			// 修改文件权限,否则下载的文件安装时会解析失败
			try {// 增加文件夹的执行权限（若不包含执行属性，则解析失败）
				Runtime.getRuntime().exec("chmod 705 "+ dir.getPath());// 调用linux 系统命令
				Runtime.getRuntime().exec("chmod 604 " + apkFile.getPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 将数据写入文件
			fos = new FileOutputStream(apkFile);
			// Copies in 1 KB chunks and posts one progress message per chunk. For example, after
			// 51200 of 102400 bytes, prog is 51200*100/102400 = 50.
			byte[] tmp = new byte[1024];
			int i = 0;
			int count = 0;
			int prog = 0;
			while ((i = is.read(tmp)) != -1) {
				fos.write(tmp, 0, i);
				count += i;
				prog = count * 100 / contentLength;
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putInt("progress", prog);
				msg.what = 0;
				msg.setData(b);
				downloadHandler.sendMessage(msg);
			}
			// On success the dialog closes here; the finally block closes the streams again
			// through IOUtil and disconnects.
			downloadDialog.cancel();
			is.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure sends message 1 and leaves apkFile holding whatever was written; the
			// check below decides what happens to that file.
			downloadHandler.sendEmptyMessage(1);
		} finally {
			IOUtil.closeStream(is);
			IOUtil.closeStream(fos);
			if (conn != null) conn.disconnect();
		}

		// 安装新版本
		if (apkFile != null && matchesInstalledPackage(apkFile)) {
			// Reached only when the file parses as this app's package with matching signatures;
			// the file URI with the package-archive MIME type hands it to the system installer. In
			// the other case, the file is deleted and a failure message is sent, which also covers
			// a partly written file that cannot be parsed.
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(Uri.parse("file://"
					+ apkFile.getPath()),
					"application/vnd.android.package-archive");
			startActivity(installIntent);
			
		} else if (apkFile != null) {
			apkFile.delete();
			downloadHandler.sendEmptyMessage(1);
		}
	}

	// 校验安装包的包名和签名与当前应用一致
	private boolean matchesInstalledPackage(File apkFile) {
		// Returns true only when the archive parses, its package name equals the running app's,
		// and both signature arrays are present, non-empty and equal element by element in order.
		// getPackageArchiveInfo returns null for a file it cannot parse, and that fails the check.
		PackageManager pm = getActivity().getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || !getActivity().getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
			return installedInfo.signatures != null && archiveInfo.signatures != null
					&& archiveInfo.signatures.length > 0
					&& Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If the running app's own package info cannot be found, the check fails.
			return false;
		}
	}
	
	/**
	 * Builds a horizontal progress dialog with a range of 0–100, starts downloadApk on a new
	 * thread with the server's download URL, and then shows the dialog. The exit button only
	 * dismisses the dialog; the download thread keeps running.
	 */
	public void startDownload(final UpdateObject data) {

		downloadDialog = new ProgressDialog(getActivity());
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setTitle("提示");
		downloadDialog.setMessage("正在下载...");
		downloadDialog.setMax(100);
		downloadDialog.setIndeterminate(false);
		downloadDialog.setButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		downloadDialog.setCancelable(true);
		new Thread() {
			public void run() {
				downloadApk(data.downloadurl);
			}
		}.start();
		downloadDialog.show();
	
		
	}

	private void cropImage(Uri uri) {// 裁剪图片
		// Asks a crop activity for a square 1:1 crop scaled to 200x200, with the bitmap returned
		// in the result extras under "data", which onActivityResult reads under code 5635.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("outputFormat", "JPEG"); 
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 5635);
	}
	
	@SuppressWarnings("static-access")
	private void showAvatarMenu(View view) {
		// Toggles the photo source menu, so a call while it shows dismisses it. Showing it dims
		// the activity window to half alpha, and the dismiss listener restores full alpha, so
		// every way of closing the menu restores the screen.
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.popwindow_layout, null);
		Button selectlocalpic = (Button) menuView
				.findViewById(R.id.btnSeleter_popwindow_layout);
		Button takePhoto = (Button) menuView
				.findViewById(R.id.btnOtherSeleter_popwindow_layout);
		Button cancelButton = (Button) menuView
				.findViewById(R.id.btnCancelSeleter_popwindow_layout);

		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		} else {
			WindowManager.LayoutParams lp = getActivity().getWindow()
					.getAttributes();
			lp.alpha = 0.5f;
			getActivity().getWindow().setAttributes(lp);
			popupWindow = new PopupWindow(menuView,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
			// A background drawable is set so that touches outside the popup can dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 设置SelectPicPopupWindow弹出窗体动画效果
			popupWindow.setAnimationStyle(R.style.Popwindow);
			// 显示在Activity的底部
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			popupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
					lp.alpha = 1f;
					getActivity().getWindow().setAttributes(lp);
				}
			});
			// 创建图片目录
			File path = new File(ImageLoader.getDirectPath());
			// Ensures the directory from ImageLoader.getDirectPath exists before the camera writes
			// into it; mkdir creates only the last level of the path.
			if (!path.exists()) {
				path.mkdir();
			}

			selectlocalpic.setText("选择本地照片");
			takePhoto.setText("拍照");

			selectlocalpic.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The crop of the picked picture is saved under this name and directory.
					photoName = String.valueOf(System.currentTimeMillis());
					photoDir = ImageLoader.getDirectPath();
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, 5634);
					popupWindow.dismiss();
				}
			});
			takePhoto.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Names the file with the current time in milliseconds. The camera writes
					// straight to that file through EXTRA_OUTPUT, and code 5633 in
					// onActivityResult then crops it.
					photoName = String.valueOf(System.currentTimeMillis());
					photoDir = ImageLoader.getDirectPath();
					Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					it.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(photoDir, photoName + ".jpg")));
					startActivityForResult(it, 5633);
					popupWindow.dismiss();
				}
			});

			cancelButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			});
		}
	}

	/**
	 * Dispatches on the request code: 6401 is a return from a login-guarded screen, 5633 the
	 * camera, 5634 the gallery pick and 5635 the crop.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Redraws the page after a guarded screen returns; if a result intent came back and the
		// user is still logged out, login is opened again.
		if(requestCode == 6401){
			refreshUserInfo();
			if(data != null && appInstance.getUserInfo().token.equals("")){
				Intent intent = new Intent();
				intent.setClass(getActivity(), LogonActivity.class);
				startActivityForResult(intent, 6401);
			}
		}
		// Handled before the data null check, because the camera wrote to the file chosen at
		// launch and its result intent may be null; the path is rebuilt from photoDir and
		// photoName.
		if (requestCode == 5633) {
			Uri uri = Uri.fromFile(new File(photoDir + "" + photoName + ".jpg"));
			cropImage(uri);
		}
		if (data != null) {
			// The gallery returns the picked image's URI in the intent, and that URI goes straight
			// to cropping.
			if (requestCode == 5634) {
				Uri uri = data.getData();
				cropImage(uri);
			}
			if (requestCode == 5635) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The cropped bitmap comes from cropImage's return-data and is written to
					// photoDir + photoName + ".jpg".
					Bitmap photo = extras.getParcelable("data");
					// 保存裁剪的照片
					File savepath = new File(photoDir + "" + photoName + ".jpg");
					FileOutputStream fos;
					try {
						fos = new FileOutputStream(savepath);
						// Only a successful compress shows the bitmap in headImage and starts the
						// upload.
						if (photo.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
							headImage.setImageBitmap(photo);
							fos.flush();
							fos.close();
							if(savepath != null){
								uploadAvatar(savepath);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Measures the image cache directory in doInBackground, then writes the result to the
	 * clear-cache button in onPostExecute on the main thread.
	 */
	class CacheSizeTask extends AsyncTask<Integer,String,String>{
		@Override
		protected void onPostExecute(String result) {
			showCacheSize(result);
		}

		@Override
		protected String doInBackground(Integer... param) {
			return calculateCacheSize(param);
		}

		protected String calculateCacheSize(Integer... param) {
			return FileSizeUtil.getAutoFileOrFilesSize(Environment.getExternalStorageDirectory().getPath()+ "/.55shantao/image/");
		}

		protected void showCacheSize(String size) {
			super.onPostExecute(size);
			// A size of "0B" shows the plain label; any other size is appended, so a result of
			// "2.5MB" gives "清空缓存(2.5MB)".
			clearCacheButton.setText(!"0B".equals(size)?String.format("清空缓存(%s)", size):"清空缓存");
		}
	}
	/**
	 * 拨打主电话
	 */
	final void callService() {
		// Dials the number in R.string.tel directly with ACTION_CALL; any exception, such as a
		// SecurityException when the call permission is missing, shows a failure toast.
		try {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ getResources().getString(R.string.tel)));
			getActivity().startActivityForResult(intent, 0);
		} catch (Exception e) {
			ToastUtils.show(getActivity(), "拨打失败");
		}
	}
	@Override
	public void onClick(View view) {
		// Most cases share one pattern: when logged out, the target opens with code 6401 so
		// onActivityResult redraws the page on return; when logged in, it opens normally.
		Intent intent = new Intent();
		switch (view.getId()){
			case R.id.btnLogon_logon_page:
				intent.setClass(getActivity(), LogonActivity.class);
				if(appInstance.getUserInfo().token.equals("")){//未登录
					startActivityForResult(intent, 6401);
				}else{//已登录
					startActivity(intent);
				}
				break;
			case R.id.btnRegister_logon_page:
				intent.setClass(getActivity(), RegisterActivity.class);
				if(appInstance.getUserInfo().token.equals("")){//未登录
					startActivityForResult(intent, 6401);
				}else{//已登录
					startActivity(intent);
				}
				break;
			case R.id.btnLeft_common_inside_top:
				intent.setClass(getActivity(), MyMessageActivity.class);
				if(appInstance.getUserInfo().token.equals("")){//未登录
					startActivityForResult(intent, 6401);
				}else{//已登录
					startActivity(intent);
				}
				break;
			case R.id.btnOnline_service:
				ServiceUtils.connectService(getActivity());
				break;
			// Shows a confirmation with the number from R.string.tel_spi; confirming calls
			// callService, which dials R.string.tel.
			case R.id.layoutTel:
				TextView tvMsgWarm;// 温馨提示
				Button cancelBtn;// 取消
				Button sureBtn;// 确定
				final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.dialog_call_layout);
				tvMsgWarm = (TextView)window.findViewById(R.id.tvMsgWarm_dialog_layout);
				cancelBtn = (Button)window.findViewById(R.id.btnCancel_dialog_layout);
				sureBtn = (Button)window.findViewById(R.id.btnSure_dialog_layout);
				tvMsgWarm.setText("是否呼叫"+ getActivity().getResources().getString(R.string.tel_spi));
				cancelBtn.setOnClickListener(new OnClickListener() {// 取消
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				sureBtn.setOnClickListener(new OnClickListener() {// 确定
							@Override
							public void onClick(View v) {
								callService();
								dialog.dismiss();
							}
						});
				dialog.setOnCancelListener(new OnCancelListener() {
					@Override
					//对话框消失的时候，进行返回按钮事件的处理
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				dialog.setOnKeyListener(new OnKeyListener() {
					//监听返回键盘事件
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if(keyCode == KeyEvent.KEYCODE_BACK){
							dialog.dismiss();
						}
						return false;
					}
				});
				break;
			case R.id.btnClear_catch:
				// Deletes the cached files, then runs CacheSizeTask again so the button label
				// shows the new size.
				FileUtil.deleteDir(false);
				new CacheSizeTask().execute();
				break;
			case R.id.btnWaitPay_my_torridor_page:
				intent.setClass(getActivity(), MyOrderActivity.class);
				if(appInstance.getUserInfo().token.equals("")){//未登录
					startActivityForResult(intent, 6401);
				}else{//已登录
					Bundle bundle = new Bundle();
					// MyOrderActivity receives an order_type of 1 from this button and 3 from the
					// awaiting-receipt button.
					bundle.putInt("order_type", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			case R.id.btnWaitTake_my_torridor_page:
				intent.setClass(getActivity(), MyOrderActivity.class);
				if(appInstance.getUserInfo().token.equals("")){//未登录
					startActivityForResult(intent, 6401);
				}else{//已登录
					Bundle bundle = new Bundle();
					bundle.putInt("order_type", 3);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			case R.id.btnMyOrder_my_torridor_page:
				intent.setClass(getActivity(), MyOrderActivity.class);
				if(appInstance.getUserInfo().token.equals("")){//未登录
					startActivityForResult(intent, 6401);
				}else{//已登录
					startActivity(intent);
				}
				break;
			case R.id.btnMyAddress_my_torridor_page:
				intent.setClass(getActivity(), MyAddressActivity.class);
				if(appInstance.getUserInfo().token.equals("")){//未登录
					startActivityForResult(intent, 6401);
				}else{//已登录
					startActivity(intent);
				}
				break;
			case R.id.btnMyAccount_my_torridor_page:
				intent.setClass(getActivity(), AccountDetailsActivity.class);
				if(appInstance.getUserInfo().token.equals("")){//未登录
					startActivityForResult(intent, 6401);
				}else{//已登录
					startActivity(intent);
				}
				break;
			case R.id.btnShowOrder_my_torridor_page:
				intent.setClass(getActivity(), EvaluationOrderActivity.class);
				if(appInstance.getUserInfo().token.equals("")){//未登录
					startActivityForResult(intent, 6401);
				}else{//已登录
					startActivity(intent);
				}
				break;
			case R.id.btnMyFavorable_my_torridor_page:
				intent.setClass(getActivity(), MyFavorableActivity.class);
				if(appInstance.getUserInfo().token.equals("")){//未登录
					startActivityForResult(intent, 6401);
				}else{//已登录
					startActivity(intent);
				}
				break;
			case R.id.llBindingPhone_my_shaotao_page:
				if ("1".equals(userInfo.phone_validate) && !"".equals(userInfo.phone)) {
					intent.setClass(getActivity(), BindingPhoneActivity.class);
				} else {
					intent.setClass(getActivity(), BindingPhoneActivity.class);
				}
				if(appInstance.getUserInfo().token.equals("")){//未登录
					startActivityForResult(intent, 6401);
				}else{//已登录
					startActivity(intent);
				}
				break;
			case R.id.llChangePwd_my_shaotao_page:
				intent.setClass(getActivity(), UpdatePwdActivity.class);
				if(appInstance.getUserInfo().token.equals("")){//未登录
					startActivity(intent);
				}else{//已登录
					startActivityForResult(intent, 6401);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Holds the cached user; it is assigned in refreshUserInfo and read by the binding-phone
	 * click.
	 */
	UserObject userInfo = null;// 用户信息

	/**
	 * 检查Or升级
	 */
	final void checkAndroidVersion() {
		// Requests android_version; non-null data goes to promptUpdate, and null shows the failure
		// toast.
		AjaxParams params = new AjaxParams();
		params.put("method", "android_version");
		ApiClient.request(params, new ApiCallback<UpdateObject>(getActivity()) {
			@Override
			public void onSuccess(UpdateObject data) {
				super.onSuccess(data);
				if (data != null) {
					promptUpdate(data);
				} else {
					ToastUtils.show(getActivity(), getResources().getString(R.string.fail_update));
				}
			}
		});
	}
	/**
	 * 提示升级
	 */
	private void promptUpdate(final UpdateObject info) {
		// Compares the installed versionCode with the server's now_ver_num. For example, 12 < 13
		// shows a non-cancelable dialog with new_change as its message, while an equal or higher
		// code shows the up-to-date toast. Any exception here, including a non-numeric
		// now_ver_num, is printed and nothing is shown.
		try {
			PackageManager manager = getActivity().getPackageManager();
			PackageInfo packageInfo = null;
			try {
				packageInfo = manager.getPackageInfo(
						getActivity().getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			int versionCode = packageInfo.versionCode;
			String versionName = info.new_change;
			if (versionCode < Integer.parseInt(info.now_ver_num)) {
				new AlertDialog.Builder(getActivity())
						.setTitle(R.string.newVersion)
						.setMessage(versionName)
						.setPositiveButton(R.string.btn_thisTime,new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The download starts only from the positive button; the
										// negative button just dismisses the dialog.
										startDownload(info);
									}
								})
						.setNegativeButton(R.string.btn_nextTime,new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										
									}
								}).setCancelable(false)
						.show();
			} else {
				ToastUtils.show(getActivity(), "亲~此版本已是最新版本了。");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
