package com.torridor.fragment;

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

/**
 * Category tab. It shows a category grid read from the local cache and a paged hot-product list
 * fetched from the server. The banner views are built but hidden.
 */
public class CategoryFragment extends BaseFragment
{
	// 顶部广告
	ChildViewPager bannerPager;
	ImagePagerAdapter bannerAdapter;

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
		// Order matters. Adapters need the inflated views, and listeners need both the views and
		// the adapters.
		View v = initViews(inflater);
		initAdapters();
		bindListeners();
		return v;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Each request is made only while its list is still empty, so coming back to the tab does
		// not fetch again once data is present.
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

		// The product section and the scroll view start hidden, with only the progress layout
		// visible.
		productLayout.setVisibility(View.GONE);

		// loading
		progressLayout = (LinearLayout) v.findViewById(R.id.llProgress_common_progress);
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
		// The grid shows only what ClassifyDB holds, and this fragment requests no categories. An
		// empty cache gives an empty grid.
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
		return ClassifyDB.getClassifyList();
	}

	final void loadProducts()
	{

		final AjaxParams params = new AjaxParams();
		params.put("method", "get_55buy");
		params.put("page", String.valueOf(page));
		// Paging starts at page 1 with 30 rows per page. Both values are sent as strings.
		params.put("pagesize", String.valueOf(pageSize));

		ApiClient.request(params, new ProductsCallback(this,getActivity()));
	}

	final void loadOverseasList()
	{
		final AjaxParams params = new AjaxParams();
		params.put("method", "overseas_list");
		// The overseas list is requested with the current user's token.
		params.put("token", HtAppcation.getInstance().getUserInfo().token);
		
		ApiClient.request(params, new OverseasCallback(this,getActivity()));
	}

	/**
	 * Rebuilds the indicator dots to match bannerImages and shows the first page with the first
	 * dot highlighted. Call it after bannerImages changes.
	 */
	final void refreshBanner()
	{
		// Null until initAdapters has run.
		if (bannerAdapter != null)
		{
			bannerAdapter.notifyDataSetChanged();

			// Back to page 0, so the highlighted first dot matches the page shown.
			bannerPager.setCurrentItem(0);

			// Old dots are removed from both the list and the layout, so their count always equals
			// bannerImages.size().
			indicatorViews.clear();
			selectLayout.removeAllViews();
			for (int i = 0; i < bannerImages.size(); i++)
			{
				ImageView indicatorView = new ImageView(getActivity());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				indicatorView.setLayoutParams(layoutParams);
				// These margins still apply because the same params object is changed before
				// addView lays the dot out.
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
}
