/*
 * Searches products by a keyword passed in the intent and lists them in a pull-to-refresh
 * XListView, with a recommendation grid backed by the same list. onCreate reads the keyword, binds
 * views, creates both adapters over the shared products list and requests page 1.
 * ProductListCallback replaces or appends results, sets hasMore from cur_page and page_count, and
 * switches between the list, progress and empty views. Pull-down resets pageNumber to 1; load-more
 * increments it only when more pages exist and no request is running, and a failure undoes the
 * increment. Tapping an item opens ProductDetailsActivity, and scrolling far enough shows a
 * back-to-top button.
 */
package com.torridor;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.adapter.CommondityAdapter;
import com.torridor.adapter.RecommendAdapter;
import com.torridor.connection.ApiClient;
import com.torridor.model.ProductObject;
import com.torridor.utils.ExitApp;
import com.torridor.view.XListView;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import android.content.Context;
import android.widget.AbsListView;
import android.widget.AdapterView;
import com.torridor.connection.ApiCallback;
import com.torridor.model.ProductPageObject;

/**
 * @ClassName: ProductListActivity
 * @Description: 商品列表页
 */
public class ProductListActivity extends BaseActivity {

    private TextView titleView;
    private ImageView backButton;
    XListView productList;
    LinearLayout progressLayout;
    LinearLayout emptyLayout;
    CommondityAdapter productAdapter;
    /**
     * Shared by both adapters, so clearing or appending here changes the list and the grid
     * together.
     */
    ArrayList<ProductObject> products;
    private GridView recommendGrid;
    RecommendAdapter recommendAdapter;
    ViewGroup likeLayout;
    Button topButton;

