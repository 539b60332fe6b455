/*
 * Shows one product fetched by id from the server, lets the user pick a spec combination and a
 * quantity in a bottom popup, and then sends an add-to-cart, buy-now or bonded-warehouse
 * order-prepare request. onCreate reads the product id, binds views and listeners, adds the two
 * page fragments and fires the product_detail request; ProductDetailCallback stores the result in
 * product, which most later handlers read and which stays null until then. While the popup is
 * built, each spec value becomes a TextView in the shared skuValueViews list, tagged with a
 * selected flag and a value id, and the selected ids are matched against sku_stock entries to set
 * stockNum and selectedPrice, which the quantity and confirm listeners then read. onResume starts
 * TimerService and refreshes the cart badge through user_info, and onPause stops the service.
 */
package com.torridor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torridor.common.HtAppcation;
import com.torridor.connection.ApiClient;
import com.torridor.fragment.ProductDetailsFragment;
import com.torridor.fragment.ProductDetailsWebFragment;
import com.torridor.model.ProductObject;
import com.torridor.model.SkuObject;
import com.torridor.model.SkuStockObject;
import com.torridor.model.SkuValueObject;
import com.torridor.service.TimerService;
import com.torridor.utils.ExitApp;
import com.torridor.utils.FileUtils;
import com.torridor.utils.FinalBitmapUtils;
import com.torridor.utils.MyLog;
import com.torridor.utils.ScreenUtils;
import com.torridor.view.DragLayout;
import com.torridor.view.FlowLayout;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.connection.ApiCallBack;
import com.torridor.connection.ApiCallback;
import com.torridor.model.OrderObject;
import com.torridor.model.UserObject;
import com.torridor.utils.ServiceUtils;

/**
 * @Description:商品详情
 */
public class ProductDetailsActivity extends BaseActivity {
    /**
     * Layout whose white background alpha is driven by updateTitleAlpha as the page scrolls.
     */
    private RelativeLayout rootLayout;
    private ImageView backButton;
    ImageView shareButton;
    private Button customerServiceButton;
    ImageView iconImage;
    /**
     * Every spec-value TextView in the current popup, across all spec groups; tag_first holds
     * whether the value is selected and tag_second holds its value id, and selectedStock reads
     * both.
     */
    ArrayList<TextView> skuValueViews;
    /**
     * Cart badge; its visibility follows the stored cart_count, and it is passed to addToCart as
     * the animation target.
     */
    TextView cartCountView;
    TextView addCartButton;
    TextView buyButton;
    TextView warehouseButton;
    ProgressDialog progressDialog;
    /**
     * Fragments for the first and second pages of the DragLayout, added in initContent.
     */
    ProductDetailsFragment detailsFragment;
    ProductDetailsWebFragment webFragment;
    private DragLayout dragLayout;
    private View lineView;
    private TextView separatorLine;
    /**
     * Never null after onCreate: a missing extra leaves it as "", and it is sent as product_id and
     * used to build the share text.
     */
    String productId = "";

    LinearLayout progressLayout;
    LinearLayout emptyLayout;
    RelativeLayout bottomLayout;

    /**
     * Null until ProductDetailCallback succeeds; canOrder, the share button and the progress-view
     * tap all check it before use.
     */
    ProductObject product;
    /**
     * The popup currently opened by showAddCartPopup; the cancel and confirm listeners dismiss it
     * through this field.
     */
    PopupWindow popupWindow;

    Boolean initialFlag = true;
    /**
     * Loaded once by playCartAnimation and reused for every later add-to-cart.
     */
    private Animation cartAnimation;
    private RelativeLayout cartLayout;

    /**
     * Stock count for the current selection, set when the popup is built and on each spec click; 0
     * means no matching stock entry, and the plus button never goes past it.
     */
    int stockNum = 0;
    /**
     * Unit price of the current selection; the bonded-warehouse check multiplies it by the
     * quantity and compares the result with Bonded_limit.max_price.
     */
    double selectedPrice = 0;

    boolean pendingFlag = false;

