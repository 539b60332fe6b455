// Stand-in for the Baidu analytics (mobstat) entry points: events and page marks are accepted and dropped.
package com.baidu.mobstat;

import android.content.Context;

public class f {
	public static void a(Context context, String page) {
	}

	public static void a(Context context, String event, String label) {
	}

	public static void b(Context context, String page) {
	}
}
