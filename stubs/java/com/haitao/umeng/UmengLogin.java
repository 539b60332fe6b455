// Stand-in for the Umeng sign-in wrapper: no platform can sign anybody in, so every login starts and then fails.
package com.haitao.umeng;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;

public class UmengLogin {

	public interface OnUserLoginListener {
		void onStart(LoginPlatform platform);

		void onError(LoginPlatform platform, SocializeException e);

		void onComplete(LoginPlatform platform, Bundle bundle, Map<String, Object> info);

		void onCancel(LoginPlatform platform);
	}

	public static class Config {
		/** No SSO authorization is ever started, so no request code has a handler. */
		public UMSsoHandler getSsoHandler(int requestCode) {
			return null;
		}
	}

	public static class Controller {
		private final Config config = new Config();

		public Config getConfig() {
			return config;
		}
	}

	private static final Controller controller = new Controller();

	public static Controller getController() {
		return controller;
	}

	public static void login(LoginPlatform platform, Activity activity, OnUserLoginListener listener) {
		listener.onStart(platform);
		listener.onError(platform, new SocializeException(platform + " sign-in is not available"));
	}
}
