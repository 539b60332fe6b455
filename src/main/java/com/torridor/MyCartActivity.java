/*
 * Shows the signed-in user's shopping cart as one flat list of rows: a pinned store header row
 * (type 1), item rows (type 0 with a real list position), and title-only rows. When a token
 * exists, onCreate calls setupCart, then loadCartList and requestCartList; CartListCallback
 * refills cartItems, which the adapter shares by reference, and calls refreshSummary.
 * refreshSummary totals the selected valid items, writes goods and taxes into their TextViews and
 * asks the server for shipping fees; ShippingFeeCallback stores shippingFees and runs
 * refreshSummary again. Totals live as "￥" text in views that getSubtotal reads back, so goods and
 * taxes must be written before any fee total is computed. Edit mode changes quantities locally and
 * sends them as one cart_update when it ends; the bottom button either deletes the selected items
 * or starts an order with them.
 */
package com.torridor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torridor.connection.ApiClient;
import com.torridor.model.CartDataObject;
import com.torridor.model.CartObject;
import com.torridor.model.ShippingFeeObject;
import com.torridor.utils.DensityUtil;
import com.torridor.utils.FinalBitmapUtils;
import com.torridor.view.PinnedSectionListView;
import com.torridor.view.PullToRefreshView;

import net.tsz.afinal.http.AjaxParams;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.connection.ApiCallBack;
import com.torridor.connection.ApiCallback;
import com.torridor.connection.CartCallBack;
import com.torridor.model.OrderObject;
import com.torridor.utils.MethodUtils;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pull-down refresh reloads the cart with refresh=1; pull-up has nothing more to load and only
 * closes the footer.
 */
