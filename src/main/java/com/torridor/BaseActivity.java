/*
 * Base activity for the app's screens. onCreate caches resources and registers the page with
 * ExitApp, onPause writes the shop user through UserSession.save, and onDestroy undoes the
 * registrations. Subclasses call initTop after setting their layout to wire the shared header bar,
 * whose left button runs topLeftClick and whose right button runs topRightClick. registerReceiver
 * listens for the app's login, logout, follow, like and comment broadcasts and routes each one to
 * an empty hook that the subclass overrides. The static add/removeAll pair keeps the pages opened
 * during one multi-step flow so the flow can close them together.
 */
package com.torridor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.model.LikedBean;
import com.torridor.receiver.Broadcast;
import com.torridor.utils.ExitApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类：登录用户、通用顶部栏（app_header_top）、应用广播回调、打开页面的登记。
 */
public class BaseActivity extends FragmentActivity {

	/** 当前商城登录用户：userSession.getUser() */
	protected UserSession userSession = new UserSession();
	protected Resources mResources;

	/** 顶部栏：返回、标题、右侧按钮及其文字 */
	protected View btnLeft;
	protected TextView tvTitle;
	protected View btnRight;
	protected TextView tvRight;

	/** 一个流程（注册、找回密码…）里打开的页面，流程结束时一起关闭 */
	private static List<Activity> flowActivities = new ArrayList<Activity>();

	/**
	 * Receiver created by registerReceiver(); it stays null until then, and onDestroy unregisters
	 * it only when it was set.
	 */
	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResources = getResources();
		ExitApp.getInstance().addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause so changes to the in-memory user reach preferences whenever a page
		// leaves the foreground; save skips the write when nothing changed.
		UserSession.save(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitApp.getInstance().removeActivity(this);
		// Dropping the page here keeps the static flow list from holding a destroyed activity.
		flowActivities.remove(this);
		if (mReceiver != null) unregisterReceiver(mReceiver);
	}

	/** 顶部栏：返回键关闭页面，不显示标题 */
	protected void initTop() {
		initTop(null, null, 0);
	}

	protected void initTop(String title) {
		initTop(title, null, 0);
	}

	/**
	 * @param rightText 右侧文字，空则不显示
	 * @param rightImg 右侧图片资源，0则不显示；两者都没有时右侧按钮隐藏
	 */
	protected void initTop(String title, String rightText, int rightImg) {
		// Must run after the layout is set; any header view missing from the layout comes back
		// null and is skipped below.
		btnLeft = findViewById(R.id.top_left_btn);
		tvTitle = (TextView) findViewById(R.id.top_title);
		btnRight = findViewById(R.id.top_right_btn);
		tvRight = (TextView) findViewById(R.id.top_right_tv);
		ImageView ivRight = (ImageView) findViewById(R.id.top_right_iv);
		if (btnLeft != null) {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					topLeftClick();
				}
			});
		}
		// A null title leaves whatever text the layout already has.
		if (tvTitle != null && title != null) tvTitle.setText(title);
		if (tvRight != null) {
			tvRight.setText(rightText);
			tvRight.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
		}
		if (ivRight != null) {
			if (rightImg != 0) ivRight.setImageResource(rightImg);
			ivRight.setVisibility(rightImg == 0 ? View.GONE : View.VISIBLE);
		}
		if (btnRight != null) {
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					topRightClick(v);
				}
			});
			// The right button is hidden only when it has neither text nor image: initTop("x",
			// null, 0) hides it, while initTop("x", "Save", 0) shows it with text only.
			btnRight.setVisibility(TextUtils.isEmpty(rightText) && rightImg == 0 ? View.GONE : View.VISIBLE);
		}
	}

	/** 顶部栏返回键：关闭页面 */
	protected void topLeftClick() {
		finish();
	}

	/** 顶部栏右侧按钮，子类覆盖 */
	public void topRightClick(View v) {
	}

	protected void setRightTextViewColor(int color) {
		if (tvRight != null) tvRight.setTextColor(color);
	}

	/**
	 * 接收应用广播（登录、退出登录、关注、喜欢、评论），转到下面可覆盖的回调；onDestroy时注销
	 */
	protected void registerReceiver() {
		// A second call replaces the old receiver instead of adding another, which would deliver
		// each broadcast twice.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Broadcast.LOGIN);
		filter.addAction(Broadcast.LOGOUT);
		filter.addAction(Broadcast.NOTE_ATTEND);
		filter.addAction(Broadcast.NOTE_LIKED);
		filter.addAction(Broadcast.COMMEND);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Broadcast.LOGIN.equals(action)) {
					login();
				} else if (Broadcast.LOGOUT.equals(action)) {
					logout();
				} else if (Broadcast.NOTE_ATTEND.equals(action)) {
					attend(intent);
				} else if (Broadcast.NOTE_LIKED.equals(action)) {
					liked((LikedBean) intent.getSerializableExtra("likedBean"));
				} else if (Broadcast.COMMEND.equals(action)) {
					commend(intent.getStringExtra("tid"), intent.getStringExtra("count"));
				}
			}
		};
		// From API 33 a runtime receiver must say whether it is exported; RECEIVER_NOT_EXPORTED
		// keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	// 登陆成功回调
	protected void login() {
	}

	// 退出登陆成功回调
	protected void logout() {
	}

	// 关注用户通知
	public void attend(Intent data) {
	}

	// 喜欢通知
	protected void liked(LikedBean likedBean) {
	}

	// 评论数变化通知
	protected void commend(String tid, String count) {
	}

	/** 登记流程中的页面 */
	protected static void add(Activity activity) {
		// The contains check keeps a page from being listed twice.
		if (!flowActivities.contains(activity)) flowActivities.add(activity);
	}

	/** 关闭流程中登记的所有页面 */
	protected static void removeAll() {
		// Each listed page is finished, and then the list is emptied so it holds no references
		// afterwards.
		for (Activity activity : flowActivities) {
			activity.finish();
		}
		flowActivities.clear();
	}
}
