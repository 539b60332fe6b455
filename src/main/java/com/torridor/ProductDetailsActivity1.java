/*
 * Shows one product's detail screen and lets the user pick SKU values and add the product to the
 * cart. On resume it loads the product over `ApiClient`, and `bindProduct` fills the image pager,
 * prices, tax, discount and HTML description. A bottom `PopupWindow` builds one selectable row per
 * SKU group. It joins the chosen value ids into a key that the `sku_stock` lookups use to find
 * stock, price and image. Comments load page by page into one list shared with `CommentAdapter`. A
 * broadcast receiver passes `countdown` ticks to a main-thread `Handler` that formats the
 * remaining time.
 */
package com.torridor;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torridor.adapter.CommentAdapter;
import com.torridor.adapter.CommentAdapter.OnCustomClickListener;
import com.torridor.connection.ApiCallBack;
import com.torridor.connection.ApiClient;
import com.torridor.model.CommentObject;
import com.torridor.model.ImageObject;
import com.torridor.model.ProductObject;
import com.torridor.model.SkuObject;
import com.torridor.model.SkuStockObject;
import com.torridor.model.SkuValueObject;
import com.torridor.service.TimerService;
import com.torridor.utils.DensityUtil;
import com.torridor.utils.ExitApp;
import com.torridor.utils.FileUtils;
import com.torridor.utils.FinalBitmapUtils;
import com.torridor.utils.MyLog;
import com.torridor.utils.ScreenUtils;
import com.torridor.view.ChildViewPager;
import com.torridor.view.ChildViewPager.PicOnSingleTouchListener;
import com.torridor.view.FlowLayout;
import com.torridor.view.FullListView;
import com.torridor.view.MConfirmDialog;
import com.torridor.view.pulltorefresh.library.PullToRefreshBase;
import com.torridor.view.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.torridor.view.pulltorefresh.library.PullToRefreshScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Screen state lives in fields: `product` stays null until the detail request succeeds, and most
 * listeners check it or the progress layout before acting.
 */
public class ProductDetailsActivity1 extends BaseActivity {

	private ImageView backButton, storeLogoView, selloutImage;
	ImageView shareButton, iconImage;
	private Button cartButton;
	Button topButton;
	PullToRefreshScrollView refreshScrollView;
	private RelativeLayout discountLayout;
	RelativeLayout contentLayout;
	private LinearLayout selectLayout, productContentLayout;
	LinearLayout progressLayout, msgContent;
	ChildViewPager imageViewPager;
	private TextView titleView, discountView, priceView,
			marketPriceWarmView, marketPriceView, soldView, originPlaceView, taxView,
			taxRateView,storeNameView,shippingPriceView, torridorPriceView, recommendationView;
	TextView tillEndView;
	private Button shoppingDetailButton, publicPraiseButton, customerServiceButton;
	Button addCartButton;
		
	WebView descriptionWebView;
	private ViewGroup cartLayout, taxLayout, recommendLayout, marketPriceLayout;
	ViewGroup commentLayout;
	TextView cartCountView;

	private FullListView commentListView;

	LinearLayout noneMsgLayout;

	private Animation cartAnimation;
	private String productId = "";

	/**
	 * Stock and unit price of the SKU combination currently chosen in the popup; the plus button
	 * caps the quantity at `stock`.
	 */
	int stock = 0;
	double price = 0;

	/**
	 * Recreated by each `bindProduct` call; the page listener and the single-touch handler both
	 * depend on it.
	 */
	ImagePagerAdapter2 imagePagerAdapter;
	/**
	 * One dot per product image, in image order; the page listener highlights the dot whose index
	 * equals the page modulo this list's size.
	 */
	ArrayList<ImageView> pointerViews;

	PopupWindow addCartPopup;

	/**
	 * Every SKU value view in the current popup, across all groups in group order; each holds its
	 * selected flag under `tag_first` and its value id under `tag_second`.
	 */
	ArrayList<TextView> skuValueViews;

	ProductObject product;
	/**
	 * Shared with `CommentAdapter`, which gets the same list instance, so `loadComments` appends
	 * to the list the adapter shows.
	 */
	boolean hasSelection = false;
	CommentAdapter commentAdapter = null;
	ArrayList<CommentObject> comments = null;
	/**
	 * `page` is the next comment page to request; it starts at 1 and `loadComments` raises it
	 * after each successful response.
	 */
	int commentsCount = 0, page = 1;
	private int pageSize = 99;
	int state = 0;
	boolean active = true;
	
