/*
 * Shows a paged, pull-to-refresh list of one product's comments, with a like action per row and a
 * button that opens CommentPostActivity. initList shows a progress view and loads page 1.
 * CommentListRefreshListener resets page to 1 on refresh or increments it on load-more, and the
 * loading flag it sets makes a refresh or load-more arriving during its own request return without
 * sending. CommentListCallback replaces the list on page 1, appends on later pages, and derives
 * hasMore from whether a full page came back; on failure it steps page back. Likes go through
 * likeComment, whose callback updates the like count on the same CommentObject held in the list.
 */
package com.torridor;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.adapter.CommentAdapter;
import com.torridor.adapter.ProductCommentAdapter;
import com.torridor.connection.ApiClient;
import com.torridor.model.CommentObject;
import com.torridor.view.XListView;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;
import com.torridor.connection.ApiCallback;

public class CommentListActivity extends BaseActivity {

	private ImageView backButton;
	private TextView titleView;
	private TextView commitText;
	XListView commentList;
	LinearLayout progressLayout;
	LinearLayout emptyLayout;
	ProgressDialog progressDialog;

	private String productId = "";
	/**
	 * page is 1-based and is changed only by the refresh listener and the failure rollback.
	 * pageSize is both sent to the server and used as the full-page threshold for hasMore.
	 */
	int page = 1;
	private int pageSize = 20;

	boolean hasMore = true;
	boolean loading = false;
	int currentPosition = 0;

