/*
 * Shows the signed-in user's coupons. The user can add a coupon by its code. When the screen is
 * opened from an order, the user can instead pick a coupon for that order. onCreate reads the
 * order extras and wires the views and listeners. It then either loads the list or first opens the
 * logon screen under request 6400; the result of that request closes the screen or loads the list.
 * Each server call goes through ApiClient with a callback that holds this activity and writes
 * straight into its fields: the favorables list behind the adapter, the progress, content and
 * empty layouts, and the shared progress dialog.
 */
package com.torridor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torridor.adapter.FavorableAdapter;
import com.torridor.connection.ApiClient;
import com.torridor.model.FavorableObject;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.EditText;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.connection.ApiCallBack;
import com.torridor.connection.ApiCallback;
import com.torridor.model.CouponcalcObject;
import com.torridor.model.FavorablePageObject;
import com.torridor.utils.MethodUtils;

public class MyFavorableActivity extends BaseActivity {

	private ImageView backButton;
	private Button rightButton;
	private Button notUseButton;
	private TextView titleView;

	private ListView favorableList;

	LinearLayout progressLayout;
	RelativeLayout contentLayout;
	LinearLayout emptyLayout;
	
	private ImageView emptyImage;
	private TextView emptyText;
	private Button noticeButton;
	
	FavorableAdapter adapter;
	ArrayList<FavorableObject> favorables;
	ProgressDialog progressDialog;
	
