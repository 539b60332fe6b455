package com.torridor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.torridor.receiver.Broadcast;

/**
 * 把登录、退出登录广播转成可覆盖的回调。子类调用registerReceiver()后覆盖需要的回调。
 */
public class HaiTaoBaseActivity extends BaseActivity {

	private BroadcastReceiver mReceiver;

	protected void registerReceiver() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Broadcast.LOGIN);
		filter.addAction(Broadcast.LOGOUT);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (Broadcast.LOGIN.equals(intent.getAction())) {
					login();
				} else if (Broadcast.LOGOUT.equals(intent.getAction())) {
					logout();
				}
			}
		};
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) unregisterReceiver(mReceiver);
	}
}
