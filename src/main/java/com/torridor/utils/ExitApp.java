/*
 * Singleton list of open activities. addActivity skips duplicates, removeActivity drops one, and
 * exit finishes every listed activity and empties the list.
 */
package com.torridor.utils;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 打开着的页面列表（BaseActivity登记），exit()关闭全部页面。
 */
public class ExitApp {

	private static ExitApp instance;
	private ArrayList<Activity> activityList = new ArrayList<Activity>();

	public static synchronized ExitApp getInstance() {
		if (instance == null) {
			instance = new ExitApp();
		}
		return instance;
	}

	/**
	 * Returns the live list, so callers that change it change the registry.
	 */
	public ArrayList<Activity> getActivityList() {
		return activityList;
	}

	public void addActivity(Activity activity) {
		if (!activityList.contains(activity)) activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** 关闭所有页面 */
	public void exit() {
		// Loops over a copy so that removeActivity, if called while an activity finishes, cannot
		// disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}
}
