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

import com.torridor.adapter.ProductAdapter;
import com.torridor.adapter.RecommendAdapter;
import com.torridor.connection.ApiClient;
import com.torridor.model.ProductObject;
import com.torridor.utils.ExitApp;
import com.torridor.view.XListView;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;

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
    ProductAdapter productAdapter;
    ArrayList<ProductObject> products;
    private GridView recommendGrid;
    RecommendAdapter recommendAdapter;
    ViewGroup likeLayout;
    Button topButton;

    private String searchKeyword = "";
    int startIndex = 0;
    int pageNumber = 1;
    /**
     * Each request asks for up to 99 products per page.
     */
    private int pageSize = 99;
    boolean hasMore = true;
    boolean loading = false;
    boolean firstPage = true;
    public int scrollOffset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_list_page);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing search_content extra searches with an empty keyword and keeps the default
            // title.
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
        productList.headerView.updateRefreshTime();
        productList.progressView.setVisibility(View.GONE);

        recommendGrid = (GridView) findViewById(R.id.gvProduct);
        likeLayout = (ViewGroup) findViewById(R.id.layoutLike);
        likeLayout.setVisibility(View.GONE);
        topButton = (Button) findViewById(R.id.btnTop);
    }

    /**
     * 商品列表
     */
    private void initAdapters() {
        if (!searchKeyword.equals("")) {
            titleView.setText(searchKeyword);
        }
        productList.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        products = new ArrayList<ProductObject>();
        productAdapter = new ProductAdapter(getApplicationContext(), products);
        productList.setAdapter(productAdapter);
        // Both adapters wrap the same products list, so filling it updates the list and the
        // recommendation grid together.
        recommendAdapter = new RecommendAdapter(getApplicationContext(), products);
        recommendGrid.setAdapter(recommendAdapter);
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
     * The list stays hidden behind the progress view until the response callback changes
     * visibility.
     */
    private void reloadProducts() {
        progressLayout.setVisibility(View.VISIBLE);
        productList.setVisibility(View.GONE);
        loadProducts();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean requiresUpdate = true;
        if (keyCode == KeyEvent.KEYCODE_BACK)

        {
            // When this is the only tracked activity, HomeActivity is opened before finishing so
            // that Back does not exit the app.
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
        // The loading flag is cleared as the request is sent, not when the response arrives.
        loading = false;
        AjaxParams params = new AjaxParams();
        params.put("method", "search_misc");
        params.put("keywords", this.searchKeyword);
        // Page number and page size go to the API as decimal strings.
        params.put("page", String.valueOf(pageNumber));
        params.put("pagesize", String.valueOf(pageSize));
        ApiClient.send(params, new ProductListCallback(this, getApplicationContext()));
    }

}
