// Stand-in for the Alipay SDK's PayTask: no Alipay client, so every payment comes back cancelled (status 6001), unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
