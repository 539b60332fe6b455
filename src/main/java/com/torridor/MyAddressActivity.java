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
	/**
	 * At most 50 addresses are asked for per page.
	 */
	private int pageSize = 50;
	boolean refreshing = true;
	boolean loading = false;

	/**
	 * This is true when started with "order_select". Bundle.getBoolean gives false when the key is
	 * absent.
	 */
	boolean selectMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_address_list_page);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.selectMode = bundle.getBoolean("order_select");
		}

		// initViews must come first, because bindListeners uses the views and the adapter it
		// creates.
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

		// The right button is hidden, yet it still gets a background and a click listener.
		rightButton.setVisibility(View.GONE);
		rightButton.setBackgroundResource(R.drawable.add_address_selector);

		addressList.headerView.hide();
		addressList.headerView.setVisibility(View.GONE);
		addressList.footerView.hide();

		// The adapter is created here rather than on load, because bindListeners sets an inner
		// click listener on it and needs it to exist.
		addresses = new ArrayList<AddressObject>();
		addressAdapter = new AddressAdapter(this, addresses);
		addressList.setAdapter(addressAdapter);
	}

	/**
	 * This resets paging to the first page and marks a refresh before requesting. The progress
	 * view replaces the list in the meantime.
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

		// This check is independent of the 6400 check. A 6402 result for request 6401 reloads page
		// 1, but unlike refreshList it leaves pageOffset and the title as they are.
		if ((requestCode == 6401)
				&& (resultCode == 6402)) {
			// The refresh time is stamped with the current time in "yyyy-MM-dd HH:mm:ss" form,
			// using the China locale.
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
		loading = false;
		AjaxParams params = new AjaxParams();
		params.put("method", "address_list");
		params.put("token", UserSession.getInstance().token);
		params.put("page", String.valueOf(pageNumber));
		params.put("pagesize", String.valueOf(pageSize));
		ApiClient.request(params, new AddressListResponseCallback(this,
				getApplicationContext()));
	}

	private void deleteAddress(String index) {
		AjaxParams params = new AjaxParams();
		params.put("method", "address_delete");
		params.put("token", UserSession.getInstance().token);
		// The same id is also handed to the callback.
		params.put("address_id", index);
		ApiClient.request(params, new AddressDeleteResponseCallback(this,
				getApplicationContext(), index));
	}

	private void setDefaultAddress(AddressObject object) {
		AjaxParams params = new AjaxParams();
		params.put("method", "address_default");
		params.put("address_id", object.address_id);
		params.put("token", UserSession.getInstance().token);
		// The activity is passed as both arguments of the callback.
		ApiClient.request(params, new AddressDefaultResponseCallback(this, this));
	}
}
