package com.torridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torridor.fragment.CategoryFragment;
import com.torridor.fragment.MyCartFragment;
import com.torridor.fragment.MyTorriDorFragment;
import com.torridor.fragment.SpecialFragment;
import com.torridor.model.UserObject;
import com.torridor.view.XListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

/** Issue 13: the shop's browsing screens, from the main screen's tabs down to a product's comments. */
@RunWith(ShopRunner.class)
public class BrowsingTest {
	static int seq = (int) (System.currentTimeMillis() / 1000 % 900) * 10;
	static String token;

	/** A POST to the server as the app makes it (app.php unless a path is given first). */
	static JSONObject api(String... kv) throws Exception {
		String path = kv.length % 2 == 1 ? kv[0] : "/app.php";
		StringBuilder body = new StringBuilder("token=" + token);
		for (int i = kv.length % 2; i < kv.length; i += 2) body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		return post(path, body.toString());
	}

	/** A POST of a form, or of JSON when the body starts with "{", with the user's token. */
	static JSONObject post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("shop.server") + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("token", token);
		if (body.startsWith("{")) c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream o = c.getOutputStream()) { o.write(body.getBytes("UTF-8")); }
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) { return new JSONObject(s.useDelimiter("\\A").next()); }
	}

	/** A new phone user (SMS code from the server's log), logged in as the login screen does. */
	static UserObject login() throws Exception {
		String phone = "1393303" + String.format("%04d", ++seq);
		api("method", "send_sms_register", "phone", phone);
		String code = null;
		for (String l : Files.readAllLines(Paths.get("target/server.log")))
			if (l.contains("SMS to " + phone)) code = l.replaceAll(".*code (\\d+).*", "$1");
		api("method", "register", "phone_email", phone, "password", "secret1", "verifycode", code, "type", "phone");
		UserObject u = new Gson().fromJson(api("method", "login", "account", phone, "password", "secret1").getJSONObject("result").toString(), UserObject.class);
		token = u.token;
		UserSession.setUser(RuntimeEnvironment.getApplication(), u);
		return u;
	}

	/** Logged out, after the answers still on their way from the test before have landed. */
	@Before
	public void loggedOut() throws Exception {
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		token = "";
		UserSession.logout(RuntimeEnvironment.getApplication());
	}

	static <T extends Activity> T start(Class<T> c, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Every text the view shows, rows of lists included. */
	static String texts(View v) {
		if (v == null || v.getVisibility() != View.VISIBLE) return "";
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
		if (v instanceof AdapterView) {
			Adapter a = ((AdapterView<?>) v).getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) sb.append(texts(a.getView(i, null, (ViewGroup) v)));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** Waits until the view shows text, then returns all it shows. */
	static String shown(View v, String text) throws Exception {
		ShopServer.await(() -> texts(v).contains(text));
		return texts(v);
	}

	static String shown(Activity a, String text) throws Exception {
		return shown(a.getWindow().getDecorView(), text);
	}

	static Intent next(Activity a) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	static View tab(FrameActivity frame, int button, Class<? extends Fragment> c) {
		frame.findViewById(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (Fragment f : frame.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f.getView();
		throw new AssertionError(c.getSimpleName());
	}

	static void tapRow(AdapterView<?> list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row != null ? row : list.getAdapter().getView(position, null, list), position, 0);
	}

	@Test
	public void mainTabsShowTheServersDataAndOpenTheirItems() throws Exception {
		UserObject u = login();
		api("method", "add_cart", "product_id", "102", "count", "2");
		FrameActivity frame = start(FrameActivity.class);
		View badge = frame.findViewById(R.id.tvCartNum_framepage);
		ShopServer.await(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", ((TextView) badge).getText().toString());

		View special = tab(frame, R.id.btnSpecial_framepage, SpecialFragment.class);
		String s = shown(special, "服饰鞋包");
		assertTrue(s, s.contains("美妆个护|") && s.contains("6.6折起|") && s.contains("母婴用品|") && s.contains("食品保健|"));
		XListView specials = (XListView) special.findViewById(R.id.listView_special_list_page);
		assertEquals(3, ((ViewPager) specials.headerView.findViewById(R.id.viewPager_xviewpager)).getAdapter().getCount());
		tapRow(specials, specials.getHeaderViewsCount() + 1);
		assertEquals("2", next(frame).getStringExtra("special_id"));

		View category = tab(frame, R.id.btnClassify_framepage, CategoryFragment.class);
		s = shown(category, "婴儿配方奶粉");
		assertTrue(s, s.contains("纯棉休闲T恤|￥79.00|5.7折|") && s.contains("黑巧克力礼盒"));
		AdapterView<?> grid = (AdapterView<?>) category.findViewById(R.id.gvCategory);
		assertEquals(4, grid.getCount());
		tapRow(grid, 3);
		assertEquals("服饰鞋包", next(frame).getStringExtra("search_content"));
		tapRow((AdapterView<?>) category.findViewById(R.id.lvProduct), 0);
		assertEquals("401", next(frame).getStringExtra("productId"));

		assertTrue(shown(tab(frame, R.id.btnCart_framepage, MyCartFragment.class), "氨基酸洁面乳").contains("氨基酸洁面乳"));
		s = shown(tab(frame, R.id.btnTorridor_framepage, MyTorriDorFragment.class), u.username);
		assertTrue(s, s.contains(u.username));
	}

	@Test
	public void specialProductsAndFlashSaleListTheirGoods() throws Exception {
		SpecialProductListActivity special = start(SpecialProductListActivity.class, "special_id", "1");
		String s = shown(special, "丝绒哑光口红");
		assertTrue(s, s.startsWith("美妆个护|") && s.contains("日本|保湿修护面霜|") && s.contains("氨基酸洁面乳") && s.contains("韩国|"));

		SeckillActivity seckill = start(SeckillActivity.class);
		s = shown(seckill, "距开始");
		assertTrue(s, s.startsWith("掌上秒杀|") && s.indexOf("距结束") < s.indexOf("距开始"));
		tapRow(seckill.listView, seckill.listView.getHeaderViewsCount() + 1);
		assertEquals(seckill.products.get(1).product_id, next(seckill).getStringExtra("productId"));
	}

	@Test
	public void searchByKeywordOpensTheMatchingGoods() throws Exception {
		SearchActivity search = start(SearchActivity.class);
		assertTrue(shown(search, "服饰鞋包").contains("母婴用品|"));
		search.findViewById(R.id.btnSearch_search_page).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertEquals(null, next(search));
		search.searchEdit.setText(" 面霜 ");
		search.findViewById(R.id.btnSearch_search_page).performClick();
		Intent list = next(search);
		assertEquals("面霜", list.getStringExtra("search_content"));
		tapRow((AdapterView<?>) search.findViewById(R.id.lvCareMore_search_page), 1);
		assertEquals("母婴用品", next(search).getStringExtra("search_content"));

		ProductListActivity goods = Robolectric.buildActivity(ProductListActivity.class, list).setup().get();
		String s = shown(goods, "￥168.00");
		assertTrue(s, s.startsWith("面霜|") && s.contains("保湿修护面霜|") && !s.contains("口红"));
		tapRow(goods.productList, goods.productList.getHeaderViewsCount());
		assertEquals("101", next(goods).getStringExtra("productId"));
		assertTrue(shown(start(ProductListActivity.class, "search_content", "潜水艇"), "暂无数据").contains("暂无数据"));
	}

	/** The first view under root that shows text. */
	static View find(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = find(((ViewGroup) root).getChildAt(i), text);
			if (v != null) return v;
		}
		return null;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void productDetailsChooseSkuAndQuantityWithinStockThenCartBuyAndShare() throws Exception {
		ProductDetailsActivity details = start(ProductDetailsActivity.class, "productId", "402");
		String s = shown(details, "真皮双肩包");
		assertTrue(s, s.contains("￥899.00|") && s.contains("米兰皮具|"));
		assertEquals(3, ((ViewPager) details.findViewById(R.id.viewPager_product_details)).getAdapter().getCount());
		details.addCartButton.performClick();
		assertEquals(LogonActivity.class.getName(), next(details).getComponent().getClassName());

		login();
		details.addCartButton.performClick();
		View pop = details.popupWindow.getContentView();
		find(pop, "黑色").performClick();
		int stock = details.stockNum;
		assertEquals("(库存" + stock + "件)", text(pop, R.id.tvQuentity_new_addcart_pop));
		for (int i = 0; i <= stock; i++) pop.findViewById(R.id.btnPlus_new_addcart_pop).performClick();
		assertEquals("只有" + stock + "件商品", ShadowToast.getTextOfLatestToast());
		pop.findViewById(R.id.btnSubtract_new_addcart_pop).performClick();
		assertEquals(String.valueOf(stock - 1), text(pop, R.id.tvNum_new_addcart_pop));
		pop.findViewById(R.id.btnAddCart_new_addcart_pop).performClick();
		ShopServer.await(() -> details.cartCountView.getText().toString().equals(String.valueOf(stock - 1)));
		assertEquals(String.valueOf(stock - 1), details.cartCountView.getText().toString());
		JSONObject line = api("method", "cart_list").getJSONObject("result").getJSONArray("data").getJSONObject(0).getJSONArray("product").getJSONObject(0);
		assertEquals("真皮双肩包 黑色 " + (stock - 1), line.getString("product_title") + " " + line.getString("cart_product_attribute") + " " + line.getString("quantity"));

		details.buyButton.performClick();
		details.popupWindow.getContentView().findViewById(R.id.btnAddCart_new_addcart_pop).performClick();
		ShopServer.await(() -> shadowOf(details).peekNextStartedActivity() != null);
		Intent order = next(details);
		assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("402", ((com.torridor.model.OrderObject) order.getSerializableExtra("order_object")).product_id);

		details.shareButton.performClick();
		Intent share = next(details).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("真皮双肩包 "));

		ProductDetailsActivity soldOut = start(ProductDetailsActivity.class, "productId", "302");
		shown(soldOut, "黑巧克力礼盒");
		soldOut.addCartButton.performClick();
		assertEquals("商品已售罄", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.ivSellout_product_details).getVisibility());
	}

	@Test
	public void commentsArePostedWithAPhotoThenListedLikedAndShown() throws Exception {
		login();
		api("method", "address_edit", "type", "add", "name", "李四", "tel", "13800002222", "address", "浙江-杭州-文二路2号");
		JSONObject pay = api("method", "order_success", "product_id", "202", "count", "2", "pay_way", "2").getJSONObject("result").getJSONObject("payments");
		api("/api/v1/pay/notify", "pay_log_id", pay.getString("pay_log_id"));
		for (int i = 0; i < 45 && api("method", "order_receipt", "order", pay.getString("order")).getInt("code") != 0; i++) Thread.sleep(1000);
		String detail = api("method", "order_comments_list", "order_id", pay.getString("order")).getJSONObject("result").getJSONArray("list")
				.getJSONObject(0).getString("detail_id");

		com.torridor.utils.Bimp.bmp.clear();
		com.torridor.utils.Bimp.drr.clear();
		com.torridor.utils.Bimp.max = 0;
		org.robolectric.android.controller.ActivityController<CommentPostActivity> c = Robolectric.buildActivity(CommentPostActivity.class,
				new Intent().putExtra("productId", "202").putExtra("detail_id", detail).putExtra("productTitle", "婴儿纸尿裤")).setup();
		CommentPostActivity post = c.get();
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		tapRow(post.pictureGrid, 0);
		find(post.popupWindow.getContentView(), "拍照").performClick();
		Intent camera = next(post);
		android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		new java.io.File(photo.getPath()).getParentFile().mkdirs();
		try (OutputStream o = new java.io.FileOutputStream(photo.getPath())) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
		}
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
		c.pause().resume();
		ShopServer.await(() -> post.pictureAdapter.getCount() == 2);
		post.findViewById(R.id.btnPost).performClick();
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
		post.contentEdit.setText("透气不闷");
		post.ratingBar.setRating(4);
		post.findViewById(R.id.btnPost).performClick();
		ShopServer.await(post::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

		CommentListActivity list = start(CommentListActivity.class, "productId", "202");
		String s = shown(list, "透气不闷");
		assertTrue(s, s.contains("★★★★☆|婴儿纸尿裤|透气不闷|") && s.contains("有用(0)"));
		assertFalse(list.hasMore);
		((ViewGroup) list.commentAdapter.getView(0, null, list.commentList)).getChildAt(3).performClick();
		assertTrue(shown(list, "有用(1)").contains("有用(1)"));

		CommentDetailActivity shownDetail = start(CommentDetailActivity.class, "commentId", list.comments.get(0).id, "productId", "202");
		assertTrue(shown(shownDetail, "透气不闷").contains("婴儿纸尿裤|"));
		assertEquals(4f, shownDetail.ratingBar.getRating(), 0);
		ShopServer.await(() -> shownDetail.pictureGrid.getAdapter() != null);
		assertEquals(1, shownDetail.pictureGrid.getAdapter().getCount());
		assertTrue(shownDetail.comment.pictures.get(0).origin.startsWith(System.getProperty("shop.server") + "/img/u"));
	}

	@Test
	public void aboutAndHelpPagesComeFromTheServer() throws Exception {
		FrameActivity frame = start(FrameActivity.class);
		View mine = tab(frame, R.id.btnTorridor_framepage, MyTorriDorFragment.class);
		mine.findViewById(R.id.btnAbout_my_torridor_page).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next(frame)).setup().get();
		ShopServer.await(() -> shadowOf(about.contentWebView).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(about.contentWebView).getLastLoadDataWithBaseURL().data.contains("美妆个护、母婴用品"));
		mine.findViewById(R.id.btnService_my_torridor_page).performClick();
		WebActivity web = Robolectric.buildActivity(WebActivity.class, next(frame)).setup().get();
		assertEquals(System.getProperty("shop.server") + "/help.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView_webpage)).getLastLoadedUrl());
	}

	@Test
	public void aProductIsFavouredAndUnfavoured() throws Exception {
		login();
		com.torridor.common.UserManager.getInstance().setAccessToken(RuntimeEnvironment.getApplication(), token);
		com.torridor.module.shop.ProductActivity product = start(com.torridor.module.shop.ProductActivity.class, "EXTRA_ID", "301");
		View heart = product.findViewById(R.id.ll_collection);
		ShopServer.await(() -> product.mProduct != null);
		heart.performClick();
		ShopServer.await(heart::isSelected);
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		assertEquals("301", api("/api/v1/mall/collect_list").getJSONObject("data").getJSONArray("data").getJSONObject(0).getString("goodsId"));
		heart.performClick();
		ShopServer.await(() -> !heart.isSelected());
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(0, api("/api/v1/mall/collect_list").getJSONObject("data").getJSONArray("data").length());
	}
}
