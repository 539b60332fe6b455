package com.torridor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 商品详情第二页的 WebView：在顶部时继续下拉由外面的 DragLayout 翻回第一页，
 * 拖动中不让父容器抢事件的判断交给 DragLayout(看 canScrollVertically)。
 */
public class DragWebView extends WebView {

	public DragWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
