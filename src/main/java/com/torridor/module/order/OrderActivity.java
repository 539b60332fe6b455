/*
 * Runs a checkout screen for one product. On every resume it sends the goods id, SKU id and count
 * to the prepare-order API, and the returned Bill fills the product, fee and total views and
 * builds a new PayControl. When a logged-in user presses pay, PayControl reports the chosen mode
 * back through payWay, which maps it to a numeric pay way and calls submitBill. submitBill checks
 * the shipping address and ID card rules against the stored Bill, then posts a SubmitBill. On
 * success it starts AliPayManager or WechatPayManager with the returned pay log, or, for the
 * balance way, refreshes the cached user balance.
 */
package com.torridor.module.order;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.utils.DialogKit;
import com.cn.melvono.utils.DialogUtils;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.adapter.PaymentAdapter;
import com.torridor.common.ErrorCode;
import com.torridor.common.UserManager;
import com.torridor.controller.ProductNumsController;
import com.torridor.dao.ShippingAddressWIdentCardDao;
import com.torridor.db.HaiTaoDb;
import com.torridor.enums.PayMode;
import com.torridor.model.Balance;
import com.torridor.model.Bill;
import com.torridor.model.GoodsBill;
import com.torridor.model.OrderAccount;
import com.torridor.model.PayBill;
import com.torridor.model.PersonCard;
import com.torridor.model.Price;
import com.torridor.model.ShippingAddressWIdentCard;
import com.torridor.model.SubmitBill;
import com.torridor.module.inforcenter.MyAddressActivity;
import com.torridor.module.inforcenter.PersonIcCardActivity;
import com.torridor.module.shop.PayEffectActivity;
import com.torridor.module.user.LoginActivity;
import com.torridor.utils.AliPayManager;
import com.torridor.utils.WechatPayManager;
import com.torridor.utils.connection.Api;
import com.torridor.utils.connection.ApiClient;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.elleria.yodao.DaoFactory;

import java.util.Map;
import java.util.Set;

