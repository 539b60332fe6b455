// Stand-in for ShareSDK's Platform: no platform can sign anybody in, so a user-info request fails.
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		if (listener != null)
			listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + " sign-in is not available"));
	}
}
