/*
 * Product detail page. launch passes the goods id as an extra, and onCreate wires the tabs and
 * buttons and then calls loadData. Once the GoodsBrief arrives, it is stored in mProduct, the
 * collect icon is set and the two-page pager is built; the pages read the product back through
 * getProduct. The pay button opens a spec and quantity popup that is built once and reused, and
 * its submit button calls buy, which reads the choice from ProductNumsController and opens
 * OrderActivity. collect toggles the favourite state on the server and updates the page only after
 * the call succeeds.
 */
package com.torridor.module.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.adapter.ProductSkuValueAdapter;
import com.torridor.controller.ProductNumsController;
import com.torridor.model.GoodsBrief;
import com.torridor.model.SkuValue;
import com.torridor.module.order.OrderActivity;
import com.torridor.utils.connection.ApiClient;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.ShopApi;

import java.util.HashMap;

/**
 * 商品详情：介绍、晒单两页；选规格和数量后下单；收藏
 */
public class ProductActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key shared by launch and onCreate.
	 */
	private static final String EXTRA_ID = "EXTRA_ID";
	public String mProductId;
	/**
	 * null until loadData succeeds; the collect and pay clicks check it, because the popup and
	 * collect code dereference it.
	 */
	public GoodsBrief mProduct;
	private ViewPager mViewPager;
	private TextView mTvIntroduce, mTvShow;
	private View mCollect;
	/**
	 * Both are created on the first showPopuWindow and then kept, so later openings reuse the same
	 * view, adapter and controller.
	 */
	private PopupWindow mPopupWindow;
	private ProductNumsController mNumsController;

	public static void launch(Context context, String goodsId) {
		Intent intent = new Intent(context, ProductActivity.class);
		intent.putExtra(EXTRA_ID, goodsId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		initTop("商品详情");
		mProductId = getIntent().getStringExtra(EXTRA_ID);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mTvIntroduce = (TextView) findViewById(R.id.tv_introduce);
		mTvShow = (TextView) findViewById(R.id.tv_show);
		mCollect = findViewById(R.id.ll_collection);
		mTvIntroduce.setOnClickListener(this);
		mTvShow.setOnClickListener(this);
		mCollect.setOnClickListener(this);
		findViewById(R.id.payBtn).setOnClickListener(this);
		// Swiping the pager keeps the tab highlight in step; tapping a tab sets the current item,
		// which also reaches onPageSelected.
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		loadData();
	}

	private void loadData() {
		JSONObject params = new JSONObject();
		params.put("goodsId", mProductId);
		// Fetches the product by its goods id; the page has nothing to show without it.
		ApiClient.getInstance().getProductDeatai(this, params, new HttpObjListener<GoodsBrief>(GoodsBrief.class) {
			@Override
			public void onError(ErrorMsg e) {
				// On a failed fetch the message is shown and the page closes.
				ToastUtils.show(ProductActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
				finish();
			}

			@Override
			public void OnSuccess(GoodsBrief obj) {
				// A success with no object also closes the page.
				if (obj == null) {
					finish();
					return;
				}
				mProduct = obj;
				// The collect view's selected state mirrors isCollected; collect later flips both
				// together.
				mCollect.setSelected(obj.getIsCollected());
				// 两页都从本页取商品，所以商品到了才建
				mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
					@Override
					public Fragment getItem(int position) {
						return position == 0 ? ProductIntroduceFragment.newInstance() : ProductShowFragment.newInstance();
					}

					@Override
					public int getCount() {
						return 2;
					}
				});
				// The highlight is set by hand, because setting an adapter does not fire
				// onPageSelected for the first page.
				selectTab(0);
			}

			@Override
			public Context getContext() {
				return ProductActivity.this;
			}
		});
	}

	/**
	 * Highlights exactly one tab: 0 is the introduction and 1 is the show page.
	 */
	private void selectTab(int position) {
		mTvIntroduce.setSelected(position == 0);
		mTvShow.setSelected(position == 1);
	}

	public GoodsBrief getProduct() {
		return mProduct;
	}

	/** 选规格和数量的弹窗，确定后下单 */
	public void showPopuWindow() {
		if (mPopupWindow == null) {
			View view = getLayoutInflater().inflate(R.layout.popuwindow_product_selections, null);
			// Reads mProduct directly, so this must run only after loadData has succeeded; onClick
			// checks this for the pay button.
			ImageLoader.loadImage(this, mProduct.getCoverImgUrl(), (ImageView) view.findViewById(R.id.productAvatar));
			((TextView) view.findViewById(R.id.productName)).setText(mProduct.getName());
			// The price text is filled only when a real price exists; otherwise the layout's own
			// text stays.
			if (mProduct.getRealPrice() != null)
				((TextView) view.findViewById(R.id.productPrice)).setText("￥" + mProduct.getRealPrice().getAmount());
			ListView listView = (ListView) view.findViewById(R.id.listView);
			// The quantity footer is added before setAdapter, as older ListView versions require.
			View footView = getLayoutInflater().inflate(R.layout.foot_product_nums, listView, false);
			listView.addFooterView(footView);
			// The adapter starts with an empty SkuValue-to-Integer map and is then filled with the
			// product's SKU specs.
			ProductSkuValueAdapter adapter = new ProductSkuValueAdapter(this, new HashMap<SkuValue, Integer>());
			listView.setAdapter(adapter);
			adapter.refresh(mProduct.getGoodsSku());
			// The controller is given the adapter, the footer and the product, and buy later asks
			// it for the combined choice.
			mNumsController = new ProductNumsController(this, adapter, footView, mProduct);
			view.findViewById(R.id.tv_submit).setOnClickListener(this);
			mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A background is set because on older Android versions a PopupWindow without one does
			// not close on an outside touch or on back.
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		}
		// Shown at the bottom of the window, using the pager only as the anchor for the window
		// token.
		mPopupWindow.showAtLocation(mViewPager, Gravity.BOTTOM, 0, 0);
	}

	public void showSelectionPopuWindow() {
		showPopuWindow();
	}

	/**
	 * The spec check comes before the quantity check: a null detail means no spec is chosen, and a
	 * count of 0 or less means no quantity.
	 */
	private void buy() {
		ProductNumsController.GoodsDetail detail = mNumsController.getGoodsDetail();
		if (detail == null) {
			ToastUtils.show(this, "请选择规格", Toast.LENGTH_SHORT);
		} else if (detail.getCount() <= 0) {
			ToastUtils.show(this, "请选择数量", Toast.LENGTH_SHORT);
		} else {
			// The popup is dismissed before OrderActivity opens, with the count, goods id and SKU
			// id.
			mPopupWindow.dismiss();
			OrderActivity.launch(this, detail.getCount(), detail.getGoodsId(), detail.getSkuId());
		}
	}

	private void collect() {
		// The target state is the opposite of the current one. The model and the icon change only
		// in OnSuccess, so a failed request leaves both as they were.
		final boolean collect = !mProduct.getIsCollected();
		// "1" asks the server to collect and "0" asks it to uncollect.
		ShopApi.collectProduct(this, mProductId, collect ? "1" : "0", new HttpObjListener<Void>(Void.class) {
			@Override
			public void onError(ErrorMsg e) {
				ToastUtils.show(ProductActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
			}

			@Override
			public void OnSuccess(Void obj) {
				mProduct.setIsCollected(collect);
				mCollect.setSelected(collect);
				ToastUtils.show(ProductActivity.this, collect ? "已收藏" : "已取消收藏", Toast.LENGTH_SHORT);
			}

			@Override
			public Context getContext() {
				return ProductActivity.this;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_introduce:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tv_show:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.ll_collection:
			// Both actions need the loaded product, so clicks before loadData succeeds do nothing.
			if (mProduct != null) collect();
			break;
		case R.id.payBtn:
			if (mProduct != null) showPopuWindow();
			break;
		case R.id.tv_submit:
			buy();
			break;
		default:
			break;
		}
	}
}