	CountdownReceiver countdownReceiver;
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details);

		// The caller passes the product id as the `productId` extra; an absent bundle or key
		// leaves it empty instead of null, so request params and string concatenations never see
		// null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			productId = extras.getString("productId");
		}

		if (productId == null) {
			productId = "";
		}

		// Views must be found before `setupViews` styles them and before `bindListeners` attaches
		// handlers, so this order is required.
		bindViews();
		setupViews();
		bindListeners();
	}

	private void bindViews() {
		this.backButton = (ImageView) this
				.findViewById(R.id.btnBack_product_details);
		shareButton = (ImageView) this
				.findViewById(R.id.btnShare_product_details);
		topButton = (Button) findViewById(R.id.btnTop);

		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Pull-to-refresh starts disabled; the scroll view is used only to host the page and its
		// top-button scrolling.
		refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);

		contentLayout = (RelativeLayout) findViewById(R.id.rlContent_product_details);
		noneMsgLayout = (LinearLayout) findViewById(R.id.llNoneMsg_none_msg);
		progressLayout = (LinearLayout) findViewById(R.id.llProgress_common_progress);

		taxLayout = (ViewGroup) findViewById(R.id.layoutTax);
		originPlaceView = (TextView) findViewById(R.id.tvOrigin_place);
		taxRateView = (TextView) findViewById(R.id.tvTax_rate);
		taxView = (TextView) findViewById(R.id.tvTax);

		selectLayout = (LinearLayout) findViewById(R.id.llSelect_product_details);
		imageViewPager = (ChildViewPager) findViewById(R.id.viewPager_product_details);
		selloutImage = (ImageView) findViewById(R.id.ivSellout_product_details);
		discountLayout = (RelativeLayout) findViewById(R.id.rlDisCountPart_product_details);
		discountView = (TextView) findViewById(R.id.tvDiscount_product_details);
		titleView = (TextView) findViewById(R.id.tvProductTitle_product_details);
		productContentLayout = (LinearLayout) findViewById(R.id.llProductContent_product_details);
		tillEndView = (TextView) findViewById(R.id.tvTillEnd_product_details);
		priceView = (TextView) findViewById(R.id.tvPrice_product_details);
		marketPriceWarmView = (TextView) findViewById(R.id.tvMarkerPriceWarm_product_details);
		marketPriceView = (TextView) findViewById(R.id.tvMarketPrice_product_details);
		torridorPriceView = (TextView) findViewById(R.id.tvTorridorPrice);
		shippingPriceView = (TextView) findViewById(R.id.tvShippingPrice_product_details);

		storeLogoView = (ImageView) findViewById(R.id.ivStoreLogo_product_details);
		storeNameView = (TextView) findViewById(R.id.tvStoreName_product_details);
		soldView = (TextView) findViewById(R.id.tvHadSelld_product_details);
		recommendationView = (TextView) findViewById(R.id.tvCommoMsg_product_details);

		shoppingDetailButton = (Button) findViewById(R.id.btnShoppingDetail_product_details);
		publicPraiseButton = (Button) findViewById(R.id.btnPublicPraise_product_details);
		msgContent = (LinearLayout) findViewById(R.id.llMsgContent_product_details);
		
		recommendLayout = (ViewGroup) findViewById(R.id.layoutRecommend);

		addCartButton = (Button) findViewById(R.id.btnAddCart_product_details);
		customerServiceButton = (Button) findViewById(R.id.btnCustomerService_product_details);
		cartLayout = (ViewGroup) findViewById(R.id.layoutCart);
		marketPriceLayout = (ViewGroup) findViewById(R.id.layoutMarketPrice);

		iconImage = (ImageView) findViewById(R.id.ivIcon_product_details);
		cartCountView = (TextView) findViewById(R.id.tvNumber);
		
		
		// Seeds the cart badge from the cached user: an empty string or "0" hides it, and any
		// other value is shown as the count. `loadUserInfo` later replaces it with the server's
		// value.
		if(!app.getUser().cart_count.equals(""))
		{
			if(app.getUser().cart_count.equals("0"))
			{
				cartCountView.setVisibility(View.GONE);
			}
			else
			{
				cartCountView.setVisibility(View.VISIBLE);
				cartCountView.setText(app.getUser().cart_count);
			}
		}
		else
		{
			cartCountView.setVisibility(View.GONE);
		}

		// The description WebView is created in code with the application context and sits in
		// `msgContent` until the comments tab swaps it out.
		descriptionWebView = new WebView(getApplicationContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		descriptionWebView.setLayoutParams(layoutParams);
		msgContent.addView(descriptionWebView);
		
		// The comment list layout is inflated but not attached; the comments tab button adds it to
		// `msgContent` in place of the WebView.
		commentLayout = (ViewGroup) View.inflate(getApplicationContext(),
				R.layout.comment_listview, null);
		
		commentListView = (FullListView) commentLayout.findViewById(R.id.lv_comment);
		
		cartButton = (Button) findViewById(R.id.btnCart_product_details);
	}

	private void setupViews() {

		pointerViews = new ArrayList<ImageView>();
		skuValueViews = new ArrayList<TextView>();

		// OR-ing `STRIKE_THRU_TEXT_FLAG` into the current flags adds strike-through to both
		// market-price views without clearing the paint's other flags.
		marketPriceWarmView.getPaint().setFlags(
				marketPriceWarmView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		marketPriceView.getPaint().setFlags(
				marketPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// Starts with the detail tab highlighted, matching the WebView that `bindViews` already
		// placed in `msgContent`.
		switchTab(shoppingDetailButton);
		comments = new ArrayList<CommentObject>();
		commentAdapter = new CommentAdapter(this, comments);
		commentListView.setAdapter(commentAdapter);
	}

	private void bindListeners() {
		topButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scrolls the inner `ScrollView` of the pull-to-refresh wrapper back to its top.
				refreshScrollView.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
			}
		});

		cartLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Chooses an action from the user's login status: logged-in users open the cart
				// for this product, and logged-out users go to login. LOADING or NO_NETWORK
				// retries the user-info request.
				switch (app.getUser().status) {
				case LOGIN:
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), ShoppingCartActivity.class);
					intent.putExtra("product_id", productId);
					startActivity(intent);
					break;
				case NO_LOGIN:
					startActivity(new Intent(getApplicationContext(), LoginActivity.class));
					break;
				case LOADING: case NO_NETWORK:
					loadUserInfo();
					break;
				}
			}
		});
		
		cartButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same routing as the cart layout, except that LOADING and NO_NETWORK do nothing
				// here.
				switch (app.getUser().status) {
				case LOGIN:
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), ShoppingCartActivity.class);
					intent.putExtra("product_id", productId);
					startActivity(intent);
					break;
				case NO_LOGIN:
					startActivity(new Intent(getApplicationContext(), LoginActivity.class));
					break;
				}
			}
		});
		
		this.backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing works only after the product has loaded and the progress overlay is
				// hidden. The share text keeps the first 50 characters of the title, so an
				// 80-character title is cut to 50. The image shared is the first product image.
				if (progressLayout.getVisibility() != View.VISIBLE && product != null) {
					shareContent(
							String.format("%s(分享自@优购商城 ) %s@「android手机客戶端」",
									product.product_title.substring(0, Math.min(50, product.product_title.length())),
									"http://www.shop.example/product/" + productId),
							product.product_images.get(0).images_url,
							productId);
				}
			}
		});

		addCartButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blocked while loading. A product whose status is "sellout" gets a one-button
				// dialog whose button closes this screen; any other status opens the add-to-cart
				// popup.
				if (progressLayout.getVisibility() != View.VISIBLE && product != null) {
					switch (product.status) {
					case "sellout":

						new MConfirmDialog(ProductDetailsActivity1.this,
								(RelativeLayout) findViewById(R.id.confirmLayout),
								((RelativeLayout) findViewById(R.id.alphoBe)),
								false, false, false, "该商品已经售完，请浏览其他商品。", "确定")
								.setLeftOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										finish();
									}
								});

						break;

					default:
						showAddCartPopup(addCartButton);
						break;
					}
				}
			}
		});

		shoppingDetailButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab clears `msgContent` and adds back exactly one child, either the
				// description WebView or the comment layout, so they never show together.
				msgContent.removeAllViews();
				msgContent.addView(descriptionWebView);
				switchTab((Button) v);
			}
		});
		publicPraiseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				msgContent.removeAllViews();
				msgContent.addView(commentLayout);
				switchTab((Button) v);
				// Comments are fetched only the first time the tab opens with an empty list; later
				// visits reuse what is already loaded.
				if (comments.size() == 0) {
					loadComments();
				}
			}
		});

		imageViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Maps the pager position onto a dot index, guarding against an empty dot list;
				// for example, page 7 with 3 dots highlights dot 1.
				position = position
						% (pointerViews.size() == 0 ? 1 : pointerViews.size());
				int i = 0;
				for (ImageView imageview : pointerViews) {
					if (i != position) {
						imageview.setBackgroundResource(R.drawable.community_pointer_normal);
					} else {
						imageview
								.setBackgroundResource(R.drawable.community_pointer_select);
					}
					i++;
				}
			}

			@Override
			public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int scrollState) {
			}
		});
		
		imageViewPager.setOnSingleTouchListener(new PicOnSingleTouchListener() {

			@Override
			public void onSingleTouch(View v) {
				// Opens the full-screen viewer at the current page reduced modulo the image count.
				imagePagerAdapter.showPicture(imageViewPager.getCurrentItem()%imagePagerAdapter.getCount());
			}
		});
		
		refreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A refresh restarts paging at page 1 and marks the adapter as having more data
				// before the request runs.
				page = 1;
				commentListView.setEnabled(true);
				commentListView.setTag(true);
				commentAdapter.setMore(true);
				commentAdapter.notifyDataSetChanged();
				loadComments();
			}
		});
		
		ScrollView scrollView = refreshScrollView.getRefreshableView();
		scrollView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				{
					// When the outer scroll view cannot scroll further down, the comment list is
					// disabled. Returning false lets the scroll view still handle the touch.
					if(!v.canScrollVertically(1))
					{
						commentListView.setEnabled(false);
					}
				}
				return false;
			}
		});
		
		commentAdapter.setOnInnerClickListener(new OnCustomClickListener() {
			
			@Override
			public void onCustomClick(View v, int position) {
				// The adapter reports which comment row was tapped; `commentEffect` posts a like
				// for that row.
				commentEffect(position);
			}
		});

		customerServiceButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logged-out users are sent to login with `CustomerServiceActivity.ACTION`, so the
				// login screen can carry on to customer service; NO_NETWORK retries the user-info
				// request.
				switch (app.getUser().status) {
				case LOGIN:
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), CustomerServiceActivity.class);
					intent.putExtra("product_id", productId);
					startActivity(intent);
					break;
				case NO_LOGIN:
					intent = new Intent(getApplicationContext(), LoginActivity.class);
					intent.putExtra("action", CustomerServiceActivity.ACTION);
					startActivity(intent);
					break;
				case NO_NETWORK:
					loadUserInfo();
					break;
				}
			}
		});
	}

	/**
	 * Requests comment page `page` with `pageSize` items. The list is disabled while the request
	 * runs and enabled again in `onFinish`, whether the request succeeded or failed.
	 */
	final void loadComments() {
		AjaxParams params = new AjaxParams();
		params.put("method", "comment_get");
		params.put("product_id", productId);
		params.put("token", app.getUser().token);
		params.put("page", String.valueOf(page));
		params.put("pagesize", String.valueOf(pageSize));
		ApiClient.request(params, new ApiCallBack(getApplicationContext()) {

			@Override
			public void onStart() {
				commentListView.setEnabled(false);
			}

			@Override
			public void onSuccess(String t) {

				JsonParser jsonParser = new JsonParser();
				// `parseResult` turns the raw response into the JSON array of comments; each
				// element becomes a `CommentObject` appended after those already loaded.
				JsonArray jsonArray = jsonParser.parse(parseResult(t))
						.getAsJsonArray();
				Gson gson = new Gson();

				for (JsonElement jsonElement : jsonArray) {
					comments.add(gson.fromJson(jsonElement, CommentObject.class));
				}

				if (comments != null) {
					commentAdapter.setComments(comments);
					// Points the adapter at the first row of the page just added, which is index
					// `(page - 1) * pageSize`: page 2 with 99 per page gives 99.
					if (commentAdapter.getMore()) {
						commentAdapter.setPosition(page * pageSize
								- pageSize);
					}
				}

				// A page shorter than `pageSize` marks the last page; with 99 per page, a response
				// of 40 comments turns off further loading.
				if (jsonArray != null && jsonArray.size() < pageSize) {
					commentAdapter.setMore(false);
				}

				commentAdapter.notifyDataSetChanged();

				// page advances only after a page has arrived, so a failed load asks for the same
				// page again next time.
				page ++;
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
			}

			@Override
			public void onFinish() {
				refreshScrollView.onRefreshComplete();
				commentListView.setEnabled(true);
			}
		});
	}

	/**
	 * Runs only once an adapter exists. It refreshes the pager, returns to the first page and
	 * rebuilds one dot per URL, with the first dot selected. The margins are set on the same
	 * params object the view already holds, so they still take effect.
	 */
	private void addPointers(ArrayList<String> urls) {
		if (imagePagerAdapter != null) {
			imagePagerAdapter.notifyDataSetChanged();
			imageViewPager.setCurrentItem(0);
			selectLayout.removeAllViews();

			for (int i = 0; i < urls.size(); i++) {
				ImageView pointer = new ImageView(getApplicationContext());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				pointer.setLayoutParams(layoutParams);
				layoutParams.topMargin = 5;
				layoutParams.bottomMargin = 5;
				layoutParams.leftMargin = 5;
				layoutParams.rightMargin = 5;
				if (i == 0) {
					pointer.setBackgroundResource(R.drawable.community_pointer_select);
				} else {
					pointer.setBackgroundResource(R.drawable.community_pointer_normal);
				}
				pointerViews.add(pointer);
				selectLayout.addView(pointer);
			}
		}
	}
	
	private void showAddCartPopup(final View v)
	{
		// Every popup builds fresh SKU views, so the shared list is emptied first to keep stale
		// views out of the selection key.
		skuValueViews.clear();

		LayoutInflater inflater = (LayoutInflater) ProductDetailsActivity1.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater
				.inflate(R.layout.new_addcart_pop, null);

		// Acts as a toggle: if the popup is already showing it is dismissed and dropped; otherwise
		// the window is dimmed and a new popup is shown.
		if (addCartPopup != null && addCartPopup.isShowing()) {
			addCartPopup.dismiss();
			addCartPopup = null;
		} else {

			WindowManager.LayoutParams wl = getWindow()
					.getAttributes();
			wl.alpha = 0.5f; // 这句就是设置窗口里控件透明度的。0.0全透明。1.0不透明。
			getWindow().setAttributes(wl);

			// The height is two thirds of the screen, computed with integer division first: a
			// 1920-pixel screen gives 1920 / 3 * 2 = 1280.
			addCartPopup = new PopupWindow(view,
					LinearLayout.LayoutParams.MATCH_PARENT
					, ScreenUtils.getScreenHeight(this)
					/ 3 * 2);
			addCartPopup.setFocusable(true);
			addCartPopup.setOutsideTouchable(true);
			addCartPopup.update();
			// A background drawable is set so that outside touches can dismiss the popup, together
			// with the focusable and outside-touchable flags.
			addCartPopup.setBackgroundDrawable(new BitmapDrawable());
			addCartPopup.setAnimationStyle(R.style.Popwindow);
			addCartPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
		
		final Button cancelButton = (Button) view.findViewById(R.id.btnCancel_new_addcart_pop);
		// This local button is the popup's own confirm button and hides the activity field of the
		// same name. The check below compares the caller against the activity's field.
		final Button addCartButton = (Button) view.findViewById(R.id.btnAddCart_new_addcart_pop);
		Button subtractButton = (Button) view.findViewById(R.id.btnSubtract_new_addcart_pop);
		Button plusButton = (Button) view.findViewById(R.id.btnPlus_new_addcart_pop);
		LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.llContent_new_addcart_pop);
		TextView titleTextView = (TextView) view.findViewById(R.id.tvProductTitle_new_addcart_pop);
		final TextView quantityTextView = (TextView) view.findViewById(R.id.tvQuentity_new_addcart_pop);
		final TextView priceTextView = (TextView) view.findViewById(R.id.tvProductPrice_new_addcart_pop);
		final TextView numberTextView = (TextView) view.findViewById(R.id.tvNum_new_addcart_pop);
		final ImageView pictureView = (ImageView) view.findViewById(R.id.ivPic_new_addcart_pop);
		final TextView everyCanBuyView = (TextView) view.findViewById(R.id.tvEveryCanBuy_new_addcart_pop);
		final TextView leaseCanBuyView = (TextView) view.findViewById(R.id.tvEveryleastCanBuy_new_addcart_pop);
				
		if(v == this.addCartButton)
		{
			addCartButton.setText(R.string.add_cart);
			addCartButton.setBackgroundResource(R.drawable.red_btn_selector);
		}
		
		addCartButton.setPadding(0, 20, 0, 20);
		// Starts from the product's base price; once SKU groups exist, the selected combination's
		// stock price replaces it.
		price = Double.parseDouble(product.price);
		priceTextView.setText("￥"+price);
		titleTextView.setText(product.product_title);
		
		// One row per SKU group. Each row holds the group name and a flow layout of value chips,
		// and the first chip of every group is preselected, so a full selection exists from the
		// start.
		if (product != null && product.product_sku != null && product.product_sku.size() > 0) {

			for (int i = 0; i < product.product_sku.size(); i++) {

				SkuObject skuObject = product.product_sku.get(i);
				LayoutInflater inflaterSku = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout view1 = (LinearLayout) inflaterSku.inflate(
						R.layout.sku_item, null);

				TextView skuNameTextView = (TextView) view1
						.findViewById(R.id.tvSkuName_sku_item);
				FlowLayout skuValueLayout = (FlowLayout) view1
						.findViewById(R.id.flSkuValue_sku_item);
				ArrayList<SkuValueObject> skuValueObjects = product.product_sku
						.get(i).sku_value;

				// The chips of this group only; a click uses it to deselect siblings, so exactly
				// one value per group stays selected.
				final ArrayList<TextView> textViews = new ArrayList<TextView>();

				for (int l = 0; l < skuValueObjects.size(); l++) {

					View view2 = inflaterSku.inflate(R.layout.sku_value_item,
							null);

					TextView skuValueView = (TextView) view2
							.findViewById(R.id.tvSkuValue_sku_value_item);
					skuValueView.setPadding(15, 15, 15, 15);
					skuValueView.setText(skuValueObjects.get(l).values);

					textViews.add(skuValueView);

					if (l == 0) {
						skuValueView
								.setBackgroundResource(R.drawable.sku_value_on);
						skuValueView.setTextColor(getResources().getColor(
								R.color.red));
						skuValueView.setPadding(15, 15, 15, 15);
						skuValueView.setTag(R.id.tag_first, true);
					} else {
						skuValueView.setTag(R.id.tag_first, false);
					}

					// The value id stored here is what the selection key is built from and what is
					// matched against each stock entry's `stock_vlaue`.
					skuValueView.setTag(R.id.tag_second,
							skuValueObjects.get(l).id);

					skuValueViews.add(skuValueView);

					skuValueView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View clicked) {

							TextView textView = (TextView) clicked;
							// Clicking an unselected chip selects it and clears the rest of its
							// group. Clicking the selected chip changes nothing, but still
							// recomputes the display below.
							if (!(Boolean) textView.getTag(R.id.tag_first)) {

								textView.setBackgroundResource(R.drawable.sku_value_on);
								textView.setTextColor(getResources()
										.getColor(R.color.red));
								textView.setPadding(15, 15, 15, 15);
								textView.setTag(R.id.tag_first, true);

								for (TextView otherView : textViews) {
									if (!otherView.equals(textView)) {
										otherView
												.setBackgroundResource(R.drawable.sku_value_off);
										otherView.setTextColor(getResources()
												.getColor(R.color.btn_text));
										otherView.setPadding(15, 15, 15, 15);
										otherView.setTag(R.id.tag_first, false);
									}
								}
							}

							StringBuffer stringBuffer = new StringBuffer();
							// Joins the selected ids of all groups in group order with commas and
							// drops the trailing comma. Ids 12 and 34 give "12,34", and that key
							// must equal a stock entry's `stock_vlaue` exactly.
							for (TextView selected : skuValueViews) {
								if ((Boolean) selected
										.getTag(R.id.tag_first)) {
									stringBuffer.append(selected
											.getTag(R.id.tag_second)
											+ ",");
								}
							}

							String selectedIDs = stringBuffer
									.toString()
									.substring(
											0,
											stringBuffer.toString()
													.length() - 1);
							stock = getStockNum(selectedIDs);

							price = getStockPrice(selectedIDs);
							// Each selection change resets the quantity to the product's minimum
							// purchase amount.
							numberTextView.setText(product.mini_buy_quantity);
							
							// A combination with no stock, or with no matching stock entry, shows
							// quantity 0, hides the price, greys the confirm text and falls back
							// to the default image. Otherwise the purchase limit text appears only
							// above 0, the minimum text only above 1, and the entry's image loads.
							if(stock == 0)
							{
								numberTextView.setText("0");
								priceTextView.setVisibility(View.GONE);
								addCartButton.setTextColor(getResources().getColor(R.color.descText));
								pictureView.setImageResource(R.drawable.default_item);
							}
							else
							{
								everyCanBuyView.setText(String.format("每个ID限购%d件", product.limitbuy));
								everyCanBuyView.setVisibility(product.limitbuy > 0 ? View.VISIBLE : View.GONE);
								leaseCanBuyView.setText(String.format("最少购买量%s件", product.mini_buy_quantity));
								leaseCanBuyView.setVisibility(Integer.parseInt(product.mini_buy_quantity) > 1 ? View.VISIBLE : View.GONE);
								
								priceTextView.setVisibility(View.VISIBLE);
								addCartButton.setTextColor(getResources().getColor(R.color.white));
								new FinalBitmapUtils().finalBitmapShow(
										getApplicationContext(),
										pictureView,
										getImageByStock(selectedIDs));
								MyLog.log(getImageByStock(selectedIDs));
							}
							
							priceTextView.setText("￥" + price);
							quantityTextView.setText(String.format("(库存%s件)", stock));
						}
					});
					
					skuValueLayout.addView(view2);
				}

				skuNameTextView.setText(skuObject.sku_name);
				contentLayout.addView(view1);
			}
			
			// Computes the initial state from the preselected first value of each group, using the
			// same rules as a chip click.
			StringBuffer stringBuffer = new StringBuffer();
			for (TextView view2 : skuValueViews) {
				if ((Boolean) view2.getTag(R.id.tag_first)) {
					stringBuffer.append(view2.getTag(R.id.tag_second) + ",");
				}
			}

			String selectedIDs = stringBuffer.toString().substring(0,
					stringBuffer.toString().length() - 1);
			stock = getStockNum(selectedIDs);
			price = getStockPrice(selectedIDs);
			
			if(stock == 0)
			{
				numberTextView.setText("0");
				priceTextView.setVisibility(View.GONE);
				addCartButton.setTextColor(getResources().getColor(R.color.descText));
				pictureView.setImageResource(R.drawable.default_item);
			}
			else
			{
				numberTextView.setText(product.mini_buy_quantity);
				everyCanBuyView.setText(String.format("每个ID限购%d件", product.limitbuy));
				everyCanBuyView.setVisibility(product.limitbuy > 0 ? View.VISIBLE : View.GONE);
				leaseCanBuyView.setText(String.format("最少购买量%s件", product.mini_buy_quantity));
				leaseCanBuyView.setVisibility(Integer.parseInt(product.mini_buy_quantity) > 1 ? View.VISIBLE : View.GONE);
				priceTextView.setVisibility(View.VISIBLE);
				addCartButton.setTextColor(getResources().getColor(R.color.white));
				new FinalBitmapUtils().finalBitmapShow(
						getApplicationContext(),
						pictureView,
						getImageByStock(selectedIDs));
				
				MyLog.log(getImageByStock(selectedIDs));
			}
			
			priceTextView.setText("￥" + price);
			quantityTextView.setText(String.format("(库存%s件)", stock));
		} else {
			
			// Without SKU groups, the stock is read from the first stock entry, or 0 when there is
			// none, and the picture is the first product image.
			if (product.sku_stock != null && product.sku_stock.size() > 0) {
				stock = Integer.parseInt(product.sku_stock.get(0).stock_num);
			} else {
				stock = 0;
			}
			if (product != null) {
				numberTextView.setText(product.mini_buy_quantity);
				quantityTextView.setText(String.format("(库存%s件)", stock));
				everyCanBuyView.setText(String.format("每个ID限购%d件", product.limitbuy));
				everyCanBuyView.setVisibility(product.limitbuy > 0 ? View.VISIBLE : View.GONE);
				leaseCanBuyView.setText(String.format("最少购买量%s件", product.mini_buy_quantity));
				leaseCanBuyView.setVisibility(Integer.parseInt(product.mini_buy_quantity) > 1 ? View.VISIBLE : View.GONE);
			}
			
			new FinalBitmapUtils().finalBitmapShow(
					getApplicationContext(),
					pictureView,
					product.product_images.get(0).images_url);
			MyLog.log(product.product_images.get(0).images_url);
		}
		
		// Restores full window opacity however the popup closes, undoing the 0.5 dimming applied
		// when it opened.
		addCartPopup.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams wl = getWindow()
						.getAttributes();
				wl.alpha = 1f; // 这句就是设置窗口里控件透明度的。0.0全透明。1.0不透明。
				getWindow().setAttributes(wl);
			}
		});
		
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View button) {
				addCartPopup.dismiss();
			}
		});
		
		addCartButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View button) {
				// Quantities below the product's minimum show an error dialog and close the popup
				// instead of adding to the cart.
				int count = Integer.parseInt(numberTextView.getText().toString());
				if (count < Integer.parseInt(product.mini_buy_quantity)) {
					new MConfirmDialog(ProductDetailsActivity1.this,
							(RelativeLayout) findViewById(R.id.confirmLayout),
							((RelativeLayout) findViewById(R.id.alphoBe)),
							false, false, false, String.format("商品数量最少是%s件。", product.mini_buy_quantity), "确定")
							.setLeftOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View dialogButton) {
								}
							});
					addCartPopup.dismiss();
				} else {
					// Find the stock entry matching the selected sku values
					StringBuffer stringBuffer = new StringBuffer();
					for (TextView selected : skuValueViews) {
						if ((Boolean) selected.getTag(R.id.tag_first)) {
							stringBuffer.append(selected.getTag(R.id.tag_second) + ",");
						}
					}
					String stockId = "";
					if (stringBuffer.length() > 0 && product.sku_stock != null) {
						String selectedIDs = stringBuffer.substring(0, stringBuffer.length() - 1);
						for (SkuStockObject skuStockObject : product.sku_stock) {
							if (selectedIDs.equals(skuStockObject.stock_vlaue)) {
								stockId = skuStockObject.id;
							}
						}
					}
					// The icon image is the view the cart animation plays on after a successful
					// request.
					ProductDetailsActivity1.this.addToCart(
							stockId, count+"",  iconImage, v);
					addCartPopup.dismiss();
				}
			}
		});
		subtractButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View button) {
				int count = Integer.parseInt(numberTextView.getText().toString());
				// The minus button never goes below the minimum and the plus button never above
				// the current stock. With a minimum of 2 and stock of 5, the count stays within 2
				// to 5.
				if (count > Integer.parseInt(product.mini_buy_quantity)) {
					count--;
					numberTextView.setText(String.valueOf(count));
				}
			}
		});
		
		plusButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View button) {
				int count = Integer.parseInt(numberTextView.getText().toString());
				if (count < stock) {
					count++;
					numberTextView.setText(String.valueOf(count));
				}
			}
		});
	}

	/**
	 * Registers at most once; the non-null receiver field guards against registering the same
	 * receiver twice.
	 */
	final void registerCountdown() {
		if (countdownReceiver == null) {
			countdownReceiver = new CountdownReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("countdown");
			registerReceiver(countdownReceiver, intentFilter);
		}
	}

	/**
	 * Clearing the field lets a later `registerCountdown` create and register a new receiver.
	 */
	private void unregisterCountdown() {
		if (countdownReceiver != null) {
			unregisterReceiver(countdownReceiver);
		}
		countdownReceiver = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The timer service runs only while the screen is in the foreground; `onPause` stops it.
		TimerService.start(app);

		if (!"".equals(app.getUser().token)) {
			loadUserInfo();
		}
		
		// The product is fetched only while none is loaded; after that, a resume only makes sure
		// the countdown receiver is registered.
		if (product == null) {
			loadProductDetail();
		} else {
			registerCountdown();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		TimerService.stop(app);
	}

	// 取消广播注册

	@Override
	protected void onDestroy() {
		// The countdown receiver stays registered through pauses and is unregistered only here.
		super.onDestroy();
		unregisterCountdown();
	}

	/**
	 * The token is sent only when the user has one, so anonymous users can still load a product.
	 */
	final void loadProductDetail() {
		AjaxParams params = new AjaxParams();
		params.put("method", "product_detail");
		if (!"".equals(app.getUser().token)) {
			params.put("token", app.getUser().token);
		}
		params.put("product_id", productId);
		ApiClient.request(params, new ApiCallBack(getApplicationContext()) {
			
			@Override
			public void onFailure(Throwable t, String strMsg) {
				t.printStackTrace();
				MyLog.log(strMsg);
				contentLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				noneMsgLayout.setVisibility(View.VISIBLE);
				TextView errorText = (TextView) noneMsgLayout
						.findViewById(R.id.tv_error);
				errorText.setText(strMsg);
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onStart() {
				contentLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				// Alpha 204 out of 255 makes the progress overlay's background about 80% opaque.
				progressLayout.getBackground().setAlpha(204);
			}

			@Override
			public void onSuccess(String t) {
				MyLog.logmsg(t);
				// `parseElement` yields the payload, or null, in which case nothing is bound and
				// the overlays stay as `onStart` left them.
				JsonElement el = parseElement(t);
				if (el != null) {
					Gson gson = new Gson();
					product = gson.fromJson(el, ProductObject.class);
					if (product == null) {
						contentLayout.setVisibility(View.VISIBLE);
						noneMsgLayout.setVisibility(View.VISIBLE);
						progressLayout.setVisibility(View.GONE);
						TextView errorText = (TextView) noneMsgLayout
								.findViewById(R.id.tv_error);
						errorText.setText("加载失败");
					} else {
						contentLayout.setVisibility(View.VISIBLE);
						noneMsgLayout.setVisibility(View.GONE);
						progressLayout.setVisibility(View.GONE);
						bindProduct(product);
					}
					// The receiver is registered after any parsed response, so later ticks update
					// the countdown text.
					registerCountdown();
				}

				contentLayout.invalidate();
				contentLayout.requestLayout();
			}
		});
	}

	/**
	 * Sends a like for the comment at `position` in the shared list. The comment object is
	 * captured before the request so that the response updates that same row.
	 */
	private void commentEffect(int position) {
		final CommentObject object = comments.get(position);
		AjaxParams params = new AjaxParams();
		params.put("method", "comment_effect");
		params.put("id", object.id);
		params.put("token", app.getUser().token);
		ApiClient.request(params, new ApiCallBack(getApplicationContext()) {

			@Override
			public void onStart() {
				if (progressDialog != null) {
					progressDialog.show();
				}
			}

			@Override
			public void onSuccess(String t) {

				if (t != null) {
					JsonObject json = new Gson().fromJson(t, JsonElement.class)
							.getAsJsonObject();
					// Only a response whose state passes `ApiClient.parseState` is used; its
					// `result.effect` becomes the new like count, but only when it is above 0.
					if (ApiClient.parseState(json)) {
						int LikeCount = Integer.parseInt(json.getAsJsonObject(
								"result").get("effect").getAsString());
						if (LikeCount > 0) {
							object.effect = LikeCount;
							commentAdapter.notifyDataSetChanged();
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				t.printStackTrace();
			}

			@Override
			public void onFinish() {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Fills every product view from a parsed product; the image pager and dots are rebuilt each
	 * time.
	 */
	private void bindProduct(ProductObject product) {
		ArrayList<String> urls = new ArrayList<String>();

		if (product.product_images != null) {
			for (ImageObject imageObj : product.product_images) {
				urls.add(imageObj.images_url);
			}
		}

		imagePagerAdapter = new ImagePagerAdapter2(getApplicationContext(), urls);
		imageViewPager.setAdapter(imagePagerAdapter);
		addPointers(urls);
		
		new FinalBitmapUtils().finalBitmapShow(
				getApplicationContext(),
				storeLogoView,
				product.store_logo);
		// The countdown label is shown only when the product has a positive end time.
		tillEndView.setVisibility(product.endtime > 0 ? View.VISIBLE : View.INVISIBLE);
		// An empty origin place hides the whole tax block. A tariff of 0 or less hides only the
		// rate and tax views inside it.
		if (product.origin_place.equals("")) {
			taxLayout.setVisibility(View.GONE);
		} else {
			taxLayout.setVisibility(View.VISIBLE);
			originPlaceView.setText(product.origin_place);
			taxRateView.setText(product.tax_rate);
		}
		if (Double.parseDouble(product.tariff) <= 0) {
			taxRateView.setVisibility(View.GONE);
			taxView.setVisibility(View.GONE);
		} else {
			taxRateView.setVisibility(View.VISIBLE);
			taxView.setVisibility(View.VISIBLE);
		}
		storeNameView.setText(product.store_name);
		soldView.setText(String.format("已售:%s件", product.total_sold));
		soldView.setVisibility("0".equals(product.total_sold) ? View.INVISIBLE : View.VISIBLE);
		// The discount appears only between 0 and 10, exclusive. A whole number gets ".0" added,
		// so "8" shows as "8.0", while "8.5" is shown unchanged.
		if (Double.parseDouble(product.discount) >= 10.0
				|| Double.parseDouble(product.discount) <= 0.0) {
			discountLayout.setVisibility(View.INVISIBLE);
		} else {
			discountLayout.setVisibility(View.VISIBLE);
			if (product.discount.contains("."))
				discountView.setText(product.discount);
			else
				discountView.setText(String.format("%s.0", product.discount));
		}

		DecimalFormat decimalFormat = new DecimalFormat("#.##");
		priceView.setText("￥" + product.price);
		marketPriceView.setText("￥"
				+ product.price_market);
		// The struck-through market price shows only when it is higher than the selling price.
		marketPriceLayout.setVisibility(Double.parseDouble(product.price_market) > Double.parseDouble(product.price) ? View.VISIBLE : View.INVISIBLE);
		
		titleView.setText(product.product_title);
		recommendLayout.setVisibility("".equals(product.recommendation) ? View.GONE : View.VISIBLE);
		
		if (!"".equals(product.recommendation)) {
			recommendationView.setText(product.recommendation);
		}
		if(product.is_fastbuy)
		{
			productContentLayout.setBackgroundResource(R.drawable.product_details_sckell);
		}
		else
		{
			productContentLayout.setBackgroundResource(R.drawable.product_details_hotpopulary);
		}
		
		// A shipping fee of 0 or less is shown as free shipping; otherwise the fee is shown with
		// the currency sign.
		shippingPriceView.setText(Double.parseDouble(product.shipping_fee) <= 0 ? "包邮" : "￥"+product.shipping_fee);
		torridorPriceView.setText(product.is_fastbuy ? "秒杀价:" : "优购价:");
		
		publicPraiseButton.setText("0".equals(product.comments_count) ? "优购口碑" : "优购口碑("+product.comments_count+")");
		// The tab label omits the count when it is "0"; the count is also stored as an int.
		commentsCount = Integer.parseInt(product.comments_count);

		descriptionWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		Document doc = Jsoup.a(product.discription);
		Elements elements = doc.a("img");
		if (elements.size() != 0) {
			for (Element element : elements) {
				element.a("style", "width:100%");
			}
		}
		String html = doc.toString();
		// The edited description HTML is rendered as UTF-8 HTML with no base URL.
		descriptionWebView.loadDataWithBaseURL(null, html,
				"text/html", "utf-8", null);

		// A sold-out product shows the sold-out badge and gets the disabled button background,
		// with padding set from dimension resources.
		if (product.status.equals("sellout")) {
			selloutImage.setVisibility(View.VISIBLE);
			addCartButton.setBackgroundResource(R.drawable.btn_without_click);
			addCartButton.setPadding(
					(int)getResources().getDimension(R.dimen.px15),
					(int)getResources().getDimension(R.dimen.px10),
					(int)getResources().getDimension(R.dimen.px15),
					(int)getResources().getDimension(R.dimen.px10));
		} else {
			selloutImage.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Linear search for the stock entry whose `stock_vlaue` equals the key exactly, including
	 * order. Returns its image, or an empty string if none matches.
	 */
	private String getImageByStock(String stockIds) {

		for (SkuStockObject skuStockObject : product.sku_stock) {
			if (stockIds.equals(skuStockObject.stock_vlaue)) {
				return skuStockObject.img;
			}
		}

		return "";
	}

	/**
	 * Same exact-key search; an unmatched key gives 0, which the popup treats as out of stock.
	 */
	final int getStockNum(final String stockIds) {
		for (SkuStockObject skuStockObject : product.sku_stock) {
			if (stockIds.equals(skuStockObject.stock_vlaue)) {
				return Integer.parseInt(skuStockObject.stock_num);
			}
		}

		return 0;
	}

	/**
	 * Same exact-key search, returning the entry's parsed price, or 0 if none matches.
	 */
	final double getStockPrice(final String stockIds) {
		for (SkuStockObject skuStockObject : product.sku_stock) {
			if (stockIds.equals(skuStockObject.stock_vlaue)) {
				return Double.parseDouble(skuStockObject.price);
			}
		}

		return 0;
	}

	/**
	 * Handles only `countdown` broadcasts that carry a `time` extra and arrive after the product
	 * is loaded; the time is handed to `handler` as message 1.
	 */
	class CountdownReceiver extends BroadcastReceiver {

		private CountdownReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action.equals("countdown") && intent.hasExtra("time")
					&& product != null) {
				int time = intent.getIntExtra("time", 0);
				Message message = new Message();
				message.obj = time;
				message.what = 1;
				handler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Created on the activity's thread, so messages from the receiver are handled on the main
	 * thread where views may be changed.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			int SECOND = 1000;
			int MINUTE = 60 * SECOND;
			int HOUR = 60 * MINUTE;

			// The remaining time is in milliseconds. 3,723,000 ms gives 1 hour, then 123,000 ms
			// gives 2 minutes, then 3,000 ms gives 3 seconds, shown as 01时02分03秒.
			long time = (Integer) msg.obj;

			// Sold-out status takes precedence; next, an `endtime` in seconds earlier than the
			// current time in seconds shows the ended label; only otherwise is the countdown
			// shown.
			if ("sellout".equals(product.status)) {
				tillEndView.setText("已抢光");
				tillEndView
						.setBackgroundResource(R.drawable.end_purchase);
			} else if (System.currentTimeMillis() / 1000 > product.endtime) {
				tillEndView.setText("已结束");
				tillEndView
						.setBackgroundResource(R.drawable.end_purchase);
			} else {
				String text = product.is_fastbuy ? "距离下轮秒杀" : "距离下轮抢购";

				long hour = time / HOUR;
				time = time - hour * HOUR;

				long minute = time / MINUTE;
				time = time - minute * MINUTE;

				long second = time / SECOND;

				tillEndView.setText(text + "：" + String.format("%02d", hour)
						+ "时" + String.format("%02d", minute) + "分"
						+ String.format("%02d", second) + "秒");

				tillEndView
						.setBackgroundResource(R.drawable.countdown);
			}
			super.handleMessage(msg);
		}
	};

	// 图片适配器
	class ImagePagerAdapter2 extends PagerAdapter {

		/**
		 * Image pager adapter: one page per URL, each loaded through `FinalBitmapUtils`.
		 */
		private ArrayList<String> imageUrls;
		private Context context;
		private ImageLoader imageLoader;
		private DisplayImageOptions displayOptions;
		/**
		 * All URLs joined with an "@@##" after each one, rebuilt whenever a page with a non-empty
		 * URL is created; `showPicture` sends it to the full-screen viewer.
		 */
		StringBuffer imageUrlList = new StringBuffer();

		public ImagePagerAdapter2(Context context, ArrayList<String> urls) {
			this.imageUrls = urls;
			this.context = context;
			this.imageLoader = ImageLoader.getInstance();
			// 初始化图片加载器的设置
			this.displayOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.showImageForEmptyUri(R.drawable.img_default)
					.showImageOnFail(R.drawable.img_default)
					.build();
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			ImageView mImageView = new ImageView(context);
			// With no URLs, a bare ImageView is returned without being added to the container.
			if (imageUrls.size() > 0) {

				// Reduces the position modulo the URL count before the lookup.
				position = position % imageUrls.size();

				String imageUrl = imageUrls.get(position);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				lp.topMargin = DensityUtil.dip2px(
						getApplicationContext(), 15);
				mImageView.setScaleType(ScaleType.FIT_CENTER);
				if (imageUrl != null && !imageUrl.equals("")) {

					imageUrlList.setLength(0);
					for (String oimage : imageUrls) {
						imageUrlList.append(oimage);
						imageUrlList.append("@@##");
					}
					mImageView.setLayoutParams(lp);

					new FinalBitmapUtils().finalBitmapShow(
							context,
							mImageView,
							imageUrl);
				}
				container.addView(mImageView, lp);
			}

			return mImageView;
		}
		
		/**
		 * Opens the picture viewer with the joined URL list and the index to start from, using a
		 * zoom transition.
		 */
		public void showPicture(int position)
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(
					getApplicationContext(),
					PicImgActivity.class);
			bundle.putString("bask_img_url_list",
					imageUrlList.toString());
			bundle.putInt("goods_index",
					position);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here. When this is the only activity in `ExitApp`'s list, the
		// main frame is started first, so closing this screen does not leave the app with nothing
		// open.
		boolean on = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ExitApp.getInstance().getActivityList().size() == 1) {
				// 重启动程序
				Intent intent = new Intent(ProductDetailsActivity1.this,
						FrameActivity.class);
				startActivity(intent);
			}
			finish();
		} else {
			on = super.onKeyDown(keyCode, event);
		}
		return on;
	}

	/**
	 * Sends the chosen stock id and count for this product to the cart API. Failure shows a retry
	 * dialog, and success plays the cart animation on `v`.
	 */
	private void addToCart(String stockId, String number, final View v, final View sku_icon_position) {
		
		com.baidu.mobstat.f.a(getApplicationContext(), "添加购物车", product.product_title);
		
		AjaxParams params = new AjaxParams();
		params.put("method", "add_cart");
		params.put("token", app.getUser().token);
		params.put("product_id", productId);
		params.put("count", number);
		params.put("gallery", stockId);
		ApiClient.request(params, new ApiCallBack(getApplicationContext()) {
			
			@Override
			public void onFailure(Throwable t, String strMsg) {
				new MConfirmDialog(ProductDetailsActivity1.this,
						(RelativeLayout) findViewById(R.id.confirmLayout),
						((RelativeLayout) findViewById(R.id.alphoBe)),
						false, false, false, "加入购物车失败，请重试。", "确定")
						.setLeftOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View dialogButton) {
							}
						});
			}

			@Override
			public void onSuccess(String t) {
				startCartAnimation(v, sku_icon_position);
			}

			@Override
			public void onFinish() {
			}
		});
	}
	
	/**
	 * The animation is loaded once and cached along with its listener. The listener hides the view
	 * from the first call when the animation ends, and each call first makes `v` visible again.
	 */
	private void startCartAnimation(final View v, View endView)
	{
		if (cartAnimation == null) {
			cartAnimation = AnimationUtils.loadAnimation(this, R.anim.cart_anim);
			cartAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
		v.setVisibility(View.VISIBLE);
		v.startAnimation(cartAnimation);
	}

	/**
	 * Refreshes the cart badge from the server: an empty count or "0" hides it, and any other
	 * value shows it.
	 */
	final void loadUserInfo() {
		AjaxParams params = new AjaxParams();
		params.put("method", "user_info");
		params.put("token", app.getUser().token);
		ApiClient.request(params, new ApiCallBack(getApplicationContext()) {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				JsonElement el = parseElement(t);
				if (el != null) {
					String cartCount = el.getAsJsonObject().get("cart_count")
							.getAsString();
					cartCountView.setVisibility("".equals(cartCount) || "0".equals(cartCount) ? View.GONE : View.VISIBLE);
					cartCountView.setText(cartCount);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
			}

			@Override
			public void onFinish() {

			}
		});
	}

	class SharePicTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Downloads the first product image to `share_pic.jpg` on a background thread.
			FileUtils.downloadPicAndSave(product.product_images.get(0).images_url, "share_pic.jpg");
			return null;
		}
	}

	/**
	 * Resets both tabs to the unselected style and then highlights the button passed in; an
	 * unrecognised id leaves both unselected.
	 */
	private void switchTab(Button currentTab) {
		shoppingDetailButton.setTextColor(getResources().getColor(
				R.color.red));
		shoppingDetailButton
				.setBackgroundResource(R.drawable.left_click_off_home);
		publicPraiseButton.setTextColor(getResources().getColor(
				R.color.red));
		publicPraiseButton
				.setBackgroundResource(R.drawable.right_click_off_home);

		switch (currentTab.getId()) {
		case R.id.btnShoppingDetail_product_details:
			currentTab
					.setBackgroundResource(R.drawable.left_click_on_home);
			currentTab.setTextColor(getResources().getColor(
					R.color.white));
			break;
		case R.id.btnPublicPraise_product_details:
			currentTab
					.setBackgroundResource(R.drawable.right_click_on_home);
			currentTab.setTextColor(getResources().getColor(
					R.color.white));
			break;
		default:
			break;
		}
	}
}
