/*
 * Builds the category tab, which has three parts: a grid of first-level categories read from the
 * local ClassifyDB cache, a banner pager filled from "overseas_list" (its layout is hidden), and a
 * paged "get_55buy" product list inside a pull-to-refresh scroll view. onCreateView inflates
 * views, then creates adapters over lists that the callbacks later change in place, then binds
 * listeners. onResume fetches banners or products only while the matching list is empty. Paging
 * state is shared: pull-down and retry reset page to 1 and pull-up increments it. ProductsCallback
 * clears on page 1, appends otherwise and rolls page back on failure.
 */
package com.torridor.fragment;

import com.cn.melvono.tab.BaseFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.adapter.CategoryAdapter;
import com.torridor.adapter.CategoryProductAdapter;
import com.torridor.adapter.ImagePagerAdapter;
import com.torridor.common.HtAppcation;
import com.torridor.connection.ApiClient;
import com.torridor.db.ClassifyDB;
import com.torridor.model.ClassifyObject;
import com.torridor.model.ImageObject;
import com.torridor.model.ProductObject;
import com.torridor.view.ChildViewPager;
import com.torridor.view.FullGirdView;
import com.torridor.view.FullListView;
import com.torridor.view.pulltorefresh.library.PullToRefreshScrollViewExtend;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.AdapterView;
import com.torridor.ProductDetailsActivity;
import com.torridor.ProductListActivity;
import com.torridor.connection.ApiCallback;
import com.torridor.model.CategoryProductPageObject;
import com.torridor.utils.ServiceUtils;
import com.torridor.view.pulltorefresh.library.PullToRefreshBase;

public class CategoryFragment extends BaseFragment
{
	// 顶部广告
	ChildViewPager bannerPager;
	ImagePagerAdapter bannerAdapter;

	/**
	 * One dot per banner image, rebuilt by refreshBanner and re-highlighted by
	 * BannerPageChangeListener2.
	 */
	ArrayList<ImageView> indicatorViews;
	private ViewGroup selectLayout;

	// 一级分类
	private FullGirdView categoryGrid;

	// 热点推荐
	private FullListView productListView;

	private CategoryAdapter categoryAdapter;
	CategoryProductAdapter productAdapter;

	ViewGroup focusLayout;
	ViewGroup productLayout;

	PullToRefreshScrollViewExtend refreshScrollView;

	int offset = 0;

	ArrayList<ImageObject> bannerImages;
	ArrayList<ClassifyObject> classifyList;
	ArrayList<ProductObject> productList;

	// 当前请求的是第几页
	int page = 1;
	// 默认每次加载30条数据
	private int pageSize = 30;

	private ImageView kefuButton;
	private ImageView scanButton;
	private Button retryButton;

	private ViewGroup searchLayout;
	private TextView searchText;

