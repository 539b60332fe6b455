/*
 * Shows the user's orders as a paged list with pull-to-refresh and load-more. mState lets only one
 * request run at a time: loadData(false) reloads the first page, and loadData(true) asks the order
 * API for the next page. A success from the adapter's listener, and the results for request codes
 * 1 and 222, clear the list and reload the first page. Tapping a row opens MyOrderDetalilsActivity
 * for that order, and the first load starts 300 ms after creation.
 */
package com.torridor.module.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.cn.melvono.widget.refreshlist.PullToRefreshListView;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.OrderApi;

import java.util.Collections;

public class OrderListActivity extends BaseActivity implements
		PullToRefreshListView.PullAndRefreshListViewListener {

	private PullToRefreshListView refreshListView;
	private OrderListAdapter mAdapter;


	/**
	 * Holds one of the three STATE_ constants below; onRefresh and onLoadMore start a request only
	 * when it is STATE_IDLE.
	 */
	protected int mState = STATE_IDLE;

	protected static final int STATE_LOADING = 3;
	protected static final int STATE_REFESHING = 2;
	protected static final int STATE_IDLE = 1;
	/**
	 * Taken from the last response that had a list; while it is false, onLoadMore only stops the
	 * indicators.
	 */
	private boolean isMore = true;

	public static void launch(Context context) {
		Intent intent = new Intent(context, OrderListActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		initTop(getResources().getString(R.string.order_list));
		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_order_list);
		refreshListView.setAdapter(mAdapter = new OrderListAdapter(this));
		enablePullAndLoadMore();
		refreshListView.setPullAndRefreshListViewListener(this);
		refreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ResultList list = (ResultList) parent
								.getItemAtPosition(position);
						MyOrderDetalilsActivity.launch(OrderListActivity.this,
								list.getOrder());

					}
				});
		mAdapter.setListener(new HttpObjListener<Void>(Void.class) {

			@Override
			public void onError(ErrorMsg e) {

			}

			@Override
			public void OnSuccess(Void obj) {
				// Clearing the list before reloading means the first page replaces it rather than
				// joining stale rows.
				mAdapter.refresh(Collections.<ResultList> emptyList());
				loadData(false);
			}

			@Override
			public Context getContext() {
				return OrderListActivity.this;
			}
		});
		// The delayed call shows the header and starts a refresh, which reaches onRefresh and
		// loads the first page.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshListView.showHeaderAndRefresh();
			}
		}, 300);
	}

	private void enablePullAndLoadMore() {
		refreshListView.setPullLoadEnable(true);
		refreshListView.setPullRefreshEnable(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadData(boolean isNext) {
		if (!isNext) {
			// Marking a first-page load as refreshing makes the adapter flag below false only for
			// that case.
			mState = STATE_REFESHING;
		}
		OrderApi.orderList(this, isNext, new HttpObjListener<OrderListBean>(
				OrderListBean.class) {

			@Override
			public void onError(ErrorMsg e) {
				// Going back to idle and stopping both indicators lets the user pull again after a
				// failure.
				mState = STATE_IDLE;
				stopLoadMoreOrRefresh(true);
			}

			@Override
			public void OnSuccess(OrderListBean obj) {
				stopLoadMoreOrRefresh(true);
				// A null body or list leaves isMore and the rows unchanged, though the state is
				// still reset.
				if (obj != null && obj.getResult_list() != null) {
					isMore = obj.getIsMore();
					mAdapter.refresh(obj.getResult_list(),
							mState != STATE_REFESHING);
				}
				mState = STATE_IDLE;

			}

			@Override
			public Context getContext() {
				return OrderListActivity.this;
			}
		});
	}

	/**
	 * Both indicators are stopped whichever one started, and the argument is passed on to
	 * stopRefresh.
	 */
	private void stopLoadMoreOrRefresh(boolean isNext) {
		refreshListView.stopRefresh(isNext);
		refreshListView.stopLoadMore();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 needs RESULT_OK, non-null data and "isOK" true; code 222 needs only RESULT_OK.
		if (1 == requestCode) {
			if (resultCode == RESULT_OK && data != null) {
				if (data.getBooleanExtra("isOK", false)) {
					mAdapter.refresh(Collections.<ResultList> emptyList());
					loadData(false);
				}
			}
		}
		if (requestCode == 222) {
			if (resultCode == RESULT_OK) {
				mAdapter.refresh(Collections.<ResultList> emptyList());
				loadData(false);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
		if (mState == STATE_IDLE) {
			mState = STATE_REFESHING;
			loadData(false);
		}
	}

	@Override
	public void onLoadMore() {
		// A load-more while busy with more pages left does nothing; with no more pages, the
		// indicators stop at once.
		if (mState == STATE_IDLE && isMore) {
			mState = STATE_LOADING;
			loadData(true);
		} else if (!isMore) {
			stopLoadMoreOrRefresh(true);
		}
	}
}