	/**
	 * Set from the "order" extra. When true, initViews shows the not-use button, and tapping a
	 * coupon asks the server for its value in this order instead of showing its rules.
	 */
	boolean fromOrder = false;
	/**
	 * These three are filled from the launching intent only when it carries an extras bundle, and
	 * they are read only by calcCoupon.
	 */
	private String orderId = "";
	private String cartId = "";
	private String shippingType = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorable_page);
		
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			this.fromOrder = extras.getBoolean("order");
			this.orderId = extras.getString("order_id");
			this.cartId = extras.getString("cart_id");
			this.shippingType = extras.getString("shipping_type");
		}

		// initViews must run after the extras are read, because it shows the not-use button only
		// if fromOrder is already set.
		this.initViews();
		this.bindListeners();

		// 验证当前用户是否登录
		if (UserSession.getInstance().token.equals("")) {
			Intent intent = new Intent(this.getApplicationContext(),
					LogonActivity.class);
			startActivityForResult(intent, 6400);
		} else {
			this.initContent();
		}
	}

	private void initViews() {
		this.backButton = (ImageView) this.findViewById(R.id.btnLeft_common_inside_top);
		this.rightButton = (Button) this.findViewById(R.id.btnRight_common_inside_top);
		this.notUseButton = (Button) this.findViewById(R.id.btnNot_my_favorable_page);
		this.titleView = (TextView) this.findViewById(R.id.tvTitle_common_inside_top);

		this.favorableList = (ListView) this.findViewById(R.id.listView_my_favorable_page);

		this.progressLayout = (LinearLayout) this
				.findViewById(R.id.llProgress_common_progress);
		
		this.emptyLayout = (LinearLayout) this.findViewById(R.id.llEmpty_empty_order_page);
		this.emptyImage = (ImageView) this.findViewById(R.id.ivEmpty_page);
		this.emptyText = (TextView) this.findViewById(R.id.tvEmpty_page);
		this.noticeButton = (Button) this.findViewById(R.id.btnNotice);
		
		// The empty layout is set up once here; FavoritesLoadCallback only toggles its visibility.
		this.emptyImage.setImageResource(R.drawable.empty_conpoun);
		this.emptyText.setText("亲，您未拥有优惠券哦~");
		
		this.contentLayout = (RelativeLayout) this.findViewById(R.id.rl_my_favorable_page);
		
		// Clears the text and sets a background so the title-bar button shows only an image;
		// FavorableRightListener opens the add-by-code dialog from it.
		this.rightButton.setText("");
		this.rightButton.setVisibility(View.VISIBLE);
		this.rightButton.setBackgroundResource(R.drawable.add_address_selector);
		
		// 显示【不使用优惠券】按钮
		if (this.fromOrder) {
			this.notUseButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Each call resets the screen to the loading state and builds a new list and a new adapter
	 * together. The callbacks read favorables and adapter through the activity when the response
	 * arrives, so they always fill the list the adapter currently holds.
	 */
	private void initContent() {
		this.titleView.setText(R.string.my_favorable);
		this.progressLayout.setVisibility(View.VISIBLE);
		this.contentLayout.setVisibility(View.GONE);
		this.emptyLayout.setVisibility(View.GONE);

		this.favorables = new ArrayList<FavorableObject>();
		this.adapter = new FavorableAdapter(this.getApplicationContext(), this.favorables);
		this.favorableList.setAdapter(this.adapter);

		this.requestFavorables();
	}

	private void bindListeners() {
		this.backButton.setOnClickListener(new FavorableBackListener(this));
		this.notUseButton.setOnClickListener(new FavorableNotListener(this));
		this.rightButton.setOnClickListener(new FavorableRightListener(this));
		this.favorableList.setOnItemClickListener(new FavorableItemClickListener(this));
		this.noticeButton.setOnClickListener(new FavorableNoticeListener(this));
	}

	/**
	 * 处理startActivityForResult中回调方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 6400 is the logon screen started by onCreate. If the user returns still without
		// a token, this screen closes as well.
		if (requestCode == 6400) {
			if (UserSession.getInstance().token.equals("")) {
				this.finish();
			} else {
				this.initContent();
			}
		}
	}

	/**
	 * Asks for page 1 with a page size of 9999, so the whole list arrives in one response and no
	 * paging state is kept. CouponAddCallback calls this again to reload after a successful add.
	 */
	final void requestFavorables() {
		AjaxParams params = new AjaxParams();
		params.put("method", "coupon");
		params.put("token", UserSession.getInstance().token);
		params.put("type", "NORMAL");
		params.put("page", "1");
		params.put("pagesize", "9999");
		ApiClient.request(params, new FavoritesLoadCallback(this, this.getApplicationContext()));
	}
	
	// 供监听器调用
	static void requestAddCoupon(MyFavorableActivity activity, String couponCode) {
		activity.addCoupon(couponCode);
	}
	
	/**
	 * On success, CouponAddCallback clears pendingCode and reloads the list. Otherwise pendingCode
	 * keeps the typed code, so the next add dialog opens pre-filled with it.
	 */
	private void addCoupon(String couponCode) {
		AjaxParams params = new AjaxParams();
		params.put("method", "coupon_add");
		params.put("token", UserSession.getInstance().token);
		params.put("coupon_code", couponCode);
		ApiClient.request(params, new CouponAddCallback(this, this.getApplicationContext()));
	}
	
	// 供监听器调用
	static void requestCalcCoupon(MyFavorableActivity activity, FavorableObject favorable) {
		activity.calcCoupon(favorable);
	}
	
	/**
	 * order_id is sent only when it is not empty, while cart_id and shipping_type are always sent.
	 * The amount the server returns goes to CouponCalcCallback along with the coupon that was
	 * tapped.
	 */
	private void calcCoupon(FavorableObject favorable) {
		AjaxParams params = new AjaxParams();
		params.put("method", "coupon_calc");
		params.put("token", UserSession.getInstance().token);
		params.put("code", favorable.code);
		if (!"".equals(this.orderId)) {
			params.put("order_id", this.orderId);
		}
		params.put("cart_id", this.cartId);
		params.put("shipping_type", this.shippingType);
		ApiClient.request(params, new CouponCalcCallback(this, this.getApplicationContext(), favorable));
	}
	
	Dialog dialog = null;
	/**
	 * Holds the code last confirmed in the add dialog until an add succeeds.
	 */
	String pendingCode = "";

	static class FavorableBackListener implements View.OnClickListener {
		private final MyFavorableActivity activity;

		FavorableBackListener(MyFavorableActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 不使用优惠券：返回空的选择 */
	static class FavorableNotListener implements View.OnClickListener {
		private final MyFavorableActivity activity;

		FavorableNotListener(MyFavorableActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// An OK result with an empty intent, which has no FavorableObject extra, tells the
			// caller that no coupon was chosen.
			activity.setResult(RESULT_OK, new Intent());
			activity.finish();
		}
	}

	/** 输入券码添加优惠券 */
	static class FavorableRightListener implements View.OnClickListener {
		private final MyFavorableActivity activity;

		FavorableRightListener(MyFavorableActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			final EditText codeEdit = new EditText(activity);
			codeEdit.setHint("请输入优惠券码");
			codeEdit.setText(activity.pendingCode);
			activity.dialog = new AlertDialog.Builder(activity).setTitle("添加优惠券").setView(codeEdit)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							// The code is trimmed first, so a code of only spaces counts as empty:
							// it shows a toast and sends nothing to the server.
							activity.pendingCode = codeEdit.getText().toString().trim();
							if (activity.pendingCode.equals("")) ToastUtils.show(activity, "请输入优惠券码");
							else requestAddCoupon(activity, activity.pendingCode);
						}
					}).setNegativeButton(android.R.string.cancel, null).show();
		}
	}

	/** 下单时选券需先按订单计算可抵金额；否则显示券的使用规则 */
	static class FavorableItemClickListener implements AdapterView.OnItemClickListener {
		private final MyFavorableActivity activity;

		FavorableItemClickListener(MyFavorableActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped row's position is used directly as an index into favorables. Outside
			// order mode, a coupon whose rules_comment is empty does nothing when tapped.
			FavorableObject favorable = activity.favorables.get(position);
			if (activity.fromOrder) requestCalcCoupon(activity, favorable);
			else if (!favorable.rules_comment.equals("")) ToastUtils.show(activity, favorable.rules_comment);
		}
	}

	/** 优惠券使用说明（随列表返回） */
	static class FavorableNoticeListener implements View.OnClickListener {
		private final MyFavorableActivity activity;

		FavorableNoticeListener(MyFavorableActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The tag is set by FavoritesLoadCallback from coupon_comments. Until the list has
			// loaded, or when that text is empty, a tap does nothing.
			Object notice = v.getTag();
			if (notice == null || notice.toString().equals("")) return;
			new AlertDialog.Builder(activity).setMessage(notice.toString())
					.setPositiveButton(android.R.string.ok, null).show();
		}
	}

	/** coupon: 我的优惠券 */
	static class FavoritesLoadCallback extends ApiCallback<FavorablePageObject> {
		private final MyFavorableActivity activity;

		FavoritesLoadCallback(MyFavorableActivity activity, Context context) {
			super(context);
			this.activity = activity;
		}

		@Override
		public void onSuccess(FavorablePageObject page) {
			MyFavorableActivity a = activity;
			a.progressLayout.setVisibility(View.GONE);
			// The list is cleared before filling, so the reload after an add replaces the old rows
			// instead of appending to them. A null result_list leaves the list empty.
			a.favorables.clear();
			if (page.result_list != null) a.favorables.addAll(page.result_list);
			a.adapter.notifyDataSetChanged();
			a.noticeButton.setTag(page.coupon_comments);
			// Exactly one of the content and empty layouts is shown: 3 coupons make content
			// VISIBLE and empty GONE, and 0 coupons give the reverse.
			a.contentLayout.setVisibility(a.favorables.size() > 0 ? View.VISIBLE : View.GONE);
			a.emptyLayout.setVisibility(a.favorables.size() > 0 ? View.GONE : View.VISIBLE);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// Only the spinner is hidden here. The empty layout shows only when nothing was loaded
			// before, so a failed reload after an add keeps the existing list on screen.
			super.onFailure(t, errorNo, strMsg);
			activity.progressLayout.setVisibility(View.GONE);
			activity.emptyLayout.setVisibility(activity.favorables.size() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	/** coupon_add: 添加成功后刷新列表 */
	static class CouponAddCallback extends ApiCallBack {
		private final MyFavorableActivity activity;

		CouponAddCallback(MyFavorableActivity activity, Context context) {
			super(context);
			this.activity = activity;
		}

		@Override
		public void onStart() {
			// The waiting dialog is kept on the activity so that onFinish can dismiss it. Adding
			// and calculating both use this one field.
			activity.progressDialog = MethodUtils.showWaiting(activity, R.string.loading);
		}

		@Override
		public void onFinish() {
			MethodUtils.dismissProgress(activity.progressDialog);
		}

		@Override
		public void onSuccess(String t) {
			ToastUtils.show(context, "添加成功");
			activity.pendingCode = "";
			activity.requestFavorables();
		}
	}

	/** coupon_calc: 本单可抵金额作为券值带回订单页 */
	static class CouponCalcCallback extends ApiCallback<CouponcalcObject> {
		private final MyFavorableActivity activity;
		private final FavorableObject favorable;

		CouponCalcCallback(MyFavorableActivity activity, Context context, FavorableObject favorable) {
			super(context);
			this.activity = activity;
			this.favorable = favorable;
		}

		@Override
		public void onStart() {
			activity.progressDialog = MethodUtils.showWaiting(activity, R.string.loading);
		}

		@Override
		public void onFinish() {
			MethodUtils.dismissProgress(activity.progressDialog);
		}

		@Override
		public void onSuccess(CouponcalcObject calc) {
			// An empty money string keeps the coupon's own value. For example, money "15" replaces
			// value before the coupon is returned to the caller under the key "FavorableObject".
			if (!calc.money.equals("")) favorable.value = calc.money;
			activity.setResult(RESULT_OK, new Intent().putExtra("FavorableObject", favorable));
			activity.finish();
		}
	}
}
