/*
 * Shows a paged, pull-to-refresh list of special sales under a banner carousel, and keeps each
 * item's countdown in step with a time broadcast. onResume starts the first load when the list is
 * empty. requestSpecialList sends the page number and page size through ApiClient, and
 * SpecialListCallback fills productList, rebuilds the banner and its dots on page 1, and works out
 * whether more pages exist. The static nested listeners each hold the fragment and read or change
 * its shared fields: currentPage, isLoading and canLoadMore drive paging, and imageList backs both
 * the pager and banner taps. The countdown receiver is registered after data is present and
 * released in onDestroy.
 */
package com.torridor.fragment;

import com.cn.melvono.tab.BaseFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.adapter.ImagePagerAdapter;
import com.torridor.adapter.SpecialAdapter;
import com.torridor.connection.ApiClient;
import com.torridor.model.AdObject;
import com.torridor.model.ImageObject;
import com.torridor.model.SpecialObject;
import com.torridor.utils.DensityUtil;
import com.torridor.view.ChildViewPager;
import com.torridor.view.XListView;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import android.widget.AbsListView;
import android.widget.AdapterView;
import com.torridor.ProductDetailsActivity;
import com.torridor.ScanActivity;
import com.torridor.SearchActivity;
import com.torridor.SpecialProductListActivity;
import com.torridor.WebActivity;
import com.torridor.connection.ApiCallback;
import com.torridor.model.SpecialPageObject;
import com.torridor.utils.ServiceUtils;

public class SpecialFragment extends BaseFragment {
	/**
	 * 当前请求分页参数(第几页)
	 */
	int currentPage = 1;
	int pageStart = 0;
	boolean isFirstLoad = true;
	/**
	 * 上下滚动: 是否正在滚动
	 */
	public int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	/**
	 * 当前分页每页条数（服务器请求控制）
	 */
	private int pageSize = 20;
	/**
	 * 是否可以加载更多
	 */
	boolean canLoadMore = true;
	/**
	 * 是否在下载数据中
	 */
	boolean isLoading = false;

	/**
	 * 搜索按钮
	 */
	private ViewGroup searchLayout;
	private TextView searchText;
	private ImageView scanButton;
	private ImageView kefuButton;
	/**
	 * 头部广告栏
	 */
	ChildViewPager viewPager;
	/**
	 * 轮播图选择的小圆点容器引用
	 */
	private RadioGroup pointGroup;
	/**
	 * 广告轮播数据
	 */
	private ArrayList<AdObject> adList = null;
	/**
	 * 图片数据
	 */
	ArrayList<ImageObject> imageList = null;
	ViewGroup headerContainer = null;
	/**
	 * 轮播图的图片适配器
	 */
	ImagePagerAdapter pagerAdapter;
	/**
	 * 执行列表数据、列表ui容器
	 */
	ArrayList<SpecialObject> productList;
	SpecialAdapter adapter;
	/**
	 * Post参数
	 */
	AjaxParams requestParams = null;

	XListView listView;
	LinearLayout progressLayout;
	LinearLayout emptyLayout;
	/**
	 * Back-to-top button: ListScrollListener shows it once the list has scrolled about a screen,
	 * and a click jumps to row 0 and hides it again.
	 */
	Button topButton;
	/**
	 * Shown in place of the list when a request fails and nothing has loaded yet; its retry button
	 * reloads page 1.
	 */
	ViewGroup networkErrorLayout;
	private Button retryButton;