public class OrderActivity extends BaseActivity implements View.OnClickListener,
		PayControl.OnPayWayListener, AliPayManager.PayListener {

	/**
	 * Keys for the three extras; launch writes them and getIntentData reads them back.
	 */
	private static final String EXTRA_COUNT = "EXTRA_COUNT";
	private static final String EXTRA_GOODSID = "EXTRA_GOODSID";
	private static final String EXTRA_SKUID = "EXTRA_SKUID";
	private View couponBox;
	private View mShippingAddressView;
	private SubmitBill mSubmitBill;

	private PersonCard mUser;
	private TextView mTv_order_address;
	private TextView mTv_order_consignee;
	private TextView mTv_order_phone;
	private TextView mTVPaymentTotal;
	private String mPaymentStr;
	private Bill mBill;
	/**
	 * Null until a submit succeeds; refreshUi passes the current value to each new PayControl.
	 */
	private String mPayLogId;
	/**
	 * Null on the first submit; after that it holds the order id returned by the server, which is
	 * sent with any later submit and passed to PayEffectActivity.
	 */
	private String mOrderId;
	@SuppressWarnings("unused")
	private TextView mTv_order_discount_coupon;
	@SuppressWarnings("unused")
	private TextView mTv_order_discount_dollar;
	private PaymentAdapter mPaymentAdapter;
	private AliPayManager mAlipay;
	/**
	 * Null means the default address is used; it is set once setUpAddress finds a row or the
	 * address picker returns an id.
	 */
	private String mShippingAddressId;
	private Dialog mAddressDialog;
	private View mPayByn;

	/**
	 * Stays -1 until payWay runs; after that 0 selects AliPayManager, 1 the balance and 2
	 * WechatPayManager, and it is sent to the server as a string such as "2".
	 */
	private int mPayWay = -1;
	private Dialog mLoadingDialog;
	private Dialog mUploadDialog;
	private ShippingAddressWIdentCard mShippingAddress;
	private PayControl mPayControll;
	ImageView mAvatar;

	ImageView mMinus;
	TextView mName;
	TextView mNums;
	TextView mPayMoney;
	ImageView mPlus;
	TextView mPostMoney;
	TextView mPrice;
	TextView mSku;
	private GoodsBill mProduct;
	private ShippingAddressWIdentCardDao mShippingAddressWIdentCardDao;

	private WechatPayManager mWechatPayManager;
	private Dialog mUploadNumsDialog;
	private Dialog mNeedLoginDialog;
	/**
	 * Overwritten in getIntentData; -1 there marks a missing count extra.
	 */
	private int mCount = 0;
	private String mGoodsId;
	private String mSkuId;
	private Api mApi;
	protected Dialog mOrderErrorDialog;

	private PopupWindow mPopupWindow;

	public static void launch(Context context, int count, String goodsId,
			String SkuId) {
		Intent intent = new Intent(context, OrderActivity.class);
		intent.putExtra(EXTRA_COUNT, count);
		intent.putExtra(EXTRA_GOODSID, goodsId);
		intent.putExtra(EXTRA_SKUID, SkuId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		// finish() only schedules the close, so the rest of onCreate still runs after a failed
		// extras check.
		getIntentData();
		mApi = ApiClient.getInstance();
		mShippingAddressWIdentCardDao = DaoFactory.create(
				ShippingAddressWIdentCardDao.class, HaiTaoDb.getInstance(this));
		initTop(getResources().getString(R.string.order));
		initViews();
		initResource();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume picks up an address id or ID card data changed in a screen
		// launched from here.
		initData();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// The -1 default lets the check below tell a missing count apart from a real one.
		mCount = intent.getIntExtra(EXTRA_COUNT, -1);
		mGoodsId = intent.getStringExtra(EXTRA_GOODSID);
		mSkuId = intent.getStringExtra(EXTRA_SKUID);

		if (mCount == -1 || mGoodsId == null || mSkuId == null) {
			ToastUtils.show(this, "数据传输错误", Toast.LENGTH_SHORT);
			finish();
		}
	}

	private void initResource() {
		mPaymentStr = getResources().getString(R.string.order_payment_total_text);
	}

	private void initViews() {
		mSubmitBill = new SubmitBill();
		mUser = UserManager.getInstance().getUser(this);
		mTVPaymentTotal = (TextView) findViewById(R.id.tv_order_payment_total);
		mTv_order_address = (TextView) findViewById(R.id.tv_order_address);
		mTv_order_address.setOnClickListener(this);
		mTv_order_consignee = (TextView) findViewById(R.id.tv_order_consignee);
		mTv_order_discount_coupon = (TextView) findViewById(R.id.tv_order_discount_coupon);
		mTv_order_discount_dollar = (TextView) findViewById(R.id.tv_order_discount_dollar);
		mTv_order_phone = (TextView) findViewById(R.id.tv_order_phone);
		mPayByn = findViewById(R.id.payBtn);
		mPayByn.setOnClickListener(this);
		mShippingAddressView = findViewById(R.id.shippingAddress);
		mShippingAddressView.setOnClickListener(this);

		mAvatar = (ImageView) findViewById(R.id.avatar);
		mMinus = (ImageView) findViewById(R.id.minus);
		mName = (TextView) findViewById(R.id.name);
		mNums = (TextView) findViewById(R.id.nums);
		mPayMoney = (TextView) findViewById(R.id.payMoney);
		mPlus = (ImageView) findViewById(R.id.plus);
		mPostMoney = (TextView) findViewById(R.id.postMoney);
		mPrice = (TextView) findViewById(R.id.price);
		mSku = (TextView) findViewById(R.id.sku);

		mPlus.setOnClickListener(this);
		mMinus.setOnClickListener(this);

		couponBox = findViewById(R.id.couponBox);
		couponBox.setVisibility(View.GONE);
	}

	private void initData() {
		getBill();
	}

	/**
	 * Resolves the address from the local database: a null id looks up the row whose is_default is
	 * "1", any other id looks up that row. When a row is found its id is cached, so later calls
	 * reuse the same address. When none is found, a dialog offers MyAddressActivity with request
	 * code 11, and the method returns false.
	 */
	private boolean setUpAddress(String id) {
		boolean isHas;
		if (id == null) {
			mShippingAddress = mShippingAddressWIdentCardDao
					.findOneByIs_default("1");
		} else {
			mShippingAddress = mShippingAddressWIdentCardDao.findOneById(id);
		}
		if (mShippingAddress != null) {
			isHas = true;
			mShippingAddressId = mShippingAddress.getId();
			refreshAddress();
		} else {
			isHas = false;
			mAddressDialog = DialogKit.showSimpleDialog(OrderActivity.this,
					R.string.msg_must_have_a_default_address,
					R.string.msg_create_shippingaddress,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							MyAddressActivity.launch(OrderActivity.this, 11);
							dialog.dismiss();
						}
					});
		}
		return isHas;
	}

	private void refreshAddress() {
		mTv_order_consignee.setText("收货人:" + mShippingAddress.getName());
		mTv_order_phone.setText("电话:" + mShippingAddress.getMobile());
		mTv_order_address.setText(mShippingAddress.getProvince()
				+ mShippingAddress.getCity() + mShippingAddress.getDist()
				+ mShippingAddress.getAddress());
	}

	private void getBill() {
		// The loading dialog is dismissed in both callbacks and also in onPause.
		mLoadingDialog = DialogUtils.show(this);
		ProductNumsController.GoodsDetail mGoodsDetail = new ProductNumsController.GoodsDetail();
		mGoodsDetail.setCount(mCount);
		mGoodsDetail.setGoodsId(mGoodsId);
		mGoodsDetail.setSkuId(mSkuId);

		// fastjson turns the GoodsDetail bean into the JSONObject request body.
		mApi.prpareOrder(this,
				(JSONObject) JSON.toJSON(mGoodsDetail),
				new HttpObjListener<Bill>(Bill.class) {

					@Override
					public void onError(ErrorMsg e) {
						DialogKit.dismiss(mLoadingDialog);
						// Dismissing this dialog in any way finishes the activity, so a failed
						// prepare closes the checkout.
						mOrderErrorDialog = DialogKit
								.showSimpleDialog(OrderActivity.this,
										"订单生成失败！\n" + e.getMessage(),
										R.string.msg_order_again,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
						if (mOrderErrorDialog != null) {
							mOrderErrorDialog
									.setOnDismissListener(new DialogInterface.OnDismissListener() {

										@Override
										public void onDismiss(
												DialogInterface dialog) {
											OrderActivity.this.finish();
										}
									});
						}
					}

					@Override
					public void OnSuccess(Bill obj) {
						DialogKit.dismiss(mLoadingDialog);
						// A null body only removes the loading dialog and leaves the previous bill
						// on screen.
						if (obj != null) {
							refreshUi(obj);
						}
					}

					@Override
					public Context getContext() {
						return OrderActivity.this;
					}
				});

	}

	/**
	 * The address is resolved before the bill is stored. Only the first product is displayed.
	 * PayControl is rebuilt on each load that carries order accounts, with the new total and the
	 * current mPayLogId, which stays null until a submit succeeds.
	 */
	private void refreshUi(Bill obj) {
		if (obj != null) {
			setUpAddress(mShippingAddressId);
			mBill = obj;
			OrderAccount orderAccounts = obj.getOrder_accounts();
			if (orderAccounts != null) {
				// The total is joined with "" to become the string argument of the format
				// resource.
				setPaymentTatal(orderAccounts.getAccounts_total() + "");
				if (obj.getProducts() != null) {
					mProduct = obj.getProducts().get(0);
					if (mProduct != null) {
						ImageLoader.loadImage(this, mProduct.getImg_cover(),
								mAvatar);
						mName.setText(mProduct.getTitle());
						mNums.setText(mProduct.getQuantity());
						mPayMoney.setText("￥"
								+ orderAccounts.getProduct_taxes());
						mPostMoney.setText("￥"
								+ orderAccounts.getShipping_fee());
						mPrice.setText("￥" + mProduct.getPrice());
						mSku.setText(mProduct.getTitle());
					}
				}
				mPayControll = new PayControl(this, mPayLogId,
						orderAccounts.getAccounts_total() + "");
				mPayControll.setOnPayWayListener(this);
			}
		}
	}

	/**
	 * Joins the map's values in key-set iteration order, each followed by a space; a map with
	 * color=red and size=L could give "red L ".
	 */
	private String getAttribute(Map<String, String> map) {
		StringBuilder s = new StringBuilder("");
		Set<String> keySet = map.keySet();
		for (String key : keySet) {
			String string = map.get(key);
			s.append(string).append(" ");
		}
		return s.toString();
	}

	private void setPaymentTatal(String money) {
		// money fills the format argument of the resource string, and the result is rendered as
		// HTML.
		mTVPaymentTotal.setText(Html.fromHtml(String.format(mPaymentStr, money)));
	}

	/**
	 * Needs refreshUi to have stored mBill first. The cart id and both credit fields come from the
	 * stored Bill, the shipping type is always "save", and mPayWay is sent as text.
	 */
	private void submitBill() {
		if (checkShippingAddress()) {
			UserManager.getInstance().getUser(this);
			mSubmitBill.setAddress_id(mShippingAddress.getId());
			mSubmitBill.setCart_id(mBill.getCart_id());
			mSubmitBill.setCredit_hongbao(mBill.getCredit_hongbao());
			mSubmitBill.setCredit_shanbi(mBill.getCredit_shanbi());
			mSubmitBill.setOrder(mOrderId);
			mSubmitBill.setPay_way(mPayWay + "");
			mSubmitBill.setShipping_type("save");

			mApi.submitBill(this,
					(JSONObject) JSON.toJSON(mSubmitBill),
					new HttpObjListener<PayBill>(PayBill.class) {

						@Override
						public void onError(ErrorMsg e) {
							ToastUtils.show(getApplicationContext(),
									e.getMessage(), Toast.LENGTH_SHORT);
							if (e.getCode().equals(
									ErrorCode.ServerCodeIdentCardMustUpload)) {
							} else if (e.getCode().equals(
									ErrorCode.ServerCodeIDCARD)) {
							}
						}

						@Override
						public void OnSuccess(PayBill obj) {
							if (obj != null) {
								// The pay log id is kept, so the next PayControl built by
								// refreshUi carries it.
								mOrderId = obj.getOrder();
								mPayLogId = obj.getPay_log_id() + "";
								// Every way except the balance goes to paying. For the balance way
								// the success toast is shown as soon as the balance request is
								// sent, without waiting for its answer.
								if(mPayWay != 1){
									paying(obj);
								}else{
									mApi.getBalance(
											OrderActivity.this,
											new HttpObjListener<Balance>(
													Balance.class) {

												@Override
												public void onError(ErrorMsg e) {
													ToastUtils
															.show(getApplicationContext(),
																	e.getMessage(),
																	Toast.LENGTH_SHORT);
												}

												@Override
												public Context getContext() {
													return OrderActivity.this;
												}

												@Override
												public void OnSuccess(
														Balance obj) {

													PersonCard user = UserManager
															.getInstance().getUser(
																	OrderActivity.this);
													Price balance = user
															.getBalance();
													try {
														// Any exception here, including one from a
														// non-integer balance string such as "12.50", is
														// swallowed, and the cached user stays as it was.
														balance.setCurrency(Integer.parseInt(obj.getBalance()));
														UserManager.getInstance().update(
																OrderActivity.this, user);
													} catch (Exception e) {}
												}
											});
									ToastUtils.show(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT);
								}
								
							}
						}

						@Override
						public Context getContext() {
							return OrderActivity.this;
						}
					});

		}
	}

	/**
	 * Re-reads the address from the database each time, so ID card data saved in
	 * PersonIcCardActivity is seen. The checks run in order: the address exists, then both card
	 * images when need_idt is 1, then the card number when need_idt_num is 1. The first check that
	 * fails shows its dialog and skips the later checks.
	 */
	private boolean checkShippingAddress() {
		boolean isOk = false;
		isOk = setUpAddress(mShippingAddressId);
		if (!isOk) {
			return isOk;
		}
		// 1意味着必须上传 0意味着可以上传
		if (mBill.getNeed_idt() == 1) {
			isOk = !TextUtils.isEmpty(mShippingAddress.getIdentCardFrontImage())
					&& !TextUtils.isEmpty(mShippingAddress
							.getIdentCardBackImage());
			if (!isOk) {
				mUploadDialog = DialogKit.showSimpleDialog(OrderActivity.this,
						R.string.msg_goods_must_has_idcard,
						R.string.msg_upload_idcard,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								PersonIcCardActivity.launch(OrderActivity.this,
										mShippingAddressId);
								dialog.dismiss();
							}
						});
			}
		}

		if (isOk && mBill.getNeed_idt_num() == 1) {
			// Only the length is checked, so an 18-character number passes and a 15-character one
			// fails.
			isOk = mShippingAddress.getIdt_number().length() == 18;
			if (!isOk) {
				mUploadNumsDialog = DialogKit.showSimpleDialog(
						OrderActivity.this,
						R.string.msg_goods_must_has_idcard_nums,
						R.string.msg_upload_idcard_nums,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								PersonIcCardActivity.launch(OrderActivity.this,
										mShippingAddressId);
								dialog.dismiss();
							}
						});
			}
		}
		return isOk;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing every dialog here keeps none of them attached once the activity leaves the
		// foreground; onResume then loads the bill again.
		DialogKit.dismiss(mUploadDialog, mAddressDialog, mLoadingDialog,
				mUploadNumsDialog, mNeedLoginDialog, mOrderErrorDialog);
	}

	/**
	 * The balance case does nothing because submitBill already handles it, and the unset value -1
	 * falls to default.
	 */
	private void paying(PayBill obj) {
		switch (mPayWay) {
		case 0:
			// The pay log id and the online amount are passed as strings; this activity is the
			// listener, so the result arrives in onSuccess or onError.
			mAlipay = new AliPayManager(obj.getPay_log_id() + "",
					obj.getPay_by_online() + "", this);
			mAlipay.setPayListener(this);
			mAlipay.pay();
			break;
		case 1:
			break;
		case 2:
			mWechatPayManager = new WechatPayManager(this, obj.getPay_log_id()
					+ "", obj.getPay_by_online() + "");
			mWechatPayManager.pay();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Relies on refreshUi having built mPayControll; its pay flow ends in payWay below.
		case R.id.payBtn:
			if (!UserManager.getInstance().isLogined(this)) {
				mNeedLoginDialog = DialogKit.showNeedLoginDialog(
						OrderActivity.this,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								LoginActivity.launch(OrderActivity.this);
								dialog.dismiss();
							}
						});
			} else {
				mPayControll.pay();
			}
			break;
		case R.id.shippingAddress:
			// Request code 11 matches the address branch of onActivityResult.
			MyAddressActivity.launch(this, 11);
			break;
		case R.id.plus:
			// Quantity changes re-request the whole bill so taxes, shipping and total are
			// recomputed. The minus button stops at 1.
			mCount++;
			getBill();
			break;
		case R.id.minus:
			// The count never drops below 1.
			if (mCount > 1) {
				mCount--;
				getBill();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Code 11 stores only the returned address id; the onResume reload then applies it through
		// refreshUi and setUpAddress. Code 111 with "isOK" true opens PayEffectActivity for
		// mOrderId and closes this screen.
		if (resultCode == RESULT_OK) {
			if (requestCode == 11) {
				String shippingId = data.getStringExtra("id");
				if (shippingId != null) {
					mShippingAddressId = shippingId;
				}
			}
			if (requestCode == 111) {
				boolean isOk = data.getBooleanExtra("isOK", false);
				if (isOk) {
					PayEffectActivity.launch(this, true, mOrderId);
					this.finish();
				}
			}
		}
	}

	@Override
	public void payWay(PayMode mode, boolean isEnoughBalance) {
		if (mode == PayMode.ALIPAY) {
			mPayWay = 0;
		} else if (mode == PayMode.WECHAT) {
			mPayWay = 2;
		} else if (mode == PayMode.BLANCE) {
			mPayWay = 1;
		}
		if (mode == null) {
			ToastUtils.show(getApplicationContext(), "选择支付方式", Toast.LENGTH_SHORT);
		} else {
			Price balance = mUser.getBalance();
			if (balance != null) {
				mSubmitBill.setBalance(isEnoughBalance ? balance.getAmount()
						+ "" : null);
			}
			submitBill();
		}
	}

	@Override
	public void onSuccess() {
		ToastUtils.show(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT);	
	}

	@Override
	public void onError() {
		ToastUtils.show(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT);
	}
}
