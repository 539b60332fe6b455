/*
 * Lists the user's addresses in pages and lets the user add, edit, delete or set a default
 * address. When opened with "order_select", or started for a result, tapping a row stores that
 * address as the session selection and returns. Loading is gated on login (request 6400). Edits go
 * through AddressEditActivity with request 6401, and a result of 6402 reloads from page 1. The
 * refreshing flag decides whether a list response replaces or appends rows, and each response
 * writes the default address into the saved session user. Delete updates the list locally, while
 * set-default reloads it.
 */
package com.torridor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.adapter.AddressAdapter;
import com.torridor.connection.ApiClient;
import com.torridor.model.AddressObject;
import com.torridor.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.tsz.afinal.http.AjaxParams;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;
import com.torridor.connection.ApiCallBack;
import com.torridor.connection.ApiCallback;
import com.torridor.model.AddressPageObject;
import com.torridor.utils.MethodUtils;

public class MyAddressActivity extends BaseActivity {

	private TextView titleView;
	private ImageView backButton;
	private Button rightButton;
	XListView addressList;
	LinearLayout progressLayout;
	LinearLayout noneAddressLayout;
	private Button addButton;
	AddressAdapter addressAdapter;
	ArrayList<AddressObject> addresses;

	ProgressDialog progressDialog;

	int pageOffset = 0;
	int pageNumber = 1;
	private int pageSize = 50;
	/**
	 * True means the next list response replaces the list; onLoadMore sets it to false so the next
	 * page is appended.
	 */
	boolean refreshing = true;
	/**
	 * Set by requestAddressList and cleared by both list callbacks. onLoadMore checks it to avoid
	 * overlapping page requests.
	 */
	boolean loading = false;

