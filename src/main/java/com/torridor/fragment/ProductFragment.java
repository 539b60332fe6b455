/*
 * Lists the products of one category, given by the "gdtype" argument, page by page in an
 * XListView; for category "999" it also shows an advertisement banner pager. onCreateView binds
 * the views, then initData builds the adapter and refreshContent sends the first requests.
 * ProductListCallback and AdvertisementCallback write replies into the shared products and banners
 * lists, while page, loading and canLoadMore coordinate refresh and load-more. With more than one
 * banner, a Handler moves to the next banner every 5 seconds while the fragment is started, and
 * onStop removes it.
 */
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
import com.torridor.adapter.CommondityAdapter;
import com.torridor.connection.ApiClient;
import com.torridor.model.ImageObject;
import com.torridor.model.ProductObject;
import com.torridor.utils.DensityUtil;
import com.torridor.view.ChildViewPager;
import com.torridor.view.XListView;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import com.torridor.connection.ApiCallback;
import com.torridor.model.ProductPageObject;

public class ProductFragment extends Fragment {

    ArrayList<ProductObject> products;
    CommondityAdapter adapter;
    XListView listView;

    LinearLayout progressLayout;
    LinearLayout emptyLayout;

    ArrayList<ImageObject> banners;

    ImagePagerAdapter bannerAdapter;
    ChildViewPager bannerPager;
    RadioGroup pointGroup;

    /**
     * Position of the banner last selected.
     */
    int pageIndex;
    /**
     * Sent as category_id; never null after onCreateView, because a missing argument becomes the
     * empty string.
     */
    private String category = "";
    int startIndex = 0;
    int endIndex = 0;

    /**
     * Page last requested, starting at 1; load-more increments it before the request and a failure
     * steps it back.
     */
    int page = 1;
    private int pageSize = 10;
    /**
     * Set from each product_list reply: true while the reply's cur_page is below page_count.
     */
    boolean canLoadMore = true;

    /**
     * True while a product_list request is outstanding; onLoadMore ignores pulls while it is set.
     */
    boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = createView(inflater);

        // Read before initData, which sends the first request with this category.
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

