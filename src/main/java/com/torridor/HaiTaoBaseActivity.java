package com.torridor;

/**
 * 社区页面的基类：登录/退出登录等广播回调（registerReceiver()、login()、logout()…）都在BaseActivity。
 */
public class HaiTaoBaseActivity extends BaseActivity {
}
