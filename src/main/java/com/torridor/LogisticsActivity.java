/*
 * Shows the packages of one order in a pull-to-refresh list. The order id comes from the
 * "order_id" extra. If the session token is empty, the login screen is started with request code
 * 6400, and the list is set up only after a token exists; otherwise the screen closes. Every load
 * and pull refresh sends an order_track request. LogisticsResponseCallback replaces the list
 * contents, fills in missing package addresses, hides the progress view, and shows the empty view
 * when nothing came back.
 */
package com.torridor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torridor.adapter.LogisticsAdapter;
import com.torridor.connection.ApiClient;
import com.torridor.model.LogisticsObject;
import com.torridor.view.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;
import android.content.Context;
import com.torridor.connection.ApiCallback;
import com.torridor.model.LogisticsPageObject;
import com.torridor.view.pulltorefresh.library.PullToRefreshBase;

public class LogisticsActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	ViewGroup noneMsgLayout;

	ViewGroup progressLayout;

	ArrayList<LogisticsObject> logisticsList;

	LogisticsAdapter logisticsAdapter;

	/**
	 * Stays empty when the extra is absent and is then sent as an empty order parameter.
	 */
	private String orderId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("order_id")) {
			this.orderId = bundle.getString("order_id");
		}
		initViews();
		bindListeners();

		// An empty token means logged out. The token must not be null, because equals is called on
		// it.
		if (UserSession.getInstance().token.equals(""))
			startActivityForResult(new Intent(getApplicationContext(),
					LogonActivity.class), 6400);
		else
			setupList();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
		titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);
		refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// The adapter goes on the ListView held inside the pull-to-refresh wrapper, not on the
		// wrapper itself.
		listView = refreshListView.getRefreshableView();
		noneMsgLayout = (ViewGroup) findViewById(R.id.llNoneMsg_none_msg);
		progressLayout = (ViewGroup) findViewById(R.id.llProgress_common_progress);
	}

	private void setupList() {
		titleView.setText(R.string.logistics_title);

		// logisticsList and the adapter are created only here, so the response callbacks rely on
		// setupList having run before any request.
		logisticsList = new ArrayList<LogisticsObject>();
		logisticsAdapter = new LogisticsAdapter(getApplicationContext(),
				logisticsList);
		listView.setAdapter(logisticsAdapter);

		progressLayout.setVisibility(View.VISIBLE);

		requestLogistics();
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		refreshListView.setOnRefreshListener(new LogisticsRefreshListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After returning from login, a still-empty token means the user backed out, so the screen
		// closes instead of requesting without a token.
		if (requestCode == 6400) {
			if (UserSession.getInstance().token.equals(""))
				finish();
			else
				setupList();
		}
	}

	private void requestLogistics() {
		AjaxParams params = new AjaxParams();
		params.put("method", "order_track");
		params.put("token", UserSession.getInstance().token);
		params.put("order", this.orderId);
		ApiClient.request(params, new LogisticsResponseCallback(this,
				getApplicationContext()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft_common_inside_top:
			finish();
			break;
		default:
			break;
		}
	}

	static class LogisticsRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final LogisticsActivity activity;

		LogisticsRefreshListener(LogisticsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull refresh sends the same request again. The success callback clears the list
			// first, so a refresh replaces rows instead of appending them.
			activity.requestLogistics();
		}
	}

	/** order_track: 订单的各个包裹；包裹里缺地址时用订单的收货地址 */
	static class LogisticsResponseCallback extends ApiCallback<LogisticsPageObject> {
		private final LogisticsActivity activity;

		LogisticsResponseCallback(LogisticsActivity activity, Context context) {
			super(context);
			this.activity = activity;
		}

		@Override
		public void onSuccess(LogisticsPageObject page) {
			LogisticsActivity a = activity;
			a.refreshListView.onRefreshComplete();
			a.progressLayout.setVisibility(View.GONE);
			// Clearing before adding keeps repeated refreshes from duplicating packages.
			a.logisticsList.clear();
			a.logisticsAdapter.setAddressObject(page.address);
			if (page.packages != null) {
				for (LogisticsObject item : page.packages) {
					// A package without its own address takes the order's receiver address, so
					// each entry carries one whenever the page has one.
					if (item.address == null) item.address = page.address;
					a.logisticsList.add(item);
				}
			}
			a.logisticsAdapter.notifyDataSetChanged();
			// The empty view shows only when the response held no packages, including when
			// packages was null.
			a.noneMsgLayout.setVisibility(a.logisticsList.size() > 0 ? View.GONE : View.VISIBLE);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			activity.refreshListView.onRefreshComplete();
			activity.progressLayout.setVisibility(View.GONE);
			// After a failure, rows from an earlier load stay on screen. The empty view appears
			// only if nothing has been loaded yet.
			if (activity.logisticsList.size() == 0) activity.noneMsgLayout.setVisibility(View.VISIBLE);
		}
	}
}