	LinearLayout progressLayout;
	ViewGroup errorLayout;
	Button topButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = initViews(inflater);
		initAdapters();
		bindListeners();
		return v;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// These lists are created in initAdapters, so onResume depends on onCreateView having run.
		// The empty checks skip refetching when the tab resumes with data already loaded, and
		// retry a fetch that returned nothing.
		if (bannerImages.size() == 0)
		{
			loadOverseasList();
		}
		if (productList.size() == 0)
		{
			loadProducts();
		}
		// 百度统计
		com.baidu.mobstat.f.a(getActivity(), "分类");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// 百度统计
		com.baidu.mobstat.f.b(getActivity(), "分类");
	}

	private View initViews(LayoutInflater inflater)
	{
		View v = inflater.inflate(R.layout.category_page, null);
		
		refreshScrollView = (PullToRefreshScrollViewExtend) v.findViewById(R.id.pull_refresh_scrollview);
		
		//顶部title
		searchLayout = (ViewGroup) v.findViewById(R.id.layoutSearch);
		kefuButton = (ImageView) v.findViewById(R.id.btnKefu_common_top);
		searchText = (TextView) v.findViewById(R.id.tvSearch_common_top);
		scanButton = (ImageView) v.findViewById(R.id.btnScan_common_top);
		
		//头部广告栏
		focusLayout = (ViewGroup) v.findViewById(R.id.layoutFocus);
		bannerPager = (ChildViewPager) v.findViewById(R.id.viewPager_home_list_item);
		selectLayout = (ViewGroup) v.findViewById(R.id.llSelect_home_list_item);
		
		//去掉滚动广告栏
	    focusLayout.setVisibility(View.GONE);
		
		//category
		categoryGrid = (FullGirdView) v.findViewById(R.id.gvCategory);

		// product
		productLayout = (ViewGroup) v.findViewById(R.id.layoutProduct);
		productListView = (FullListView) v.findViewById(R.id.lvProduct);

		// The product section stays hidden until ProductsCallback has at least one product to
		// show.
		productLayout.setVisibility(View.GONE);

		// loading
		progressLayout = (LinearLayout) v.findViewById(R.id.llProgress_common_progress);
		// Starting state is progress visible and the scroll view hidden. The first product success
		// swaps them, and a first failure shows errorLayout instead.
		progressLayout.setVisibility(View.VISIBLE);

		// 返回顶部
		topButton = (Button) v.findViewById(R.id.btnTop);
		
		refreshScrollView.setVisibility(View.GONE);

		// error
		errorLayout = (ViewGroup) v.findViewById(R.id.llNet_common_error);
		retryButton = (Button) v.findViewById(R.id.btnRetry);

		return v;
	}

	private void initAdapters()
	{
		indicatorViews = new ArrayList<ImageView>();

		// banner
		bannerImages = new ArrayList<ImageObject>();
		bannerAdapter = new ImagePagerAdapter(getActivity(), bannerImages);
		bannerPager.setAdapter(bannerAdapter);

		// classify
		classifyList = loadClassifyList();
		categoryAdapter = new CategoryAdapter(getActivity(), classifyList);
		categoryGrid.setAdapter(categoryAdapter);

		// product
		productList = new ArrayList<ProductObject>();
		productAdapter = new CategoryProductAdapter(getActivity(), productList);
		productListView.setAdapter(productAdapter);
	}

	private void bindListeners()
	{
		retryButton.setOnClickListener(new RetryClickListener(this));
		// 返回顶部
		topButton.setOnClickListener(new ScrollToTopClickListener(this));
		// 重写的scroll监听
		((ScrollView) refreshScrollView.getRefreshableView()).setOnTouchListener(new ScrollViewTouchListener(this));
		refreshScrollView.setOnRefreshListener(new PullRefreshListener(this));
		searchText.setOnClickListener(new SearchTextClickListener2(this));
		searchLayout.setOnClickListener(new SearchLayoutClickListener2(this));
		scanButton.setOnClickListener(new ScanClickListener2(this));
		kefuButton.setOnClickListener(new ServiceClickListener(this));
		categoryGrid.setOnItemClickListener(new CategoryItemClickListener(this));
		bannerPager.setOnSingleTouchListener(new BannerTouchListener(this));
		bannerPager.setOnPageChangeListener(new BannerPageChangeListener2(this));
		productListView.setOnItemClickListener(new ProductItemClickListener2(this));
	}

	private ArrayList<ClassifyObject> loadClassifyList()
	{
		// Returns whatever rows classify_table holds now. The fragment does not reload this list
		// later, so the grid keeps this snapshot.
		return ClassifyDB.getClassifyList();
	}

	final void loadProducts()
	{

		final AjaxParams params = new AjaxParams();
		// Requests one page of recommended products, using the shared page counter and a page size
		// of 30.
		params.put("method", "get_55buy");
		params.put("page", String.valueOf(page));
		params.put("pagesize", String.valueOf(pageSize));

		ApiClient.request(params, new ProductsCallback(this,getActivity()));
	}

	final void loadOverseasList()
	{
		final AjaxParams params = new AjaxParams();
		params.put("method", "overseas_list");
		params.put("token", HtAppcation.getInstance().getUserInfo().token);
		
		ApiClient.request(params, new OverseasCallback(this,getActivity()));
	}

	final void refreshBanner()
	{
		// The adapter is built in initAdapters; when it exists, the pager and dots are reset to
		// match the current bannerImages.
		if (bannerAdapter != null)
		{
			bannerAdapter.notifyDataSetChanged();

			// Jumping to the first page keeps the pager in step with dot 0, which the loop below
			// marks as selected.
			bannerPager.setCurrentItem(0);

			indicatorViews.clear();
			selectLayout.removeAllViews();
			// Dots are rebuilt from scratch each time; for example, 3 images give 3 dots with the
			// first selected. An empty list leaves no dots.
			for (int i = 0; i < bannerImages.size(); i++)
			{
				ImageView indicatorView = new ImageView(getActivity());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				indicatorView.setLayoutParams(layoutParams);
				// The margins still apply after setLayoutParams because the same params object is
				// changed before the view is laid out. LayoutParams values are in pixels.
				layoutParams.topMargin = 5;
				layoutParams.bottomMargin = 5;
				layoutParams.leftMargin = 5;
				layoutParams.rightMargin = 5;
				if (i == 0)
				{
					indicatorView.setBackgroundResource(R.drawable.community_pointer_select);
				} else
				{
					indicatorView.setBackgroundResource(R.drawable.community_pointer_normal);
				}
				indicatorViews.add(indicatorView);
				selectLayout.addView(indicatorView);
			}
		}
	}

	/**
	 * Opens ProductDetailsActivity with the "productId" extra, the same key MyReceiver uses for
	 * that screen.
	 */
	static void openProduct(Context context, String productId) {
		Intent intent = new Intent(context, ProductDetailsActivity.class);
		intent.putExtra("productId", productId);
		context.startActivity(intent);
	}

	/** get_55buy: 热点推荐，分页 */
	static class ProductsCallback extends ApiCallback<CategoryProductPageObject> {
		private final CategoryFragment fragment;

		ProductsCallback(CategoryFragment fragment, Context context) {
			super(context);
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(CategoryProductPageObject page) {
			CategoryFragment f = fragment;
			// Ends the pull animation for either direction before the result is shown.
			f.refreshScrollView.onRefreshComplete();
			f.progressLayout.setVisibility(View.GONE);
			f.errorLayout.setVisibility(View.GONE);
			f.refreshScrollView.setVisibility(View.VISIBLE);
			// Page 1 replaces the list and later pages append. A null page.list leaves the current
			// rows as they are.
			if (f.page == 1) f.productList.clear();
			if (page.list != null) f.productList.addAll(page.list);
			f.productAdapter.notifyDataSetChanged();
			// The section is shown only when there is at least one product.
			f.productLayout.setVisibility(f.productList.size() > 0 ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			CategoryFragment f = fragment;
			f.refreshScrollView.onRefreshComplete();
			if (f.page > 1) f.page--;
			f.progressLayout.setVisibility(View.GONE);
			// The error screen replaces the content only when nothing has loaded. A failed
			// load-more keeps the existing products visible.
			if (f.productList.size() == 0) {
				f.refreshScrollView.setVisibility(View.GONE);
				f.errorLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/** overseas_list: 顶部广告图 */
	static class OverseasCallback extends ApiCallback<ArrayList<ImageObject>> {
		private final CategoryFragment fragment;

		OverseasCallback(CategoryFragment fragment, Context context) {
			super(context);
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(ArrayList<ImageObject> images) {
			// Banners are replaced wholesale, and a null list leaves the banner empty. Only
			// success is handled here; while bannerImages stays empty, onResume and retry request
			// it again.
			fragment.bannerImages.clear();
			if (images != null) fragment.bannerImages.addAll(images);
			fragment.refreshBanner();
		}
	}

	static class RetryClickListener implements View.OnClickListener {
		private final CategoryFragment fragment;

		RetryClickListener(CategoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Swaps the error screen for progress and restarts products at page 1. Banners are
			// refetched only if none have loaded.
			fragment.errorLayout.setVisibility(View.GONE);
			fragment.progressLayout.setVisibility(View.VISIBLE);
			fragment.page = 1;
			fragment.loadProducts();
			if (fragment.bannerImages.size() == 0) fragment.loadOverseasList();
		}
	}

	static class ScrollToTopClickListener implements View.OnClickListener {
		private final CategoryFragment fragment;

		ScrollToTopClickListener(CategoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// The button is hidden at once; ScrollViewTouchListener shows it again on a later
			// touch once the view is scrolled past one screen.
			fragment.refreshScrollView.getRefreshableView().scrollTo(0, 0);
			fragment.topButton.setVisibility(View.GONE);
		}
	}

	/** 滚过一屏后显示"回到顶部" */
	static class ScrollViewTouchListener implements View.OnTouchListener {
		private final CategoryFragment fragment;

		ScrollViewTouchListener(CategoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Shown when the scroll offset exceeds the view's own height; for example, height 800
			// and scrollY 900 make it visible.
			fragment.topButton.setVisibility(v.getScrollY() > v.getHeight() ? View.VISIBLE : View.GONE);
			// Returning false leaves the touch to the scroll view, so scrolling still works.
			return false;
		}
	}

	/** 下拉刷新第一页，上拉加载下一页 */
	static class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
		private final CategoryFragment fragment;

		PullRefreshListener(CategoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Resetting to page 1 makes ProductsCallback replace the list instead of appending to
			// it.
			fragment.page = 1;
			fragment.loadProducts();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Increments with no upper bound. A failed page is stepped back by
			// ProductsCallback.onFailure.
			fragment.page++;
			fragment.loadProducts();
		}
	}

	static class SearchTextClickListener2 implements View.OnClickListener {
		private final CategoryFragment fragment;

		SearchTextClickListener2(CategoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Search, scan and banner taps use SpecialFragment's static helpers, so both tabs
			// share the same behavior.
			SpecialFragment.openSearch(fragment.getActivity());
		}
	}

	/**
	 * Inherits onClick, so a tap anywhere on the search bar acts like a tap on its text.
	 */
	static class SearchLayoutClickListener2 extends SearchTextClickListener2 {
		SearchLayoutClickListener2(CategoryFragment fragment) {
			super(fragment);
		}
	}

	static class ScanClickListener2 implements View.OnClickListener {
		private final CategoryFragment fragment;

		ScanClickListener2(CategoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			SpecialFragment.openScan(fragment.getActivity());
		}
	}

	static class ServiceClickListener implements View.OnClickListener {
		private final CategoryFragment fragment;

		ServiceClickListener(CategoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			ServiceUtils.connectService(fragment.getActivity());
		}
	}

	/** 一级分类：按分类名搜索商品 */
	static class CategoryItemClickListener implements AdapterView.OnItemClickListener {
		private final CategoryFragment fragment;

		CategoryItemClickListener(CategoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(fragment.getActivity(), ProductListActivity.class);
			// The grid position indexes classifyList directly, matching the adapter built over the
			// same list. The category name, not its id, is passed as the search text.
			intent.putExtra("search_content", fragment.classifyList.get(position).category_name);
			fragment.startActivity(intent);
		}
	}

	static class BannerTouchListener implements ChildViewPager.PicOnSingleTouchListener {
		private final CategoryFragment fragment;

		BannerTouchListener(CategoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSingleTouch(View v) {
			// Without this guard, the modulo below would divide by zero and throw
			// ArithmeticException.
			if (fragment.bannerImages.size() == 0) return;
			// The pager index is mapped onto the images by modulo; for example, item 7 with 3
			// images opens image 1.
			SpecialFragment.openBanner(fragment.getActivity(), fragment.bannerImages.get(fragment.bannerPager.getCurrentItem() % fragment.bannerImages.size()));
		}
	}

	/** 翻页时切换小圆点 */
	static class BannerPageChangeListener2 implements ViewPager.OnPageChangeListener {
		private final CategoryFragment fragment;

		BannerPageChangeListener2(CategoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < fragment.indicatorViews.size(); i++) {
				// Uses the same modulo mapping; for example, position 4 with 3 dots highlights dot
				// 1. With no dots the loop never runs, so there is no division by zero.
				fragment.indicatorViews.get(i).setBackgroundResource(i == position % fragment.indicatorViews.size()
						? R.drawable.community_pointer_select : R.drawable.community_pointer_normal);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	static class ProductItemClickListener2 implements AdapterView.OnItemClickListener {
		private final CategoryFragment fragment;

		ProductItemClickListener2(CategoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes productList, the list the product adapter is built on.
			openProduct(fragment.getActivity(), fragment.productList.get(position).product_id);
		}
	}
}