    /**
     * The lists and the adapter must exist before any callback arrives, so they are created before
     * refreshContent sends the requests.
     */
    private void initData() {
        products = new ArrayList<ProductObject>();
        banners = new ArrayList<ImageObject>();
        adapter = new CommondityAdapter(getActivity(), products);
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

    private void refreshContent() {
        // The progress layout stays until the product reply arrives and ProductListCallback hides
        // it.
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
        // loading is set when the request is sent and cleared when it returns.
        loading = true;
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

    final void refreshBanners() {


        if (bannerAdapter != null) {
            bannerAdapter.notifyDataSetChanged();
            bannerPager.setCurrentItem(0);

            // 20dp converted to pixels, used as each dot's width and height.
            int size = DensityUtil.dip2px(getActivity(), 20);
            pointGroup.removeAllViews();
            for (int i = 0; i < banners.size(); i++) {
                RadioButton rb = new RadioButton(getActivity().getApplicationContext());
                // Button ids are position + 1, so BannerPageChangeListener checks page p through
                // id p + 1.
                rb.setId(i + 1);
                rb.setButtonDrawable(R.drawable.community_viewpager_selector);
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
     * Each call creates a new Handler and runnable; both callers here start it only when handler
     * is null, so at most one runnable is pending.
     */
    final void startAutoScroll() {
        handler = new Handler();
        autoScrollTask = new AutoScrollRunnable(this);
        handler.postDelayed(autoScrollTask, 5000L);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the auto-scroll that onStop cancelled, if banners are already loaded.
        if (banners.size() > 1 && handler == null) startAutoScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            // Setting handler to null lets onStart or the next advertisement reply start a new
            // auto-scroll.
            handler.removeCallbacks(autoScrollTask);
            handler = null;
        }
    }

    /** product_list: 分类商品，分页 */
    static class ProductListCallback extends ApiCallback<ProductPageObject> {
        private final ProductFragment fragment;

        ProductListCallback(ProductFragment fragment, Context context) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(ProductPageObject page) {
            ProductFragment f = fragment;
            f.listView.stopRefresh();
            f.listView.stopLoadMore();
            f.progressLayout.setVisibility(View.GONE);
            f.loading = false;
            // A page 1 reply replaces the rows; later pages are appended.
            if (f.page == 1) f.products.clear();
            if (page.result_list != null) f.products.addAll(page.result_list);
            f.adapter.notifyDataSetChanged();
            // cur_page and page_count must be numeric strings. With cur_page "2" and page_count
            // "3", more pages remain and load-more stays enabled; with "3" of "3" it is turned
            // off.
            f.canLoadMore = Integer.parseInt(page.cur_page) < Integer.parseInt(page.page_count);
            f.listView.setPullLoadEnable(f.canLoadMore);
            f.listView.setVisibility(f.products.size() > 0 ? View.VISIBLE : View.GONE);
            f.emptyLayout.setVisibility(f.products.size() > 0 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            ProductFragment f = fragment;
            f.listView.stopRefresh();
            f.listView.stopLoadMore();
            f.loading = false;
            // Undoes the increment made by onLoadMore, so the next pull asks for the same page
            // again; page never drops below 1.
            if (f.page > 1) f.page--;
            f.progressLayout.setVisibility(View.GONE);
            // Rows already loaded stay visible after a failure; only an empty list shows the empty
            // layout.
            if (f.products.size() == 0) f.emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /** advertisement: 轮播广告，之后自动翻页 */
    static class AdvertisementCallback extends ApiCallback<ArrayList<ImageObject>> {
        private final ProductFragment fragment;

        AdvertisementCallback(ProductFragment fragment, Context context) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(ArrayList<ImageObject> images) {
            ProductFragment f = fragment;
            f.banners.clear();
            if (images != null) f.banners.addAll(images);
            // A new adapter is made only when none exists or the pager no longer uses it;
            // otherwise refreshBanners notifies the existing one, which reads the same banners
            // list.
            if (f.bannerAdapter == null || f.bannerPager.getAdapter() != f.bannerAdapter) {
                f.bannerAdapter = new ImagePagerAdapter(f.getActivity(), f.banners);
                f.bannerPager.setAdapter(f.bannerAdapter);
            }
            f.refreshBanners();
            // Auto-scroll runs only with two or more banners, and only if none is already running.
            if (f.banners.size() > 1 && f.handler == null) f.startAutoScroll();
        }
    }

    /** 每 5 秒翻到下一张广告 */
    static class AutoScrollRunnable implements Runnable {
        private final ProductFragment fragment;

        AutoScrollRunnable(ProductFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            int count = fragment.banners.size();
            // Moves one banner ahead and wraps around: with 3 banners, item 2 goes to 0.
            if (count > 0) fragment.bannerPager.setCurrentItem((fragment.bannerPager.getCurrentItem() + 1) % count);
            // Reschedules itself, so it keeps running until onStop removes it.
            fragment.handler.postDelayed(this, 5000L);
        }
    }

    static class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
        private final ProductFragment fragment;

        BannerPageChangeListener(ProductFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the dots in step with both swipes and auto-scroll.
            fragment.pageIndex = position;
            fragment.pointGroup.check(position + 1);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    static class ProductItemClickListener implements AdapterView.OnItemClickListener {
        private final ProductFragment fragment;

        ProductItemClickListener(ProductFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header rows of the XListView shift the positions, so they are subtracted; positions
            // out of range are ignored.
            int index = position - fragment.listView.getHeaderViewsCount();
            if (index < 0 || index >= fragment.products.size()) return;
            CategoryFragment.openProduct(fragment.getActivity(), fragment.products.get(index).product_id);
        }
    }

    static class ProductListViewListener implements XListView.IXListViewListener {
        private final ProductFragment fragment;

        ProductListViewListener(ProductFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRefresh() {
            // Refresh restarts at page 1, and the reply then replaces the list.
            fragment.page = 1;
            fragment.requestProducts();
        }

        @Override
        public void onLoadMore() {
            // Another page is requested only when the last reply said more exist and no request is
            // outstanding; otherwise the load-more footer is stopped at once.
            if (fragment.canLoadMore && !fragment.loading) {
                fragment.loading = true;
                fragment.page++;
                fragment.requestProducts();
            } else {
                fragment.listView.stopLoadMore();
            }
        }
    }

    /** 记下可见的行 */
    static class ProductScrollListener implements AbsListView.OnScrollListener {
        private final ProductFragment fragment;

        ProductScrollListener(ProductFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // endIndex is exclusive: a first visible row of 5 with 4 rows visible gives rows 5 to
            // 8 and endIndex 9.
            fragment.startIndex = firstVisibleItem;
            fragment.endIndex = firstVisibleItem + visibleItemCount;
        }
    }
}
