/*
 * Keeps a saved login alive in the background. A START action reads the stored credentials from
 * shared preferences. If a user name or a third-party login method is stored, it sets a repeating
 * alarm that sends KEEP_ALIVE back to this service. Each KEEP_ALIVE runs autoLogin, which posts a
 * login request and, on success, puts the returned user into the session. STOP cancels the alarm
 * and stops the service. All three actions reach onStart through the default onStartCommand.
 */
package com.torridor.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.torridor.common.HtAppcation;
import com.torridor.UserSession;
import com.torridor.connection.ApiCallback;
import com.torridor.connection.ApiClient;
import com.torridor.model.UserObject;
import com.cn.melvono.utils.SPUtils;
import net.tsz.afinal.http.AjaxParams;

public class CoreService extends Service {

	public CoreService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Delivers START through startService; the default onStartCommand passes it on to onStart,
	 * where the action is matched.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, CoreService.class);
		intent.setAction("CoreService.START");
		context.startService(intent);
	}

	/**
	 * STOP also goes through startService, so a service that is not running is created just to
	 * cancel the alarm and stop itself.
	 */
	public static void stop(Context context) {
		Intent intent = new Intent(context, CoreService.class);
		intent.setAction("CoreService.STOP");
		context.startService(intent);
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		if (intent != null) {
			if (intent.getAction().equals("CoreService.START")) {
				HtAppcation app = HtAppcation.getInstance();
				final String userName = (String) SPUtils.get(app, "userName",
						"");
				String password = (String) SPUtils.get(app, "password", "");
				String type = (String) SPUtils.get(app, "type", "");

				String method = (String) SPUtils.get(app, "method", "");
				String access_token = (String) SPUtils.get(app, "access_token",
						"");
				String sina_uid = (String) SPUtils.get(app, "sina_uid", "");
				String openid = (String) SPUtils.get(app, "openid", "");

				// A stored account or a stored third-party method counts as logged in; with
				// neither, no alarm is set and START does nothing.
				if (!userName.equals("") || !method.equals("")) {
					scheduleKeepAlive();
				}
			} else if (intent.getAction().equals("CoreService.STOP")) {
				cancelKeepAlive();
				stopSelf();
			} else if (intent.getAction().equals("CoreService.KEEP_ALIVE")) {
				// KEEP_ALIVE only arrives from the alarm that scheduleKeepAlive registers.
				autoLogin();
			}
		}
	}

	public void autoLogin() {
		HtAppcation app = HtAppcation.getInstance();
		final String userName = (String) SPUtils.get(app, "userName", "");
		String password = (String) SPUtils.get(app, "password", "");
		String type = (String) SPUtils.get(app, "type", "");

		String method = (String) SPUtils.get(app, "method", "");
		String access_token = (String) SPUtils.get(app, "access_token", "");
		String sina_uid = (String) SPUtils.get(app, "sina_uid", "");
		String openid = (String) SPUtils.get(app, "openid", "");

		// Account login takes precedence: when a user name is stored, any stored third-party
		// method is ignored.
		if (!userName.equals("")) {
			AjaxParams params = new AjaxParams();
			params.put("method", "login");
			params.put("type", type);
			params.put("account", userName);
			params.put("password", password);
			ApiClient.request(params, new LoginCallback(this,
					getApplicationContext()));

		} else if (!method.equals("")) {
			AjaxParams params = new AjaxParams();
			params.put("method", method);

			// Only weibo_login and qq_login add extra fields; any other method name is sent on its
			// own.
			if (method.equals("weibo_login")) {
				params.put("access_token", access_token);
				params.put("sina_uid", sina_uid);
			} else if (method.equals("qq_login")) {
				params.put("openid", openid);

			}

			ApiClient.request(params, new ThirdPartyLoginCallback(this,
					getApplicationContext()));

		}

	}

	// Repeats the KEEP_ALIVE action every 55 minutes to log in again
	private void scheduleKeepAlive() {
		Intent intent = new Intent();
		intent.setClass(this, CoreService.class);
		intent.setAction("CoreService.KEEP_ALIVE");
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_IMMUTABLE);
		// The first alarm fires at once, since the trigger time is now, and repeats every
		// 3,300,000 ms. RTC_WAKEUP wakes the device for it. Scheduling again with an equal
		// PendingIntent replaces the old alarm rather than adding a second one.
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				55 * 60 * 1000, pendingIntent);
	}

	private void cancelKeepAlive() {
		// Must match scheduleKeepAlive exactly (same class, action and request code 0), or
		// AlarmManager.cancel would not find the alarm.
		Intent intent = new Intent();
		intent.setClass(this, CoreService.class);
		intent.setAction("CoreService.KEEP_ALIVE");
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
	}

	/** 自动登录成功则换上新的用户（token）；失败只记日志，服务不弹提示 */
	static class LoginCallback extends ApiCallback<UserObject> {
		final CoreService service;

		LoginCallback(CoreService service, Context context) {
			super(context);
			this.service = service;
		}

		@Override
		public void onSuccess(UserObject user) {
			// A null user or an empty token leaves the current session untouched.
			if (user != null && !"".equals(user.token))
				UserSession.setUser(context, user);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			Log.w("CoreService", "auto login failed: " + errorNo + " " + strMsg);
		}
	}

	/**
	 * Overrides nothing, so third-party logins get exactly the same success and failure handling
	 * as account logins.
	 */
	static class ThirdPartyLoginCallback extends LoginCallback {
		ThirdPartyLoginCallback(CoreService service, Context context) {
			super(service, context);
		}
	}
}
