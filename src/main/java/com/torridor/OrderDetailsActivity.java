/*
 * Shows one order and, while its status is NEW, lets the user pick an address, pay method, coupon
 * and credits, then submit it for payment. The screen starts either from an order object passed
 * in, which is rendered at once, or from an order id, which is fetched with order_detail. Both
 * routes end in showOrderInfo, which fills the views and then calls updateStatusView and
 * refreshPriceSummary. The three credit check boxes, couponDiscount and the order's account
 * strings are shared state read by calculateBalanceUsed, refreshPriceSummary and submitOrder, so
 * each tick or coupon change is followed by refreshPriceSummary. Every server call goes through
 * ApiClient.post with a method name and token, and its success handler reloads the order, finishes
 * the screen or opens another one.
 */
package com.torridor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torridor.adapter.OrderProductAdapter;
import com.torridor.adapter.OrderTrackAdapter;
import com.torridor.common.Constant;
import com.torridor.common.HtAppcation;
import com.torridor.connection.ApiClient;
import com.torridor.connection.RequestCallback;
import com.torridor.model.AddressObject;
import com.torridor.model.FavorableObject;
import com.torridor.model.InspectAddressInfo;
import com.torridor.model.OrderCreate;
import com.torridor.model.OrderInfo;
import com.torridor.model.OrderObject;
import com.torridor.model.PayObject;
import com.torridor.model.PromotionObject;
import com.torridor.utils.DialogUtils;
import com.torridor.utils.ParseUtils;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.view.FullListView;

import net.tsz.afinal.http.AjaxParams;

import java.text.DecimalFormat;
import com.torridor.utils.AliPayManager;

/**
 * Activity and click listener for the order screen. The switch in onClick handles the views
 * registered in initListeners, while the back, address-change and right buttons get their own
 * anonymous listeners.
 */
