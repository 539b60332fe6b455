// Stand-in for an analytics SDK's EventAgent: events are accepted and dropped.
package com.analytics.agent;

import android.content.Context;

public class EventAgent {
	public static void onEvent(Context context, String event, String label) {
	}
}
