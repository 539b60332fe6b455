/*
 * Base for a bottom-tab screen: a subclass supplies the fragment classes, the tab views, a bar
 * background and a change callback, and onCreate assembles them into a FragmentTabHost. Index i of
 * the class array, the Tab array and the derived name array all describe the same tab, so the
 * arrays must line up. Each tab's name becomes its tab id, and that id is what tabChanged receives
 * when the user switches tabs.
 */
package com.cn.melvono.tab;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.widget.TabHost;

import com.cn.melvono.R;
import com.cn.melvono.utils.ToastUtils;

public abstract class BaseFragementActivity extends FragmentActivity {

	/** 底栏tabView */
	private Tab[] tabs;
	/** Fragement类数组 */
	private Class<?>[] tabClasses;
	/** tabHost引用 */
	private FragmentTabHost tabHost;
	/** FragmetActivity底栏背景 */
	private int tabHostBgResId;
	/** 底栏tab名字 */
	private String[] tabNames;
	/** 底层tab数量 */
	private int len;

	/**
	 * 底栏选中状态改变监听器，可对各个Tab的状态进行刷新
	 */
	private android.widget.TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			tabChanged(tabId);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 初始化Fragement类数组
		tabClasses = initTabClasses();
		// len comes from the class array and initTagName reads both arrays, so the order of these
		// calls matters; every loop runs to len, so initTabs must return at least that many Tabs.
		len = tabClasses.length;
		// 初始化底栏Tab
		tabs = initTabs();
		// 初始化底栏层背景资源
		tabHostBgResId = initTabBackground();
		// 初始化底栏Tag名字
		tabNames = initTagName();
		// 初始化底栏
		initTabView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ToastUtils.onActivityPaused();
	}

	private void initTabView() {
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must precede addTab; each tab's fragment is placed into the realtabcontent
		// container.
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		setTabBgRes();

		// 去掉Tab之间的分割线
		tabHost.getTabWidget().setShowDividers(0);
		// 设置TabWidget背景资源
		tabHost.getTabWidget().setBackgroundResource(tabHostBgResId);
		for (int i = 0; i < len; i++) {
			TabHost.TabSpec tSpecInfor = tabHost.newTabSpec(tabNames[i]);
			// Each Tab must already have its view group set, since that group becomes the tab's
			// indicator.
			tSpecInfor.setIndicator(tabs[i].getViewGroup());
			tabHost.addTab(tSpecInfor, tabClasses[i], null);
		}
		tabHost.setOnTabChangedListener(tabChangeListener);
	}

	private void setTabBgRes() {
	}

	/**
	 * 初始化tabHost控件的标签名，Tab未设置名字时使用对应类的简单类名
	 * */
	private final String[] initTagName() {
		String[] tabNames = new String[len];
		for (int i = 0; i < len; i++) {
			Class<?> tabClass = tabClasses[i];
			// Example: an unnamed Tab whose class is HomeFragment gets the tag HomeFragment, while
			// a named Tab keeps its own name.
			if (TextUtils.isEmpty(tabs[i].getTabName())) {
				tabNames[i] = tabClass.getSimpleName();
			} else {
				tabNames[i] = tabs[i].getTabName();
			}
		}
		return tabNames;
	}

	/** 初始化Fragment类数组 */
	protected abstract Class<?>[] initTabClasses();

	/** 初始化底栏Tab */
	protected abstract Tab[] initTabs();

	/** 初始化底栏Tab背景资源 */
	protected abstract int initTabBackground();

	/** Tab状态改变监听 */
	protected abstract void tabChanged(String tabId);

}