public class OrderDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 返回
	 */
	private ImageView backIcon;

	/**
	 * 标题
	 */
	private TextView titleText;

	/**
	 * 右边按钮
	 */
	private Button rightButton;

	/**
	 * 订单号
	 */
	TextView orderNumText;

	/**
	 * Container for the delivery track list; it is shown only for orders whose status is not NEW.
	 */
	private ViewGroup trackPart;
	/**
	 * 运送轨迹列表
	 */
	FullListView trackList;

	/**
	 * 地址情况
	 */
	private ViewGroup addressPart;

	/**
	 * 地址详情
	 */
	LinearLayout addressDetailPart;

	/**
	 * 名称
	 */
	TextView consigneeNameText;

	/**
	 * 电话
	 */
	TextView consigneeMobileText;

	/**
	 * 详细地址
	 */
	TextView consigneeAddressText;

	/**
	 * 设置或更改地址
	 */
	private ViewGroup changeAddressPart;

	/**
	 * 地址修改按钮
	 */
	Button addressChangeButton;

	/**
	 * 购物信息情况
	 */
	private ViewGroup shoppingPart;

	/**
	 * 购物信息
	 */
	private ViewGroup shoppingMsgPart;

	/**
	 * 购物信息列表
	 */
	FullListView shoppingMsgList;

	/**
	 * Divider image shown for non-NEW orders and hidden while the pay-method row is visible (see
	 * refreshPriceSummary).
	 */
	private ImageView lineIcon;

	/**
	 * 商品总价
	 */
	private ViewGroup totalPricePart;
	/**
	 * 商品总价
	 */
	TextView goodsTotalText;

	/**
	 * 配运费
	 */
	private ViewGroup freightPart;
	/**
	 * 配送类型
	 */
	private TextView fromWhereText;

	/**
	 * 费用值
	 */
	TextView freightText;

	/**
	 * 税费
	 */
	private ViewGroup taxesPart;
	/**
	 * 税额值
	 */
	TextView taxesText;

	/**
	 * APP专享特权
	 */
	ViewGroup appPrivilegePart;
	/**
	 * 减额值
	 */
	TextView appPrivilegeText;

	/**
	 * APP首单特权
	 */
	ViewGroup appFirstOrderPart;
	/**
	 * 减额值
	 */
	TextView appFirstOrderText;

	/**
	 * 优惠
	 */
	ViewGroup breaksPart;

	/**
	 * 优惠券
	 */
	ViewGroup couponBreaksPart;
	/**
	 * 优惠券码
	 */
	TextView couponCodeText;
	/**
	 * 优惠值
	 */
	TextView couponBreaksText;

	/**
	 * 币抵扣
	 */

	ViewGroup coinBreaksPart;

	/**
	 * 币抵扣值
	 */
	TextView coinBreaksText;

	/**
	 * 红包折扣
	 */
	ViewGroup redEnvelopeBreaksPart;

	/**
	 * Shows the red envelope deduction as a negative amount; its row appears only when
	 * amount_by_credit_hongbao parses above zero.
	 */
	TextView redEnvelopeBreaksText;

	/**
	 * 提示
	 */
	private ImageView envelopeNoticeIcon;

	/**
	 * 应付总额及要求
	 */
	private ViewGroup amountToPart;
	/**
	 * 合计标签
	 */
	TextView amountToWarmText;
	/**
	 * 应付总金额
	 */
	TextView amountToMoneyText;

	/**
	 * 收货情况
	 */
	private ViewGroup receivedGoodsPart;
	/**
	 * 评价按钮
	 */
	private Button evaluationButton;
	/**
	 * 确认收货
	 */
	private Button haveReceiptButton;

	/**
	 * 下方分割线
	 */
	private RelativeLayout separateLine;

	/**
	 * 付款方式
	 */
	private RelativeLayout payLayout;

	/**
	 * 图标
	 */
	ImageView payTypeIcon;
	/**
	 * 付款方式
	 */
	private TextView payTypeText;

	/**
	 * 优惠
	 */
	private ViewGroup payBreaksPart;
	/**
	 * 使用优惠券
	 */
	private TextView useCouponButton;

	/**
	 * 优惠券选择
	 */
	private RelativeLayout couponLayout;
	/**
	 * 文本
	 */
	private TextView couponMoneyText;

	/**
	 * 使用优惠类型
	 */
	private ViewGroup useBreaksPart;

	/**
	 * 使用币
	 */
	private ViewGroup useCoinPart;

	/**
	 * 选择框
	 */
	private CheckBox useCoinCheckBox;

	/**
	 * 文本
	 */
	TextView coinToMoneyText;

	/**
	 * 代金
	 */
	TextView coinMoneyText;

	/**
	 * 使用红包
	 */
	private ViewGroup useRedEnvelopePart;

	/**
	 * 选择框
	 */
	private CheckBox useRedEnvelopeCheckBox;

	/**
	 * 文本
	 */
	TextView redEnvelopeToMoneyText;

	/**
	 * 代金
	 */
	TextView redMoneyText;

	/**
	 * 使用余额
	 */
	private ViewGroup useBalancePart;

	/**
	 * 选择框
	 */
	private CheckBox useBalanceCheckBox;

	/**
	 * 文本
	 */
	TextView balanceToMoneyText;

	/**
	 * 代金
	 */
	TextView balanceMoneyText;

	/**
	 * 备注
	 */
	private EditText noteEdit;

	/**
	 * 服务条款
	 */
	private ViewGroup termsPart;

	/**
	 * Must be ticked before the pay button submits the order.
	 */
	private CheckBox agreeTermsCheckBox;

	/**
	 * 付款情况
	 */
	private ViewGroup payPart;
	/**
	 * 应付
	 */
	private TextView haveToPayText;

	/**
	 * 付款
	 */
	Button toPayButton;

	/**
	 * 进度视图
	 */
	ViewGroup progressPart;

	/**
	 * scroll
	 */
	ScrollView contentScroll;

	ProgressDialog progressDialog;

	/**
	 * Rebuilt from orderObject.products on each showOrderInfo call.
	 */
	OrderProductAdapter productAdapter;

	/**
	 * Rebuilt from orderObject.order_tailafter on each showOrderInfo call.
	 */
	OrderTrackAdapter trackAdapter;

	/**
	 * Delivery address whose address_id is sent with the order. It stays null until a stored,
	 * picked or server-checked address is adopted, and the pay button refuses to submit while it
	 * is null.
	 */
	private AddressObject address;

	/**
	 * The order being shown. It is set from the launching extras or from the order_detail reply,
	 * and the methods below read it on the assumption that showOrderInfo has already run.
	 */
	OrderObject orderObject;

	/**
	 * Coupon returned by the coupon picker (request 0x1910); when non-null, its code is sent with
	 * the order.
	 */
	private FavorableObject favorableObject;

	/**
	 * 支付信息
	 */
	PayObject payObject;
	/**
	 * 订单说明
	 */
	TextView orderNoticeText;

	/**
	 * 支付方式
	 */
	int payWay = 0;

	/**
	 * Server order id when the screen was opened with order_id. It stays empty for an order passed
	 * in as an object until a balance payment fills it. It also gates the cancel button in
	 * refreshPriceSummary.
	 */
	String orderId = "";

	/**
	 * 优惠券金额
	 */
	private double couponDiscount = 0;

	/**
	 * Cart id passed in with a new order; it is forwarded unchanged to order_success and to the
	 * coupon picker.
	 */
	private String cartId = "";
	/**
	 * Shipping type passed in with a new order; it is forwarded unchanged to order_success and to
	 * the coupon picker.
	 */
	private String shippingType = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details);

		// There are two launch forms. order_object, with cart_id and shipping_type, carries an
		// already built order; order_id alone names an existing order to fetch.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.containsKey("order_object")) {
			orderObject = (OrderObject) bundle.getSerializable("order_object");
			cartId = bundle.getString("cart_id");
			shippingType = bundle.getString("shipping_type");
		} else if (bundle != null && bundle.containsKey("order_id")) {
			orderId = bundle.getString("order_id");
		}

		// Views must be looked up before listeners are attached and before initData fills them,
		// since both use the fields set here.
		initViews();
		initListeners();
		initData();

	}

	/**
	 * Only binds view fields from order_details; no order data is read here.
	 */
	private void initViews() {
		backIcon = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
		titleText = (TextView) findViewById(R.id.tvTitle_common_inside_top);
		rightButton = (Button) findViewById(R.id.btnRight_common_inside_top);

		orderNumText = (TextView) findViewById(R.id.tvOrderNum_order_details);

		trackPart = (ViewGroup) findViewById(R.id.llTrack_order_details);
		trackList = (FullListView) findViewById(R.id.lvTrack_order_details);

		addressPart = (ViewGroup) findViewById(R.id.llAddress_order_details);

		addressDetailPart = (LinearLayout) findViewById(R.id.llAddressDetailPart_order_details);
		consigneeNameText = (TextView) findViewById(R.id.tvConsigneeName_order_details);
		consigneeMobileText = (TextView) findViewById(R.id.tvConsigneeMobile_order_details);
		consigneeAddressText = (TextView) findViewById(R.id.tvConsigneeAddress_order_details);

		changeAddressPart = (ViewGroup) findViewById(R.id.llChangeAddress_order_details);
		addressChangeButton = (Button) findViewById(R.id.btnAddressChange_order_details);

		shoppingPart = (ViewGroup) findViewById(R.id.llShoppingPart_order_details);
		shoppingMsgPart = (ViewGroup) findViewById(R.id.llShoppingMsgPart_order_details);
		shoppingMsgList = (FullListView) findViewById(R.id.lvShoppingMsg_order_details);
		lineIcon = (ImageView)findViewById(R.id.ivLine);
		totalPricePart = (ViewGroup) findViewById(R.id.llTotalPricePart_order_details);
		goodsTotalText = (TextView) findViewById(R.id.tvGoodsTotal_order_details);
		

		freightPart = (ViewGroup) findViewById(R.id.llFreightPart_order_details);
		fromWhereText = (TextView) findViewById(R.id.tvFromWhere_order_details);
		freightText = (TextView) findViewById(R.id.tvFreight_order_details);

		taxesPart = (ViewGroup) findViewById(R.id.llTaxesPart_order_details);
		taxesText = (TextView) findViewById(R.id.tvTaxes_order_details);

		appPrivilegePart = (ViewGroup) findViewById(R.id.llAppPrivilegePart_order_details);
		appPrivilegeText = (TextView) findViewById(R.id.tvAppPrivilege_order_details);

		appFirstOrderPart = (ViewGroup) findViewById(R.id.llAppFirstOrderPart_order_details);
		appFirstOrderText = (TextView) findViewById(R.id.tvAppFirstOrder_order_details);

		breaksPart = (ViewGroup) findViewById(R.id.llBreaksPart_order_details);

		couponBreaksPart = (ViewGroup) findViewById(R.id.llCouponBreaksPart_order_details);
		couponCodeText = (TextView) findViewById(R.id.tvCouponCode_order_details);
		couponBreaksText = (TextView) findViewById(R.id.tvCouponBreaks_order_details);

		coinBreaksPart = (ViewGroup) findViewById(R.id.llCoinBreaksPart_order_details);
		coinBreaksText = (TextView) findViewById(R.id.tvCoinBreaks_order_details);

		redEnvelopeBreaksPart = (ViewGroup) findViewById(R.id.llRedEnvelopenBreaksPart_order_details);
		redEnvelopeBreaksText = (TextView) findViewById(R.id.tvRedEnvelopenBreaks_order_details);

		envelopeNoticeIcon = (ImageView) findViewById(R.id.btnEnvelopeNotice);

		amountToPart = (ViewGroup) findViewById(R.id.llAmountToPart_order_details);
		amountToWarmText = (TextView) findViewById(R.id.tvAmountToWarm_order_details);
		amountToMoneyText = (TextView) findViewById(R.id.tvAmountToMoney_order_details);

		receivedGoodsPart = (ViewGroup) findViewById(R.id.llHadGetShoppingPart_order_details);
		evaluationButton = (Button) findViewById(R.id.btnEvaluation_order_details);
		haveReceiptButton = (Button) findViewById(R.id.btnHaveReceipt_order_details);

		separateLine = (RelativeLayout) findViewById(R.id.layoutSeperateLine);
		payLayout = (RelativeLayout) findViewById(R.id.layoutPay);

		payTypeIcon = (ImageView) findViewById(R.id.ivPayType);
		payTypeText = (TextView) findViewById(R.id.tvPayType);

		payBreaksPart = (ViewGroup) findViewById(R.id.llPayBreaksPart_order_details);
		useCouponButton = (TextView) findViewById(R.id.btnUseCoupon_order_details);

		couponLayout = (RelativeLayout) findViewById(R.id.layoutCoupon);
		couponMoneyText = (TextView) findViewById(R.id.tvCouponMoney);

		useBreaksPart = (ViewGroup) findViewById(R.id.llUseBreaksPart_order_details);

		useCoinPart = (ViewGroup) findViewById(R.id.llUseCoinPart_order_details);
		useCoinCheckBox = (CheckBox) findViewById(R.id.cbUseCoin_order_details);
		coinToMoneyText = (TextView) findViewById(R.id.tvChangeCoinToMoney_order_details);
		coinMoneyText = (TextView) findViewById(R.id.tvCoinMoney);

		useRedEnvelopePart = (ViewGroup) findViewById(R.id.llUseRedEnvelopePart_order_details);
		useRedEnvelopeCheckBox = (CheckBox) findViewById(R.id.cbUseRedEnvelope_order_details);
		redEnvelopeToMoneyText = (TextView) findViewById(R.id.tvChangeRedEnvelopeToMoney_order_details);
		redMoneyText = (TextView) findViewById(R.id.tvRedMoney);

		useBalancePart = (ViewGroup) findViewById(R.id.llUseBalancePart_order_details);
		useBalanceCheckBox = (CheckBox) findViewById(R.id.cbUseBalance_order_details);
		balanceToMoneyText = (TextView) findViewById(R.id.tvChangeBalanceToMoney_order_details);
		balanceMoneyText = (TextView) findViewById(R.id.tvBalanceMoney);

		noteEdit = (EditText) findViewById(R.id.etNote_order_details);

		termsPart = (ViewGroup) findViewById(R.id.llTermsPart_order_details);
		agreeTermsCheckBox = (CheckBox) findViewById(R.id.cbAgreeTerms_order_details);

		payPart = (ViewGroup) findViewById(R.id.llPayPart_order_details);
		haveToPayText = (TextView) findViewById(R.id.tvHaveToPay_order_details);
		toPayButton = (Button) findViewById(R.id.btnToPay_order_details);

		progressPart = (ViewGroup) findViewById(R.id.llProgress_common_progress);
		contentScroll = (ScrollView) findViewById(R.id.svContent_order_details);

		orderNoticeText = (TextView) findViewById(R.id.tvOrderNotice);

	}

	private void initData() {
		titleText.setText(R.string.order_detail);
		rightButton.setBackgroundResource(R.drawable.top_delete_selector);

		// Resets the session's selected address to the user's stored address each time the screen
		// is created.
		UserSession.setSelectedAddress(UserSession.getUser().address);

		// All three credits start ticked. This must happen before showOrderInfo, because
		// calculateBalanceUsed and refreshPriceSummary read these boxes.
		useCoinCheckBox.setChecked(true);
		useRedEnvelopeCheckBox.setChecked(true);
		useBalanceCheckBox.setChecked(true);
		
		// Without a passed-in order, the order is fetched by orderId and shown when the reply
		// arrives.
		if(orderObject == null){
			loadOrderDetail();
		}else{
			showOrderInfo();
		}

	}

	private void initListeners() {
		envelopeNoticeIcon.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		payLayout.setOnClickListener(this);
		useCoinCheckBox.setOnClickListener(this);
		useRedEnvelopeCheckBox.setOnClickListener(this);
		useBalanceCheckBox.setOnClickListener(this);
		toPayButton.setOnClickListener(this);
		evaluationButton.setOnClickListener(this);
		haveReceiptButton.setOnClickListener(this);
		// Taps on product rows do nothing.
		shoppingMsgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		backIcon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				OrderDetailsActivity.this.finish();

			}
		});

		// The address picker is started with request 0x1901; onActivityResult adopts its choice
		// only when the result code is 0x1902.
		addressChangeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				/**
				 * 跳转到地址管理
				 */
				startActivityForResult(new Intent(getApplicationContext(),
						MyAddressActivity.class), 0x1901);
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// SENT2 orders open the logistics screen with the order id. For any other status
				// the button opens a confirmation dialog whose confirm button calls cancelOrder.
				if(orderObject.order_status.equals("SENT2")){
					/**
					 * 物流查看
					 */
					Intent intent = new Intent(getApplicationContext(), LogisticsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("order_id", orderObject.order);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					/**
					 * 取消订单
					 */
					DialogUtils.showDelOrderDialog(OrderDetailsActivity.this,
							R.layout.delorder_dialog,
							new View.OnClickListener() {

								public void onClick(View v) {
									cancelOrder();
								}
							});

				}

			}
		});

	}

	/**
	 * Switches sections by status. NEW shows the payment, credit and address-change parts; any
	 * other status shows the track list and the receipt and evaluation part instead.
	 */
	private void updateStatusView(String status) {
		// Clears any label so the button shows only its background, until refreshPriceSummary sets
		// the logistics text for SENT2.
		rightButton.setText("");

		if (status.equals("NEW")) {
			payPart.setVisibility(View.VISIBLE);
			trackPart.setVisibility(View.GONE);
			changeAddressPart.setVisibility(View.VISIBLE);
			receivedGoodsPart.setVisibility(View.GONE);
			rightButton.setVisibility(View.VISIBLE);
			payBreaksPart.setVisibility(View.VISIBLE);

			/**
			 * 设定默认当前地址
			 */
			if (address != null || UserSession.getUser().address != null) {
				// Prefers an address already chosen on this screen and falls back to the user's
				// stored address.
				if (address == null) {
					address = UserSession.getUser().address;
				}
				addressChangeButton.setText(R.string.change);
				consigneeNameText.setVisibility(View.VISIBLE);
				consigneeMobileText.setVisibility(View.VISIBLE);
				consigneeNameText.setText(address.name);
				consigneeMobileText.setText(address.mobile);
				consigneeAddressText.setText(address.address);

				// For bonded-store orders the address is also checked by the server. tel is copied
				// from mobile first because inspectAddress shows tel on success.
				if ("1".equals(orderObject.Bonded_product_store)) {
					address.tel = address.mobile;
					inspectAddress(address);
				}
			} else {
				// With no address at all, the detail block is hidden and the button becomes a
				// centred set-address button.
				addressDetailPart.setVisibility(View.GONE);
				addressChangeButton.setText(R.string.set_address);
				((LinearLayout.LayoutParams) addressChangeButton
						.getLayoutParams()).gravity = Gravity.CENTER;
			}
		} else {
			payPart.setVisibility(View.GONE);
			receivedGoodsPart.setVisibility(View.VISIBLE);
			trackPart.setVisibility(View.VISIBLE);
			changeAddressPart.setVisibility(View.GONE);
			payBreaksPart.setVisibility(View.GONE);
			addressChangeButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.INVISIBLE);
			if((status.equals("FAIL")||status.equals("OK")) && status.equals("FAIL")){
				addressPart.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fetches the order named by orderId and re-renders it. The content is hidden behind the
	 * progress view until the reply arrives.
	 */
	final void loadOrderDetail() {

		contentScroll.setVisibility(View.GONE);
		progressPart.setVisibility(View.VISIBLE);

		AjaxParams params = new AjaxParams();
		params.put("method", "order_detail");
		params.put("order", orderId);
		params.put("token", UserSession.getUser().token);

		ApiClient.post(params, new RequestCallback(getApplicationContext()) {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				// On failure only the progress view is hidden, so the content stays hidden. The
				// dialog's button sends the main action broadcast with a login extra, dismisses
				// the dialog and closes this screen.
				progressPart.setVisibility(View.GONE);

				DialogUtils.showPepoleDialog(OrderDetailsActivity.this,
						R.layout.login_fail_dialog_layout,new View.OnClickListener() {
					
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction(Constant.MAIN_ACTION_LOCAL_BROADCAST);
						intent.putExtra("login", "login");
						LocalBroadcastManager.getInstance(OrderDetailsActivity.this).sendBroadcast(intent);
						
						DialogUtils.dismiss();
						OrderDetailsActivity.this.finish();
					}
				});
			}

			@Override
			public void onSuccess(String t) {

				contentScroll.setVisibility(View.VISIBLE);
				progressPart.setVisibility(View.GONE);

				// A reply that is not ok leaves orderObject unchanged and only shows error_desc.
				OrderInfo orderInfo = ParseUtils.parseOrderInfo(t);
				if (orderInfo.isOk()) {

					orderObject = orderInfo.order;
					showOrderInfo();

				} else {
					ToastUtils.show(OrderDetailsActivity.this,
							orderInfo.error_desc);
				}

			}

		});
	}

	/**
	 * Fills every view from orderObject. updateStatusView and refreshPriceSummary run last,
	 * because the latter overrides the right button's visibility and the balance text set here.
	 */
	public void showOrderInfo() {
		// An empty order id marks an order not yet submitted, which gets the confirm title instead
		// of the detail title.
		titleText.setText("".equals(orderObject.order) ? R.string.confirm_order
				: R.string.order_detail);
		orderNumText.setText(getResources().getString(R.string.order_num)
				+ orderObject.order);
		if (orderObject.address != null) {

			consigneeNameText.setText(orderObject.address.name);
			consigneeMobileText.setText(orderObject.address.tel);
			consigneeAddressText.setText(orderObject.address.address);
		}

		if (orderObject.products != null) {
			productAdapter = new OrderProductAdapter(getApplicationContext(),
					orderObject.products);
			shoppingMsgList.setAdapter(productAdapter);
		}
		if (orderObject.order_accounts != null) {
			amountToWarmText.setText("合计:");
			// NEW orders show the full accounts_total; other orders show amount_by_user from
			// paied_detail.
			amountToMoneyText
					.setText("NEW".equals(orderObject.order_status) ? "￥"
							+ orderObject.order_accounts.accounts_total : "￥"
							+ orderObject.paied_detail.amount_by_user);
			goodsTotalText.setText("￥"
					+ orderObject.order_accounts.accounts_price);
			freightText.setText("￥"+orderObject.order_accounts.shipping_fee);
			taxesText.setText("￥"+ orderObject.order_accounts.product_taxes);
			// Both privilege rows default to zero and are overwritten by the promotion loop below.
			appPrivilegeText.setText("￥0.00");
			appFirstOrderText.setText("￥0.00");
		}

		if (orderObject.order_tailafter != null) {
			trackAdapter = new OrderTrackAdapter(getApplicationContext(),
					orderObject.order_tailafter);
			trackList.setAdapter(trackAdapter);
		}

		if (orderObject.paied_detail != null) {
			breaksPart.setVisibility(View.VISIBLE);
			// Each deduction row is shown only when its amount parses above zero, so "0.00" hides
			// the row.
			couponBreaksPart
					.setVisibility(Double
							.parseDouble(orderObject.paied_detail
									.amount_by_coupon) > 0 ? View.VISIBLE
							: View.GONE);
			coinBreaksPart.setVisibility(Double
					.parseDouble(orderObject.paied_detail
							.amount_by_credit_shanbi) > 0 ? View.VISIBLE
					: View.GONE);
			redEnvelopeBreaksPart.setVisibility(Double
					.parseDouble(orderObject.paied_detail
							.amount_by_credit_hongbao) > 0 ? View.VISIBLE
					: View.GONE);
			coinBreaksText.setText("-￥"+ orderObject.paied_detail.amount_by_credit_shanbi);
			redEnvelopeBreaksText
					.setText("-￥"+orderObject.paied_detail.amount_by_credit_hongbao);
			couponCodeText.setText(orderObject.paied_detail.coupon_code);
			couponBreaksText
					.setText("￥" + orderObject.paied_detail.amount_by_coupon);
		} else {
			breaksPart.setVisibility(View.GONE);
		}

		// Each APP_ORDER or APP_FIRST promotion shows its matching row with its price. If a type
		// appears twice, the later entry's price is the one left on screen.
		for (PromotionObject promotion : orderObject.promotion) {
			if (promotion.type.equals("APP_ORDER")) {

				appPrivilegePart.setVisibility(View.VISIBLE);
				appPrivilegeText.setText("-￥" + promotion.price);
			}
			if (promotion.type.equals("APP_FIRST")) {
				appFirstOrderPart.setVisibility(View.VISIBLE);
				appFirstOrderText.setText("-￥" + promotion.price);
			}
		}

		// credit_shanbi is shown here as a count and converted at 100 per unit below: "250"
		// becomes 2.5, shown as -￥2.5.
		coinToMoneyText.setText(orderObject.credit_shanbi + "个");
		redEnvelopeToMoneyText.setText("￥" + orderObject.credit_hongbao);
		balanceToMoneyText.setText("￥" + orderObject.balance);
		coinMoneyText.setText("-￥" +String.valueOf((Float.parseFloat(orderObject.credit_shanbi))/100));
		// The red envelope deduction is deducted_rate used as a money amount; the same value is
		// submitted as credit_hongbao.
		redMoneyText.setText("-￥"
				+ orderObject.order_accounts.deducted_rate);
		// refreshPriceSummary rewrites this text with its own balance figure.
		balanceMoneyText.setText("-￥"
				+ new DecimalFormat("#.##")
						.format(calculateBalanceUsed()));

		updateStatusView(orderObject.order_status);
		refreshPriceSummary();
	}

	/**
	 * Balance to spend is the total minus red envelope, coupon and ticked coins, capped at the
	 * available balance. Example: total 100, red envelope 10, coupon 5 and no coins gives
	 * 85; with balance 50 the result is 50, and with balance 200 it is 85.
	 */
	final double calculateBalanceUsed() {
		double totalCost = Double
				.parseDouble(orderObject.order_accounts.accounts_total);
		double redEnvelopDiscount = useRedEnvelopeCheckBox.isChecked() ? Double
				.parseDouble(orderObject.order_accounts.deducted_rate) : 0;
		double coinDiscount = useCoinCheckBox.isChecked() ? Double
				.parseDouble(orderObject.credit_shanbi) / 100 : 0;
		double result = totalCost - redEnvelopDiscount - couponDiscount - coinDiscount;
		return result > Double.parseDouble(orderObject.balance) ? Double
				.parseDouble(orderObject.balance) : result;
	}

	/**
	 * Recomputes the amount to pay from the ticked credits, couponDiscount and the balance, then
	 * sets button and section visibility by status. Example: total 100, credit_shanbi "500" ticked
	 * (5), red envelope 10 ticked, no coupon and balance 50 ticked. Then balanceUsed =
	 * min(100-10-0-5, 50) = 50, and haveToPay = 100-5-10-0-50 = 35.
	 */
	final void refreshPriceSummary() {
		// An unsubmitted order has no number to show and nothing to cancel.
		if("".equals(orderObject.order)){
			orderNumText.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
		}else{
			orderNumText.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
		}
		
		boolean useCoin = this.useCoinCheckBox.isChecked();
		boolean useRedEnvelope = this.useRedEnvelopeCheckBox.isChecked();
		boolean useBalance = this.useBalanceCheckBox.isChecked();
		double totalCost = Double
				.parseDouble(orderObject.order_accounts.accounts_total);
		double coinDiscount = useCoin ? Double
				.parseDouble(orderObject.credit_shanbi) / 100 : 0;
		double redEnvelopDiscount = useRedEnvelope ? Double
				.parseDouble(orderObject.order_accounts.deducted_rate) : 0;
		// Balance counts toward the total only when its box is ticked. compareSum below, however,
		// holds the computed balance in every case, so the balance line shows that figure either
		// way.
		double balanceUsed = useBalance ? calculateBalanceUsed() : 0;
		double haveToPay = totalCost - coinDiscount - redEnvelopDiscount
				- couponDiscount - balanceUsed;
		double compareSum = calculateBalanceUsed();
		/**
		 * 跨境商品 
		 */
		if (haveToPay <= 0 && "1".equals(orderObject.is_bonded)) {
			haveToPay = 0.01;
			compareSum = compareSum - 0.01;
		}
		// "#.##" keeps at most two decimals and drops trailing zeros, so 85.0 prints as 85 and 0.5
		// as 0.5.
		DecimalFormat decimalFormat=new DecimalFormat("#.##");
		
		haveToPayText.setText("￥" + decimalFormat.format(haveToPay));
		balanceMoneyText.setText("-￥" + decimalFormat.format(compareSum));

		haveReceiptButton.setVisibility(orderObject.order_status
				.equals("SENT2") ? View.VISIBLE : View.GONE);
		evaluationButton.setVisibility(orderObject.order_status.equals("OK") ? View.VISIBLE
				: View.GONE);
		// comment_count_unvalued must parse as an integer; zero picks the first label and any
		// other count picks the second.
		evaluationButton
				.setText(Integer
						.parseInt(orderObject.comment_count_unvalued) == 0 ? "查看评价"
						: "去评价");
		// Sets the right button's final visibility. It shows for a NEW order that has an orderId,
		// where it cancels, or, just below, for SENT2 with the logistics label; otherwise it is
		// hidden.
		rightButton.setVisibility(orderObject.order_status.equals("NEW")&&!orderId.equals("") ? View.VISIBLE
				: View.GONE);

		if (orderObject.order_status.equals("SENT2")) {

			rightButton.setBackgroundColor(getResources().getColor(R.color.transparent));
			rightButton.setText(R.string.logistics_title);
			rightButton.setVisibility(View.VISIBLE);
		}
		// The pay-method row and separator appear only while the order is NEW and can still be
		// paid.
		if (orderObject.order_status.equals("NEW")) {
			payLayout.setVisibility(View.VISIBLE);
			
			lineIcon.setVisibility(View.GONE);
			separateLine.setVisibility(View.VISIBLE);
		} else {
			payLayout.setVisibility(View.GONE);
			lineIcon.setVisibility(View.VISIBLE);
			separateLine.setVisibility(View.GONE);
		}
		/**
		 * 如果是跨境商品 ，隐藏优惠券
		 */
		if("1".equals(orderObject.Bonded_product_store)){
			// Bonded-store orders hide the coupon row and drop the pay-type text's compound
			// drawables. This matches onClick, which ignores taps on the pay row for such orders.
			couponLayout.setVisibility(View.GONE);
			payTypeText.setCompoundDrawables(null, null, null, null);
		}

		
	}

	/**
	 * Sends order_success with the address, pay method, note, item and credit choices. It then
	 * either reloads the order, when the balance covered the payment, or hands the reply to the
	 * Alipay screen. Callers must make sure address is set, as onClick does.
	 */
	private void submitOrder() {

		com.baidu.mobstat.f.a(this.getApplicationContext(), "支付",
				orderObject.order);
		com.analytics.agent.EventAgent
				.onEvent(getApplicationContext(), "pay", orderObject.order);

		// Order, cart, pay way, shipping, address, note and item fields are put on every request;
		// credits and coupon are added below only when chosen.
		AjaxParams params = new AjaxParams();
		params.put("method", "order_success");
		params.put("token", UserSession.getUser().token);

		params.put("order", orderObject.order);
		params.put("cart_id", cartId);
		params.put("pay_way", payWay + "");
		params.put("shipping_type", shippingType);
		params.put("address_id", address.address_id);
		params.put("ext", noteEdit.getText().toString().trim());

		params.put("product_id", orderObject.product_id);
		params.put("count", orderObject.count);
		params.put("sku_id", orderObject.gallery);

		boolean useCoin = this.useCoinCheckBox.isChecked();
		boolean useRedEnvelope = this.useRedEnvelopeCheckBox.isChecked();
		boolean useBalance = this.useBalanceCheckBox.isChecked();
		
		// Balance is sent as the same "#.##" string shown on screen. Coins are sent as the raw
		// credit_shanbi count, and the red envelope as deducted_rate.
		if(useBalance){
			DecimalFormat decimalFormat=new DecimalFormat("#.##");
			params.put("balance", decimalFormat.format(calculateBalanceUsed()));	
		}
		if(useCoin){
			params.put("credit_shanbi", orderObject.credit_shanbi);
		}
		if(useRedEnvelope){
			params.put("credit_hongbao", orderObject.order_accounts.deducted_rate);
		}
		if(favorableObject!=null){
			params.put("coupon_code", favorableObject.code);
		}
		

		ApiClient.post(params, new RequestCallback(getApplicationContext()) {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ToastUtils.show(OrderDetailsActivity.this, "网络请求失败");
			}

			@Override
			public void onSuccess(String t) {
				OrderCreate orderCreate = ParseUtils.parseCreateOrder(t);
				if (orderCreate.isOk()) {
					payObject = orderCreate.data.payments;
					// balance_payment true means no online payment is left. orderId is filled from
					// the order before reloading because loadOrderDetail fetches by orderId.
					if(payObject.payment.balance_payment){
						/**
						 * 支付成功,余额付款
						 */
						ToastUtils.show(OrderDetailsActivity.this, R.string.pay_success);
						if("".equals(orderId)){
							orderId = orderObject.order;
						}
						loadOrderDetail();
					}else{
						/**
						 * 调起支付宝付款
						 */
						Bundle bundle = new Bundle();
						
						// The whole OrderCreate reply travels under its class name as the key,
						// which AliPayTradeActivity reads back.
						Intent intent = new Intent();
						bundle.putSerializable(OrderCreate.class.getName(),
								orderCreate);
						intent.setClass(getApplicationContext(),
								AliPayTradeActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					
					
				} else if (orderCreate.isNoAddress()) {
					// When the server reports no address, the address picker opens with request
					// 111. onActivityResult handles that code in its fallback branch by
					// re-rendering the order.
					ToastUtils.show(getApplicationContext(), orderCreate.message);
					startActivityForResult(new Intent(getApplicationContext(),
							MyAddressActivity.class), 111);
				} else {
					ToastUtils.show(getApplicationContext(), "order_success"
							+ orderCreate.message);
				}

			}

		});
	}

	/**
	 * Asks the server whether the address is acceptable. If it is, the address becomes the
	 * screen's address and is shown; otherwise the session and screen selections are cleared and
	 * the placeholder is shown. The parameter shadows the field, hence the explicit outer
	 * reference when assigning. The token comes from HtAppcation's user info rather than
	 * UserSession.
	 */
	private void inspectAddress(final AddressObject address) {
		AjaxParams params = new AjaxParams();
		params.put("method", "inspect_address");
		params.put("token", HtAppcation.getInstance().getUserInfo().token);
		params.put("address_id", address.address_id);
		ApiClient.post(params, new RequestCallback(getApplicationContext()) {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				// A network failure leaves the current address as it was.
				ToastUtils.show(getApplicationContext(), strMsg);
			}

			@Override
			public void onSuccess(String t) {

				// address_ok in the parsed reply decides between adopting and clearing the
				// address.
				InspectAddressInfo addressInfo = ParseUtils
						.parseInspectAddress(t);
				if (addressInfo.isOk()) {

					if (addressInfo.data.results.address_ok) {
						OrderDetailsActivity.this.address = address;
						addressDetailPart.setVisibility(View.VISIBLE);
						consigneeNameText.setText(address.name);
						consigneeMobileText.setText(address.tel);
						consigneeAddressText.setText(address.address);

						addressChangeButton.setText(R.string.change);
						consigneeAddressText.setGravity(Gravity.LEFT);
						((LinearLayout.LayoutParams) addressChangeButton
								.getLayoutParams()).gravity = Gravity.RIGHT;
					} else {
						ToastUtils.show(getApplicationContext(),
								addressInfo.data.results.errors);
						/**
						 * 清空当前地址
						 */
						UserSession.setSelectedAddress((AddressObject) null);
						OrderDetailsActivity.this.address = null;

						addressChangeButton.setText(R.string.set_address);
						((LinearLayout.LayoutParams) addressChangeButton
								.getLayoutParams()).gravity = Gravity.CENTER;
						consigneeAddressText.setText(R.string.address_empty);
						consigneeAddressText.setGravity(Gravity.CENTER);
						consigneeNameText.setVisibility(View.GONE);
						consigneeMobileText.setVisibility(View.GONE);
					}

				} else {
					// A non-ok reply changes nothing and only shows the server message.
					ToastUtils.show(getApplicationContext(), "inspect_address "
							+ addressInfo.message);
				}
			}

			
		});

	}

	/**
	 * Marks orderId as received with order_receipt and reloads the order so the status-driven
	 * views update.
	 */
	private void confirmReceipt() {
		AjaxParams params = new AjaxParams();
		params.put("method", "order_receipt");
		params.put("token", UserSession.getUser().token);
		params.put("order", orderId);

		ApiClient.post(params, new RequestCallback(getApplicationContext()) {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ToastUtils.show(OrderDetailsActivity.this, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				// The receipt reply is parsed with the same OrderCreate parser as submission; only
				// isOk and message are used.
				OrderCreate orderCreate = ParseUtils.parseCreateOrder(t);
				if (orderCreate.isOk()) {

					ToastUtils.show(getApplicationContext(), "收货成功");
					loadOrderDetail();

				} else {
					ToastUtils.show(getApplicationContext(), "order_receipt"
							+ orderCreate.message);
				}
			}
		});

	}

	/**
	 * Cancels orderId with order_cancel. On success it closes the confirmation dialog, sends the
	 * main action broadcast with the MAIN_REFRESH_MYSHANTAO flag and finishes the screen.
	 */
	final void cancelOrder() {
		AjaxParams params = new AjaxParams();
		params.put("method", "order_cancel");
		params.put("token", UserSession.getUser().token);
		params.put("order", orderId);

		ApiClient.post(params, new RequestCallback(getApplicationContext()) {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ToastUtils.show(OrderDetailsActivity.this, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				OrderCreate orderCreate = ParseUtils.parseCreateOrder(t);
				if (orderCreate.isOk()) {

					ToastUtils.show(OrderDetailsActivity.this, "订单已取消");
					DialogUtils.dismiss();

					Intent broadcast = new Intent(
							Constant.MAIN_ACTION_LOCAL_BROADCAST);
					broadcast.putExtra(Constant.MAIN_REFRESH_MYSHANTAO, true);
					LocalBroadcastManager.getInstance(OrderDetailsActivity.this)
							.sendBroadcast(broadcast);
					OrderDetailsActivity.this.finish();
				} else {
					ToastUtils.show(getApplicationContext(), "order_cancel"
							+ orderCreate.message);
				}

			}
		});
	}

	/**
	 * Handles the address picker (0x1901 with result 0x1902) and the coupon picker (0x1910). Every
	 * other result, including a coupon result, first re-renders the order through the else branch.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 0x1901 && resultCode == 0x1902) {
			// The session's selected address is used when set. Otherwise the user's stored address
			// is used, with tel copied from mobile for display.
			AddressObject currentAddressObject = UserSession.getSelectedAddress();
			if (currentAddressObject==null) {
				currentAddressObject = HtAppcation.getInstance().getUserInfo().address;
				currentAddressObject.tel = currentAddressObject.mobile;
			}

			if (currentAddressObject != null) {
				// Bonded-store orders adopt the address only after inspectAddress approves it;
				// other orders adopt it at once.
				if ("1".equals(orderObject.Bonded_product_store)) {
					inspectAddress(currentAddressObject);
				} else {
					addressDetailPart.setVisibility(View.VISIBLE);
					consigneeNameText.setText(currentAddressObject.name);
					consigneeMobileText.setText(currentAddressObject.tel);
					consigneeAddressText.setText(currentAddressObject.address);

					addressChangeButton.setText(R.string.change);
					consigneeAddressText.setGravity(Gravity.LEFT);
					((LinearLayout.LayoutParams) addressChangeButton
							.getLayoutParams()).gravity = Gravity.RIGHT;

					address = currentAddressObject;
				}
			} else {
				addressChangeButton.setText(R.string.set_address);
				((LinearLayout.LayoutParams) addressChangeButton
						.getLayoutParams()).gravity = Gravity.CENTER;
				consigneeAddressText.setText(R.string.address_empty);
				consigneeAddressText.setGravity(Gravity.CENTER);
				consigneeNameText.setVisibility(View.GONE);
				consigneeMobileText.setVisibility(View.GONE);
			}
		} else {
			if (orderObject != null)
				showOrderInfo();
		}

		// A coupon result without data is ignored, and a null extra clears the coupon.
		// couponDiscount is parsed from value ("20" gives 20.0), and then the summary is
		// recomputed.
		if (requestCode == 0x1910 && data != null) {
			favorableObject = (FavorableObject) data
					.getSerializableExtra("FavorableObject");
			if (favorableObject != null) {
				couponMoneyText.setText("￥" + favorableObject.value);
				useCouponButton.setText("（正在使用中）");
				couponDiscount = Double.parseDouble(favorableObject.value);
			} else {
				couponMoneyText.setText("");
				useCouponButton.setText("使用优惠券");
				couponDiscount = 0;
			}
			refreshPriceSummary();
		}
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.btnHaveReceipt_order_details:
			/**
			 * 确认收货
			 */
			confirmReceipt();
			break;
		case R.id.btnEvaluation_order_details:
			/**
			 * 切换页面
			 */
			bundle.putString("order_id", orderObject.order);
			intent.setClass(getApplicationContext(),
					EvaluationOrderActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.btnToPay_order_details:
			/**
			 * 检测是否选择了地址
			 */
			boolean checkStats = agreeTermsCheckBox.isChecked();
			// The checks run in this order: address present, then identity documents when need_idt
			// is "1" (both idt_a and idt_b non-empty), then the terms box. The address check must
			// come first because the second check reads address.
			if (this.address == null) {
				ToastUtils.show(getApplicationContext(), "请选择地址");
				return;
			}
			if(orderObject.need_idt.equals("1") && (address.idt_a.equals("") || address.idt_b.equals(""))){
				ToastUtils.show(getApplicationContext(), getResources().getString(R.string.cart_warnning));
				return;
			}
			/**
			 * 提交订单支付
			 */
			if (!checkStats) {
				ToastUtils.show(getApplicationContext(), "请勾选海淘服务条款");
				return;
			}

			submitOrder();

			break;

		case R.id.layoutPay:
			// The pay-type dialog gets listeners for its buttons; bonded-store orders keep the
			// starting payWay of 0.
			if (!"1".equals(orderObject.Bonded_product_store)) {
				DialogUtils.showPayTypeDialog(this, R.layout.layout_pay_type, new PayTypeLayoutListener(),
						new PayTypeLayoutListener());
			}
			break;
		case R.id.layoutCoupon:
			// Opens the coupon picker with the order and cart context; its choice returns through
			// request 0x1910.
			bundle.putBoolean("order", true);
			bundle.putString("order_id", orderObject.order);
			bundle.putString("cart_id", cartId);
			bundle.putString("shipping_type", shippingType);
			intent.setClass(this, MyFavorableActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0x1910);
			break;
		case R.id.cbUseCoin_order_details:
		case R.id.cbUseRedEnvelope_order_details:
		case R.id.cbUseBalance_order_details:
			// Any credit box tap recomputes the totals from the new check states.
			refreshPriceSummary();
			break;

		/**
		 * 弹出红包使用规则
		 */
		case R.id.btnEnvelopeNotice:
			// Shows hongbao_rules from the order's accounts in a dialog.
			DialogUtils.ShowEnvelopeDialog(this, orderObject.order_accounts.hongbao_rules, R.layout.layout_envelope_notice);
			break;
		}

	}

	
	/**
	 * Handles the pay-type dialog. payWay 0 or 1 is what submitOrder sends as pay_way, and the
	 * icon and label follow it. Every button, including cancel, closes the dialog.
	 */
	private class PayTypeLayoutListener implements View.OnClickListener{

		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btnPayAlipay:
				payWay = 0;
				payTypeIcon.setImageResource(R.drawable.ali_pay_icon);
				payTypeText.setText("支付宝");
				break;
			case R.id.btnPayWeChat:
				payWay = 1;
				payTypeIcon.setImageResource(R.drawable.card_pay_icon);
				payTypeText.setText("信用卡");
				break;
			case R.id.btnCancel_layout_pay_type:
				break;
			}
			
			DialogUtils.dismiss();
			
		}
		
	}

	/**
	 * 支付宝付款页：按回答里的支付凭据（pay_log_id、pay_by_online）经 AliPayManager 付款，
	 * 无论成败都回到订单页。
	 */
	public static class AliPayTradeActivity extends BaseActivity implements AliPayManager.PayListener {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			OrderCreate orderCreate = (OrderCreate) getIntent().getSerializableExtra(OrderCreate.class.getName());
			// Closes at once when the reply carries no payments, so the manager is never built
			// from null fields.
			if (orderCreate == null || orderCreate.data == null || orderCreate.data.payments == null) {
				finish();
				return;
			}
			PayObject pay = orderCreate.data.payments;
			AliPayManager manager = new AliPayManager(pay.pay_log_id, pay.pay_by_online, this);
			manager.setPayListener(this);
			manager.pay();
		}

		@Override
		public void onSuccess() {
			finish();
		}

		@Override
		public void onError() {
			finish();
		}
	}
}
