// Stand-in for the Umeng sign-in wrapper's LoginPlatform.
package com.haitao.umeng;

public enum LoginPlatform {
	WEIXIN, QQ, SINA
}
