/*
 * Shows the user's balance, frozen amount and red envelope credit, plus a paged list of cash flow
 * entries. After the login gate (request 6400), initData builds the adapter and loads page 1 with
 * a "cashflow" request. Pull-down resets to page 1; pull-up advances one page while hasMore is
 * true and nothing is loading. AccountFlowResponseCallback fills the totals, clears the list only
 * for page 1 and recomputes hasMore, and onFinish clears the loading flag and restores the list
 * view.
 */
package com.torridor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.adapter.AccountAdapter;
import com.torridor.connection.ApiCallback;
import com.torridor.connection.ApiClient;
import com.torridor.model.AccountObject;
import com.torridor.model.AccountPageObject;
import com.torridor.view.XListView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class MyAccountActivity extends BaseActivity {

	private ImageView backButton;
	private TextView titleView;
	TextView balanceView;
	TextView frozenAmountView;
	TextView redEnvelopeView;
	XListView listView;
	LinearLayout progressLayout;

	AccountAdapter accountAdapter;

	ArrayList<AccountObject> accounts;

	int pageOffset = 0;
	int pageNumber = 1;
	private int pageSize = 20;
	/**
	 * Starts true and is recomputed from cur_page and page_count on each successful response.
	 */
	boolean hasMore = true;
	/**
	 * Set by requestCashflow and cleared in onFinish; it keeps onLoadMore from starting a second
	 * page request while one is in flight.
	 */
	boolean loading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account_page);

		this.initViews();
		this.bindListeners();
		if (UserSession.getInstance().token.equals(""))
			startActivityForResult(new Intent(getApplicationContext(),
					LogonActivity.class), 6400);
		else
			this.initData();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
		titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);
		balanceView = (TextView) findViewById(R.id.tvBalance_my_account_page);
		frozenAmountView = (TextView) findViewById(R.id.tvFrozenAmount_my_account_page);
		redEnvelopeView = (TextView) findViewById(R.id.tvRedEnvelope_my_account_page);
		listView = (XListView) findViewById(R.id.xlistView_my_account_page);
		progressLayout = (LinearLayout) findViewById(R.id.llProgress_common_progress);

		// Both pull views start hidden. setPullLoadEnable turns pull-up on once a response reports
		// more pages.
		listView.headerView.setVisibility(View.GONE);
		listView.footerView.hide();
	}

	private void initData() {
		titleView.setText(R.string.account_detail);

		accounts = new ArrayList<AccountObject>();
		accountAdapter = new AccountAdapter(getApplicationContext(), accounts);
		listView.setAdapter(accountAdapter);

		loadAccounts();
	}

	private void bindListeners() {
		backButton.setOnClickListener(new MyAccountBackClickListener(this));
		listView.setXListViewListener(new MyAccountRefreshListener(this));
		listView.setOnScrollListener(new MyAccountScrollListener(this));
	}

	private void loadAccounts() {
		progressLayout.setVisibility(View.VISIBLE);
		// The list stays hidden behind the progress view until the callback's onFinish.
		listView.setVisibility(View.GONE);

		requestCashflow();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 6400) {
			if (UserSession.getInstance().token.equals(""))
				finish();
			else
				this.initData();
		}
	}

	final void requestCashflow() {
		loading = true;
		AjaxParams params = new AjaxParams();
		params.put("method", "cashflow");
		params.put("token", UserSession.getInstance().token);
		params.put("page", String.valueOf(pageNumber));
		params.put("pagesize", String.valueOf(pageSize));
		ApiClient.request(params, new AccountFlowResponseCallback(this,
				getApplicationContext()));
	}

	static class MyAccountBackClickListener implements View.OnClickListener {
		final MyAccountActivity a;

		MyAccountBackClickListener(MyAccountActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.finish();
		}
	}

	/** 下拉重新取第一页，上拉取下一页 */
	static class MyAccountRefreshListener implements XListView.IXListViewListener {
		final MyAccountActivity a;

		MyAccountRefreshListener(MyAccountActivity a) {
			this.a = a;
		}

		@Override
		public void onRefresh() {
			// Pull-down always restarts at page 1, and the success callback then clears the list
			// because pageNumber is 1.
			a.pageNumber = 1;
			a.requestCashflow();
		}

		@Override
		public void onLoadMore() {
			// For example, on page 2 with hasMore true and no request running, pageNumber becomes
			// 3 and that page is requested. Otherwise only the footer's loading state is stopped.
			if (a.hasMore && !a.loading) {
				a.loading = true;
				a.pageNumber++;
				a.requestCashflow();
			} else {
				a.listView.stopLoadMore();
			}
		}
	}

	/** 记下列表当前的首行 */
	static class MyAccountScrollListener implements AbsListView.OnScrollListener {
		final MyAccountActivity a;

		MyAccountScrollListener(MyAccountActivity a) {
			this.a = a;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			a.pageOffset = firstVisibleItem;
		}
	}

	/** cashflow：余额、锁定金额、红包和一页流水 */
	static class AccountFlowResponseCallback extends ApiCallback<AccountPageObject> {
		final MyAccountActivity a;

		AccountFlowResponseCallback(MyAccountActivity a, Context context) {
			super(context);
			this.a = a;
		}

		@Override
		public void onSuccess(AccountPageObject page) {
			// The totals are overwritten by every page's response, not only the first.
			a.balanceView.setText(page.balance);
			a.frozenAmountView.setText(page.frozen_amount);
			a.redEnvelopeView.setText(page.credit_hongbao);
			// Only page 1 clears, so later pages append to the rows already shown.
			if (a.pageNumber == 1)
				a.accounts.clear();
			if (page.result_list != null)
				a.accounts.addAll(page.result_list);
			a.accountAdapter.notifyDataSetChanged();
			// cur_page "2" with page_count "3" gives true, while "3" with "3" gives false and
			// disables pull-up. Non-numeric strings throw NumberFormatException.
			a.hasMore = Integer.parseInt(page.cur_page) < Integer.parseInt(page.page_count);
			a.listView.setPullLoadEnable(a.hasMore);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// Undoes the increment from onLoadMore so the next pull-up retries the same page; page
			// 1 is never lowered.
			if (a.pageNumber > 1)
				a.pageNumber--;
		}

		@Override
		public void onFinish() {
			// Clears the in-flight flag, stops both pull indicators and reveals the list, whatever
			// the response held.
			a.loading = false;
			a.listView.stopRefresh();
			a.listView.stopLoadMore();
			a.progressLayout.setVisibility(View.GONE);
			a.listView.setVisibility(View.VISIBLE);
		}
	}
}
