/*
 * Shows the wallet screen, with a balance line and a list of coupons, each fetched by its own
 * UserApi request started from onCreate. Coupons land in walletList, which WalletAdapter wraps,
 * and while the list has no items the ListView shows an empty-state text instead. A failure of
 * either request shows a toast and leaves the screen as it was.
 */
package com.torridor.module.inforcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.utils.ToastUtils;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.adapter.WalletAdapter;
import com.torridor.model.Balance;
import com.torridor.model.Coupon;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpListListener;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.UserApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包
 * 
 * @ClassName: WalletActivity
 */

public class WalletActivity extends BaseActivity {
	private ListView listview;
	private TextView tvMesEmpty;
	private TextView tvMoney;
	private WalletAdapter adapter;
	/**
	 * Backs the adapter. Coupons are only appended to it, once per onCreate.
	 */
	private List<Coupon> walletList = new ArrayList<Coupon>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		initView();
		initData();
	}

	private void initView() {
		initTop("钱包");

		tvMoney = (TextView) findViewById(R.id.tv_money);
		listview = (ListView) findViewById(R.id.lv_list);
		tvMesEmpty = (TextView) findViewById(R.id.tv_listEmpty);

		listview.setDivider(getResources().getDrawable(R.drawable.bg_gray));
		// The ListView shows this text whenever the adapter has no rows, including before the
		// coupon reply arrives.
		listview.setEmptyView(tvMesEmpty);
	}

	private void initData() {
		// Both requests are issued before the adapter is built; their replies update the views
		// through the listener fields below.
		UserApi.getBalance(this, balanceListener);
		UserApi.getCoupons(this, listener);
		adapter = new WalletAdapter(this, walletList);
		listview.setAdapter(adapter);
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, WalletActivity.class);
		context.startActivity(intent);
	}

	private HttpObjListener<Balance> balanceListener = new HttpObjListener<Balance>(
			Balance.class) {

		@Override
		public void onError(ErrorMsg e) {
			ToastUtils.show(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_SHORT);
		}

		@Override
		public Context getContext() {
			return WalletActivity.this;
		}

		@Override
		public void OnSuccess(Balance obj) {
			if (obj != null) {
				// A null balance keeps the previous text; otherwise the amount is shown with a yen
				// sign in front.
				tvMoney.setText("￥"+obj.getBalance());
			}
		}
	};
	private HttpListListener<Coupon> listener = new HttpListListener<Coupon>(
			Coupon.class) {
		@Override
		public void onError(ErrorMsg e) {
			ToastUtils.show(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_SHORT);
		}

		@Override
		public void OnSuccess(List<Coupon> list) {
		
			// A null list is ignored; otherwise the coupons are appended and the adapter is told
			// to redraw.
			if (list != null) {
				walletList.addAll(list);
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public Context getContext() {
			return WalletActivity.this;
		}
	};
}
