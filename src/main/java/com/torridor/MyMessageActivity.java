/*
 * Shows the signed-in user's messages as a paged list with pull-to-refresh and load-more. It runs
 * the same logon check as the other account screens, under request 6400. initList then creates the
 * list and adapter and requests the first page. The refresh, scroll and load-more listeners and
 * MessageListCallback share the fields page, hasMore and loading. A request sets loading, the
 * callback's onFinish clears it, and onSuccess decides from the server's page numbers whether more
 * pages remain.
 */
package com.torridor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.adapter.MessageAdapter;
import com.torridor.connection.ApiCallback;
import com.torridor.connection.ApiClient;
import com.torridor.model.MessageObject;
import com.torridor.model.MessagePageObject;
import com.torridor.view.XListView;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;

/*
 * 我的消息
 */
public class MyMessageActivity extends BaseActivity {

	private ImageView backButton;
	private TextView titleView;

	ViewGroup progressLayout;
	ViewGroup emptyLayout;
	
	XListView messageList;
	ArrayList<MessageObject> messages;
	MessageAdapter adapter;
	/**
	 * One past the last visible row, updated on every scroll. The scroll listener compares it with
	 * the list's count to tell when the bottom has been reached.
	 */
	int itemCount = 0;
	
	/**
	 * page is 1-based and names the page the next request asks for. loadMore moves it forward, and
	 * a failed request moves it back.
	 */
	int page = 1;
	private int pageSize = 10;
	/**
	 * loading stops a second request from starting while one is running. hasMore turns false once
	 * cur_page reaches page_count.
	 */
	boolean hasMore = true;
	boolean loading = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_message);

		this.initViews();
		this.bindListeners();
		
		// 验证当前用户是否登录
		if (UserSession.getInstance().token.equals("")) {
			Intent intent = new Intent(this.getApplicationContext(),
					LogonActivity.class);
			startActivityForResult(intent, 6400);
		} else {
			this.initList();
		}
	}
	
	private void initViews() {
		this.backButton = (ImageView) this.findViewById(R.id.btnLeft_common_inside_top);
		this.titleView = (TextView) this.findViewById(R.id.tvTitle_common_inside_top);
        this.progressLayout = (LinearLayout) this
                .findViewById(R.id.llProgress_common_progress);
        
        this.messageList = (XListView) this.findViewById(R.id.lvMessage);
        
        this.progressLayout = (ViewGroup) this.findViewById(R.id.llProgress_common_progress);
        this.emptyLayout = (ViewGroup) this.findViewById(R.id.llEmpty_common_empty);
        this.emptyLayout.setVisibility(View.GONE);
        
        // Both ends of the list start hidden. Pull-load is turned on only after a response reports
        // that more pages exist.
        this.messageList.headerView.hide();
        this.messageList.footerView.hide();
	}
	
	private void initList() {
		this.titleView.setText("我的消息");
	      
		this.messages = new ArrayList<MessageObject>();
		this.adapter = new MessageAdapter(this, this.messages);
        this.messageList.setAdapter(this.adapter);
        
        this.reload();
	}
	
	private void bindListeners() {
		this.backButton.setOnClickListener(new MessageBackListener(this));
        this.messageList.setXListViewListener(new MessageRefreshListener(this));
        this.messageList.setOnScrollListener(new MessageScrollListener(this));
	}
	
	/**
	 * 处理startActivityForResult中回调方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 6400) {
			if (UserSession.getInstance().token.equals("")) {
				this.finish();
			} else {
				this.initList();
			}
		}
	}

	/**
	 * Requests whatever page currently holds, so each caller sets page first: 1 for a refresh, or
	 * the incremented value for load-more.
	 */
	final void reload() {
		this.requestNotices();
	}
	
	private void requestNotices() {
		// loading is set here as well as in loadMore, because the first load and onRefresh reach
		// this method without passing through loadMore's check.
		this.loading = true;
		AjaxParams params = new AjaxParams();
		params.put("method", "notice");
		params.put("token", UserSession.getInstance().token);
		params.put("page", String.valueOf(this.page));
		params.put("pagesize", String.valueOf(this.pageSize));
		ApiClient.request(params, new MessageListCallback(this, this.getApplicationContext()));
	}

	static class MessageBackListener implements View.OnClickListener {
		final MyMessageActivity a;

		MessageBackListener(MyMessageActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.finish();
		}
	}

	/** 取下一页（没有更多或正在取时不取） */
	static void loadMore(MyMessageActivity a) {
		// Example: on page 2 of 3 with no request running, page becomes 3 and that page is
		// requested. When nothing can be loaded, stopLoadMore still runs so that the footer leaves
		// its loading state.
		if (a.hasMore && !a.loading) {
			a.loading = true;
			a.page++;
			a.reload();
		} else {
			a.messageList.stopLoadMore();
		}
	}

	static class MessageRefreshListener implements XListView.IXListViewListener {
		final MyMessageActivity a;

		MessageRefreshListener(MyMessageActivity a) {
			this.a = a;
		}

		@Override
		public void onRefresh() {
			// Going back to page 1 makes onSuccess clear the list before adding the fresh rows.
			a.page = 1;
			a.reload();
		}

		@Override
		public void onLoadMore() {
			loadMore(a);
		}
	}

	/** 滑到底部停下时自动取下一页 */
	static class MessageScrollListener implements AbsListView.OnScrollListener {
		final MyMessageActivity a;

		MessageScrollListener(MyMessageActivity a) {
			this.a = a;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Example: firstVisibleItem 5 and visibleItemCount 6 give 11, which is one past the
			// last visible row.
			a.itemCount = firstVisibleItem + visibleItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more only once scrolling has stopped with the last row in view. For example,
			// itemCount 11 against a view count of 11 starts a request.
			if (scrollState == SCROLL_STATE_IDLE && a.itemCount >= view.getCount() && a.hasMore && !a.loading)
				loadMore(a);
		}
	}

	/** notice：一页消息 */
	static class MessageListCallback extends ApiCallback<MessagePageObject> {
		final MyMessageActivity a;

		MessageListCallback(MyMessageActivity a, Context context) {
			super(context);
			this.a = a;
		}

		@Override
		public void onSuccess(MessagePageObject data) {
			// Page 1 replaces the list; any later page is appended after the rows already shown.
			if (a.page == 1)
				a.messages.clear();
			if (data.list != null)
				a.messages.addAll(data.list);
			a.adapter.notifyDataSetChanged();
			// cur_page and page_count arrive as strings. "2" of "3" leaves hasMore true, while "3"
			// of "3" makes it false and turns pull-load off. A value that is not a number throws
			// NumberFormatException here.
			a.hasMore = Integer.parseInt(data.cur_page) < Integer.parseInt(data.page_count);
			a.messageList.setPullLoadEnable(a.hasMore);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// Undoes the advance made by loadMore, so the next attempt asks for the same page
			// again. Page 1 is never lowered.
			if (a.page > 1)
				a.page--;
		}

		@Override
		public void onFinish() {
			// Clearing loading here lets the next refresh or load-more start. The empty layout
			// then follows the final size of the list.
			a.loading = false;
			a.messageList.stopRefresh();
			a.messageList.stopLoadMore();
			a.progressLayout.setVisibility(View.GONE);
			a.emptyLayout.setVisibility(a.messages.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