    /**
     * "" when no search_content extra was passed; it is sent as keywords on every request.
     */
    private String searchKeyword = "";
    int startIndex = 0;
    /**
     * 1-based page of the most recent request; the callback reads it to decide whether to replace
     * or append.
     */
    int pageNumber = 1;
    /**
     * Sent as pagesize on every request.
     */
    private int pageSize = 99;
    /**
     * Set from cur_page < page_count after each successful page; load-more does nothing while it
     * is false.
     */
    boolean hasMore = true;
    /**
     * Keeps load-more from sending a second request while one is in flight.
     */
    boolean loading = false;
    /**
     * True when the last successful response was for page 1.
     */
    boolean firstPage = true;
    /**
     * Index of the first visible row, updated on every scroll event.
     */
    public int scrollOffset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_list_page);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing extra gives null, which is turned into "" here.
            searchKeyword = extras.getString("search_content") == null ? "" : extras.getString("search_content");
        }

        initViews();
        initAdapters();
        bindListeners();
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);
        backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
        productList = (XListView) findViewById(R.id.listView_product_list_page);
        progressLayout = (LinearLayout) findViewById(R.id.llProgress_common_progress);
        emptyLayout = (LinearLayout) findViewById(R.id.llEmpty_common_empty);
        // Refreshes the header's last-refresh time and hides the footer progress view before any
        // data arrives.
        productList.headerView.updateRefreshTime();
        productList.progressView.setVisibility(View.GONE);

        recommendGrid = (GridView) findViewById(R.id.gvProduct);
        likeLayout = (ViewGroup) findViewById(R.id.layoutLike);
        // The recommendation section starts hidden.
        likeLayout.setVisibility(View.GONE);
        topButton = (Button) findViewById(R.id.btnTop);
    }

    /**
     * 商品列表
     */
    private void initAdapters() {
        // The title shows the keyword only when one was given; otherwise the layout's own title
        // stays.
        if (!searchKeyword.equals("")) {
            titleView.setText(searchKeyword);
        }
        productList.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        products = new ArrayList<ProductObject>();
        productAdapter = new CommondityAdapter(getApplicationContext(), products);
        productList.setAdapter(productAdapter);
        recommendAdapter = new RecommendAdapter(getApplicationContext(), products);
        recommendGrid.setAdapter(recommendAdapter);
        // The first page is requested only after both adapters are attached, since the callback
        // notifies them.
        reloadProducts();
    }

    private void bindListeners() {
        topButton.setOnClickListener(new TopButtonClickListener(this));
        recommendGrid.setOnItemClickListener(new GridItemClickListener(this));
        // 导航栏后退
        backButton.setOnClickListener(new ProductListBackClickListener(this));
        productList.setOnItemClickListener(new ListItemClickListener(this));
        //设置下拉刷新和加载更多监听
        productList.setXListViewListener(new ListRefreshListener(this));
        productList.setOnScrollListener(new ListScrollListener(this));
    }

    /**
     * Shows the progress view and hides the list, then requests the page held in pageNumber.
     */
    private void reloadProducts() {
        progressLayout.setVisibility(View.VISIBLE);
        productList.setVisibility(View.GONE);
        loadProducts();
    }

    /**
     * For the back key, when this is the only activity left in ExitApp's list, HomeActivity is
     * started before finishing; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean requiresUpdate = true;
        if (keyCode == KeyEvent.KEYCODE_BACK)

        {
            if (ExitApp.getInstance().getActivityList().size() == 1) {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
            }
            finish();
        } else {
            requiresUpdate = super.onKeyDown(keyCode, event);
        }
        return requiresUpdate;
    }

    //加载商品列表
    final void loadProducts() {
        // The loading flag is set as the request is sent and cleared when the response arrives.
        loading = true;
        AjaxParams params = new AjaxParams();
        params.put("method", "search_misc");
        params.put("keywords", this.searchKeyword);
        params.put("page", String.valueOf(pageNumber));
        params.put("pagesize", String.valueOf(pageSize));
        ApiClient.send(params, new ProductListCallback(this, getApplicationContext()));
    }

    static class ProductListBackClickListener implements View.OnClickListener {
        private final ProductListActivity activity;

        ProductListBackClickListener(ProductListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Finishes directly, so the on-screen back button skips onKeyDown's HomeActivity
            // fallback.
            activity.finish();
        }
    }

    static class TopButtonClickListener implements View.OnClickListener {
        private final ProductListActivity activity;

        TopButtonClickListener(ProductListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Jumps to the first row and hides the button; the scroll listener shows it again once
            // the list is scrolled down.
            activity.productList.setSelection(0);
            activity.topButton.setVisibility(View.GONE);
        }
    }

    static class GridItemClickListener implements AdapterView.OnItemClickListener {
        private final ProductListActivity activity;

        GridItemClickListener(ProductListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            activity.openProduct(position);
        }
    }

    static class ListItemClickListener implements AdapterView.OnItemClickListener {
        private final ProductListActivity activity;

        ListItemClickListener(ProductListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions count header rows, so the header count is subtracted; with one
            // header, position 1 is product 0.
            activity.openProduct(position - activity.productList.getHeaderViewsCount());
        }
    }

    final void openProduct(int index) {
        // Indexes below 0 or past the end, such as header or footer taps, are ignored.
        if (index < 0 || index >= products.size()) return;
        Intent intent = new Intent(this, ProductDetailsActivity.class);
        intent.putExtra("productId", products.get(index).product_id);
        startActivity(intent);
    }

    static class ListRefreshListener implements XListView.IXListViewListener {
        private final ProductListActivity activity;

        ListRefreshListener(ProductListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh() {
            // Page 1 makes the callback clear the list before adding; this path does not check
            // loading.
            activity.pageNumber = 1;
            activity.loadProducts();
        }

        @Override
        public void onLoadMore() {
            // When there are no more pages or a request is running, the footer is just stopped.
            if (activity.hasMore && !activity.loading) {
                activity.loading = true;
                activity.pageNumber++;
                activity.loadProducts();
            } else {
                activity.productList.stopLoadMore();
            }
        }
    }

    static class ListScrollListener implements AbsListView.OnScrollListener {
        private final ProductListActivity activity;

        ListScrollListener(ProductListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            activity.scrollOffset = firstVisibleItem;
            // The button appears once the first visible index is larger than the number of visible
            // rows; with 10 rows on screen, index 11 shows it.
            activity.topButton.setVisibility(firstVisibleItem > visibleItemCount ? View.VISIBLE : View.GONE);
        }
    }

    /** search_misc: 按关键词搜索的商品，分页 */
    static class ProductListCallback extends ApiCallback<ProductPageObject> {
        private final ProductListActivity activity;

        ProductListCallback(ProductListActivity activity, Context context) {
            super(context);
            this.activity = activity;
        }

        @Override
        public void onSuccess(ProductPageObject page) {
            ProductListActivity a = activity;
            // Both indicators stop whichever one started the request.
            a.productList.stopRefresh();
            a.productList.stopLoadMore();
            a.progressLayout.setVisibility(View.GONE);
            a.loading = false;
            // Page 1 replaces the list, while later pages append; a null result_list adds nothing.
            if (a.pageNumber == 1) a.products.clear();
            if (page.result_list != null) a.products.addAll(page.result_list);
            a.firstPage = a.pageNumber == 1;
            a.productAdapter.notifyDataSetChanged();
            a.recommendAdapter.notifyDataSetChanged();
            // Page 2 of 3 leaves more pages; page 3 of 3 turns off the load-more footer.
            a.hasMore = Integer.parseInt(page.cur_page) < Integer.parseInt(page.page_count);
            a.productList.setPullLoadEnable(a.hasMore);
            // The list shows when it has items, otherwise the empty view shows.
            a.productList.setVisibility(a.products.size() > 0 ? View.VISIBLE : View.GONE);
            a.emptyLayout.setVisibility(a.products.size() > 0 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            ProductListActivity a = activity;
            a.productList.stopRefresh();
            a.productList.stopLoadMore();
            a.loading = false;
            // Undoes the load-more increment so the next attempt asks for the same page again; a
            // failed page 3 sets pageNumber back to 2, and page 1 stays at 1.
            if (a.pageNumber > 1) a.pageNumber--;
            a.progressLayout.setVisibility(View.GONE);
            // Pages already loaded stay visible; the empty view appears only when nothing has been
            // loaded.
            if (a.products.size() == 0) a.emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