public class MyCartActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    PinnedSectionListView listView;
    CartAdapter adapter;
    ProgressDialog progressDialog;
    TextView totalBottomView;
    TextView allPriceView;
    RelativeLayout contentLayout;
    RelativeLayout bottomLayout;
    LinearLayout emptyLayout;
    Button rightButton;
    private Button accountButton;
    private ImageView leftButton;
    private TextView priceView;
    private TextView goodsTotalView;
    TextView shippingFeeView;
    private TextView taxesView;
    private Button strollButton;
    private LinearLayout loginLayout;
    private TextView msgLoginView;
    LinearLayout progressLayout;
    private TextView progressText;
    private TextView titleView;
    private TextView selectAllView;
    /**
     * True from ShippingFeeCallback.onStart to onFinish, while a calc_shipping_fee request is in
     * flight; during that time refreshSummary neither sends another fee request nor zeroes the fee
     * and total views.
     */
    boolean skipShippingCalc = false;
    private boolean autoRefresh = true;
    boolean allowRefresh = true;
    /**
     * Either "save" or "fast", set by the fee radio listeners; it is sent with calc_shipping_fee
     * and order_prepare and matched against ShippingFeeObject.type to pick the fee to show.
     */
    String shippingType = "save";
    ViewGroup feeTypeLayout;
    TextView saveFeeView;
    TextView fastFeeView;

    /**
     * Null until the first fee response parses; selectFeeType and the fee part of refreshSummary
     * run only once it is set.
     */
    ArrayList<ShippingFeeObject> shippingFees;
    ViewGroup totalPriceLayout;
    ArrayList<CartDataObject> cartData;
    /**
     * The adapter holds this same list, so callbacks clear and refill it in place rather than
     * replacing it.
     */
    ArrayList<CartObject> cartItems = new ArrayList<CartObject>();

    PullToRefreshView refreshView;
    /**
     * Set by the pull-down refresh so requestCartList adds refresh=1; both CartListCallback
     * outcomes set it back to false.
     */
    boolean refreshing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_page);
        initViews();
        setListeners();
        // With no token the cart is not built yet; LogonActivity returns under request code 6400
        // and onActivityResult either builds the cart or finishes.
        if (UserSession.getInstance().token.equals("")) {
            Intent i = new Intent(this, LogonActivity.class);
            startActivityForResult(i, 6400);
        } else setupCart();
    }

    private void initViews() {
        // The totals block is inflated on its own and later attached as the list footer, so its
        // child views are looked up on totalPriceLayout rather than on the activity.
        totalPriceLayout = (ViewGroup) View.inflate(this, R.layout.total_price_layout, null);
        accountButton = (Button) findViewById(R.id.btnAccount_cart_page);
        rightButton = (Button) findViewById(R.id.btnRight_common_inside_top);
        leftButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
        strollButton = (Button) findViewById(R.id.btnStroll_common_empty);
        titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent_cart_page);
        bottomLayout = (RelativeLayout) findViewById(R.id.rlBottom_cart_page);
        progressLayout = (LinearLayout) findViewById(R.id.llProgress_common_progress);
        progressText = (TextView) findViewById(R.id.tvProgress);
        progressText.setText("正在核价，请稍后……");
        emptyLayout = (LinearLayout) findViewById(R.id.llEmpty_empty_cart);
        loginLayout = (LinearLayout) findViewById(R.id.llOutLogin_without_login_layout);
        msgLoginView = (TextView) findViewById(R.id.tvMsgWaqrm_without_login_layout);
        selectAllView = (TextView) findViewById(R.id.tvAllSelect_cart_page);
        allPriceView = (TextView) findViewById(R.id.tvAllPrice_cart_page);
        listView = (PinnedSectionListView) findViewById(R.id.lvCart);
        // The list stays hidden until the first successful cart_list response makes it visible.
        listView.setVisibility(View.GONE);

        priceView = (TextView) totalPriceLayout.findViewById(R.id.tvPrice_total_price_layout);
        goodsTotalView = (TextView) totalPriceLayout.findViewById(R.id.tvGoodsTotal_total_price_layout);
        shippingFeeView = (TextView) totalPriceLayout.findViewById(R.id.tvShipping_fee_total_price_layout);
        taxesView = (TextView) totalPriceLayout.findViewById(R.id.tvTaxes_total_price_layout);
        totalBottomView = (TextView) totalPriceLayout.findViewById(R.id.tvTotalBottom_total_price_layout);
        fastFeeView = (TextView) totalPriceLayout.findViewById(R.id.tvFast_fee_total_price_layout);
        saveFeeView = (TextView) totalPriceLayout.findViewById(R.id.tvSave_fee_total_price_layout);
        loginLayout.setVisibility(View.GONE);
        rightButton.setBackgroundResource(R.color.transparent);
        rightButton.setText(R.string.compile);
        rightButton.setVisibility(View.GONE);
        leftButton.setVisibility(View.VISIBLE);
        // The tag holds the Boolean "everything selected" state; toggleSelect and refreshSummary
        // cast it, so it must be set before either runs.
        selectAllView.setTag(true);
        feeTypeLayout = (ViewGroup) totalPriceLayout.findViewById(R.id.llFeeType_layout);

        refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
    }

    private void setupCart() {
        titleView.setText(R.string.cart);
        cartData = new ArrayList<CartDataObject>();

        adapter = new CartAdapter(this, cartItems);
        // The footer is added before setAdapter, which older Android ListViews require.
        listView.addFooterView(totalPriceLayout);
        listView.setAdapter(adapter);
        /**
         * 判断是否需要先登录
         */
        if (UserSession.getInstance().token.equals("")) {
            rightButton.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.INVISIBLE);
        } else {
            loginLayout.setVisibility(View.GONE);
            rightButton.setBackgroundResource(R.color.transparent);
            rightButton.setText(R.string.compile);
            rightButton.setVisibility(View.GONE);
            loadCartList();
        }
    }

    private void setListeners() {
        rightButton.setOnClickListener(new RightButtonClickListener(this));
        accountButton.setOnClickListener(new AccountButtonClickListener(this));
        strollButton.setOnClickListener(new StrollButtonClickListener(this));
        fastFeeView.setOnClickListener(new FastFeeClickListener(this));
        saveFeeView.setOnClickListener(new SaveFeeClickListener(this));
        selectAllView.setOnClickListener(new SelectAllClickListener(this));
        leftButton.setOnClickListener(new LeftButtonClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Still no token after the login screen means the user backed out, so the cart closes.
        if (requestCode == 6400) {
            if (UserSession.getInstance().token.equals("")) finish();
            else setupCart();
        }
    }

    /**
     * Shows goods plus taxes, without shipping, in the price field.
     */
    final void updateTotalPrice() {
        priceView.setText("￥" + getSubtotal());
    }

    /**
     * Turns both fee radios off, turns the tapped one on, then shows the fee entry matching
     * shippingType and the grand total, with no new server request.
     */
    private void selectFeeType(TextView selectView) {
        Drawable dra = getResources().getDrawable(R.drawable.radio_off);
        // setCompoundDrawables draws a drawable at its own bounds, so the bounds are set to the
        // intrinsic minimum size first.
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        fastFeeView.setCompoundDrawables(dra, null, null, null);
        saveFeeView.setCompoundDrawables(dra, null, null, null);
        Drawable hra = getResources().getDrawable(R.drawable.radio_on);
        hra.setBounds(0, 0, hra.getMinimumWidth(), hra.getMinimumHeight());
        selectView.setCompoundDrawables(hra, null, null, null);
        for (ShippingFeeObject t : shippingFees) {
            if (t.type.equals(shippingType)) {
                shippingFeeView.setText("￥" + t.fee_detail.shipping_fee);

                // Example: subtotal "111.9" and fee "15" give 126.9, shown as "￥126.9".
                double totalbottom = Double.parseDouble(getSubtotal())
                        + Double.parseDouble(t.fee_detail.shipping_fee);
                // "#.##" rounds to at most two decimals and drops trailing zeros, so 100.0 prints
                // as "100".
                DecimalFormat df = new DecimalFormat("#.##");
                totalBottomView.setText("￥" + df.format(totalbottom));
                allPriceView.setText("￥" + df.format(totalbottom));

            }
        }
    }

    /**
     * Rebuilds the subtotal from the text of the goods and taxes views rather than from the items,
     * so those views must already hold "￥" plus a number, as refreshSummary writes them.
     */
    final String getSubtotal() {
        double total = 0;
        // Example: "￥100" and "￥11.9" become 100 + 11.9 = 111.9, returned as "111.9".
        total += Double.parseDouble(goodsTotalView.getText().toString().replace("￥", ""))
                + Double.parseDouble(taxesView.getText().toString().replace("￥", ""));
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(total);
    }

    /**
     * Shows the progress overlay and hides both the content and the empty views before the
     * request; CartListCallback decides which one to show afterwards.
     */
    final void loadCartList() {
        progressLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        requestCartList();
    }

    /**
     * Pull-down refresh and the delete and update callbacks call this directly, so they reload
     * without the full-screen overlay.
     */
    final void requestCartList() {
        AjaxParams params = new AjaxParams();
        params.put("method", "cart_list");
        // The refresh flag is sent only for a pull-down reload.
        if (refreshing) params.put("refresh", "1");
        params.put("token", UserSession.getInstance().token);
        ApiClient.request(params, new CartListCallback(this, this));
    }

    // (-1, -1) toggles everything, (section, -1) toggles a whole section, otherwise a single item
    public void toggleSelect(int sectionPosition, int listPosition) {
        // The new state for a select-all is the opposite of the stored "everything selected" flag.
        boolean select = true;
        if ((Boolean) selectAllView.getTag()) select = false;
        // Only select-all writes the flag here; every path rewrites it after the loop from the
        // actual row states.
        if (-1 == sectionPosition && -1 == listPosition) {
            selectAllView.setTag(select);
        }

        int size = cartItems.size();
        boolean isCategoryListPosition = false;
        int groupSelectnum = 0;
        int groupPositon = 0;
        for (int i = 0; i < size; i++) {
            // Select-all sets every valid row, headers included, to the new state; invalid rows
            // keep their old state.
            if (-1 == sectionPosition && -1 == listPosition) {
                if (1 == cartItems.get(i).valid) cartItems.get(i).select_state = select;
            } else if (-1 != sectionPosition && -1 == listPosition) {
                // The header row itself also matches and is set to the new state if valid.
                if (sectionPosition == cartItems.get(i).sectionPosition && -1 == cartItems.get(i).listPosition)
                    isCategoryListPosition = !cartItems.get(i).select_state;
                if (cartItems.get(i).sectionPosition == sectionPosition && 1 == cartItems.get(i).valid)
                    cartItems.get(i).select_state = isCategoryListPosition;
            } else {
                // Single item: flips only the valid row with this section and list position.
                if (sectionPosition == cartItems.get(i).sectionPosition &&
                        listPosition == cartItems.get(i).listPosition && 1 == cartItems.get(i).valid)
                    cartItems.get(i).select_state = !cartItems.get(i).select_state;
                // Reaching the section's header clears it and restarts the count, so only rows
                // after the header are counted.
                if (cartItems.get(i).sectionPosition == sectionPosition && -1 == cartItems.get(i).listPosition &&
                        cartItems.get(i).type == 1) {
                    cartItems.get(i).select_state = false;
                    groupSelectnum = 0;
                    groupPositon = i;
                }
                // Counts the selected type 0 rows of the section, including the one just flipped.
                // Example: items A selected and B not; tapping B gives a count of 2, so the header
                // turns on; tapping both off gives 0 and turns it off.
                if (cartItems.get(i).sectionPosition == sectionPosition && cartItems.get(i).type == 0 &&
                        cartItems.get(i).select_state) groupSelectnum++;
            }
        }
        // After a single-item toggle the header is checked exactly when at least one row in its
        // section is selected.
        if (-1 != sectionPosition && -1 != listPosition)
            cartItems.get(groupPositon).select_state = (groupSelectnum != 0);

        // The select-all flag ends up true only if every row with list position -1 (headers and
        // title rows) is selected.
        boolean hasSelect = true;
        for (int i = 0; i < size; i++) {
            if (-1 == cartItems.get(i).listPosition && !cartItems.get(i).select_state) hasSelect = false;
        }
        selectAllView.setTag(hasSelect);

        adapter.notifyDataSetChanged();
        refreshSummary();
    }

    /**
     * Sums price and taxes over the selected valid item rows, joins their cart_ids, refreshes the
     * select-all checkbox and fee totals, and may start a fee request whose callback runs this
     * method again.
     */
    final void refreshSummary() {
        boolean selectAll = (Boolean) selectAllView.getTag();
        String str = "";
        double price = 0, taxesFee = 0;
        for (int i = 0; i < cartItems.size(); i++) {
            CartObject t = cartItems.get(i);
            // Headers, title rows and invalid rows never count toward totals or cart_ids.
            if (t.select_state && 1 == t.valid && t.type == 0 && -1 != t.listPosition) {
                if (str.equals("")) str = t.cart_id;
                else str += "," + t.cart_id;
                // Prices and quantities are strings from the server. Example: price "10.5", taxes
                // "1", quantity "2" add 21 to price and 2 to taxes.
                price += Double.parseDouble(t.now_pirce_cny) * Double.parseDouble(t.quantity);
                taxesFee += Double.parseDouble(t.product_taxes) * Double.parseDouble(t.quantity);
            }
        }
        selectAllView.setTag(selectAll);
        // The checkbox icon follows the flag that toggleSelect left in the tag.
        Integer temp = selectAll ? R.drawable.checkbox_on : R.drawable.checkbox_off;
        Drawable dra = getResources().getDrawable(temp);
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        selectAllView.setCompoundDrawables(dra, null, null, null);
        DecimalFormat df = new DecimalFormat("#.##");
        // With a selection and no fee request in flight, fees are fetched asynchronously; with
        // nothing selected the fee and totals show ￥0.
        if (!str.equals("") && !skipShippingCalc) calcShippingFee(str);
        else if (str.equals("") && !skipShippingCalc) {
            shippingFeeView.setText("￥0");
            totalBottomView.setText("￥0");
            allPriceView.setText("￥0");
        }

        // Goods and taxes are written before the fee loop below because getSubtotal parses these
        // two views.
        goodsTotalView.setText("￥" + df.format(price));
        taxesView.setText("￥" + df.format(taxesFee));

        // Uses the last stored fee list, so totals shown before a new fee response arrives are
        // based on the earlier fees.
        if (shippingFees != null && !str.equals("")) {
            String firstFee = "";
            for (ShippingFeeObject t : shippingFees) {
                if (!"".equals(firstFee)) {
                    // Each later entry is compared with the first entry's fee, and the last
                    // comparison decides visibility. Example: save "15" and fast "15" hide the fee
                    // choice; "15" and "25" show it.
                    feeTypeLayout.setVisibility(t.fee_detail.shipping_fee
                            .equals(firstFee) ? View.GONE : View.VISIBLE);
                } else firstFee = t.fee_detail.shipping_fee;
                // The entry whose type matches shippingType supplies the shown fee and the grand
                // total, which is goods plus taxes plus fee.
                if (t.type.equals(shippingType)) {
                    shippingFeeView.setText("￥" + t.fee_detail.shipping_fee);
                    double totalbottom = Double.parseDouble(getSubtotal())
                            + Double.parseDouble(t.fee_detail.shipping_fee);
                    totalBottomView.setText("￥" + df.format(totalbottom));
                    allPriceView.setText("￥" + df.format(totalbottom));
                }
            }
        }
    }

    /**
     * Adapter over the shared cartItems list; the row type comes from CartObject.type, and type 1
     * rows are pinned as section headers.
     */
    public class CartAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionAdapter {
        ProgressDialog loadingDialog;
        private ArrayList<CartObject> items;
        private int lastPosition = 0;
        private boolean editMode = false;
        Activity activity;

        @Override
        public Object getItem(int position) {
            return getCartItem(position);
        }

        public CartAdapter(Activity activity, ArrayList<CartObject> strings) {
            this.activity = activity;
            items = strings;

        }

        /**
         * Takes effect only when the caller also calls notifyDataSetChanged, which
         * RightButtonClickListener does.
         */
        public void setEditMode(boolean isEdit) {
            editMode = isEdit;
        }

        public int getCount() {
            return items.size();
        }

        public CartObject getCartItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * One inflated layout holds the header, item and title views; each branch sets the
         * visibility of all three, so a recycled view never keeps the layout of its previous row.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.cart_item, null);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.ivSelect_cart_item);
                holder.quantityView = (TextView) convertView.findViewById(R.id.tvNum_cart_item);
                holder.subtractIcon = (ImageView) convertView.findViewById(R.id.ivSubtract_cart_item);
                holder.plusIcon = (ImageView) convertView.findViewById(R.id.ivPlus_cart_item);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.llcontent_cart_item);

                holder.picView = (ImageView) convertView.findViewById(R.id.ivPic_cart_item);
                holder.titleView = (TextView) convertView.findViewById(R.id.tvProductTitle_cart_item);

                holder.attributeView = (TextView) convertView.findViewById(R.id.tvAttribute_cart_item);

                holder.priceView = (TextView) convertView.findViewById(R.id.tvPrice_cart_item);
                holder.shippingView = (TextView) convertView.findViewById(R.id.tvShipping_cart_item);
                holder.taxesView = (TextView) convertView.findViewById(R.id.tvTaxes_cart_item);
                holder.totalPriceView = (TextView) convertView.findViewById(R.id.tvTotalPrice_cart_item);
                holder.priceBottomView = (TextView) convertView.findViewById(R.id.tvPriceBottom_cart_item);
                holder.deleteView = (TextView) convertView.findViewById(R.id.tvDelete_cart_item);
                holder.quantityLabelView = (TextView) convertView.findViewById(R.id.tvQuantity);
                holder.contentGroup = (ViewGroup) convertView.findViewById(R.id.llcontent_cart_item);
                holder.headerGroup = (ViewGroup) convertView.findViewById(R.id.layout_header);
                holder.sectionSelectIcon = (ImageView) convertView.findViewById(R.id.ivSelect_cart_section);
                holder.storeLogoView = (ImageView) convertView.findViewById(R.id.ivStoreLogo_cart_item);
                holder.limitView = (TextView) convertView.findViewById(R.id.tvLimit);
                holder.validIcon = (ImageView) convertView.findViewById(R.id.ivValid);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // In edit mode the quantity label is hidden and valid rows get a boxed, padded
            // quantity with minus and plus icons.
            holder.quantityLabelView.setVisibility(editMode ? View.GONE : View.VISIBLE);
            if (items != null && items.size() > 0) {
                final CartObject t = items.get(position);
                // Invalid rows never get edit controls, even in edit mode.
                holder.quantityView.setBackgroundResource(editMode && 1 == t.valid ? R.drawable.shape_grey_rectangle
                        : R.color.transparent);
                holder.quantityView.setPadding(editMode && 1 == t.valid ? DensityUtil.dip2px(activity, 10) : 0, 0,
                        editMode && 1 == t.valid ? DensityUtil.dip2px(activity, 10) : 0, 0);
                if (editMode && 1 == t.valid) {
                    holder.subtractIcon.setVisibility(View.VISIBLE);
                    holder.plusIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.subtractIcon.setVisibility(View.GONE);
                    holder.plusIcon.setVisibility(View.GONE);
                }
                // Invalid rows show the invalid marker in place of a checkbox.
                holder.validIcon.setVisibility(t.valid == 0 ? View.VISIBLE : View.GONE);
                holder.selectIcon.setVisibility(t.valid != 0 ? View.VISIBLE : View.GONE);
                FinalBitmapUtils imageLoader = new FinalBitmapUtils();
                // Store header row: logo and section checkbox, which is on only when the header is
                // selected and valid.
                if (t.type == 1) {
                    holder.limitView.setVisibility(View.GONE);
                    holder.headerGroup.setVisibility(View.VISIBLE);
                    holder.contentGroup.setVisibility(View.GONE);
                    imageLoader.finalBitmapShow(activity, holder.storeLogoView, t.store_logo);
                    if (t.select_state && 1 == t.valid)
                        holder.sectionSelectIcon.setBackgroundResource(R.drawable.checkbox_on);
                    else holder.sectionSelectIcon.setBackgroundResource(R.drawable.checkbox_off);
                } else if (t.type == 0 && -1 != t.listPosition) {
                    // Item row: listeners and text are rebound on every call because a recycled
                    // view may have shown another item.
                    holder.limitView.setVisibility(View.GONE);
                    holder.headerGroup.setVisibility(View.GONE);
                    holder.contentGroup.setVisibility(View.VISIBLE);
                    imageLoader.finalBitmapShow(activity, holder.picView, t.product_images);
                    holder.picView.setOnClickListener(new ProductImageClickListener(this, t));
                    holder.titleView.setText(t.title);
                    holder.attributeView.setText(t.cart_product_attribute);
                    DecimalFormat df = new DecimalFormat("#.##");

                    // Line values are unit value times quantity. Example: price "10.5", taxes "1",
                    // quantity "2" show ￥21 and ￥2, while the unit price shows "￥10.5".
                    double priceDouble = Double.parseDouble(t.product_taxes) * Double.parseDouble(t.quantity);
                    double pirceDouble = Double.parseDouble(t.now_pirce_cny) * Double.parseDouble(t.quantity);
                    holder.priceView.setText("￥" + df.format(pirceDouble));

                    holder.shippingView.setText("￥" + t.shipping_fee);
                    holder.taxesView.setText("￥" + df.format(priceDouble));
                    holder.totalPriceView.setText("￥" + t.now_pirce_cny);
                    // Bottom total is (taxes + price) × quantity; with the numbers above, (1 +
                    // 10.5) × 2 = 23.
                    Double priceBoottom = (Double.parseDouble(t.product_taxes) + Double.parseDouble(t.now_pirce_cny))
                            * Double.parseDouble(t.quantity);
                    holder.priceBottomView.setText("￥" + df.format(priceBoottom));
                    holder.quantityView.setText(t.quantity);
                    if (t.select_state && 1 == t.valid) {
                        holder.selectIcon.setBackgroundResource(R.drawable.checkbox_on);
                        holder.contentLayout.setBackgroundResource(R.drawable.cart_checked_bg);
                    } else if (!t.select_state && 1 == t.valid) {
                        holder.selectIcon.setBackgroundResource(R.drawable.checkbox_off);
                        holder.contentLayout.setBackgroundResource(R.drawable.cart_not_check_bg);
                    } else holder.contentLayout.setBackgroundResource(R.drawable.cart_not_check_bg);
                } else {
                    // Any other row shows only its title in the limit view.
                    holder.limitView.setVisibility(View.VISIBLE);
                    holder.headerGroup.setVisibility(View.GONE);
                    holder.contentGroup.setVisibility(View.GONE);
                    holder.limitView.setText(t.title);

                }

                // Listeners are attached for every row type; on a header row the item select icon
                // hides or shows by validity like any other row.
                holder.subtractIcon.setOnClickListener(new ItemSubtractClickListener(this, holder, t));
                holder.plusIcon.setOnClickListener(new ItemPlusClickListener(this, holder, t));
                holder.deleteView.setOnClickListener(new ItemDeleteClickListener(this, t));
                holder.selectIcon.setOnClickListener(new ItemSelectClickListener(this, t));
                holder.sectionSelectIcon.setOnClickListener(new SectionSelectClickListener(this, t));
                convertView.setOnClickListener(new ItemViewClickListener(this, t));
            }
            return convertView;
        }

        /**
         * Sends one cart_delete for a single cart_id; its callback shows a waiting dialog and
         * reloads the whole cart on success.
         */
        private void deleteItem(final CartObject cartObject) {
            AjaxParams params = new AjaxParams();
            params.put("method", "cart_delete");
            params.put("token", UserSession.getInstance().token);
            params.put("cart_id", cartObject.cart_id);
            ApiClient.request(params, new CartDeleteCallback(this, activity, cartObject));

        }

        /**
         * Caches the child views of one inflated row so getView looks them up once per inflation.
         */
        class ViewHolder {
            ImageView selectIcon;
            ImageView subtractIcon;
            ImageView plusIcon;
            ImageView picView;
            TextView titleView;
            TextView attributeView;
            TextView priceView;
            TextView shippingView;
            TextView taxesView;
            TextView totalPriceView;
            TextView priceBottomView;
            TextView quantityView;
            TextView deleteView;
            LinearLayout contentLayout;
            TextView quantityLabelView;

            ViewGroup contentGroup;
            ViewGroup headerGroup;
            ImageView sectionSelectIcon;
            ImageView storeLogoView;
            TextView limitView;
            ImageView validIcon;

            private ViewHolder() {
            }
        }

        /**
         * Only view type 1, the store header, stays pinned while scrolling.
         */
        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == 1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * The value must be 0 or 1 to fall within getViewTypeCount.
         */
        @Override
        public int getItemViewType(int position) {
            return getCartItem(position).type;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Always false, so the ListView never treats the adapter as empty; the activity switches
         * emptyLayout itself.
         */
        public boolean isEmpty() {
            return false;
        }

    }

    /**
     * The count parameter packs every item's quantity, such as "12:2,15:1".
     */
    private void updateCartCount(String count) {
        AjaxParams params = new AjaxParams();
        params.put("method", "cart_update");
        params.put("token", UserSession.getInstance().token);
        params.put("count", count);
        ApiClient.request(params, new CartUpdateCallback(this, this));
    }

    /**
     * Sends the selected cart_ids with the current shipping type; OrderPrepareCallback opens the
     * order screen.
     */
    private void prepareOrder(String str) {
        com.baidu.mobstat.f.a(this, "生成订单", str);
        AjaxParams params = new AjaxParams();
        params.put("method", "order_prepare");
        params.put("token", UserSession.getInstance().token);
        params.put("cart_id", str);
        params.put("shipping_type", shippingType);
        ApiClient.request(params, new OrderPrepareCallback(this, this, str));
    }

    /**
     * The response carries a fee entry per shipping type, which ShippingFeeCallback stores.
     */
    private void calcShippingFee(String str) {
        AjaxParams params = new AjaxParams();
        params.put("method", "calc_shipping_fee");
        params.put("token", UserSession.getInstance().token);
        params.put("cart_id", str);
        params.put("type", shippingType);
        ApiClient.request(params, new ShippingFeeCallback(this, this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses a dialog still showing when the activity is destroyed; any exception from
        // dismiss is printed rather than rethrown.
        if (progressDialog != null) if (progressDialog.isShowing()) try {
            progressDialog.dismiss();
            progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground while signed in, so changes made on other
        // screens appear.
        if (!UserSession.getInstance().token.equals("")) loadCartList();
    }

    public void broadcastCartCount() {
        // Sums the quantity of every row in cartItems, so each row's quantity must parse as an
        // integer. Example: items with 2 and 3 broadcast cart_count 5 under the action
        // "Change_Cart".
        int cartCount = 0;
        for (CartObject object : cartItems)
            cartCount += Integer.parseInt(object.quantity);

        Intent intent = new Intent("Change_Cart");
        intent.putExtra("cart_count", cartCount);
        sendBroadcast(intent);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) { //下拉
        // Setting the flag before the request is what adds refresh=1.
        refreshing = true;
        requestCartList();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // The header is closed right away with the current time as its label, without waiting for
        // the response.
        refreshView.onHeaderRefreshComplete(format.format(new Date()));
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) { //上拉
        // There is no paging, so the footer is simply closed.
        refreshView.onFooterRefreshComplete();
    }

    /** 编辑模式：显示数量加减，底部按钮变为删除；完成时提交修改过的数量（cart_id:数量,...） */
    class RightButtonClickListener implements View.OnClickListener {
        /**
         * Mirrors the adapter's edit mode; both are flipped together in onClick.
         */
        private boolean editMode = false;

        RightButtonClickListener(MyCartActivity activity) {
        }

        @Override
        public void onClick(View v) {
            // The bottom button's text doubles as the mode signal that AccountButtonClickListener
            // reads.
            editMode = !editMode;
            if (editMode) {
                rightButton.setText(R.string.done_sign);
                accountButton.setText(R.string.delete);
            } else {
                rightButton.setText(R.string.compile);
                accountButton.setText(R.string.checkout);
            }
            accountButton.setBackgroundResource(editMode ? R.drawable.blue_bottom_bar_btn : R.drawable.bottom_btn);
            adapter.setEditMode(editMode);
            adapter.notifyDataSetChanged();
            // Leaving edit mode sends the quantity of every item row, not only changed ones, as
            // "cart_id:quantity" pairs.
            if (!editMode) {
                String counts = "";
                for (CartObject t : cartItems) {
                    // Example: items 12 with quantity 2 and 15 with quantity 1 give "12:2,15:1";
                    // with no item rows nothing is sent.
                    if (t.type == 0 && t.listPosition != -1)
                        counts += (counts.equals("") ? "" : ",") + t.cart_id + ":" + t.quantity;
                }
                if (!counts.equals("")) updateCartCount(counts);
            }
        }
    }

    /** 结算选中的商品；编辑模式下删除选中的商品 */
    class AccountButtonClickListener implements View.OnClickListener {
        AccountButtonClickListener(MyCartActivity activity) {
        }

        @Override
        public void onClick(View v) {
            // Delete mode is recognised by comparing the button text with the delete string set in
            // edit mode.
            boolean delete = accountButton.getText().toString().equals(getString(R.string.delete));
            String ids = "";
            // Walks a snapshot copy of cartItems and sends one delete request per selected valid
            // item; each reply reloads the cart.
            for (CartObject t : new ArrayList<CartObject>(cartItems)) {
                if (t.select_state && t.valid == 1 && t.type == 0 && t.listPosition != -1) {
                    ids += (ids.equals("") ? "" : ",") + t.cart_id;
                    if (delete) adapter.deleteItem(t);
                }
            }
            // With nothing selected the toast asks the user to pick items; in checkout mode the
            // joined ids start an order.
            if (ids.equals("")) ToastUtils.show(MyCartActivity.this, "请选择商品");
            else if (!delete) prepareOrder(ids);
        }
    }

    class StrollButtonClickListener implements View.OnClickListener {
        StrollButtonClickListener(MyCartActivity activity) {
        }

        @Override
        public void onClick(View v) {
            // Opens the main frame screen and closes the cart.
            FrameActivity.launch(MyCartActivity.this);
            finish();
        }
    }

    class FastFeeClickListener implements View.OnClickListener {
        FastFeeClickListener(MyCartActivity activity) {
        }

        /**
         * Overridden by SaveFeeClickListener, so one onClick serves both radios.
         */
        String type() {
            return "fast";
        }

        @Override
        public void onClick(View v) {
            shippingType = type();
            // shippingType changes even before any fee list is loaded, so the next fee request and
            // any order use it.
            if (shippingFees != null) selectFeeType((TextView) v);
        }
    }

    class SaveFeeClickListener extends FastFeeClickListener {
        SaveFeeClickListener(MyCartActivity activity) {
            super(activity);
        }

        @Override
        String type() {
            return "save";
        }
    }

    class SelectAllClickListener implements View.OnClickListener {
        SelectAllClickListener(MyCartActivity activity) {
        }

        @Override
        public void onClick(View v) {
            toggleSelect(-1, -1);
        }
    }

    class LeftButtonClickListener implements View.OnClickListener {
        LeftButtonClickListener(MyCartActivity activity) {
        }

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    class ProductImageClickListener implements View.OnClickListener {
        private final CartObject item;

        ProductImageClickListener(CartAdapter adapter, CartObject item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MyCartActivity.this, ProductDetailsActivity.class);
            intent.putExtra("productId", item.product_id);
            startActivity(intent);
        }
    }

    /** 数量减一（最少 1） */
    class ItemSubtractClickListener implements View.OnClickListener {
        final CartAdapter.ViewHolder holder;
        final CartObject item;

        ItemSubtractClickListener(CartAdapter adapter, CartAdapter.ViewHolder holder, CartObject item) {
            this.holder = holder;
            this.item = item;
        }

        /**
         * Quantity never drops below 1: 3 becomes 2, 1 stays 1.
         */
        int next(int quantity) {
            return quantity > 1 ? quantity - 1 : quantity;
        }

        @Override
        public void onClick(View v) {
            // Changes only the local item; the server gets the new quantity when edit mode ends.
            item.quantity = String.valueOf(next(Integer.parseInt(item.quantity)));
            holder.quantityView.setText(item.quantity);
            adapter.notifyDataSetChanged();
            refreshSummary();
        }
    }

    /** 数量加一（不超过库存） */
    class ItemPlusClickListener extends ItemSubtractClickListener {
        ItemPlusClickListener(CartAdapter adapter, CartAdapter.ViewHolder holder, CartObject item) {
            super(adapter, holder, item);
        }

        @Override
        int next(int quantity) {
            // A store_stock that is not a number lets the quantity grow without limit.
            int stock;
            try {
                stock = Integer.parseInt(item.store_stock);
            } catch (NumberFormatException e) {
                return quantity + 1;
            }
            // At the stock limit the quantity stays and a toast shows the stock. Example: stock
            // "5" and quantity 5 stay at 5.
            if (quantity < stock) return quantity + 1;
            ToastUtils.show(MyCartActivity.this, "只有" + item.store_stock + "件商品");
            return quantity;
        }
    }

    class ItemDeleteClickListener implements View.OnClickListener {
        private final CartObject item;

        ItemDeleteClickListener(CartAdapter adapter, CartObject item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Deletes only this row, independent of the selection.
            adapter.deleteItem(item);
        }
    }

    /** 选中/取消一行；点在店铺行上是整个店铺 */
    class ItemSelectClickListener implements View.OnClickListener {
        final CartObject item;

        ItemSelectClickListener(CartAdapter adapter, CartObject item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Passes the row's own positions, so on a header row with list position -1 this
            // toggles the whole section.
            toggleSelect(item.sectionPosition, item.listPosition);
        }
    }

    /**
     * Tapping anywhere on a row toggles it the same way as its checkbox.
     */
    class ItemViewClickListener extends ItemSelectClickListener {
        ItemViewClickListener(CartAdapter adapter, CartObject item) {
            super(adapter, item);
        }
    }

    class SectionSelectClickListener extends ItemSelectClickListener {
        SectionSelectClickListener(CartAdapter adapter, CartObject item) {
            super(adapter, item);
        }

        @Override
        public void onClick(View v) {
            // Always toggles the whole section, whatever the row's list position.
            toggleSelect(item.sectionPosition, -1);
        }
    }

    /** cart_list: 按店铺分组的购物车 */
    class CartListCallback extends CartCallBack<CartObject> {
        CartListCallback(MyCartActivity activity, Context context) {
            super(context);
        }

        @Override
        public void onSuccess(List<CartObject> list) {
            // Clears the refresh flag and shows the edit button and list once any response
            // arrives.
            refreshing = false;
            rightButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Replaces the rows in place so the adapter keeps the same list.
            cartItems.clear();
            cartItems.addAll(list);
            adapter.notifyDataSetChanged();
            // The cart counts as empty with no rows, or with exactly one header followed by one
            // title-only row.
            boolean empty = list.isEmpty() || (list.size() == 2 && list.get(0).type == 1 && list.get(1).listPosition == -1);
            contentLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
            emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
            refreshSummary();
            broadcastCartCount();
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            // On failure the previous rows stay; the content view shows only if some were already
            // loaded.
            refreshing = false;
            progressLayout.setVisibility(View.GONE);
            // Shows the empty view instead when no rows are held.
            contentLayout.setVisibility(cartItems.isEmpty() ? View.GONE : View.VISIBLE);
            emptyLayout.setVisibility(cartItems.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /** cart_delete: 删除后重新取购物车 */
    class CartDeleteCallback extends ApiCallBack {
        private final CartAdapter cartAdapter;
        private ProgressDialog dialog;

        CartDeleteCallback(CartAdapter cartAdapter, Context context, CartObject item) {
            super(context);
            this.cartAdapter = cartAdapter;
        }

        @Override
        public void onStart() {
            // The dialog is kept both here and on the adapter, and onFinish dismisses the copy
            // held here.
            dialog = cartAdapter.loadingDialog = MethodUtils.showWaiting(MyCartActivity.this, R.string.loading);
        }

        @Override
        public void onFinish() {
            MethodUtils.dismissProgress(dialog);
        }

        @Override
        public void onSuccess(String t) {
            // A reload rather than a local removal, so totals and the cart count come from the
            // server.
            requestCartList();
        }
    }

    /** cart_update: 数量已保存，重新取购物车（价格、运费以服务器为准） */
    class CartUpdateCallback extends ApiCallBack {
        CartUpdateCallback(MyCartActivity activity, Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            // Uses the activity's progressDialog field, so onDestroy can dismiss it if the screen
            // closes mid-request.
            progressDialog = MethodUtils.showWaiting(MyCartActivity.this, R.string.loading);
        }

        @Override
        public void onFinish() {
            MethodUtils.dismissProgress(progressDialog);
        }

        @Override
        public void onSuccess(String t) {
            requestCartList();
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            // Reloading on failure too replaces the local quantities with the server's values.
            requestCartList();
        }
    }

    /** calc_shipping_fee: 运费在回答的 data 里；请求期间不再发起新的运费请求 */
    class ShippingFeeCallback extends ApiCallBack {
        ShippingFeeCallback(MyCartActivity activity, Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            // Blocks further fee requests from refreshSummary until onFinish clears the flag.
            skipShippingCalc = true;
        }

        @Override
        public void onFinish() {
            skipShippingCalc = false;
        }

        @Override
        public void onSuccess(String t) {
            try {
                // Fees are read from the "data" array of the response.
                shippingFees = ShippingFeeObject.fromJson(new JSONObject(t).getJSONArray("data"));
            } catch (JSONException e) {
                // A malformed response goes to onFailure with errorNo -1 and returns without
                // touching the totals.
                onFailure(e, -1, "加载失败");
                return;
            }
            refreshSummary();
        }
    }

    /** order_prepare: 去确认订单 */
    class OrderPrepareCallback extends ApiCallback<OrderObject> {
        private final String cartIds;

        OrderPrepareCallback(MyCartActivity activity, Context context, String cartIds) {
            super(context);
            this.cartIds = cartIds;
        }

        @Override
        public void onSuccess(OrderObject order) {
            // A null order is ignored; otherwise the order is marked as coming from the cart and
            // opened with the same cart_ids and shipping type that were sent.
            if (order == null) return;
            order.isFromCart = true;
            ProductDetailsActivity.openOrder(MyCartActivity.this, order, cartIds, shippingType);
        }
    }
}
