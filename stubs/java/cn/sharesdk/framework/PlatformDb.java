// Stand-in for ShareSDK's PlatformDb: nobody is signed in, so every field is empty.
package cn.sharesdk.framework;

public class PlatformDb {
	public String getUserId() {
		return "";
	}

	public String getToken() {
		return "";
	}

	public String getUserName() {
		return "";
	}

	public String getUserIcon() {
		return "";
	}
}
