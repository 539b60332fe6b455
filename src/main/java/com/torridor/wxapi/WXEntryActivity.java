/*
 * Adds no members, inheriting all behaviour from WXCallbackActivity.
 */
package com.torridor.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
