/*
 * Shows one order's details, loaded by the ID passed in the launching intent, and lets the user
 * act on the order according to its status. After onCreate binds the views, initDatas sends two
 * separate requests. The order detail fills prices, address, the first product and the
 * status-dependent buttons through refreshUi and setUpOrderStatus. The shipping track fills the
 * latest tracking line from its first package. The bottom buttons route through onClick to
 * leftClick and rightClick, which branch on mOrderStatus, so they rely on a detail response having
 * arrived. Paying, confirming receipt and cancelling each end by calling initDatas to reload the
 * screen.
 */
package com.torridor.module.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.utils.DialogKit;
import com.cn.melvono.utils.DialogUtils;
import com.cn.melvono.utils.LogUtil;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.enums.OrderStatus;
import com.torridor.model.GoodsBill1;
import com.torridor.model.OrderAccount1;
import com.torridor.model.OrderCancel;
import com.torridor.model.OrderDetail;
import com.torridor.model.PaiedDetail;
import com.torridor.model.PayBill;
import com.torridor.model.ShippingAddressWIdentCard;
import com.torridor.model.ShippingStatus;
import com.torridor.model.ShippingStatusList;
import com.torridor.model.Tailafter;
import com.torridor.module.camera.PhotoGridViewActivity;
import com.torridor.utils.connection.ApiClient;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.OrderApi;

import java.util.List;

