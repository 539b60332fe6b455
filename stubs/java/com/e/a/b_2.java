// Stand-in for an analytics SDK's event call (obfuscated name as the code calls it): events are accepted and dropped.
package com.e.a;

import android.content.Context;

public class b_2 {
	public static void a(Context context, String event, String label) {
	}
}
