package com.torridor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torridor.R;
import com.torridor.adapter.ImagePagerAdapter;
import com.torridor.adapter.ProductAdapter;
import com.torridor.connection.ApiClient;
import com.torridor.model.ImageObject;
import com.torridor.model.ProductObject;
import com.torridor.utils.DensityUtil;
import com.torridor.view.ChildViewPager;
import com.torridor.view.XListView;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;

public class ProductFragment extends Fragment {

    ArrayList<ProductObject> products;
    ProductAdapter adapter;
    XListView listView;

    LinearLayout progressLayout;
    LinearLayout emptyLayout;

    ArrayList<ImageObject> banners;

    ImagePagerAdapter bannerAdapter;
    ChildViewPager bannerPager;
    RadioGroup pointGroup;

    int pageIndex;
    /**
     * Sent as category_id. It comes from the "gdtype" argument, and a null or missing value
     * becomes "".
     */
    private String category = "";
    int startIndex = 0;
    int endIndex = 0;

    int page = 1;
    /**
     * initData resets page to 1 and pageSize to 10 before the first request.
     */
    private int pageSize = 10;
    boolean canLoadMore = true;

    boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = createView(inflater);

        if (getArguments() != null)
            category = getArguments().getString("gdtype");

        if (category == null)
            category = "";

        initData();
        bindListeners();
        return root;
    }

    private View createView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.product_fragment, null);

        listView = (XListView) root.findViewById(R.id.listView_product_fragment);
        bannerPager = (ChildViewPager) root.findViewById(R.id.viewPager_xviewpager);
        pointGroup = (RadioGroup) root.findViewById(R.id.rgSelectPoint_xviewpager);

        progressLayout = (LinearLayout) root.findViewById(R.id.llProgress_common_progress);
        emptyLayout = (LinearLayout) root.findViewById(R.id.llEmpty_common_empty);
        listView.headerView.setVisibility(View.GONE);

        return root;
    }

    private void initData() {
        products = new ArrayList<ProductObject>();
        banners = new ArrayList<ImageObject>();
        adapter = new ProductAdapter(getActivity(), products);
        listView.setAdapter(adapter);

        page = 1;
        pageSize = 10;
        refreshContent();
    }

    private void bindListeners() {

        listView.setOnItemClickListener(new ProductItemClickListener(this));
        listView.setXListViewListener(new ProductListViewListener(this));
        listView.setOnScrollListener(new ProductScrollListener(this));
        bannerPager.setOnPageChangeListener(new BannerPageChangeListener(this));
    }

    /**
     * Shows progress and hides the list before requesting.
     */
    private void refreshContent() {
        progressLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        // category "999" carries the advertisement banners
        if (category.equals("999"))
            requestAdvertisements();
        else
            listView.bannerHeader.hide();
        requestProducts();
    }

    final void requestProducts() {
        // loading is cleared when the request is sent, not when it returns.
        loading = false;
        AjaxParams params = new AjaxParams();
        params.put("method", "product_list");
        params.put("category_id", category);
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        ApiClient.request(params, new ProductListCallback(ProductFragment.this, getActivity()));
    }

    private void requestAdvertisements() {
        AjaxParams params = new AjaxParams();
        params.put("method", "advertisement");
        ApiClient.request(params, new AdvertisementCallback(ProductFragment.this, getActivity()));
    }

    /**
     * Does nothing until bannerAdapter exists. Otherwise it adds one 20 dp square dot per banner,
     * 6 px apart; ids start at 1 and the first dot is checked.
     */
    final void refreshBanners() {


        if (bannerAdapter != null) {
            bannerAdapter.notifyDataSetChanged();
            bannerPager.setCurrentItem(0);

            int size = DensityUtil.dip2px(getActivity(), 20);
            pointGroup.removeAllViews();
            for (int i = 0; i < banners.size(); i++) {
                RadioButton rb = new RadioButton(getActivity().getApplicationContext());
                rb.setId(i + 1);
                rb.setButtonDrawable(R.drawable.community_viewpager_selector);
                // Dots ignore taps.
                rb.setClickable(false);
                RadioGroup.LayoutParams rp = new RadioGroup.LayoutParams(size, size);
                if (i != 0)
                    rp.leftMargin = 6;
                if (i == 0)
                    rb.setChecked(true);
                pointGroup.addView(rb, rp);
            }
        }
    }


    Handler handler;
    private Runnable autoScrollTask;

    /**
     * Creates a new Handler on each call; the first auto-scroll task runs after 5000 ms.
     */
    final void startAutoScroll() {
        handler = new Handler();
        autoScrollTask = new AutoScrollRunnable(this);
        handler.postDelayed(autoScrollTask, 5000L);
    }

    @Override
    public void s() {
        super.s();
        // handler stays null until startAutoScroll runs, and only the latest task is removed.
        if (handler != null)
            handler.removeCallbacks(autoScrollTask);
    }

}