	/**
	 * Order matters here: inflateView must fill the view fields before initList and bindListeners
	 * use them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflateView(inflater);
		initList();
		bindListeners();
		return view;
	}

	private View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.special_list_page, null);
		searchLayout = (ViewGroup) view.findViewById(R.id.layoutSearch);
		scanButton = (ImageView) view.findViewById(R.id.btnScan_common_top);
		kefuButton = (ImageView) view.findViewById(R.id.btnKefu_common_top);

		listView = (XListView) view
				.findViewById(R.id.listView_special_list_page);
		// The banner pager and its dot group sit inside the XListView header, so they are looked
		// up through headerView rather than the page root.
		viewPager = (ChildViewPager) listView.headerView
				.findViewById(R.id.viewPager_xviewpager);
		pointGroup = (RadioGroup) listView.headerView
				.findViewById(R.id.rgSelectPoint_xviewpager);
		progressLayout = (LinearLayout) view
				.findViewById(R.id.llProgress_common_progress);
		emptyLayout = (LinearLayout) view
				.findViewById(R.id.llEmpty_common_empty);
		searchText = (TextView) view.findViewById(R.id.tvSearch_common_top);
		// The load-more footer starts hidden; SpecialListCallback later turns pull-to-load on or
		// off with setPullLoadEnable once it knows whether more pages exist.
		listView.footerView.setVisibility(View.GONE);
		topButton = (Button) view.findViewById(R.id.btnTop);
		networkErrorLayout = (ViewGroup) view.findViewById(R.id.llNet_common_error);
		retryButton = (Button) view.findViewById(R.id.btnRetry);
		return view;
	}

	/** 初始化列表数据结构，分配过程只需一次 */
	private void initList() {
		productList = new ArrayList<SpecialObject>();
		adapter = new SpecialAdapter(getActivity(), productList);
		listView.setAdapter(adapter);
		// The progress view covers the page until the first reply; the callback hides it and then
		// shows either the list or the empty view.
		progressLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	private void bindListeners() {
		// Each listener is a static nested class holding this fragment, so all of them act on the
		// same fields that inflateView and initList set up.
		retryButton.setOnClickListener(new RetryClickListener2(this));
		topButton.setOnClickListener(new TopClickListener(this));
		searchLayout.setOnClickListener(new SearchLayoutClickListener(this));
		scanButton.setOnClickListener(new ScanClickListener(this));
		kefuButton.setOnClickListener(new KefuClickListener(this));
		searchText.setOnClickListener(new SearchTextClickListener(this));

		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setXListViewListener(new ListRefreshListener(this));
		listView.setOnScrollListener(new ListScrollListener(this));
		viewPager.setOnSingleTouchListener(new ViewPagerTouchListener(this));
	}

	/**
	 * 请求：获取“特卖列表”
	 */
	final void requestSpecialList() {
		// Set before sending so that ListRefreshListener.onLoadMore ignores further load-more
		// requests until a callback clears the flag.
		isLoading = true;

		// One AjaxParams object is kept and reused; each call overwrites the same three keys, so
		// between requests only the page value changes.
		if (requestParams == null) {
			requestParams = new AjaxParams();
		}
		requestParams.put("method", "special_list");
		requestParams.put("page", String.valueOf(currentPage));
		requestParams.put("pagesize", String.valueOf(pageSize));
		// SpecialListCallback reads currentPage when the reply arrives, not when it was sent, and
		// uses it to choose between replacing and appending.
		ApiClient.send(requestParams, new SpecialListCallback(this,
				getActivity()));
	}

	// 倒计时广播接收器
	CountdownReceiver countdownReceiver;

	/**
	 * 刷新广告栏及小圆点
	 */
	final void updatePointIndicator() {
		// Does nothing until the first page has built pagerAdapter; imageList is assigned in the
		// same step, so it is non-null whenever this branch runs.
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
			// Returns to the first page so that the pager matches the first dot, which is checked
			// below.
			viewPager.setCurrentItem(0);

			// Each dot is a square 10dp on a side, converted to pixels for this screen.
			int pointGroupWidth = DensityUtil.dip2px(
					getActivity(), 10.0F);

			// Old dots are cleared first so a refresh never keeps extra dots from a longer earlier
			// list.
			pointGroup.removeAllViews();
			for (int i = 0; i < imageList.size(); i++) {
				RadioButton pointButton = new RadioButton(getActivity()
						.getApplicationContext());
				// Dot ids start at 1, one above the page index, because PageChangeListener checks
				// position + 1; for example page 2 checks the dot with id 3.
				pointButton.setId(i + 1);
				pointButton
						.setButtonDrawable(R.drawable.community_viewpager_selector);
				pointButton.setClickable(false);

				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
						pointGroupWidth, pointGroupWidth);
				// Every dot after the first gets a 2dp gap on its left.
				if (i != 0) {
					params.leftMargin = DensityUtil
							.dip2px(
									getActivity(),
									2.0F);
				}

				if (i == 0) {
					pointButton.setChecked(true);
				}

				pointGroup.addView(pointButton, params);
			}
		}
	}

	/**
	 * 注册【倒计时】广播
	 */
	final void registerCountdownReceiver() {
		// The null check stops a second registration, because both onResume and every successful
		// load call this method.
		if (countdownReceiver == null) {
			countdownReceiver = new SpecialFragment.CountdownReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("countdown");
			getActivity().registerReceiver(countdownReceiver, filter);
		}
	}

	/**
	 * 反注册【倒计时】广播
	 */
	private void unregisterCountdownReceiver() {
		// Unregisters only a receiver this fragment registered, then clears the field so a later
		// register call creates a new one.
		if (countdownReceiver != null) {
			getActivity().unregisterReceiver(countdownReceiver);
		}
		countdownReceiver = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		com.baidu.mobstat.f.a(getActivity(), "特卖列表");
		// An empty list means nothing has loaded yet, so a load starts; otherwise the data is
		// already there and only the countdown receiver is needed.
		if (productList.size() == 0) {
			// The request is started from an AsyncTask's background method, and the reply is
			// handled by SpecialListCallback.
			new SpecialListLoadTask().execute();
		} else {
			registerCountdownReceiver();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		com.baidu.mobstat.f.b(getActivity(), "特卖列表");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is released here and not in onPause, so after the first successful load it
		// stays registered for the fragment's whole life.
		unregisterCountdownReceiver();
	}

	/**
	 * 后台任务类
	 * 
	 */
	class SpecialListLoadTask extends AsyncTask<Integer, Void, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// Returns null; the list is filled by SpecialListCallback, not by this task's result.
			requestSpecialList();
			return null;
		}
	}

	/**
	 * 倒计时广播接收器。用于刷新列表中所有商品的时间状态
	 */
	class CountdownReceiver extends BroadcastReceiver {

		private CountdownReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the countdown action with a time extra is used, so the default of 0 is never
			// applied to the adapter.
			if (intent.getAction().equals("countdown")) {
				if (intent.hasExtra("time")) {
					int newTime = intent.getIntExtra("time", 0);
					adapter.setServerTime(newTime);
				}
			}
		}
	}

	/**
	 * 广告栏翻页时切换小圆点
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Dot ids are the page index plus one, as set in updatePointIndicator; selecting page
			// 0 checks dot id 1.
			pointGroup.check(position + 1);
		}
	}

	/** 广告图跳转：type 与推送的 link_type 相同（商品、专场、网页） */
	static void openBanner(Context context, ImageObject image) {
		// The banner's type chooses the screen, and it is tested before the URL, so a
		// product_details or product_list banner never opens its web link. Any other type opens
		// advertisement_url in WebActivity if the URL is not empty; otherwise the tap does
		// nothing. For example, type product_list with id 12 starts SpecialProductListActivity
		// with special_id 12.
		Intent intent;
		if (image.type.equals("product_details")) {
			intent = new Intent(context, ProductDetailsActivity.class);
			intent.putExtra("productId", image.id);
		} else if (image.type.equals("product_list")) {
			intent = new Intent(context, SpecialProductListActivity.class);
			intent.putExtra("special_id", image.id);
		} else if (!image.advertisement_url.equals("")) {
			intent = new Intent(context, WebActivity.class);
			intent.putExtra("web_url", image.advertisement_url);
		} else {
			return;
		}
		context.startActivity(intent);
	}

	static void openSearch(Context context) {
		context.startActivity(new Intent(context, SearchActivity.class));
	}

	static void openScan(Context context) {
		context.startActivity(new Intent(context, ScanActivity.class));
	}

	/** special_list: 特卖列表与头部广告 */
	static class SpecialListCallback extends ApiCallback<SpecialPageObject> {
		private final SpecialFragment fragment;

		SpecialListCallback(SpecialFragment fragment, Context context) {
			super(context);
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(SpecialPageObject page) {
			SpecialFragment f = fragment;
			// The loading flag and both the refresh and load-more spinners are reset whatever the
			// reply contains.
			f.isLoading = false;
			f.listView.stopRefresh();
			f.listView.stopLoadMore();
			f.progressLayout.setVisibility(View.GONE);
			f.networkErrorLayout.setVisibility(View.GONE);
			// Page 1 replaces the list, as on the first load, on pull-to-refresh and on retry;
			// later pages append to it.
			if (f.currentPage == 1) f.productList.clear();
			if (page.result_list != null) f.productList.addAll(page.result_list);
			// The adapter's clock starts from the first item's servertime, and countdown
			// broadcasts then move it on.
			if (f.productList.size() > 0) f.adapter.setServerTime(f.productList.get(0).servertime);
			f.adapter.notifyDataSetChanged();
			// Banners are rebuilt only for page 1, so loading more pages leaves the carousel and
			// dots alone; each rebuild makes a new pager adapter and page listener.
			if (page.result_focus != null && f.currentPage == 1) {
				f.imageList = page.result_focus;
				f.pagerAdapter = new ImagePagerAdapter(f.getActivity(), f.imageList);
				f.viewPager.setAdapter(f.pagerAdapter);
				f.viewPager.setOnPageChangeListener(f.new PageChangeListener());
				f.updatePointIndicator();
			}
			// More pages exist while the reported current page is below the page count: cur_page 2
			// with page_count 5 gives true, and 5 with 5 gives false. Both strings must hold
			// integers, or parseInt throws.
			f.canLoadMore = Integer.parseInt(page.cur_page) < Integer.parseInt(page.page_count);
			f.listView.setPullLoadEnable(f.canLoadMore);
			// With no items, the empty view takes the list's place.
			f.listView.setVisibility(f.productList.size() > 0 ? View.VISIBLE : View.GONE);
			f.emptyLayout.setVisibility(f.productList.size() > 0 ? View.GONE : View.VISIBLE);
			// Registering needs the activity, so it happens only while the fragment is attached.
			if (f.isAdded()) f.registerCountdownReceiver();
		}

		/**
		 * A failed request leaves any items already loaded on screen; the error layout appears
		 * only when there is nothing to show.
		 */
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			SpecialFragment f = fragment;
			f.isLoading = false;
			f.listView.stopRefresh();
			f.listView.stopLoadMore();
			// Undoes the increment made by onLoadMore, so the next load-more asks for the same
			// page again; a failed request for page 3 sets currentPage back to 2.
			if (f.currentPage > 1) f.currentPage--;
			f.progressLayout.setVisibility(View.GONE);
			if (f.productList.size() == 0) {
				f.listView.setVisibility(View.GONE);
				f.networkErrorLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	static class RetryClickListener2 implements View.OnClickListener {
		private final SpecialFragment fragment;

		RetryClickListener2(SpecialFragment fragment) {
			this.fragment = fragment;
		}

		/**
		 * Retry always starts over from page 1 and shows the progress view instead of the error
		 * view until the callback answers.
		 */
		@Override
		public void onClick(View v) {
			fragment.networkErrorLayout.setVisibility(View.GONE);
			fragment.progressLayout.setVisibility(View.VISIBLE);
			fragment.currentPage = 1;
			fragment.requestSpecialList();
		}
	}

	static class TopClickListener implements View.OnClickListener {
		private final SpecialFragment fragment;

		TopClickListener(SpecialFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.listView.setSelection(0);
			fragment.topButton.setVisibility(View.GONE);
		}
	}

	static class SearchLayoutClickListener implements View.OnClickListener {
		private final SpecialFragment fragment;

		SearchLayoutClickListener(SpecialFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			openSearch(fragment.getActivity());
		}
	}

	/**
	 * Inherits the search click, so tapping the search text behaves like tapping the search bar.
	 */
	static class SearchTextClickListener extends SearchLayoutClickListener {
		SearchTextClickListener(SpecialFragment fragment) {
			super(fragment);
		}
	}

	static class ScanClickListener implements View.OnClickListener {
		private final SpecialFragment fragment;

		ScanClickListener(SpecialFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			openScan(fragment.getActivity());
		}
	}

	static class KefuClickListener implements View.OnClickListener {
		private final SpecialFragment fragment;

		KefuClickListener(SpecialFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			ServiceUtils.connectService(fragment.getActivity());
		}
	}

	/** 点击专场进入专场商品列表 */
	static class ItemClickListener implements AdapterView.OnItemClickListener {
		private final SpecialFragment fragment;

		ItemClickListener(SpecialFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List positions include header views, so the header count is subtracted: with one
			// header, position 3 is productList index 2. Taps on the header or past the end are
			// ignored.
			int index = position - fragment.listView.getHeaderViewsCount();
			if (index < 0 || index >= fragment.productList.size()) return;
			Intent intent = new Intent(fragment.getActivity(), SpecialProductListActivity.class);
			intent.putExtra("special_id", fragment.productList.get(index).special_id);
			fragment.startActivity(intent);
		}
	}

	static class ListRefreshListener implements XListView.IXListViewListener {
		private final SpecialFragment fragment;

		ListRefreshListener(SpecialFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onRefresh() {
			// Pull-to-refresh asks for page 1, which the callback treats as a full replace.
			fragment.currentPage = 1;
			fragment.requestSpecialList();
		}

		@Override
		public void onLoadMore() {
			// Load-more goes ahead only when another page exists and no request is running;
			// otherwise the footer spinner is stopped at once.
			if (fragment.canLoadMore && !fragment.isLoading) {
				fragment.isLoading = true;
				fragment.currentPage++;
				fragment.requestSpecialList();
			} else {
				fragment.listView.stopLoadMore();
			}
		}
	}

	/** 记录滚动状态；滚过一屏后显示"回到顶部" */
	static class ListScrollListener implements OnScrollListener {
		private final SpecialFragment fragment;

		ListScrollListener(SpecialFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			fragment.scrollState = scrollState;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The button shows once the first visible row's index is greater than the number of
			// visible rows: with 8 rows on screen it shows at row 9 and stays hidden at row 8 or
			// less.
			fragment.topButton.setVisibility(firstVisibleItem > visibleItemCount ? View.VISIBLE : View.GONE);
		}
	}

	static class ViewPagerTouchListener implements ChildViewPager.PicOnSingleTouchListener {
		private final SpecialFragment fragment;

		ViewPagerTouchListener(SpecialFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSingleTouch(View v) {
			// Taps before any banners load are ignored. The current item is taken modulo the image
			// count so that any pager position maps to an image; item 7 with 3 images opens image
			// 1.
			if (fragment.imageList == null || fragment.imageList.size() == 0) return;
			openBanner(fragment.getActivity(), fragment.imageList.get(fragment.viewPager.getCurrentItem() % fragment.imageList.size()));
		}
	}
}
