/*
 * Lists the products for one key in a pull-to-refresh list, with four sort tabs: newest,
 * popularity, price and discount. The key and title arrive as intent extras. loadData asks ShopApi
 * for a page using the current sort code and direction, and listener2 either replaces or extends
 * the list depending on isRefresh. Sort-tab clicks and pull-to-refresh set isRefresh so the next
 * result replaces the list, while load-more clears it so results are appended. Tapping a row opens
 * ProductActivity for that goods id.
 */
package com.torridor.module.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.utils.ToastUtils;
import com.cn.melvono.widget.refreshlist.PullToRefreshListView;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.adapter.ProductAdapter;
import com.torridor.model.GoodsBrief;
import com.torridor.model.Order;
import com.torridor.model.SpecialGoodses;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.ShopApi;
import com.torridor.widgets.CustomException;

import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshListView.PullAndRefreshListViewListener, AdapterView.OnItemClickListener {
    private LinearLayout llGroup;
    private LinearLayout llNewest;
    private LinearLayout llPopularity;
    private LinearLayout llPrice;
    private LinearLayout llDiscount;
    private ImageView ivPriceArrow;
    private ImageView ivDiscountArrow;
    private PullToRefreshListView refreshListView;

    private ProductAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; it is only cleared and extended, never reassigned, so the
     * adapter keeps seeing the current items.
     */
    private List<GoodsBrief> goodList = new ArrayList<GoodsBrief>();
    /**
     * True when the next response should replace the list rather than extend it.
     */
    private boolean isRefresh = false;
    private String id = "";
    /**
     * The server's isMore flag from the last successful response; it gates onLoadMore and the
     * paging flag in loadData.
     */
    private boolean hasNext = false;
    private CustomException customException;
    /**
     * Sort code sent to the server: 1 newest, 2 popularity, 3 price, 4 discount, as set in
     * onClick.
     */
    private int mSort = 1;
    /**
     * Sort direction from Order; the price and discount tabs toggle it, and the other two tabs
     * reset it to ascending.
     */
    private String mSortWay = Order.ASC.getValue();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productlist);
        initView();
        initData();
    }

    private void initView() {
        initTop();
        llGroup = (LinearLayout) findViewById(R.id.ll_group);
        llNewest = (LinearLayout) findViewById(R.id.ll_newest);
        llPopularity = (LinearLayout) findViewById(R.id.ll_popularity);
        llPrice = (LinearLayout) findViewById(R.id.ll_price);
        llDiscount = (LinearLayout) findViewById(R.id.ll_discount);
        ivPriceArrow = (ImageView) findViewById(R.id.iv_price_arrow);
        ivDiscountArrow = (ImageView) findViewById(R.id.iv_discount_arrow);
        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        customException = (CustomException) findViewById(R.id.exceptionView);

        llNewest.setOnClickListener(this);
        llPopularity.setOnClickListener(this);
        llPrice.setOnClickListener(this);
        llDiscount.setOnClickListener(this);
        refreshListView.setOnItemClickListener(this);
        refreshListView.setPullAndRefreshListViewListener(this);
        refreshListView.setPullLoadEnable(true);
    }

    private void initData() {
        // The key and title come from the extras written by launch; a missing or empty title
        // leaves the header text unchanged.
        id = getIntent().getStringExtra("key");
        String title = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(title)) tvTitle.setText(title);
        mAdapter = new ProductAdapter(this, goodList);
        refreshListView.setAdapter(mAdapter);
        // The loading state stays up until listener2 calls loaded on success or error.
        customException.loading(true);
        loadData();
    }

    private void loadData() {
        // The paging flag is true only for a load-more. For example, hasNext true with isRefresh
        // false sends true, while a refresh or sort change sends false and asks for the first
        // page.
        ShopApi.getProductList(this, id, hasNext && !isRefresh, mSort, mSortWay, listener2);
    }

    private HttpObjListener<SpecialGoodses> listener2 = new HttpObjListener<SpecialGoodses>(SpecialGoodses.class) {
        @Override
        public void onError(ErrorMsg e) {
            customException.loaded();
            // Stops both the refresh and load-more indicators; errors pass true here and successes
            // pass false.
            stopLoadMoreOrRefresh(true);
            ToastUtils.show(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
        }

        @Override
        public void OnSuccess(SpecialGoodses obj) {
            customException.loaded();
            if (obj != null) {
                // A refresh or sort change empties the list first; a load-more appends to it.
                if (isRefresh) goodList.clear();
                hasNext = obj.getIsMore();
                goodList.addAll(obj.getData());
                mAdapter.notifyDataSetChanged();
            } else {
                // A null result leaves the list and hasNext unchanged and only shows a toast.
                ToastUtils.show(getApplicationContext(), "没有相关商品", Toast.LENGTH_SHORT);
            }
            stopLoadMoreOrRefresh(false);
        }

        @Override
        public Context getContext() {
            return ProductListActivity.this;
        }
    };

    /**
     * Restyles the tab bar for the tab whose view id matches. In each LinearLayout child, the
     * first view is a TextView coloured yellow when selected and black otherwise. An optional
     * second ImageView shows the sort arrow from its tag: 1 for up, 2 for down, hidden when the
     * tag is null.
     */
    private void selectChange(int id) {
        int count = llGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            if (llGroup.getChildAt(i) instanceof LinearLayout) {
                LinearLayout ll = (LinearLayout) llGroup.getChildAt(i);
                TextView tv = (TextView) ll.getChildAt(0);
                if (ll.getId() == id) tv.setTextColor(getResources().getColor(R.color.yellow));
                else tv.setTextColor(getResources().getColor(R.color.black));
                if (ll.getChildCount() > 1) {
                    ImageView iv = (ImageView) ll.getChildAt(1);
                    if (iv.getTag() != null) {
                        // A tag other than 1 or 2 leaves the arrow visible with its previous
                        // image.
                        int state = (Integer) iv.getTag();
                        iv.setVisibility(View.VISIBLE);
                        if (state == 1) iv.setImageResource(R.drawable.ic_triangular_arrow_up);
                        else if (state == 2) iv.setImageResource(R.drawable.ic_triangular_arrow_down);
                    } else iv.setVisibility(View.GONE);
                }
            }
        }
    }

    private void enablePullAndLoadMore() {
        refreshListView.setPullLoadEnable(true);
        refreshListView.setPullRefreshEnable(true);
    }

    private void stopLoadMoreOrRefresh(boolean result) {
        refreshListView.stopRefresh(result);
        refreshListView.stopLoadMore();
    }

    /**
     * With both tags null, selectChange hides both arrows, as the newest and popularity tabs need.
     */
    private void clearImageViewTag() {
        ivPriceArrow.setTag(null);
        ivDiscountArrow.setTag(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_newest:
            isRefresh = true;
            clearImageViewTag();
            selectChange(v.getId());
            mSort = 1;
            mSortWay = Order.ASC.getValue();
            customException.loading(true);
            loadData();
            break;
        case R.id.ll_popularity:
            isRefresh = true;
            clearImageViewTag();
            selectChange(v.getId());
            mSort = 2;
            mSortWay = Order.ASC.getValue();
            customException.loading(true);
            loadData();
            break;
        case R.id.ll_price:
            isRefresh = true;
            ivDiscountArrow.setTag(null);
            // Each tap flips the direction: no tag or tag 2 becomes 1 (ascending), and tag 1
            // becomes 2 (descending), so taps go ascending, descending, ascending. The discount
            // arrow's tag was cleared first so only this arrow stays visible.
            if (ivPriceArrow.getTag() == null || ((Integer) ivPriceArrow.getTag()) == 2) {
                ivPriceArrow.setTag(1);
                mSortWay = Order.ASC.getValue();
            } else {
                ivPriceArrow.setTag(2);
                mSortWay = Order.DESC.getValue();
            }
            selectChange(v.getId());
            mSort = 3;
            customException.loading(true);
            loadData();
            break;
        case R.id.ll_discount:
            isRefresh = true;
            ivPriceArrow.setTag(null);
            // Same three-state toggle as the price tab, with the price arrow cleared instead.
            if (ivDiscountArrow.getTag() == null || ((Integer) ivDiscountArrow.getTag()) == 2) {
                ivDiscountArrow.setTag(1);
                mSortWay = Order.ASC.getValue();
            } else {
                ivDiscountArrow.setTag(2);
                mSortWay = Order.DESC.getValue();
            }
            selectChange(v.getId());
            mSort = 4;
            customException.loading(true);
            loadData();
            break;
        }
    }

    /**
     * The extras written here are the ones initData reads back.
     */
    public static void launch(Context context, String id, String title) {
        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra("key", id);
        intent.putExtra("name", title);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // With no more pages the indicator is stopped at once and a toast is shown, with no
        // request sent.
        if (hasNext) {
            isRefresh = false;
            loadData();
        } else {
            refreshListView.stopLoadMore();
            ToastUtils.show(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent,final View view, int position,final long id) {
        // the list has a header row at position 0
        position--;
        // The header row maps to a negative position and opens nothing.
        if (position >= 0) ProductActivity.launch(this, goodList.get(position).getGoodsId());
    }
}
