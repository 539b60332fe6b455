package com.torridor;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.utils.ExitApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类：登录用户、通用顶部栏（app_header_top）、打开页面的登记。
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResources = getResources();
		ExitApp.getInstance().addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UserSession.save(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExitApp.getInstance().removeActivity(this);
		flowActivities.remove(this);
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
		btnLeft = findViewById(R.id.top_left_btn);
		tvTitle = (TextView) findViewById(R.id.top_title);
		btnRight = findViewById(R.id.top_right_btn);
		tvRight = (TextView) findViewById(R.id.top_right_tv);
		ImageView ivRight = (ImageView) findViewById(R.id.top_right_iv);
		if (btnLeft != null) {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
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
			btnRight.setVisibility(TextUtils.isEmpty(rightText) && rightImg == 0 ? View.GONE : View.VISIBLE);
		}
	}

	protected void setRightTextViewColor(int color) {
		if (tvRight != null) tvRight.setTextColor(color);
	}

	/** 登记流程中的页面 */
	protected static void add(Activity activity) {
		if (!flowActivities.contains(activity)) flowActivities.add(activity);
	}

	/** 关闭流程中登记的所有页面 */
	protected static void removeAll() {
		for (Activity activity : flowActivities) {
			activity.finish();
		}
		flowActivities.clear();
	}
}