public class MyOrderDetalilsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key for the order ID that onCreate reads back.
     */
    private static final String EXTRA_ID = "EXTRA_ID";

    /**
     * Casts the context to Activity, so callers must pass an Activity. Request code 222 lets the
     * caller receive the RESULT_OK that cancelOrder sets.
     */
    public static void launch(Context context, String orderId) {
        Intent intent = new Intent(context, MyOrderDetalilsActivity.class);
        intent.putExtra(EXTRA_ID, orderId);
        ((Activity) context).startActivityForResult(intent, 222);

    }

    private TextView mTv_order_cancel;
    private TextView mTv_order_check_red_bg;
    private View mShippingBox;
    private Dialog mCancelDialog;
    private Dialog mConfirmOrderDialog;
    private Dialog mLoadingDialog;

    private TextView mTaxesMoney;
    private TextView mShippingUser;
    private TextView mShippingTel;
    private TextView mShippingAddress;

    private TextView mProductPrice;
    private TextView mProductName;
    private ImageView mProductAvatar;

    private TextView mPresentMoney;
    private TextView mShippingMoney;
    private TextView mCouponMoney;
    private TextView mAllPrice;

    private GoodsBill1 mGoods;
    private TextView mOrderStatusTV;
    private TextView mPostAddress;
    private TextView mOrderTime;
    private TextView mOrderIdTv;
    private View payTipsTv;
    private TextView mOrderStatusTv;
    private View statusBar;
    private View bottomBox;
    /**
     * Read from the intent in onCreate and sent as the order key in every request on this screen.
     */
    private String mOrderId = null;
    /**
     * Set only by setUpOrderStatus after a successful detail load. leftClick and rightClick read
     * it to choose their action.
     */
    private OrderStatus mOrderStatus;
    /**
     * Pay log ID from the latest getPayId response, kept as a string for PayControl.
     */
    private String mPayLogId;
    private TextView mOrder_detalils_mobile;
    private TextView mOrder_detalils_transporter;
    /**
     * Accounts total from the latest detail response, passed to PayControl as the amount. It stays
     * null if no response has carried order accounts.
     */
    private String mPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderId = getIntent().getStringExtra(EXTRA_ID);
        if (mOrderId == null) {
            finish();
        }

        setContentView(R.layout.activity_order_detalils);
        initTop("订单详情");
        initViews();
        initDatas();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the cancel and confirm-receipt dialogs when the screen leaves the foreground. The
        // loading dialog is left for onDestroy.
        DialogKit.dismiss(mCancelDialog, mConfirmOrderDialog);
    }

    @Override
    protected void onDestroy() {
        // Checked because mLoadingDialog is only assigned once getOrderDetail or cancelOrder has
        // run.
        if (mLoadingDialog != null) {
            DialogUtils.dismissDialog(mLoadingDialog);
        }
        super.onDestroy();
    }

    private void initViews() {
        statusBar = findViewById(R.id.statusBar);
        mOrderStatusTV = (TextView) findViewById(R.id.orderStatus);
        payTipsTv = findViewById(R.id.payTipsTv);
        mAllPrice = (TextView) findViewById(R.id.allPrice);

        mCouponMoney = (TextView) findViewById(R.id.couponMoney);
        mOrderIdTv = (TextView) findViewById(R.id.orderId);
        mOrderTime = (TextView) findViewById(R.id.orderTime);

        mOrder_detalils_mobile = (TextView) findViewById(R.id.order_detalils_mobile);
        mOrder_detalils_transporter = (TextView) findViewById(R.id.order_detalils_transporter);

        mPresentMoney = (TextView) findViewById(R.id.presentMoney);
        mProductAvatar = (ImageView) findViewById(R.id.productAvatar);
        mProductName = (TextView) findViewById(R.id.productName);
        mProductPrice = (TextView) findViewById(R.id.productPrice);
        mShippingAddress = (TextView) findViewById(R.id.shippingAddress);
        mShippingMoney = (TextView) findViewById(R.id.shippingMoney);
        mShippingTel = (TextView) findViewById(R.id.shippingTel);
        mShippingUser = (TextView) findViewById(R.id.shippingUser);
        mTaxesMoney = (TextView) findViewById(R.id.taxesMoney);

        mTv_order_cancel = (TextView) findViewById(R.id.tv_order_cancel);
        mTv_order_check_red_bg = (TextView) findViewById(R.id.tv_order_check_red_bg);

        mPostAddress = (TextView) findViewById(R.id.postAddress);
        mPostAddress.setVisibility(View.GONE);
        mTv_order_cancel.setOnClickListener(this);
        mTv_order_check_red_bg.setOnClickListener(this);

        mShippingBox = findViewById(R.id.shippingBox);
        mShippingBox.setOnClickListener(this);
        mOrderStatusTv = (TextView) findViewById(R.id.orderStatusTv);
        bottomBox = findViewById(R.id.bottomBox);
    }

    private void initDatas() {
        // The two requests are not ordered against each other, so either callback may update the
        // screen first.
        getOrderDetail();
        getShippingStatus();
    }

    private void getShippingStatus() {
        JSONObject params = new JSONObject();
        params.put("order", mOrderId);
        // Tracking errors only show a toast and leave the tracking line as it was.
        ApiClient.getInstance().orderTrack(this, params, new HttpObjListener<ShippingStatusList>(ShippingStatusList.class) {

            @Override
            public void onError(ErrorMsg e) {
                ToastUtils.show(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }

            @Override
            public Context getContext() {
                return MyOrderDetalilsActivity.this;
            }

            @Override
            public void OnSuccess(ShippingStatusList obj) {
                if (obj != null) {
                    // Only the first package is shown, even when the response lists several.
                    if ((obj.getPackages() != null) && (!obj.getPackages().isEmpty())) {
                        refreshShippingUi(obj.getPackages().get(0));
                    }

                }
            }
        });
    }

    private void getOrderDetail() {
        // Shown before the request and dismissed in both callbacks. Each reload replaces the
        // reference with a new dialog.
        mLoadingDialog = DialogUtils.show(this);
        OrderApi.getOrderDetail(this, mOrderId, new HttpObjListener<OrderDetail>(OrderDetail.class) {

            @Override
            public void onError(ErrorMsg e) {
                DialogUtils.dismissDialog(mLoadingDialog);
                LogUtil.d(e.getMessage());
                ToastUtils.show(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }

            @Override
            public void OnSuccess(OrderDetail obj) {
                DialogUtils.dismissDialog(mLoadingDialog);
                if (obj != null) {
                    refreshUi(obj);
                }
            }

            @Override
            public Context getContext() {
                return MyOrderDetalilsActivity.this;
            }
        });
    }

    private void refreshShippingUi(ShippingStatus obj) {
        if (obj != null) {
            // Puts the package's latest tracking text into the view held as
            // mOrder_detalils_mobile.
            mOrder_detalils_mobile.setText(obj.getLast_info());
        }
    }

    private void refreshUi(OrderDetail obj) {
        if (obj != null) {
            OrderAccount1 oAccount = obj.getOrder_accounts();
            if (oAccount != null) {
                // Kept for rightClick, so payment uses the same total that mAllPrice displays.
                mPrice = oAccount.getAccounts_total();
                // Amounts are shown as returned, prefixed with the yuan sign and with no number
                // formatting.
                mAllPrice.setText("￥" + oAccount.getAccounts_total());
                mShippingMoney.setText("￥" + oAccount.getShipping_fee());
                mPresentMoney.setText("￥" + oAccount.getAccounts_price());
                mTaxesMoney.setText("￥" + oAccount.getProduct_taxes());
            }
            PaiedDetail paiDetail = obj.getPaied_detail();
            if (paiDetail != null) {
                mCouponMoney.setText("￥" + paiDetail.getAmount_by_coupon());
            }
            mOrderIdTv.setText("订单号: " + obj.getOrder());

            List<Tailafter> tai = obj.getOrder_tailafter();
            // Only the first tracking entry is used; it supplies both the order time and the
            // transporter status line.
            if (tai != null && !tai.isEmpty()) {
                mOrderTime.setText("下单: " + tai.get(0).getTailafter_time());
                mOrder_detalils_transporter.setText(tai.get(0).getTailafter_status());
            }

            ShippingAddressWIdentCard shippingA = obj.getAddress();
            if (shippingA != null) {
                mShippingAddress.setText("收货地址:" + shippingA.getAddress());
                mShippingTel.setText("电话:" + shippingA.getTel());
                mShippingUser.setText("收货人:" + shippingA.getName());
            }

            List<GoodsBill1> products = obj.getProducts();
            // Only the first product is displayed. Its line reads price, "X", then quantity, so a
            // price of 99 and a quantity of 2 shows "￥99 X 2".
            if (products != null && !products.isEmpty()) {
                mGoods = products.get(0);
                ImageLoader.loadImage(this, mGoods.getImg_cover(), mProductAvatar);
                mProductName.setText(mGoods.getTitle());
                mProductPrice.setText("￥" + mGoods.getPrice() + " X " + mGoods.getQuantity());
            }
            // Runs for any non-null response, even when some of the sections above were missing.
            setUpOrderStatus(obj.getOrder_status());
        }
    }

    private void setUpOrderStatus(OrderStatus orderStatus) {
        mOrderStatus = orderStatus;

        // The status bar and the bottom button box are shown one at a time. The buttons show for
        // NEW and for any status at or after SENT2 in enum order except FAIL; the status bar shows
        // otherwise. Because this compares ordinals, reordering the OrderStatus constants changes
        // which statuses get buttons.
        if (mOrderStatus.ordinal() >= OrderStatus.SENT2.ordinal() && mOrderStatus.ordinal() != OrderStatus.FAIL.ordinal()
                || (mOrderStatus.ordinal() == OrderStatus.NEW.ordinal())) {
            statusBar.setVisibility(View.GONE);
            bottomBox.setVisibility(View.VISIBLE);
        } else {
            statusBar.setVisibility(View.VISIBLE);
            bottomBox.setVisibility(View.GONE);
        }
        // The shipping box, which opens ShippingStatusActivity when tapped, uses the same rule (at
        // or after SENT2, not FAIL) without the NEW case.
        if (mOrderStatus.ordinal() >= OrderStatus.SENT2.ordinal() && mOrderStatus.ordinal() != OrderStatus.FAIL.ordinal()) {
            mShippingBox.setVisibility(View.VISIBLE);
        } else {
            mShippingBox.setVisibility(View.GONE);
        }

        // Two separate views, orderStatusTv and orderStatus, both get the status label.
        mOrderStatusTv.setText(mOrderStatus.getStatus());
        mOrderStatusTV.setText(mOrderStatus.getStatus());
        // The right button's text comes from the status's getValue. When that is null, the button
        // is hidden.
        if (orderStatus.getValue() != null) {
            mTv_order_check_red_bg.setText(orderStatus.getValue());
        } else {
            mTv_order_check_red_bg.setVisibility(View.GONE);
        }
        // The left button follows the same rule, using getString.
        if (orderStatus.getString() != null) {
            mTv_order_cancel.setText(orderStatus.getString());
        } else {
            mTv_order_cancel.setVisibility(View.GONE);
        }

        // Picks the left button's background by status. NEW gets the cancel style and shows the
        // payment tip; statuses at or after SENT2 in enum order get the login-style selector; all
        // others get the pay background, with the tip hidden.
        if (orderStatus.ordinal() == OrderStatus.NEW.ordinal()) {
            payTipsTv.setVisibility(View.VISIBLE);
            mTv_order_cancel.setBackgroundResource(R.drawable.order_cancel);
        } else if (orderStatus.ordinal() >= OrderStatus.SENT2.ordinal()) {
            mTv_order_cancel.setBackgroundResource(R.drawable.selector_login_bg);
            payTipsTv.setVisibility(View.GONE);
        } else {
            mTv_order_cancel.setBackgroundResource(R.drawable.order_pay_bg);
            payTipsTv.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Only three views register this listener in initViews: the shipping box and the two
        // bottom buttons.
        switch (v.getId()) {
        case R.id.shippingBox:
            ShippingStatusActivity.launch(this, mOrderId);
            break;
        case R.id.tv_order_cancel:
            leftClick();
            break;
        case R.id.tv_order_check_red_bg:
            rightClick();
            break;

        default:
            break;
        }
    }

    private void rightClick() {
        // Only the status with ordinal 0 starts payment. Which constant that is depends on the
        // order of OrderStatus. SENT2 asks before confirming receipt.
        switch (mOrderStatus.ordinal()) {
        case 0: {
            JSONObject params = new JSONObject();
            params.put("order_id", mOrderId);
            // Asks the server for a pay log ID for this order before handing off to PayControl.
            ApiClient.getInstance().getPayId(this, params, new HttpObjListener<PayBill>(PayBill.class) {

                @Override
                public Context getContext() {
                    return MyOrderDetalilsActivity.this;
                }

                @Override
                public void onError(ErrorMsg e) {
                    ToastUtils.show(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
                }

                @Override
                public void OnSuccess(PayBill obj) {
                    // String concatenation turns the returned pay log ID into the string that
                    // PayControl takes.
                    mPayLogId = obj.getPay_log_id() + "";
                    // 去支付
                    PayControl payControl = new PayControl(MyOrderDetalilsActivity.this, mPayLogId, mPrice);
                    payControl.pay();
                    // Reloads the order detail and tracking as soon as pay() returns.
                    initDatas();
                }
            });

        }
            break;
        default:
            break;

        }
        // Runs after the switch and separately from it, so it depends only on the stored status.
        if (mOrderStatus == OrderStatus.SENT2) {
            // The reference is kept so onPause can dismiss the dialog.
            mConfirmOrderDialog = DialogKit.showSimpleDialog(this, R.string.msg_sure_success, R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog closes before the request is sent. A failure only shows a toast
                    // and does not reload the screen.
                    dialog.dismiss();
                    OrderApi.confirmOrder(MyOrderDetalilsActivity.this, mOrderId, new HttpObjListener<Void>(Void.class) {

                        @Override
                        public void onError(ErrorMsg e) {
                            ToastUtils.show(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void OnSuccess(Void obj) {
                            initDatas();
                        }

                        @Override
                        public Context getContext() {
                            return MyOrderDetalilsActivity.this;
                        }
                    });
                }
            });
        }
    }

    private void cancelOrder() {
        // Reuses mLoadingDialog. On success it is dismissed, and initDatas then shows a new one
        // for the reload.
        mLoadingDialog = DialogUtils.show(this);
        OrderApi.orderCancel(this, mOrderId, new HttpObjListener<OrderCancel>(OrderCancel.class) {

            @Override
            public void onError(ErrorMsg e) {
                DialogUtils.dismissDialog(mLoadingDialog);
                ToastUtils.show(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }

            @Override
            public void OnSuccess(OrderCancel obj) {
                DialogUtils.dismissDialog(mLoadingDialog);
                // Lets the activity that launched this screen with request code 222 see, once this
                // screen finishes, that an order was cancelled.
                setResult(RESULT_OK);
                initDatas();
            }

            @Override
            public Context getContext() {
                return MyOrderDetalilsActivity.this;
            }
        });
    }

    private void leftClick() {
        // The left button's action depends on the status. NEW asks before cancelling, SENT2 opens
        // the shipping status, and OK opens the photo grid for this order. Other statuses do
        // nothing.
        if (mOrderStatus == OrderStatus.NEW) {
            // The cancel request runs only after the user confirms. The reference lets onPause
            // close the dialog.
            mCancelDialog = DialogKit.showSimpleDialog(this, R.string.msg_are_you_sure_to_cancel_order, R.string.sure, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // cancelOrder shows its own loading dialog before this confirmation dialog is
                    // dismissed.
                    cancelOrder();
                    dialog.dismiss();
                }
            });

        }
        if (mOrderStatus == OrderStatus.SENT2) {
            ShippingStatusActivity.launch(this, mOrderId);
        }
        if (mOrderStatus == OrderStatus.OK) {
            PhotoGridViewActivity.launch(this, mOrderId);
        }

    }
}