	boolean selectMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_address_list_page);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getBoolean yields false when the key is absent.
			this.selectMode = bundle.getBoolean("order_select");
		}

		this.initViews();
		this.bindListeners();

		if (UserSession.getInstance().token.equals("")) {
			Intent intent = new Intent(getApplicationContext(),
					LogonActivity.class);
			startActivityForResult(intent, 6400);
		} else {
			this.refreshList();
		}
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);
		backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
		rightButton = (Button) findViewById(R.id.btnRight_common_inside_top);
		addressList = (XListView) findViewById(R.id.listView_my_address_list_page);
		progressLayout = (LinearLayout) findViewById(R.id.llProgress_common_progress);

		noneAddressLayout = (LinearLayout) findViewById(R.id.llNoneAddress_my_address_list_page);
		addButton = (Button) findViewById(R.id.btnAdd_my_address_list_page);

		// Hidden from the start; its listener does the same as the add button.
		rightButton.setVisibility(View.GONE);
		rightButton.setBackgroundResource(R.drawable.add_address_selector);

		addressList.headerView.hide();
		addressList.headerView.setVisibility(View.GONE);
		addressList.footerView.hide();

		// The list and adapter are created here, before the login check, so listeners and
		// callbacks can use them even while loading waits for login.
		addresses = new ArrayList<AddressObject>();
		addressAdapter = new AddressAdapter(this, addresses);
		addressList.setAdapter(addressAdapter);
	}

	/**
	 * Resets paging, shows the progress view and fetches page 1. It also sets the title, which is
	 * otherwise not set until a load starts.
	 */
	final void refreshList() {
		this.titleView.setText(R.string.address_title);

		addressList.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		pageOffset = 0;
		pageNumber = 1;
		refreshing = true;

		requestAddressList();
	}

	private void bindListeners() {
		addressList.setOnItemClickListener(new AddressItemClickListener(this));
		addressAdapter
				.setOnInnerClickListener(new AddressInnerClickListener(this));
		backButton.setOnClickListener(new MyAddressBackClickListener(this));
		addressList
				.setXListViewListener(new MyAddressRefreshListener(this));
		rightButton.setOnClickListener(new MyAddressRightClickListener(this));
		addButton.setOnClickListener(new AddAddressClickListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 6400) {
			if (UserSession.getInstance().token.equals(""))
				finish();
			else
				this.refreshList();
		}

		// The editor returns 6402 after a change. This reload matches refreshList, but it also
		// stamps the pull header with the current time and leaves pageOffset as it was.
		if ((requestCode == 6401)
				&& (resultCode == 6402)) {
			// Locale.CHINA keeps the timestamp's formatting independent of the device locale.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			String date = format.format(new Date());
			addressList.setRefreshTime(date);
			refreshing = true;
			pageNumber = 1;
			addressList.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);

			requestAddressList();
		}
	}

	final void requestAddressList() {
		loading = true;
		AjaxParams params = new AjaxParams();
		params.put("method", "address_list");
		params.put("token", UserSession.getInstance().token);
		params.put("page", String.valueOf(pageNumber));
		params.put("pagesize", String.valueOf(pageSize));
		ApiClient.request(params, new AddressListResponseCallback(this,
				getApplicationContext()));
	}

	/**
	 * index holds an address_id. It is also handed to the callback, which removes matching rows by
	 * that id.
	 */
	private void deleteAddress(String index) {
		AjaxParams params = new AjaxParams();
		params.put("method", "address_delete");
		params.put("token", UserSession.getInstance().token);
		params.put("address_id", index);
		ApiClient.request(params, new AddressDeleteResponseCallback(this,
				getApplicationContext(), index));
	}

	private void setDefaultAddress(AddressObject object) {
		AjaxParams params = new AjaxParams();
		params.put("method", "address_default");
		params.put("address_id", object.address_id);
		params.put("token", UserSession.getInstance().token);
		ApiClient.request(params, new AddressDefaultResponseCallback(this, this));
	}

	static void openEditor(MyAddressActivity activity, AddressObject address) {
		Intent intent = new Intent(activity, AddressEditActivity.class);
		// A null address opens an empty editor for a new entry. selectMode is forwarded so the
		// editor receives the order flag too.
		if (address != null) intent.putExtra("address_object", address);
		if (activity.selectMode) intent.putExtra("order_select", true);
		activity.startActivityForResult(intent, 6401);
	}

	/** 下单选地址时点一行即选中并返回；否则进入编辑 */
	static class AddressItemClickListener implements AdapterView.OnItemClickListener {
		private final MyAddressActivity activity;

		AddressItemClickListener(MyAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List positions include header views, so the header count is subtracted. With one
			// header, position 1 maps to addresses[0], and out-of-range positions such as the
			// header or footer are ignored.
			int index = position - activity.addressList.getHeaderViewsCount();
			if (index < 0 || index >= activity.addresses.size()) return;
			AddressObject address = activity.addresses.get(index);
			// Picking applies in select mode and also whenever the screen was started for a
			// result, since getCallingActivity is then non-null.
			if (activity.selectMode || activity.getCallingActivity() != null) {
				// An empty tel is filled from mobile before the address becomes the session
				// selection.
				if (address.tel.equals("")) address.tel = address.mobile;
				UserSession.setSelectedAddress(address);
				// The caller gets result code 0x1902; the chosen address travels through
				// UserSession, not through an Intent.
				activity.setResult(0x1902);
				activity.finish();
			} else {
				openEditor(activity, address);
			}
		}
	}

	static class AddressInnerClickListener implements AddressAdapter.onInnerClickListener {
		private final MyAddressActivity activity;

		AddressInnerClickListener(MyAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onEditClick(int i) {
			// The adapter passes i as an index into addresses directly, with no header offset.
			openEditor(activity, activity.addresses.get(i));
		}

		@Override
		public void onDeleteClick(final int i) {
			new AlertDialog.Builder(activity).setMessage("确定删除该地址？")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The row is read by its index when OK is tapped, so it uses the list
							// as it stands at that moment.
							activity.deleteAddress(activity.addresses.get(i).address_id);
						}
					}).setNegativeButton(android.R.string.cancel, null).show();
		}

		@Override
		public void onDefaultClick(int i) {
			activity.setDefaultAddress(activity.addresses.get(i));
		}
	}

	static class MyAddressBackClickListener implements View.OnClickListener {
		private final MyAddressActivity activity;

		MyAddressBackClickListener(MyAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static class MyAddressRefreshListener implements XListView.IXListViewListener {
		private final MyAddressActivity activity;

		MyAddressRefreshListener(MyAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			activity.refreshing = true;
			activity.pageNumber = 1;
			activity.requestAddressList();
		}

		@Override
		public void onLoadMore() {
			// Only the in-flight check is done here; whether pull-up is available at all is set by
			// setPullLoadEnable from the last response.
			if (activity.loading) return;
			activity.loading = true;
			activity.refreshing = false;
			activity.pageNumber++;
			activity.requestAddressList();
		}
	}

	/** 新增地址 */
	static class AddAddressClickListener implements View.OnClickListener {
		private final MyAddressActivity activity;

		AddAddressClickListener(MyAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			openEditor(activity, null);
		}
	}

	static class MyAddressRightClickListener extends AddAddressClickListener {
		MyAddressRightClickListener(MyAddressActivity activity) {
			super(activity);
		}
	}

	/** address_list: 地址分页；默认地址同步到会话 */
	static class AddressListResponseCallback extends ApiCallback<AddressPageObject> {
		private final MyAddressActivity activity;

		AddressListResponseCallback(MyAddressActivity activity, Context context) {
			super(context);
			this.activity = activity;
		}

		@Override
		public void onSuccess(AddressPageObject page) {
			MyAddressActivity a = activity;
			a.addressList.stopRefresh();
			a.addressList.stopLoadMore();
			a.loading = false;
			a.progressLayout.setVisibility(View.GONE);
			// A refresh replaces the rows and a load-more appends them.
			if (a.refreshing) a.addresses.clear();
			if (page.result_list != null) a.addresses.addAll(page.result_list);
			// The whole list is scanned, not just the new page. Each entry flagged default is
			// written to the session user and saved, so if several are flagged, the last one wins.
			for (AddressObject address : a.addresses) {
				if (address.is_default.equals("1")) {
					UserSession.getUser().address = address;
					UserSession.save(context);
				}
			}
			a.addressAdapter.notifyDataSetChanged();
			// For example, cur_page "1" with page_count "1" turns pull-up off.
			a.addressList.setPullLoadEnable(Integer.parseInt(page.cur_page) < Integer.parseInt(page.page_count));
			a.addressList.setVisibility(a.addresses.size() > 0 ? View.VISIBLE : View.GONE);
			a.noneAddressLayout.setVisibility(a.addresses.size() > 0 ? View.GONE : View.VISIBLE);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			MyAddressActivity a = activity;
			a.addressList.stopRefresh();
			a.addressList.stopLoadMore();
			a.loading = false;
			// Only a failed load-more rolls the page back; a failed refresh stays on page 1.
			if (!a.refreshing && a.pageNumber > 1) a.pageNumber--;
			a.progressLayout.setVisibility(View.GONE);
			// Rows from earlier loads stay visible after a failure, and the empty layout shows
			// only when nothing is held.
			a.addressList.setVisibility(a.addresses.size() > 0 ? View.VISIBLE : View.GONE);
			a.noneAddressLayout.setVisibility(a.addresses.size() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	/** address_delete: 从列表里去掉；删的是默认地址时会话里也清掉 */
	static class AddressDeleteResponseCallback extends ApiCallBack {
		private final MyAddressActivity activity;
		private final String addressId;

		AddressDeleteResponseCallback(MyAddressActivity activity, Context context, String addressId) {
			super(context);
			this.activity = activity;
			this.addressId = addressId;
		}

		@Override
		public void onStart() {
			// The waiting dialog covers the delete request and is closed in onFinish.
			activity.progressDialog = MethodUtils.showWaiting(activity, R.string.loading);
		}

		@Override
		public void onFinish() {
			MethodUtils.dismissProgress(activity.progressDialog);
		}

		@Override
		public void onSuccess(String t) {
			// The loop walks backwards so that removing an index does not shift entries not yet
			// visited. Every row with the matching id is removed.
			for (int i = activity.addresses.size() - 1; i >= 0; i--) {
				if (activity.addresses.get(i).address_id.equals(addressId)) activity.addresses.remove(i);
			}
			AddressObject current = UserSession.getUser().address;
			// Clearing the session address keeps it from pointing at an entry that no longer
			// exists.
			if (current != null && current.address_id.equals(addressId)) {
				UserSession.getUser().address = null;
				UserSession.save(context);
			}
			activity.addressAdapter.notifyDataSetChanged();
			activity.addressList.setVisibility(activity.addresses.size() > 0 ? View.VISIBLE : View.GONE);
			activity.noneAddressLayout.setVisibility(activity.addresses.size() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	/** address_default: 重新取列表（列表回调会更新会话里的默认地址） */
	static class AddressDefaultResponseCallback extends ApiCallBack {
		private final MyAddressActivity activity;

		AddressDefaultResponseCallback(MyAddressActivity activity, Context context) {
			super(context);
			this.activity = activity;
		}

		@Override
		public void onSuccess(String t) {
			// refreshList sets refreshing, so the reloaded list replaces the old rows and the list
			// callback picks up the new default.
			activity.refreshList();
		}
	}
}