	ProductCommentAdapter commentAdapter = null;
	ArrayList<CommentObject> comments = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		// This code assumes the intent carries extras. A missing productId becomes "", so the
		// request never carries null.
		productId = this.getIntent().getExtras().getString("productId");
		if (productId == null) {
			productId = "";
		}
		bindViews();
		initList();
		setListeners();
	}

	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
		titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);
		commentList = (XListView) findViewById(R.id.pullRefresh);
		progressLayout = (LinearLayout) findViewById(R.id.llProgress_common_progress);
		emptyLayout = (LinearLayout) findViewById(R.id.llEmpty_common_empty);
		commitText = (TextView) findViewById(R.id.btnCommit);
		// The load-more footer starts hidden. Pull-load is enabled only after a response shows
		// more pages may exist.
		commentList.footerView.hide();
	}

	private void setListeners() {
		backButton.setOnClickListener(new CommentListBackListener(this));
		commentList.setXListViewListener(new CommentListRefreshListener(this));
		commentList.setOnScrollListener(new CommentListScrollListener(this));
		// commentAdapter is created in initList, so onCreate must call initList before
		// setListeners; reversing them leaves commentAdapter null here.
		commentAdapter.setOnInnerClickListener(new CommentLikeListener(this));
		commitText.setOnClickListener(new CommentListCommitListener(this));
	}

	private void initList() {
		titleView.setText(R.string.comment_title);
		comments = new ArrayList<CommentObject>();
		commentAdapter = new ProductCommentAdapter(this, comments);
		commentList.setAdapter(commentAdapter);
		// The list stays hidden and the progress view shown until the first response chooses
		// between the list and the empty view.
		commentList.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		loadComments();
	}

	/**
	 * Reads page and pageSize at call time, so callers set page before calling.
	 */
	final void loadComments() {
		AjaxParams params = new AjaxParams();
		params.put("method", "comment_get");
		params.put("product_id", productId);
		params.put("token", UserSession.getInstance().token);
		params.put("page", String.valueOf(page));
		params.put("pagesize", String.valueOf(pageSize));
		ApiClient.request(params, new CommentListCallback(this, this.getApplicationContext()));

	}

	/**
	 * position indexes comments. The callback receives the CommentObject itself, so the new count
	 * lands on that object even if the list has been refilled since.
	 */
	private void likeComment(int position) {
		CommentObject co = comments.get(position);
		AjaxParams params = new AjaxParams();
		params.put("method", "comment_effect");
		params.put("id", co.id);
		params.put("token", UserSession.getInstance().token);
		ApiClient.request(params, new CommentEffectCallback(this, this.getApplicationContext(), co, position));
	}

	static class CommentListBackListener implements View.OnClickListener {
		private final CommentListActivity activity;

		CommentListBackListener(CommentListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 去写评价 */
	static class CommentListCommitListener implements View.OnClickListener {
		private final CommentListActivity activity;

		CommentListCommitListener(CommentListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, CommentPostActivity.class);
			intent.putExtra("productId", activity.productId);
			activity.startActivity(intent);
		}
	}

	static class CommentListRefreshListener implements XListView.IXListViewListener {
		private final CommentListActivity activity;

		CommentListRefreshListener(CommentListActivity activity) {
			this.activity = activity;
		}

		/**
		 * While a request is in flight, a refresh only stops the indicator. Otherwise page returns
		 * to 1, so the callback clears the list before adding results.
		 */
		@Override
		public void onRefresh() {
			if (activity.loading) {
				activity.commentList.stopRefresh();
				return;
			}
			activity.loading = true;
			activity.page = 1;
			activity.loadComments();
		}

		/**
		 * Example: after a full page 2, hasMore is true and the next load-more asks for page 3.
		 * Without more pages, or while loading, the footer is simply stopped.
		 */
		@Override
		public void onLoadMore() {
			if (activity.hasMore && !activity.loading) {
				activity.loading = true;
				activity.page++;
				activity.loadComments();
			} else {
				activity.commentList.stopLoadMore();
			}
		}
	}

	static class CommentListScrollListener implements AbsListView.OnScrollListener {
		private final CommentListActivity activity;

		CommentListScrollListener(CommentListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Records the index of the first visible row on every scroll.
			activity.currentPosition = firstVisibleItem;
		}
	}

	/** 点赞 */
	static class CommentLikeListener implements CommentAdapter.OnCustomClickListener {
		private final CommentListActivity activity;

		CommentLikeListener(CommentListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCustomClick(View v, int position) {
			activity.likeComment(position);
		}
	}

	/** comment_get: 一页评价；不足一页即没有更多 */
	static class CommentListCallback extends ApiCallback<ArrayList<CommentObject>> {
		private final CommentListActivity activity;

		CommentListCallback(CommentListActivity activity, Context context) {
			super(context);
			this.activity = activity;
		}

		@Override
		public void onSuccess(ArrayList<CommentObject> list) {
			// loading is cleared and both indicators are stopped first, whichever gesture started
			// the request.
			CommentListActivity a = activity;
			a.loading = false;
			a.commentList.stopRefresh();
			a.commentList.stopLoadMore();
			a.progressLayout.setVisibility(View.GONE);
			if (a.page == 1) a.comments.clear();
			if (list != null) a.comments.addAll(list);
			// With pageSize 20, a page of 20 keeps hasMore true. A page of 7, or a null list, sets
			// it false and turns off pull-load.
			a.hasMore = list != null && list.size() >= a.pageSize;
			a.commentList.setPullLoadEnable(a.hasMore);
			a.commentAdapter.notifyDataSetChanged();
			// Visibility follows the whole list, not this page. A page-1 response with no items
			// therefore shows the empty view.
			a.commentList.setVisibility(a.comments.size() > 0 ? View.VISIBLE : View.GONE);
			a.emptyLayout.setVisibility(a.comments.size() > 0 ? View.GONE : View.VISIBLE);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			CommentListActivity a = activity;
			a.loading = false;
			a.commentList.stopRefresh();
			a.commentList.stopLoadMore();
			// Stepping page back lets the next load-more ask for the failed page again; a failed
			// load of page 3 returns page to 2. Rows already shown stay, and the empty view
			// appears only when nothing has loaded.
			if (a.page > 1) a.page--;
			a.progressLayout.setVisibility(View.GONE);
			if (a.comments.size() == 0) a.emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/** comment_effect: result 带回新的点赞数 */
	static class CommentEffectCallback extends ApiCallback<CommentObject> {
		private final CommentListActivity activity;
		private final CommentObject comment;

		CommentEffectCallback(CommentListActivity activity, Context context, CommentObject comment, int position) {
			super(context);
			this.activity = activity;
			this.comment = comment;
		}

		@Override
		public void onSuccess(CommentObject result) {
			// Copies only the new like count from the response onto the list's object, then
			// redraws every row.
			comment.effect = result.effect;
			activity.commentAdapter.notifyDataSetChanged();
		}
	}
}
