/*
 * Checks the shop's browsing screens against the stub server's catalogue with the static helpers
 * from Jobs. Each test opens a screen, waits for a given text to appear, and compares the joined
 * visible texts or the extras of the intent the next tap starts. The @Before method drains
 * leftover answers and logs out, so each test starts logged out whatever ran before. Tests that
 * need a user call user() themselves, and the cart is filled on the server through app().
 */
package com.torridor;

import static com.torridor.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torridor.fragment.CategoryFragment;
import com.torridor.fragment.MyCartFragment;
import com.torridor.fragment.MyTorriDorFragment;
import com.torridor.fragment.SpecialFragment;
import com.torridor.view.XListView;
import com.torridor.view.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The shop's browsing screens, from the main screen's tabs down to a product (its comments: CartOrderTest). */
@RunWith(ShopRunner.class)
public class BrowsingTest {

	/** Logged out, after the answers still on their way from the test before have landed. */
	@Before
	public void loggedOut() throws Exception {
		// A short pause and a later(0) let server answers from the previous test arrive before
		// logout, so they cannot change this test's state.
		Thread.sleep(300);
		later(0);
		UserSession.logout(RuntimeEnvironment.getApplication());
	}

	/**
	 * Taps a tab button, then returns the view of the first fragment of class c; if no such
	 * fragment exists the AssertionError names the missing class.
	 */
	static View tab(FrameActivity frame, int button, Class<? extends Fragment> c) {
		frame.findViewById(button).performClick();
		later(0);
		for (Fragment f : frame.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f.getView();
		throw new AssertionError(c.getSimpleName());
	}

	@Test
	public void mainTabsShowTheServersDataAndOpenTheirItems() throws Exception {
		// Puts two units of product 102 into the user's server cart before the main screen opens,
		// so the cart badge has a known count to show.
		app("method", "add_cart", "token", user().token, "product_id", "102", "count", "2");
		FrameActivity frame = open(FrameActivity.class);
		TextView badge = frame.findViewById(R.id.tvCartNum_framepage);
		// The badge fills in only after the server answers, so the test waits until the badge is
		// visible before reading it.
		await(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());

		View special = tab(frame, R.id.btnSpecial_framepage, SpecialFragment.class);
		// Waiting for the first category's name means the special tab's data has loaded. The
		// returned text joins what is shown with "|", which the contains checks below rely on.
		String s = shown(special, "服饰鞋包");
		assertTrue(s, s.contains("美妆个护|") && s.contains("6.6折起|") && s.contains("母婴用品|") && s.contains("食品保健|"));
		XListView specials = (XListView) special.findViewById(R.id.listView_special_list_page);
		// The list's header holds the banner pager; 3 is the number of banners the stub server
		// returns.
		assertEquals(3, ((ViewPager) specials.headerView.findViewById(R.id.viewPager_xviewpager)).getAdapter().getCount());
		// The header count is added, so position 1 of the list's own rows is tapped. That row's
		// special id is "2", as the next line checks.
		tap(specials, specials.getHeaderViewsCount() + 1);
		assertEquals("2", next(frame).getStringExtra("special_id"));

		View category = tab(frame, R.id.btnClassify_framepage, CategoryFragment.class);
		s = shown(category, "婴儿配方奶粉");
		assertTrue(s, s.contains("纯棉休闲T恤|￥79.00|5.7折|") && s.contains("黑巧克力礼盒"));
		AdapterView<?> grid = (AdapterView<?>) category.findViewById(R.id.gvCategory);
		assertEquals(4, grid.getCount());
		// Position 3 of the four-item category grid is 服饰鞋包, which the tap passes on as the search
		// term.
		tap(grid, 3);
		assertEquals("服饰鞋包", next(frame).getStringExtra("search_content"));
		tap((AdapterView<?>) category.findViewById(R.id.lvProduct), 0);
		assertEquals("401", next(frame).getStringExtra("productId"));
		// its pull-down page tells a scroll listener where it scrolled to
		PullToRefreshScrollView page = (PullToRefreshScrollView) category.findViewById(R.id.pull_refresh_scrollview);
		// A one-element array lets the lambda write the scroll position back, since a lambda can
		// only capture effectively final locals.
		int[] at = {-1};
		page.setOnScrollChangeListener((location, isUp) -> at[0] = location);
		// Scrolling the inner refreshable view to y = 40 must reach the outer listener as location
		// 40.
		page.getRefreshableView().scrollTo(0, 40);
		assertEquals(40, at[0]);
	}

	/** Views that the state hides: logged out, the cart has no spinner, pricing or checkout; loaded tabs offer no Retry. */
	@Test
	public void tabsShowOnlyWhatTheirStateCalls() throws Exception {
		// This test runs logged out, as the @Before method leaves it, so the cart tab has nothing
		// to load or show.
		FrameActivity frame = open(FrameActivity.class);
		View cart = tab(frame, R.id.btnCart_framepage, MyCartFragment.class);
		for (int id : new int[] {R.id.llProgress_common_progress, R.id.tvProgress, R.id.btnAccount_cart_page, R.id.lvCart})
			assertFalse(cart.findViewById(id).isShown());
		View special = tab(frame, R.id.btnSpecial_framepage, SpecialFragment.class);
		// The text is awaited only so the tab has finished loading before the Retry button is
		// checked.
		shown(special, "服饰鞋包");
		assertFalse(special.findViewById(R.id.btnRetry).isShown());
		View category = tab(frame, R.id.btnClassify_framepage, CategoryFragment.class);
		shown(category, "婴儿配方奶粉");
		assertFalse(category.findViewById(R.id.btnRetry).isShown());
	}

	@Test
	public void specialProductsAndFlashSaleListTheirGoods() throws Exception {
		// Special 1's product list, with its header text first and origin countries beside items.
		SpecialProductListActivity special = open(SpecialProductListActivity.class, "special_id", "1");
		String s = shown(special, "丝绒哑光口红");
		assertTrue(s, s.startsWith("美妆个护|") && s.contains("日本|保湿修护面霜|") && s.contains("氨基酸洁面乳") && s.contains("韩国|"));

		SeckillActivity seckill = open(SeckillActivity.class);
		s = shown(seckill, "距开始");
		// In the flash sale, the block with 距结束 comes before the block with 距开始, so running sales
		// are listed before upcoming ones.
		assertTrue(s, s.startsWith("掌上秒杀|") && s.indexOf("距结束") < s.indexOf("距开始"));
		assertTrue(s, s.contains("纯棉休闲T恤|￥63.20|美国|￥139.00|")); // the flash-sale price (8折 of 79.00) beside the market price
		// Header rows are skipped, so the tap opens list row 1, and the intent must carry that
		// product's id from the activity's own products list.
		tap(seckill.listView, seckill.listView.getHeaderViewsCount() + 1);
		assertEquals(seckill.products.get(1).product_id, next(seckill).getStringExtra("productId"));
	}

	@Test
	public void searchByKeywordOpensTheMatchingGoods() throws Exception {
		SearchActivity search = open(SearchActivity.class);
		assertTrue(shown(search, "服饰鞋包").contains("母婴用品|"));
		// With an empty search box the search button only shows a toast and starts nothing.
		search.findViewById(R.id.btnSearch_search_page).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
		// The surrounding spaces test that the query is trimmed to 面霜 before it is sent.
		search.searchEdit.setText(" 面霜 ");
		search.findViewById(R.id.btnSearch_search_page).performClick();
		Intent list = next(search);
		assertEquals("面霜", list.getStringExtra("search_content"));
		// Row 1 of the suggestion list searches for 母婴用品 straight away.
		tap((AdapterView<?>) search.findViewById(R.id.lvCareMore_search_page), 1);
		assertEquals("母婴用品", next(search).getStringExtra("search_content"));

		// The intent captured from the search is reused, so the list screen receives the exact
		// extras the search screen sent.
		ProductListActivity goods = open(ProductListActivity.class, list);
		String s = shown(goods, "￥168.00");
		assertTrue(s, s.startsWith("面霜|") && s.contains("保湿修护面霜|") && !s.contains("口红"));
		// Tapping the first row after the headers must open product 101.
		tap(goods.productList, goods.productList.getHeaderViewsCount());
		assertEquals("101", next(goods).getStringExtra("productId"));
		// A term that matches nothing shows the 暂无数据 empty view.
		assertTrue(shown(open(ProductListActivity.class, "search_content", "潜水艇"), "暂无数据").contains("暂无数据"));
	}

	@Test
	public void productDetailsChooseSkuAndQuantityWithinStockThenCartBuyAndShare() throws Exception {
		// Product 402 has colour options, stock limits and a price of 899.00.
		ProductDetailsActivity details = open(ProductDetailsActivity.class, "productId", "402");
		String s = shown(details, "真皮双肩包");
		assertTrue(s, s.contains("￥899.00|") && s.contains("米兰皮具|"));
		// the top and bottom bars hold their controls, the drag area takes the rest of the 470 px screen
		assertTrue(details.findViewById(R.id.draglayout).getHeight() > 300 && details.buyButton.getParent() == details.bottomLayout);
		details.findViewById(R.id.tvTax_product_details).performClick();
		org.robolectric.shadows.ShadowAlertDialog tax = shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
		// The tax dialog title is the tax for one item and the message gives the sum, 20% of
		// 899.00.
		assertEquals("179.80|税费按商品价格的20%计征，随订单结算\n每件 ￥899.00 × 20% = ￥179.80", tax.getTitle() + "|" + tax.getMessage());
		assertEquals(3, ((ViewPager) details.findViewById(R.id.viewPager_product_details)).getAdapter().getCount());
		// While logged out, add-to-cart sends the user to the login screen.
		details.addCartButton.performClick();
		assertEquals(LogonActivity.class.getName(), next(details).getComponent().getClassName());

		// Once user() has run, add-to-cart opens the SKU popup instead of the login screen.
		String token = user().token;
		details.addCartButton.performClick();
		View pop = details.popupWindow.getContentView();
		find(pop, "黑色").performClick();
		int stock = details.stockNum;
		// Plus is tapped one time more than the stock, so the last tap goes over the limit; the
		// count stays at stock and the toast names the limit.
		for (int i = 0; i <= stock; i++) pop.findViewById(R.id.btnPlus_new_addcart_pop).performClick();
		assertEquals("只有" + stock + "件商品", ShadowToast.getTextOfLatestToast());
		// One minus from the capped count leaves stock − 1, which is the quantity added and then
		// checked on the server.
		pop.findViewById(R.id.btnSubtract_new_addcart_pop).performClick();
		assertEquals(String.valueOf(stock - 1), text(pop, R.id.tvNum_new_addcart_pop));
		pop.findViewById(R.id.btnAddCart_new_addcart_pop).performClick();
		// The cart count on the product page updates only after the server answers, so the test
		// waits for it.
		await(() -> details.cartCountView.getText().toString().equals(String.valueOf(stock - 1)));
		// The server's cart must hold one line with this title, the chosen colour as its
		// attribute, and the chosen quantity.
		JSONObject line = app("method", "cart_list", "token", token).getJSONObject("result").getJSONArray("data").getJSONObject(0).getJSONArray("product").getJSONObject(0);
		assertEquals("真皮双肩包 黑色 " + (stock - 1), line.getString("product_title") + " " + line.getString("cart_product_attribute") + " " + line.getString("quantity"));

		// Buy now reuses the same popup, and its confirm button here leads to order confirmation
		// instead of adding to the cart.
		details.buyButton.performClick();
		details.popupWindow.getContentView().findViewById(R.id.btnAddCart_new_addcart_pop).performClick();
		Intent order = next(details);
		assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("402", ((com.torridor.model.OrderObject) order.getSerializableExtra("order_object")).product_id);

		details.shareButton.performClick();
		// Sharing starts a chooser, and the real share intent is the chooser's EXTRA_INTENT.
		Intent share = next(details).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("真皮双肩包 "));

		// Product 302 is sold out: the cart button only shows a toast, and the sold-out mark is
		// visible.
		ProductDetailsActivity soldOut = open(ProductDetailsActivity.class, "productId", "302");
		shown(soldOut, "黑巧克力礼盒");
		soldOut.addCartButton.performClick();
		assertEquals("商品已售罄", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.ivSellout_product_details).getVisibility());
	}

	@Test
	public void aboutAndHelpPagesComeFromTheServer() throws Exception {
		FrameActivity frame = open(FrameActivity.class);
		View mine = tab(frame, R.id.btnTorridor_framepage, MyTorriDorFragment.class);
		mine.findViewById(R.id.btnAbout_my_torridor_page).performClick();
		AboutActivity about = next(frame, AboutActivity.class);
		// The about text arrives from the server and is loaded into the WebView as data, so the
		// test waits until a load has been recorded.
		await(() -> shadowOf(about.contentWebView).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(about.contentWebView).getLastLoadDataWithBaseURL().data.contains("美妆个护、母婴用品"));
		mine.findViewById(R.id.btnService_my_torridor_page).performClick();
		WebActivity web = next(frame, WebActivity.class);
		// The service page is a URL built from the same shop.server property the tests point at
		// the stub server.
		assertEquals(System.getProperty("shop.server") + "/help.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView_webpage)).getLastLoadedUrl());
	}
}