    /**
     * Binds views before listeners, because the listeners attach to those views, and starts the
     * request last so every view it toggles already exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getString returns null when the key is absent, so the next check turns that into ""
            // before anything concatenates or sends it.
            productId = extras.getString("productId");
        }
        if (productId == null) {
            productId = "";
        }

        bindViews();
        bindListeners();
        initContent();
    }

    private void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.layout);
        backButton = (ImageView) findViewById(R.id.btnBack_product_details);
        shareButton = (ImageView) findViewById(R.id.btnShare_product_details);
        customerServiceButton = (Button) findViewById(R.id.btnCustomerService_product_details);
        cartLayout = (RelativeLayout) findViewById(R.id.layoutCart);
        addCartButton = (TextView) findViewById(R.id.btnAddCart_product_details);
        buyButton = (TextView) findViewById(R.id.btnBuy_product_details);
        cartCountView = (TextView) findViewById(R.id.tvNumber);
        lineView = findViewById(R.id.line);
        separatorLine = (TextView)findViewById(R.id.sepLine);
        dragLayout = (DragLayout) findViewById(R.id.draglayout);
        iconImage = (ImageView) findViewById(R.id.ivIcon_product_details);
        emptyLayout = (LinearLayout) findViewById(R.id.llNoneMsg_none_msg);
        progressLayout = (LinearLayout) findViewById(R.id.llProgress_common_progress);
        bottomLayout = (RelativeLayout) findViewById(R.id.llBottom_product_details);
        warehouseButton = (TextView) findViewById(R.id.btnWarehouse);
    }

    private void bindListeners() {
        emptyLayout.setOnClickListener(new EmptyViewClickListener(this));
        progressLayout.setOnClickListener(new ProgressViewClickListener(this));
        dragLayout.setNextPageListener(new NextPageListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        shareButton.setOnClickListener(new ShareClickListener(this));
        customerServiceButton.setOnClickListener(new CustomerServiceClickListener(this));
        cartLayout.setOnClickListener(new CartClickListener(this));
        addCartButton.setOnClickListener(new AddCartClickListener(this));
        buyButton.setOnClickListener(new BuyClickListener(this));
        warehouseButton.setOnClickListener(new WarehouseClickListener(this));
    }

    /**
     * Adds both fragments and sets the badge from the stored cart count, where "" or "0" hides it
     * and any other value such as "3" is shown as is, then requests the product.
     */
    private void initContent() {
        detailsFragment = new ProductDetailsFragment();
        webFragment = new ProductDetailsWebFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.first, detailsFragment).add(R.id.second, webFragment).commit();
        skuValueViews = new ArrayList<TextView>();
        if (!userSession.getUser().cart_count.equals("")) {
            if (userSession.getUser().cart_count.equals("0"))
                cartCountView.setVisibility(View.GONE);
            else {
                cartCountView.setVisibility(View.VISIBLE);
                cartCountView.setText(userSession.getUser().cart_count);
            }
        } else {
            cartCountView.setVisibility(View.GONE);
        }
        requestProductDetail();
    }

    /**
     * Called once a product arrives: it returns the drag layout to its first page and scrolls the
     * details fragment back to the top.
     */
    public void refreshFragments() {
        dragLayout.reset();
        detailsFragment.scrollToTop();
    }

    /**
     * Alpha 50 or below gives a fully transparent background; above 50 the alpha value is used
     * directly, so 120 gives half-opaque white. The divider line appears only above 250, so 251
     * shows it and 250 hides it.
     */
    public void updateTitleAlpha(int alpha) {

        if (alpha > 50) {
            rootLayout.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
        } else {
            rootLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
        }

        if (alpha > 250) {
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first stock entry whose comma-separated stock_vlaue has exactly one key per spec
     * group and contains every given id, whatever their order; with two spec groups, ids
     * ["12","30"] match "30,12". Entries with a different key count are skipped, and null is
     * returned when nothing matches.
     */
    private SkuStockObject findSkuStock(String[] skuIds) {
        for (int i = 0, len = product.sku_stock.size(); i < len; i++) {
            List<String> keys = Arrays.asList(product.sku_stock.get(i).stock_vlaue.split(","));
            if (keys.size() == product.product_sku.size()) {
                boolean isContains = true;
                for (int j = 0; j < skuIds.length; j++) {
                    if (!keys.contains(skuIds[j])) {
                        isContains = false;
                        break;
                    }
                }
                if (isContains) return product.sku_stock.get(i);
            }
        }
        return null;
    }

    //打开购物车弹层
    private void showAddCartPopup(View view, final int type) {
        // The list is refilled for this popup only; without clearing it, selectedStock would also
        // read the views left over from an earlier popup.
        skuValueViews.clear();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupWindowView = inflater.inflate(R.layout.new_addcart_pop, null);
        // Toggles the popup: one that is already showing is dismissed, otherwise a new one is
        // shown, two thirds of the screen tall, at the bottom of the window.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            //显示popupWindow
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            // Dims the activity window behind the popup; PopupDismissListener sets the alpha back
            // to 1 when the popup closes.
            params.alpha = 0.5f;
            this.getWindow().setAttributes(params);
            // Integer arithmetic divides first, so a 1920-pixel screen gives 1920 / 3 * 2 = 1280.
            int screenHeight = ScreenUtils.getScreenHeight(this) / 3 * 2;
            //初始化弹出的popupWindow,设置宽度和高度
            popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
            // Focusable together with a background drawable lets an outside tap or the back key
            // dismiss the popup.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.Popwindow);
            //在布局的底部显示
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }

        //实例化各个按钮控件
        Button btnCancel = (Button) popupWindowView.findViewById(R.id.btnCancel_new_addcart_pop);
        final Button btnAddToCart = (Button) popupWindowView.findViewById(R.id.btnAddCart_new_addcart_pop);
        final Button btnSubtract = (Button) popupWindowView.findViewById(R.id.btnSubtract_new_addcart_pop);
        final Button btnPlus = (Button) popupWindowView.findViewById(R.id.btnPlus_new_addcart_pop);
        LinearLayout layoutContent = (LinearLayout) popupWindowView.findViewById(R.id.llContent_new_addcart_pop);
        TextView tvProductTitle = (TextView) popupWindowView.findViewById(R.id.tvProductTitle_new_addcart_pop);
        final TextView tvQuantity = (TextView) popupWindowView.findViewById(R.id.tvQuentity_new_addcart_pop);
        final TextView tvProductPrice = (TextView) popupWindowView.findViewById(R.id.tvProductPrice_new_addcart_pop);
        final TextView tvNum = (TextView) popupWindowView.findViewById(R.id.tvNum_new_addcart_pop);
        final ImageView ivPic = (ImageView) popupWindowView.findViewById(R.id.ivPic_new_addcart_pop);
        final TextView tvEveryCanBuy = (TextView) popupWindowView.findViewById(R.id.tvEveryCanBuy_new_addcart_pop);
        final TextView tvLeast = (TextView) popupWindowView.findViewById(R.id.tvEveryleastCanBuy_new_addcart_pop);
        final TextView tvWarehouse = (TextView) popupWindowView.findViewById(R.id.tvWarehouse);

        tvWarehouse.setText(Html.fromHtml(product.Bonded_limit.msg));


        // Only for the warehouse button (type 2), and only when max_price is positive: the confirm
        // button is disabled and greyed and the limit message shown. This runs before
        // selectedPrice is recomputed below, so it compares the price left by the previous
        // selection, which is 0 on the first popup.
        if (type == 2 && selectedPrice > Double.valueOf(product.Bonded_limit.max_price) && Double.valueOf(product.Bonded_limit.max_price) > 0) {
            btnAddToCart.setClickable(false);
            btnAddToCart.setBackgroundResource(R.drawable.grey_btn_selector);
            tvWarehouse.setVisibility(View.VISIBLE);
        }

        // The confirm button's text and colour follow the bottom button that opened the popup,
        // compared by identity.
        if (view == buyButton) {
            btnAddToCart.setText(R.string.buy_now);
            btnAddToCart.setBackgroundResource(R.drawable.orange_btn_selector);
        } else if (view == addCartButton) {
            btnAddToCart.setText(R.string.add_cart);
            btnAddToCart.setBackgroundResource(R.drawable.red_btn_selector);
        } else if (view == warehouseButton) {
            btnAddToCart.setText(R.string.buy_now);
            btnAddToCart.setBackgroundResource(R.drawable.red_btn_selector);
        }
        // Padding is set again after the background change, because setBackgroundResource can
        // replace the view's padding with the drawable's padding.
        btnAddToCart.setPadding(0, 20, 0, 20);
        // Starts from the product price; for products with specs it is replaced below by the price
        // of the matching stock entry.
        selectedPrice = Double.parseDouble(product.price);
        tvProductPrice.setText("￥" + selectedPrice);
        tvProductTitle.setText(product.product_title);
        //循环添加规格
        if (product == null || product.product_sku == null || product.product_sku.size() <= 0) {

            if (product.sku_stock != null && product.sku_stock.size() > 0) {
                stockNum = Integer.parseInt(product.sku_stock.get(0).stock_num);
            } else {
                stockNum = 0;
            }

            if (product != null) {
                // The quantity starts at the minimum buy quantity, which the minus button will not
                // go below.
                tvNum.setText(product.mini_buy_quantity);
                tvQuantity.setText(String.format("(库存%s件)", stockNum));
                tvEveryCanBuy.setText(String.format("每个ID限购%d件", product.limitbuy));
                tvEveryCanBuy.setVisibility(product.limitbuy > 0 ? View.VISIBLE : View.GONE);
                tvLeast.setText(String.format("最少购买量%s件", product.mini_buy_quantity));
                // The minimum-quantity hint appears only when the minimum is above 1, so "1" hides
                // it and "3" shows it.
                tvLeast.setVisibility(Integer.parseInt(product.mini_buy_quantity) > 1 ? View.VISIBLE : View.GONE);
            }

            FinalBitmapUtils finalBitmapUtils = new FinalBitmapUtils();
            finalBitmapUtils.finalBitmapShow(getApplicationContext(), ivPic, product.product_images.get(0).images_url);
            MyLog.log(product.product_images.get(0).images_url);
        } else {
            // Builds one sku_item row per spec group, each holding a FlowLayout with one view per
            // value of that spec.
            for (int i = 0; i < product.product_sku.size(); i++) {
                SkuObject sku = product.product_sku.get(i);
                LayoutInflater inflater1 = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout singleLayout = (LinearLayout) inflater1.inflate(R.layout.sku_item, null);
                TextView skuName = (TextView) singleLayout.findViewById(R.id.tvSkuName_sku_item);
                FlowLayout flowLayout = (FlowLayout) singleLayout.findViewById(R.id.flSkuValue_sku_item);
                ArrayList<SkuValueObject> values = product.product_sku.get(i).sku_value;
                // Views of this group only, shared by the group's click listeners, so that a click
                // can deselect the other values of the same group.
                final ArrayList<TextView> skuNameViews = new ArrayList<TextView>();
                //循环添加二级规格
                for (int j = 0; j < values.size(); j++) {
                    View skuValueView = inflater1.inflate(R.layout.sku_value_item, null);
                    TextView skuValue = (TextView) skuValueView.findViewById(R.id.tvSkuValue_sku_value_item);
                    skuValue.setPadding(15, 15, 15, 15);
                    skuValue.setText(values.get(j).values);
                    skuNameViews.add(skuValue);
                    // The first value of each group starts selected (red text, "on" background,
                    // tag_first true), so a full combination is always chosen when the popup
                    // opens.
                    if (j == 0) {
                        skuValue.setBackgroundResource(R.drawable.sku_value_on);
                        skuValue.setTextColor(getResources().getColor(R.color.red));
                        skuValue.setPadding(15, 15, 15, 15);
                        skuValue.setTag(R.id.tag_first, true);
                    } else {
                        skuValue.setTag(R.id.tag_first, false);
                    }
                    // The value id stored here is matched against the keys in each stock entry's
                    // stock_vlaue.
                    skuValue.setTag(R.id.tag_second, values.get(j).id);
                    skuValueViews.add(skuValue);
                    skuValue.setOnClickListener(new SkuValueClickListener(this, skuNameViews, tvNum, tvProductPrice, btnAddToCart, ivPic, tvEveryCanBuy, tvLeast, tvQuantity));
                    flowLayout.addView(skuValueView);
                }
                skuName.setText(sku.sku_name);
                layoutContent.addView(singleLayout);
            }

            // Joins the ids of the preselected values with trailing commas, then drops the last
            // comma and splits the string; ids 12 and 30 give "12,30," then "12,30" then
            // ["12","30"].
            StringBuffer stringBuffer = new StringBuffer();
            for (TextView tv : skuValueViews) {
                if ((Boolean) tv.getTag(R.id.tag_first)) {
                    stringBuffer.append(tv.getTag(R.id.tag_second));
                    stringBuffer.append(",");
                }
            }

            SkuStockObject skuStock = findSkuStock(stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1).split(","));
            // When no stock entry matches, stock and price both fall back to 0.
            stockNum = skuStock != null ? Integer.parseInt(skuStock.stock_num) : 0;
            selectedPrice = skuStock != null ? Double.parseDouble(skuStock.price) : 0;

            // In stock: the quantity resets to the minimum, the limit hints and price are shown
            // and the stock image loads. Otherwise the quantity becomes 0, the price is hidden and
            // the button text greyed, and the confirm listener later rejects a quantity of 0.
            if (skuStock != null && stockNum != 0) {
                tvNum.setText(product.mini_buy_quantity);
                tvEveryCanBuy.setText(String.format("每个ID限购%d件", product.limitbuy));
                tvEveryCanBuy.setVisibility(product.limitbuy > 0 ? View.VISIBLE : View.GONE);
                tvLeast.setText(String.format("最少购买量%s件", product.mini_buy_quantity));
                tvLeast.setVisibility(Integer.parseInt(product.mini_buy_quantity) > 1 ? View.VISIBLE : View.GONE);
                tvProductPrice.setVisibility(View.VISIBLE);
                btnAddToCart.setTextColor(getResources().getColor(R.color.white));
                FinalBitmapUtils finalBitmapUtils = new FinalBitmapUtils();
                finalBitmapUtils.finalBitmapShow(getApplicationContext(), ivPic, skuStock.img);
            } else {
                tvNum.setText("0");
                tvProductPrice.setVisibility(View.GONE);
                btnAddToCart.setTextColor(getResources().getColor(R.color.descText));
                ivPic.setImageResource(R.drawable.default_item);
            }
            tvProductPrice.setText("￥" + selectedPrice);
            tvQuantity.setText(String.format("(库存%s件)", stockNum));
        }//if

        // Listeners are attached only after all popup views are filled; the confirm listener gets
        // the opening view to choose its action, and plus and minus get the type for the
        // bonded-limit check.
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
        btnCancel.setOnClickListener(new PopupCancelClickListener(this));
        btnAddToCart.setOnClickListener(new PopupConfirmClickListener(this, tvNum, type, view));

        btnSubtract.setOnClickListener(new PopupSubtractClickListener(this, tvNum, type, btnAddToCart, tvWarehouse));
        btnPlus.setOnClickListener(new PopupPlusClickListener(this, tvNum, type, btnAddToCart, tvWarehouse));
    }

    /**
     * The token is sent only when the user is logged in (non-empty token); ProductDetailCallback
     * switches between the progress view, the empty view and the loaded content.
     */
    private void requestProductDetail() {
        AjaxParams params = new AjaxParams();
        params.put("method", "product_detail");
        if (!"".equals(userSession.getUser().token)) {//已登录
            params.put("token", userSession.getUser().token);
        }
        params.put("product_id", productId);
        ApiClient.send(params, new ProductDetailCallback(this, getApplicationContext()));
    }

    /**
     * Requires product to be loaded, since it reads product directly.
     */
    public String getDescription() {
        return product.discription;
    }

    /**
     * For the back key, when this is the only activity in ExitApp's list, FrameActivity is started
     * before finishing so the app still has a screen open. Back always returns true, marking the
     * event as handled; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean requiresUpdate = true;
        if (keyCode == KeyEvent.KEYCODE_BACK)

        {
            if (ExitApp.getInstance().getActivityList().size() == 1) {
                Intent intent = new Intent(this, FrameActivity.class);
                startActivity(intent);
            }
            finish();
        } else {
            requiresUpdate = super.onKeyDown(keyCode, event);
        }
        return requiresUpdate;
    }

    /**
     * Refreshes the cart count every time the page comes back to the front, for example after
     * returning from the cart page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TimerService.start(this);
        loadUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the service started in onResume, so it runs only while the page is in the
        // foreground.
        TimerService.stop(this);
    }

    //立即购买 gallery
    private void buyNow(String gallery, String count) {
        com.baidu.mobstat.f.a(getApplicationContext(), "立即购买", product.product_title);// 百度统计 立即购买 商品名称
        com.e.a.b_2.a(getApplicationContext(), "buy_now", product.product_title);
        // gallery is the id of the selected stock entry, or "" when none matched; BuyNowCallback
        // opens the order page with the order the server returns.
        AjaxParams params = new AjaxParams();
        params.put("method", "buy_now");
        params.put("token", userSession.getUser().token);
        params.put("product_id", productId);
        params.put("count", count);
        params.put("gallery", gallery);
        ApiClient.send(params, new BuyNowCallback(this, getApplicationContext()));
    }

    //保税区提交订单
    final void prepareOrder(String gallery, String count) {
        com.e.a.b_2.a(getApplicationContext(), "bound_now", product.product_title);
        // Always sends shipping_type "1" and reads the token from HtAppcation rather than from
        // userSession; OrderPrepareCallback keeps count and gallery to copy onto the order.
        AjaxParams params = new AjaxParams();
        params.put("method", "order_prepare");
        params.put("shipping_type", "1");
        params.put("token", HtAppcation.getInstance().getUserInfo().token);
        params.put("product_id", productId);
        params.put("count", count);
        params.put("gallery", gallery);

        ApiClient.send(params, new OrderPrepareCallback(this, getApplicationContext(), count, gallery));
    }

    /**
     * cartAnimView is the product icon and targetView the cart badge; on success AddCartCallback
     * plays the animation and then reloads the user info so the badge shows the new count.
     */
    private void addToCart(String gallery, String count, View cartAnimView, final View targetView) {
        com.baidu.mobstat.f.a(getApplicationContext(), "添加购物车", product.product_title);// 百度统计 添加购物车 商品名称
        com.e.a.b_2.a(getApplicationContext(), "add_cart", product.product_title);
        AjaxParams params = new AjaxParams();
        params.put("method", "add_cart");
        params.put("token", userSession.getUser().token);
        params.put("product_id", productId);
        params.put("count", count);
        params.put("gallery", gallery);

        ApiClient.send(params, new AddCartCallback(this, getApplicationContext(), cartAnimView, targetView));

    }

    //判断设置状态
    public void setBottomState(int type) {
        addCartButton.setBackgroundResource(R.color.darkgray);
        buyButton.setBackgroundResource(R.color.darkgray);
        warehouseButton.setBackgroundResource(R.color.darkgray);

        switch (type) {
            case 0:
                addCartButton.setText(R.string.add_cart);
                separatorLine.setVisibility(View.VISIBLE);
                break;
            case 1:
                addCartButton.setText(R.string.stay_tuned);
                break;
            case 2:
                separatorLine.setVisibility(View.GONE);
                addCartButton.setText(R.string.add_cart);
                addCartButton.setBackgroundResource(R.color.dialog_bg);
                buyButton.setBackgroundResource(R.color.buy_bg);
                warehouseButton.setBackgroundResource(R.color.dialog_bg);
                break;
        }
    }

    //获取用户信息
    final void loadUserInfo() {
        // On success UserInfoCallback updates the badge and broadcasts the count; on failure it
        // hides the badge.
        AjaxParams params = new AjaxParams();
        params.put("method", "user_info");
        params.put("token", userSession.getUser().token);
        ApiClient.send(params, new UserInfoCallback(this, getApplicationContext()));
    }

    //创建购物车动画
    private void playCartAnimation(View attrView, View targetView) {
        if (cartAnimation == null) {
            cartAnimation = AnimationUtils.loadAnimation(this, R.anim.cart_anim);
            cartAnimation.setAnimationListener(new CartAnimationListener(this, attrView));
        }
        attrView.setVisibility(View.VISIBLE);
        attrView.startAnimation(cartAnimation);
    }

    //下载分享图片
    class ShareImageTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadSharePic((String[]) objects);
        }

        /**
         * Requires at least one product image; ShareClickListener checks this before starting the
         * task.
         */
        protected String downloadSharePic(String... params) {
            FileUtils.downloadPicAndSave(product.product_images.get(0).images_url, "share_pic.jpg");
            return null;
        }
    }

    /** 当前选中规格对应的库存；无规格时取第一条库存 */
    final SkuStockObject selectedStock() {
        if (product.product_sku == null || product.product_sku.size() == 0)
            return product.sku_stock != null && product.sku_stock.size() > 0 ? product.sku_stock.get(0) : null;
        // For products with specs, gathers the value ids of the views marked selected across all
        // groups, in view order, and looks up the stock entry that matches them.
        ArrayList<String> ids = new ArrayList<String>();
        for (TextView tv : skuValueViews) {
            if ((Boolean) tv.getTag(R.id.tag_first)) ids.add(String.valueOf(tv.getTag(R.id.tag_second)));
        }
        return findSkuStock(ids.toArray(new String[ids.size()]));
    }

    /** 未登录时先去登录；商品未加载时不响应 */
    final boolean canOrder() {
        // A visible progress view means the product request is still in flight. An empty token
        // means the user is not logged in, so the login page opens and the click goes no further.
        if (product == null || progressLayout.getVisibility() == View.VISIBLE) return false;
        if (userSession.getUser().token.equals("")) {
            startActivity(new Intent(this, LogonActivity.class));
            return false;
        }
        return true;
    }

    /**
     * Tapping the empty or error view hides it and sends the product request again.
     */
    static class EmptyViewClickListener implements View.OnClickListener {
        private final ProductDetailsActivity activity;

        EmptyViewClickListener(ProductDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.emptyLayout.setVisibility(View.GONE);
            activity.requestProductDetail();
        }
    }

    /** 加载卡住时点一下重新请求 */
    static class ProgressViewClickListener implements View.OnClickListener {
        private final ProductDetailsActivity activity;

        ProgressViewClickListener(ProductDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity.product == null) activity.requestProductDetail();
        }
    }

    /** 拖到第二页时加载图文详情 */
    static class NextPageListener implements DragLayout.ShowNextPageNotifier {
        private final ProductDetailsActivity activity;

        NextPageListener(ProductDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDragNext() {
            activity.webFragment.loadDetailHtml();
        }
    }

    /**
     * Goes through onKeyDown with a made-up back key, so the on-screen button gets the same
     * FrameActivity fallback as the hardware key.
     */
    static class BackClickListener implements View.OnClickListener {
        private final ProductDetailsActivity activity;

        BackClickListener(ProductDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }

    /** 分享：先存一份分享图，再交给系统的分享面板 */
    static class ShareClickListener implements View.OnClickListener {
        private final ProductDetailsActivity activity;

        ShareClickListener(ProductDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            ProductObject p = activity.product;
            if (p == null) return;
            // The image download starts but is not waited for; the share intent carries only text:
            // the product title followed by a URL that ends in productId.
            if (p.product_images != null && p.product_images.size() > 0)
                activity.new ShareImageTask().execute((Object[]) new String[0]);
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, p.product_title + " http://www.shop.example/product/" + activity.productId);
            activity.startActivity(Intent.createChooser(send, "分享"));
        }
    }

    static class CustomerServiceClickListener implements View.OnClickListener {
        private final ProductDetailsActivity activity;

        CustomerServiceClickListener(ProductDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            ServiceUtils.connectService(activity);
        }
    }

    /**
     * Opens the cart page; onResume refreshes the badge when the user comes back.
     */
    static class CartClickListener implements View.OnClickListener {
        private final ProductDetailsActivity activity;

        CartClickListener(ProductDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, MyCartActivity.class));
        }
    }

    /** type 0 加入购物车，1 立即购买，2 保税仓下单 */
    static class AddCartClickListener implements View.OnClickListener {
        private final ProductDetailsActivity activity;

        AddCartClickListener(ProductDetailsActivity activity) {
            this.activity = activity;
        }

        /**
         * The two subclasses override only this value, so all three bottom buttons share the same
         * onClick checks.
         */
        int type() {
            return 0;
        }

        @Override
        public void onClick(View v) {
            if (!activity.canOrder()) return;
            // A product whose status is "sellout" shows a toast and never opens the popup.
            if (activity.product.status.equals("sellout")) {
                ToastUtils.show(activity, "商品已售罄");
                return;
            }
            activity.showAddCartPopup(v, type());
        }
    }

    static class BuyClickListener extends AddCartClickListener {
        BuyClickListener(ProductDetailsActivity activity) {
            super(activity);
        }

        @Override
        int type() {
            return 1;
        }
    }

    static class WarehouseClickListener extends AddCartClickListener {
        WarehouseClickListener(ProductDetailsActivity activity) {
            super(activity);
        }

        @Override
        int type() {
            return 2;
        }
    }

    /** 同组内单选；按选中的规格刷新库存、价格、图片和数量 */
    static class SkuValueClickListener implements View.OnClickListener {
        private final ProductDetailsActivity activity;
        private final ArrayList<TextView> groupViews;
        private final TextView numView, priceView, quantityView, everyCanBuyView, leastView;
        private final Button confirmButton;
        private final ImageView picView;

        SkuValueClickListener(ProductDetailsActivity activity, ArrayList<TextView> groupViews, TextView numView,
                TextView priceView, Button confirmButton, ImageView picView, TextView everyCanBuyView,
                TextView leastView, TextView quantityView) {
            this.activity = activity;
            this.groupViews = groupViews;
            this.numView = numView;
            this.priceView = priceView;
            this.confirmButton = confirmButton;
            this.picView = picView;
            this.everyCanBuyView = everyCanBuyView;
            this.leastView = leastView;
            this.quantityView = quantityView;
        }

        @Override
        public void onClick(View v) {
            // Every view in the clicked view's group is rewritten, so tag_first is true only for
            // the clicked one and each group keeps exactly one selection; other groups are
            // untouched, so selectedStock combines this choice with theirs.
            for (TextView tv : groupViews) {
                boolean on = tv == v;
                tv.setBackgroundResource(on ? R.drawable.sku_value_on : R.drawable.sku_value_off);
                tv.setTextColor(activity.getResources().getColor(on ? R.color.red : R.color.btn_text));
                tv.setPadding(15, 15, 15, 15);
                tv.setTag(R.id.tag_first, on);
            }
            ProductObject p = activity.product;
            SkuStockObject stock = activity.selectedStock();
            // No matching stock entry gives 0 stock and price 0.
            activity.stockNum = stock != null ? Integer.parseInt(stock.stock_num) : 0;
            activity.selectedPrice = stock != null ? Double.parseDouble(stock.price) : 0;
            // Unlike the popup setup, only stockNum is tested here; a missing stock entry also
            // gives 0 and lands in the out-of-stock branch.
            if (activity.stockNum != 0) {
                numView.setText(p.mini_buy_quantity);
                everyCanBuyView.setText(String.format("每个ID限购%d件", p.limitbuy));
                everyCanBuyView.setVisibility(p.limitbuy > 0 ? View.VISIBLE : View.GONE);
                leastView.setText(String.format("最少购买量%s件", p.mini_buy_quantity));
                leastView.setVisibility(Integer.parseInt(p.mini_buy_quantity) > 1 ? View.VISIBLE : View.GONE);
                priceView.setVisibility(View.VISIBLE);
                confirmButton.setTextColor(activity.getResources().getColor(R.color.white));
                new FinalBitmapUtils().finalBitmapShow(activity.getApplicationContext(), picView, stock.img);
            } else {
                numView.setText("0");
                priceView.setVisibility(View.GONE);
                confirmButton.setTextColor(activity.getResources().getColor(R.color.descText));
                picView.setImageResource(R.drawable.default_item);
            }
            // The price text is updated even when hidden, so it shows ￥0.0 for an unmatched
            // combination.
            priceView.setText("￥" + activity.selectedPrice);
            quantityView.setText(String.format("(库存%s件)", activity.stockNum));
        }
    }

    /** 弹层关闭时恢复窗口亮度 */
    static class PopupDismissListener implements PopupWindow.OnDismissListener {
        private final ProductDetailsActivity activity;

        PopupDismissListener(ProductDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss() {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1f;
            activity.getWindow().setAttributes(params);
        }
    }

    static class PopupCancelClickListener implements View.OnClickListener {
        private final ProductDetailsActivity activity;

        PopupCancelClickListener(ProductDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Dismissing fires PopupDismissListener, which restores the window brightness.
            activity.popupWindow.dismiss();
        }
    }

    /** 确认：按打开弹层的按钮加入购物车、立即购买或保税仓下单 */
    static class PopupConfirmClickListener implements View.OnClickListener {
        private final ProductDetailsActivity activity;
        private final TextView numView;
        private final View source;

        PopupConfirmClickListener(ProductDetailsActivity activity, TextView numView, int type, View source) {
            this.activity = activity;
            this.numView = numView;
            this.source = source;
        }

        @Override
        public void onClick(View v) {
            ProductDetailsActivity a = activity;
            // The quantity comes from the popup's number text, which only the code in this class
            // sets.
            int count = Integer.parseInt(numView.getText().toString());
            // The quantity is 0 when the popup or a spec click found no stock, so this rejects
            // unavailable combinations.
            if (count == 0 || a.stockNum == 0) {
                ToastUtils.show(a, "该规格暂无库存");
                return;
            }
            // With a minimum of "2", a quantity of 1 is refused with a toast naming the minimum.
            if (count < Integer.parseInt(a.product.mini_buy_quantity)) {
                ToastUtils.show(a, String.format("商品数量最少是%s件。", a.product.mini_buy_quantity));
                return;
            }
            SkuStockObject stock = a.selectedStock();
            // gallery is "" when no stock entry matches the current selection.
            String gallery = stock != null ? stock.id : "";
            // The action follows the view that opened the popup, compared by identity; any view
            // other than the buy and warehouse buttons leads to add-to-cart, with the icon and
            // badge used for the animation.
            if (source == a.buyButton) a.buyNow(gallery, String.valueOf(count));
            else if (source == a.warehouseButton) a.prepareOrder(gallery, String.valueOf(count));
            else a.addToCart(gallery, String.valueOf(count), a.iconImage, a.cartCountView);
            // The popup closes right after the request is sent, before any response comes back.
            a.popupWindow.dismiss();
        }
    }

    /** 数量减一，不少于起购量；保税仓下单时检查限额 */
    static class PopupSubtractClickListener implements View.OnClickListener {
        final ProductDetailsActivity activity;
        final TextView numView;
        final int type;
        final Button confirmButton;
        final TextView warehouseView;

        PopupSubtractClickListener(ProductDetailsActivity activity, TextView numView, int type, Button confirmButton,
                TextView warehouseView) {
            this.activity = activity;
            this.numView = numView;
            this.type = type;
            this.confirmButton = confirmButton;
            this.warehouseView = warehouseView;
        }

        /**
         * Decrements only while above the minimum: with a minimum of 2, 3 becomes 2 and 2 stays 2.
         */
        int next(int count) {
            return count > Integer.parseInt(activity.product.mini_buy_quantity) ? count - 1 : count;
        }

        @Override
        public void onClick(View v) {
            int count = next(Integer.parseInt(numView.getText().toString()));
            numView.setText(String.valueOf(count));
            // Only the warehouse popup (type 2) checks the bonded limit, and it compares the total
            // selectedPrice * count with max_price, which must be positive. At price 120 and max
            // 300, a count of 3 gives 360, so the button is disabled and greyed and the warning
            // shown; 2 gives 240 and re-enables it.
            if (type != 2) return;
            double max = Double.parseDouble(activity.product.Bonded_limit.max_price);
            boolean over = max > 0 && activity.selectedPrice * count > max;
            confirmButton.setClickable(!over);
            confirmButton.setBackgroundResource(over ? R.drawable.grey_btn_selector : R.drawable.red_btn_selector);
            warehouseView.setVisibility(over ? View.VISIBLE : View.GONE);
        }
    }

    /** 数量加一，不超过库存和每个ID限购数 */
    static class PopupPlusClickListener extends PopupSubtractClickListener {
        PopupPlusClickListener(ProductDetailsActivity activity, TextView numView, int type, Button confirmButton,
                TextView warehouseView) {
            super(activity, numView, type, confirmButton, warehouseView);
        }

        @Override
        int next(int count) {
            // Stock is checked first, then the per-ID limit when positive; with stock 5, limit 3
            // and count 3 the toast names the limit and the count stays 3. The inherited onClick
            // means the bonded-limit check also runs after an increase.
            int limit = activity.product.limitbuy;
            if (count >= activity.stockNum || (limit > 0 && count >= limit)) {
                ToastUtils.show(activity, count >= activity.stockNum ? "只有" + activity.stockNum + "件商品" : "每个ID限购" + limit + "件");
                return count;
            }
            return count + 1;
        }
    }

    /** product_detail */
    static class ProductDetailCallback extends ApiCallback<ProductObject> {
        private final ProductDetailsActivity activity;

        ProductDetailCallback(ProductDetailsActivity activity, Context context) {
            super(context);
            this.activity = activity;
        }

        @Override
        public void onStart() {
            // While the request runs the progress view shows and the empty view is hidden.
            activity.progressLayout.setVisibility(View.VISIBLE);
            activity.emptyLayout.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(ProductObject p) {
            ProductDetailsActivity a = activity;
            a.progressLayout.setVisibility(View.GONE);
            // A null result shows the empty view, and tapping it requests again.
            if (p == null) {
                a.emptyLayout.setVisibility(View.VISIBLE);
                return;
            }
            a.product = p;
            // A start time after the server time means the product is not on sale yet (state 1);
            // otherwise the buttons become active (state 2).
            a.setBottomState(p.begintime > p.servertime ? 1 : 2);
            a.detailsFragment.showProduct(p);
            // Runs after showProduct so the fragments start at the top of the newly shown product.
            a.refreshFragments();
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            activity.progressLayout.setVisibility(View.GONE);
            // The empty view appears so that a tap can retry the request.
            activity.emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /** user_info: 更新购物车数量（角标与主页面） */
    static class UserInfoCallback extends ApiCallback<UserObject> {
        private final ProductDetailsActivity activity;

        UserInfoCallback(ProductDetailsActivity activity, Context context) {
            super(context);
            this.activity = activity;
        }

        @Override
        public void onSuccess(UserObject user) {
            // The count is saved to the session, so initContent on later product pages starts from
            // it.
            UserSession.getUser().cart_count = user.cart_count;
            UserSession.save(context);
            // "" or "0" hides the badge and broadcasts 0; "5" shows 5 and broadcasts the integer 5
            // in the "Change_Cart" intent.
            boolean none = user.cart_count.equals("") || user.cart_count.equals("0");
            activity.cartCountView.setVisibility(none ? View.GONE : View.VISIBLE);
            activity.cartCountView.setText(user.cart_count);
            context.sendBroadcast(new Intent("Change_Cart").putExtra("cart_count", none ? 0 : Integer.parseInt(user.cart_count)));
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            // 未登录时没有购物车
            activity.cartCountView.setVisibility(View.GONE);
        }
    }

    /** add_cart: 成功后播放加入购物车动画并刷新数量 */
    static class AddCartCallback extends ApiCallBack {
        private final ProductDetailsActivity activity;
        private final View animView, targetView;

        AddCartCallback(ProductDetailsActivity activity, Context context, View animView, View targetView) {
            super(context);
            this.activity = activity;
            this.animView = animView;
            this.targetView = targetView;
        }

        @Override
        public void onSuccess(String t) {
            // The badge is refreshed from the server rather than by adding the quantity locally.
            activity.playCartAnimation(animView, targetView);
            activity.loadUserInfo();
        }
    }

    static class CartAnimationListener implements Animation.AnimationListener {
        private final View animView;

        CartAnimationListener(ProductDetailsActivity activity, View animView) {
            this.animView = animView;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hides the flying view once it reaches the end of the animation.
            animView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** 订单确认页（OrderDetailsActivity）显示预下单的结果 */
    static void openOrder(Context context, OrderObject order, String cartId, String shippingType) {
        // putExtra with an object works only for Serializable or Parcelable types, so OrderObject
        // must be one of them.
        Intent intent = new Intent(context, OrderDetailsActivity.class);
        intent.putExtra("order_object", order);
        intent.putExtra("cart_id", cartId);
        intent.putExtra("shipping_type", shippingType);
        context.startActivity(intent);
    }

    /** buy_now: 立即购买，得到待确认的订单 */
    static class BuyNowCallback extends ApiCallback<OrderObject> {
        private final ProductDetailsActivity activity;

        BuyNowCallback(ProductDetailsActivity activity, Context context) {
            super(context);
            this.activity = activity;
        }

        @Override
        public void onSuccess(OrderObject order) {
            // A null order is ignored; the cart id and shipping type come from the server's order.
            if (order != null) openOrder(activity, order, order.cart_id, order.shipping_type);
        }
    }

    /** order_prepare（保税仓）: 带上商品、数量与规格去确认订单 */
    static class OrderPrepareCallback extends ApiCallback<OrderObject> {
        private final ProductDetailsActivity activity;
        private final String count, gallery;

        OrderPrepareCallback(ProductDetailsActivity activity, Context context, String count, String gallery) {
            super(context);
            this.activity = activity;
            this.count = count;
            this.gallery = gallery;
        }

        @Override
        public void onSuccess(OrderObject order) {
            if (order == null) return;
            // The product id, count and gallery from this request are copied onto the order so the
            // order page receives them; the cart id is "" and the shipping type "1", matching the
            // order_prepare request.
            order.product_id = activity.productId;
            order.count = count;
            order.gallery = gallery;
            openOrder(activity, order, "", "1");
        }
    }
}
