/*
 * Adapts XListView to the names the community pages use. The listener interface adds nothing to
 * IXListViewListener, and load-more starts switched off.
 */
package com.cn.melvono.widget.refreshlist;

import android.content.Context;
import android.util.AttributeSet;

import com.torridor.view.XListView;

/**
 * 下拉刷新、上拉加载更多的列表(社区页面用)。默认可下拉刷新，加载更多需 setPullLoadEnable(true) 打开。
 */
public class PullToRefreshListView extends XListView {

	public interface PullAndRefreshListViewListener extends IXListViewListener {
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPullLoadEnable(false);
	}

	public void setPullAndRefreshListViewListener(PullAndRefreshListViewListener l) {
		setXListViewListener(l);
	}

	/** 结束刷新；result 为 true(请求成功)时更新“最后更新”时间 */
	public void stopRefresh(boolean result) {
		finishRefresh(result);
	}

	/** 不用手势，直接显示头部并开始刷新 */
	public void showHeaderAndRefresh() {
		startRefresh();
	}
}
