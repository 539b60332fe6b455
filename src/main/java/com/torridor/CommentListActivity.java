package com.torridor;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.adapter.CommentAdapter;
import com.torridor.connection.ApiClient;
import com.torridor.model.CommentObject;
import com.torridor.view.XListView;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;

/**
 * Paged list of comments for one product, 20 per page, starting at page 1. page, hasMore and
 * loading are package fields so listeners and callbacks can read and change them.
 */
public class CommentListActivity extends BaseActivity {

	private ImageView backButton;
	private TextView titleView;
	private TextView commitText;
	XListView commentList;
	LinearLayout progressLayout;
	LinearLayout emptyLayout;
	ProgressDialog progressDialog;

	private String productId = "";
	int page = 1;
	private int pageSize = 20;

	boolean hasMore = true;
	boolean loading = false;
	int currentPosition = 0;

	CommentAdapter commentAdapter = null;
	ArrayList<CommentObject> comments = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		// getExtras() must be non-null here. Only a missing productId is tolerated, and it becomes
		// "".
		productId = this.getIntent().getExtras().getString("productId");
		if (productId == null) {
			productId = "";
		}
		bindViews();
		// initList must run before setListeners, because setListeners uses commentAdapter, which
		// initList creates.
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
		commentList.footerView.hide();
	}

	private void setListeners() {
		backButton.setOnClickListener(new CommentListBackListener(this));
		commentList.setXListViewListener(new CommentListRefreshListener(this));
		commentList.setOnScrollListener(new CommentListScrollListener(this));
		commentAdapter.setOnInnerClickListener(new CommentLikeListener(this));
		commitText.setOnClickListener(new CommentListCommitListener(this));
	}

	private void initList() {
		titleView.setText(R.string.comment_title);
		comments = new ArrayList<CommentObject>();
		commentAdapter = new CommentAdapter(this, comments);
		commentList.setAdapter(commentAdapter);
		// The list is hidden and the progress layout shown while the first page is requested.
		commentList.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		loadComments();
	}

	/**
	 * Sends the current page and pageSize as they are. Changing page between calls is left to the
	 * caller.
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
	 * position indexes comments and must be in range, or get throws. The comment and its position
	 * both go to the callback.
	 */
	private void likeComment(int position) {
		CommentObject co = comments.get(position);
		AjaxParams params = new AjaxParams();
		params.put("method", "comment_effect");
		params.put("id", co.id);
		params.put("token", UserSession.getInstance().token);
		ApiClient.request(params, new CommentEffectCallback(this, this.getApplicationContext(), co, position));
	}
}
