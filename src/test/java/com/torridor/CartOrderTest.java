/*
 * Runs a logged-in user through cart, checkout, orders, logistics and evaluation against the stub
 * server. Before each test, login registers a new account, stores its token in a static field,
 * adds one address and three cart lines through app.php calls, and then sets the app's session
 * from the server's user_info. Helpers read the cart tab's rows and totals back from the views and
 * the server's cart from cart_list, so each test can compare screen and server. The static token
 * and frame fields are shared by every helper and are rewritten by each test.
 */
package com.torridor;

import static com.torridor.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.torridor.fragment.MyCartFragment;
import com.torridor.model.UserObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Cart, checkout, orders, logistics and evaluation, as a logged-in shop user does them. */
@RunWith(ShopRunner.class)
public class CartOrderTest {
	/**
	 * Set by register before every test and read by my; a new account per test keeps carts and
	 * orders from leaking between tests.
	 */
	static String token;

	/** An app.php call with the user's token. */
	static JSONObject my(String... kv) throws Exception {
		// Copies the pairs into an array two slots longer and puts the token pair at the end, so
		// callers pass only their own key/value pairs.
		String[] all = java.util.Arrays.copyOf(kv, kv.length + 2);
		all[kv.length] = "token";
		all[kv.length + 1] = token;
		return app(all);
	}

	/** A new user, whose token {@link #my} uses. */
	static void register() throws Exception {
		// A null first argument is passed with a fixed password; only the returned token is kept.
		token = account(null, "secret1").getString("token");
	}

	/** Sets the session the way the login screen does. */
	static void session() throws Exception {
		// Sets the session from the server's own user_info, so the app holds the same user that
		// owns the token.
		UserSession.setUser(RuntimeEnvironment.getApplication(), my("method", "user_info").getObject("result", UserObject.class));
	}

	/** A user with one address (default) and three cart lines in two stores. */
	@Before
	public void login() throws Exception {
		register();
		// The first address added; the order screen later shows it as 张三 and 浙江 杭州 文一路1号.
		my("method", "address_edit", "type", "add", "name", "张三", "tel", "13800001111", "address", "浙江-杭州-文一路1号",
				"idt_number", "11010519491231002X");
		// Two lines from one store and product 301 from another, which gives the cart's two store
		// sections and a starting total of ￥808.4.
		my("method", "add_cart", "product_id", "101", "count", "2", "gallery", "10101");
		my("method", "add_cart", "product_id", "102", "count", "1");
		my("method", "add_cart", "product_id", "301", "count", "1", "gallery", "30100");
		session();
	}

	/** What the server's cart now holds: title x quantity per line. */
	static String serverCart() throws Exception {
		StringBuilder sb = new StringBuilder();
		// The cart comes grouped by store, each with a product array, so the loops flatten it to
		// "title xN;" in server order; an empty cart gives "".
		com.alibaba.fastjson.JSONArray stores = my("method", "cart_list").getJSONObject("result").getJSONArray("data");
		for (int i = 0; i < stores.size(); i++)
			for (int j = 0; j < stores.getJSONObject(i).getJSONArray("product").size(); j++) {
				JSONObject p = stores.getJSONObject(i).getJSONArray("product").getJSONObject(j);
				sb.append(p.getString("product_title")).append(" x").append(p.getString("quantity")).append(';');
			}
		return sb.toString();
	}

	/**
	 * The main screen opened by the latest openCart; tests read its cart badge.
	 */
	static FrameActivity frame;

	/** The main screen's cart tab; waits until the totals carry the shipping fee. */
	static View openCart(String total) throws Exception {
		frame = open(FrameActivity.class);
		// The cart fragment is created by the tab tap; later(0) runs before the fragment list is
		// searched.
		click(frame, R.id.btnCart_framepage);
		later(0);
		for (Fragment f : frame.getSupportFragmentManager().getFragments())
			if (f instanceof MyCartFragment) return expect(f.getView(), total);
		throw new AssertionError("no cart tab");
	}

	/**
	 * Waits until the total reads as expected, waits some more, and asserts it again, so a late
	 * fee answer that changes the total still fails the test.
	 */
	static View expect(View root, String total) throws Exception {
		waits(() -> total.equals(text(root, R.id.tvAllPrice_cart_page)));
		int[] n = {0};
		// The counter condition only turns true on its seventh check, so waits keeps polling that
		// many times.
		waits(() -> ++n[0] > 6); // a fee answer still on its way (one at a time) lands before the next tap
		assertEquals(total, text(root, R.id.tvAllPrice_cart_page));
		return root;
	}

	/**
	 * Builds the row at position i from the adapter with no recycled view, so its clicks go
	 * through the adapter's own listeners.
	 */
	static View row(View root, int i) {
		ListView list = (ListView) root.findViewById(R.id.lvCart);
		return list.getAdapter().getView(i, null, list);
	}

	static String rows(View root) {
		ListView list = (ListView) root.findViewById(R.id.lvCart);
		StringBuilder sb = new StringBuilder();
		// Footer rows are left out; a row whose store header is visible prints as [store] and no
		// product details.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View r = row(root, i);
			sb.append(r.findViewById(R.id.layout_header).getVisibility() == View.VISIBLE ? "[store]" : text(r, R.id.tvProductTitle_cart_item)
					+ " x" + text(r, R.id.tvNum_cart_item) + " " + text(r, R.id.tvPriceBottom_cart_item)).append(';');
		}
		return sb.toString();
	}

	/** Lines grouped by store; one line, a store, all selected; totals with shipping recomputed each time; a line deleted. */
	@Test
	public void cartSelectsAndRecomputesTotals() throws Exception {
		// 808.4 is the sum of the three row prices, 567.6 + 64.9 + 163.9 = 796.4, plus the ￥12.00
		// fee checked below.
		View cart = openCart("￥808.4");
		assertEquals("[store];保湿修护面霜 x2 ￥567.6;氨基酸洁面乳 x1 ￥64.9;[store];深海鱼油软胶囊 x1 ￥163.9;", rows(cart));
		// The goods total of 724 is below the row sum of 796.4, so the row prices include more
		// than the goods.
		assertEquals("￥724", text(cart, R.id.tvGoodsTotal_total_price_layout));
		assertEquals("￥12.00", text(cart, R.id.tvShipping_fee_total_price_layout));
		// Row 1 (保湿修护面霜 x2) is deselected: 64.9 + 163.9 = 228.8, plus an 8.00 fee, gives 236.8.
		row(cart, 1).findViewById(R.id.ivSelect_cart_item).performClick();
		expect(cart, "￥236.8");
		// Tapping the first store's section box deselects that whole store, which leaves 163.9 + 8
		// = 171.9.
		row(cart, 0).findViewById(R.id.ivSelect_cart_section).performClick();
		expect(cart, "￥171.9");
		cart.findViewById(R.id.tvAllSelect_cart_page).performClick();
		expect(cart, "￥808.4");
		// Row 2 (氨基酸洁面乳) is deleted: 567.6 + 163.9 + 8 = 739.5, and the server's cart drops the
		// line as well.
		row(cart, 2).findViewById(R.id.tvDelete_cart_item).performClick();
		expect(cart, "￥739.5");
		assertEquals("[store];保湿修护面霜 x2 ￥567.6;[store];深海鱼油软胶囊 x1 ￥163.9;", rows(cart));
		assertEquals("保湿修护面霜 x2;深海鱼油软胶囊 x1;", serverCart());
		// the last lines deleted: no rows left and the tab's badge goes
		row(cart, 1).findViewById(R.id.tvDelete_cart_item).performClick();
		// After one more delete, 深海鱼油软胶囊 is now at row 1 under its own store header, so the same
		// index deletes it next.
		await(() -> rows(cart).equals("[store];深海鱼油软胶囊 x1 ￥163.9;"));
		row(cart, 1).findViewById(R.id.tvDelete_cart_item).performClick();
		View badge = frame.findViewById(R.id.tvCartNum_framepage);
		// An empty cart hides the main screen's badge, and the server's cart and the rows both end
		// empty.
		waits(() -> badge.getVisibility() == View.GONE);
		assertEquals("", serverCart() + rows(cart));
		assertEquals(View.GONE, badge.getVisibility());
	}

	/** Edit mode: plus, minus (never below one); done saves the counts and the totals follow. */
	@Test
	public void cartQuantitiesChangeAndAreSaved() throws Exception {
		View cart = openCart("￥808.4");
		// The title bar's right button turns edit mode on; a second tap ends it and saves the
		// counts.
		View edit = cart.findViewById(R.id.btnRight_common_inside_top);
		edit.performClick();
		row(cart, 2).findViewById(R.id.ivPlus_cart_item).performClick();
		// Row 4 (深海鱼油软胶囊) is already at 1, so minus leaves it at 1.
		row(cart, 4).findViewById(R.id.ivSubtract_cart_item).performClick();
		row(cart, 1).findViewById(R.id.ivSubtract_cart_item).performClick();
		edit.performClick();
		// 283.8 + 129.8 + 163.9 = 577.5, plus the 12.00 fee, gives 589.5.
		expect(cart, "￥589.5");
		assertEquals("[store];保湿修护面霜 x1 ￥283.8;氨基酸洁面乳 x2 ￥129.8;[store];深海鱼油软胶囊 x1 ￥163.9;", rows(cart));
		assertEquals("保湿修护面霜 x1;氨基酸洁面乳 x2;深海鱼油软胶囊 x1;", serverCart());
	}

	/** A count below the product's minimum: refused with the error, and the cart shows the server's counts again. */
	@Test
	public void refusedQuantityIsShownAsTheServerKeepsIt() throws Exception {
		// Product 202 is added twice before the cart opens; the server refuses a count of one for
		// it.
		my("method", "add_cart", "product_id", "202", "count", "2");
		View cart = openCart("￥1014.4");
		String before = rows(cart);
		// Counts the rows printed before 婴儿纸尿裤; for example, "[store];A;B;[store];" splits into 4
		// parts, so that line is row 4.
		int i = before.substring(0, before.indexOf("婴儿纸尿裤 x2")).split(";").length;
		View edit = cart.findViewById(R.id.btnRight_common_inside_top);
		edit.performClick();
		row(cart, i).findViewById(R.id.ivSubtract_cart_item).performClick();
		// The screen drops to x1 at once, before anything is saved.
		assertTrue(rows(cart).contains("婴儿纸尿裤 x1"));
		edit.performClick();
		// The refusal shows a toast, and the rows then return to the server's count.
		toast("操作失败，请稍后再试");
		await(() -> before.equals(rows(cart)));
		expect(cart, "￥1014.4");
	}

	/** The cart screen (from a product page): nothing selected is refused; in edit mode the bottom button deletes the selected lines; checkout opens the confirm-order screen. */
	@Test
	public void cartScreenDeletesSelectedAndChecksOut() throws Exception {
		MyCartActivity a = open(MyCartActivity.class);
		// MyCartActivity holds the same cart layout, so the window's decor view serves as the root
		// for the cart helpers.
		View cart = expect(a.getWindow().getDecorView(), "￥808.4");
		cart.findViewById(R.id.tvAllSelect_cart_page).performClick();
		// Select all toggles, so a second tap from the all-selected start leaves nothing selected
		// and ￥0.
		expect(cart, "￥0");
		cart.findViewById(R.id.btnAccount_cart_page).performClick();
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		// Rows 2 and 4 are selected: 64.9 + 163.9 + 8 = 236.8.
		row(cart, 2).findViewById(R.id.ivSelect_cart_item).performClick();
		row(cart, 4).findViewById(R.id.ivSelect_cart_item).performClick();
		expect(cart, "￥236.8");
		cart.findViewById(R.id.btnRight_common_inside_top).performClick();
		// In edit mode the bottom button deletes the selected lines instead of checking out,
		// leaving only 保湿修护面霜 x2.
		cart.findViewById(R.id.btnAccount_cart_page).performClick();
		await(() -> rows(cart).equals("[store];保湿修护面霜 x2 ￥567.6;"));
		assertEquals("保湿修护面霜 x2;", serverCart());
		cart.findViewById(R.id.btnRight_common_inside_top).performClick();
		// 567.6 + 8 = 575.6 once edit mode ends.
		expect(cart, "￥575.6");
		cart.findViewById(R.id.btnAccount_cart_page).performClick();
		Intent order = next(a);
		assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
		// The order object's accounts_price, 516.00, is the goods price of this line without the
		// extras in the row price of 567.6.
		assertEquals("516.00", ((com.torridor.model.OrderObject) order.getSerializableExtra("order_object")).order_accounts.accounts_price);
	}

	/** Checkout from the cart: the confirm-order screen with address and fees, another address chosen; unticked terms refused; submitted, payment left unpaid. */
	@Test
	public void checkoutSubmitsAndPaymentStaysUnpaid() throws Exception {
		View cart = openCart("￥808.4");
		// Deselecting row 1 leaves 氨基酸洁面乳 and 深海鱼油软胶囊, the 236.8 selection.
		row(cart, 1).findViewById(R.id.ivSelect_cart_item).performClick();
		expect(cart, "￥236.8");
		cart.findViewById(R.id.btnAccount_cart_page).performClick();
		OrderDetailsActivity od = next(frame, OrderDetailsActivity.class);
		// 208.00 goods + 8.00 freight + 20.80 taxes = 236.8, with the default address from login.
		assertEquals("确认订单|张三|浙江 杭州 文一路1号|￥208.00|￥8.00|￥20.80|￥236.8", texts(od, R.id.tvTitle_common_inside_top, R.id.tvConsigneeName_order_details,
				R.id.tvConsigneeAddress_order_details, R.id.tvGoodsTotal_order_details, R.id.tvFreight_order_details, R.id.tvTaxes_order_details,
				R.id.tvHaveToPay_order_details));
		// The second address is added on the server directly, so the picker finds two rows.
		my("method", "address_edit", "type", "add", "name", "王五", "tel", "13800002222", "address", "江苏-南京-中山路3号");
		od.findViewById(R.id.btnAddressChange_order_details).performClick();
		Intent choose = next(od);
		MyAddressActivity pick = open(MyAddressActivity.class, choose);
		// The picker is started by hand, so its calling activity is set to make it act as a
		// chooser that returns a result.
		shadowOf(pick).setCallingActivity(od.getComponentName());
		ListView lv = (ListView) pick.findViewById(R.id.listView_my_address_list_page);
		await(() -> rowsOf(lv).getCount() == 2);
		// Position 2 counts the list's header, so it is the second address, 王五.
		lv.performItemClick(null, 2, 0);
		// The picker's result is handed to the order screen by hand, as the system would on
		// return.
		shadowOf(od).receiveResult(choose, shadowOf(pick).getResultCode(), null);
		assertEquals("王五|江苏 南京 中山路3号", texts(od, R.id.tvConsigneeName_order_details, R.id.tvConsigneeAddress_order_details));
		od.findViewById(R.id.btnToPay_order_details).performClick();
		assertEquals("请勾选海淘服务条款", ShadowToast.getTextOfLatestToast());
		od.findViewById(R.id.cbAgreeTerms_order_details).performClick();
		od.findViewById(R.id.btnToPay_order_details).performClick();
		// The payment screen finishes straight away with a cancel toast, so the order stays
		// unpaid.
		assertTrue(next(od, OrderDetailsActivity.AliPayTradeActivity.class).isFinishing());
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		// The order is listed as NEW with the chosen address; the server's cart has dropped the
		// two bought lines and kept 保湿修护面霜 x2.
		JSONObject o = my("method", "order_list", "type", "1").getJSONObject("result").getJSONArray("result_list").getJSONObject(0);
		assertEquals("NEW 236.80 王五 保湿修护面霜 x2;", o.getString("order_status") + " " + o.getJSONObject("order_accounts").getString("accounts_total") + " "
				+ o.getJSONObject("address").getString("name") + " " + serverCart());
	}

	/**
	 * Joins the texts of the given views with "|"; substring(1) drops the leading separator, so at
	 * least one id is needed.
	 */
	static String texts(Activity a, int... ids) {
		String s = "";
		for (int id : ids) s += "|" + text(a, id);
		return s.substring(1);
	}

	/** Submits an order as the order screen does (buy now or cart ids); returns {order, pay_log_id}. */
	String[] submit(String... kv) throws Exception {
		// The fixed order_success prefix goes first and the caller's pairs after it; my then adds
		// the token.
		String[] all = java.util.Arrays.copyOf(new String[] {"method", "order_success", "pay_way", "0"}, 4 + kv.length);
		System.arraycopy(kv, 0, all, 4, kv.length);
		JSONObject p = my(all).getJSONObject("result").getJSONObject("payments");
		return new String[] {p.getString("order"), p.getString("pay_log_id")};
	}

	/** The list of one tab of My orders (its tab tapped), once loaded. */
	static ListView orders(MyOrderActivity a, int tab) throws Exception {
		((ViewGroup) ((ViewGroup) a.findViewById(R.id.tpIndicator_my_order_list_page)).getChildAt(0)).getChildAt(tab).performClick();
		later(0);
		// The fragment is chosen by its or_type argument, which equals the tab index.
		Fragment f = a.getSupportFragmentManager().getFragments().stream().filter(x -> x.getArguments().getInt("or_type") == tab).findFirst().get();
		View root = f.getView();
		// The list counts as loaded once the progress view is no longer visible.
		await(() -> root.findViewById(R.id.llProgress_common_progress).getVisibility() != View.VISIBLE);
		return ((com.torridor.view.pulltorefresh.library.PullToRefreshListView) root.findViewById(R.id.listView_order_fragment_lay)).getRefreshableView();
	}

	/** My orders by state, the next page at the end of the list, an order's detail, and cancelling it. */
	@Test
	public void orderListPagesByStateAndCancels() throws Exception {
		// Thirty-one buy-now orders, one more than the first page of 30; the gallery ids cycle
		// through the SKU options so the orders vary.
		for (int i = 0; i < 31; i++) submit("product_id", "401", "count", "1", "gallery", "4010" + i % 2 + ",4011" + i % 3);
		MyOrderActivity act = open(MyOrderActivity.class);
		ListView all = orders(act, 0);
		assertEquals(30, all.getAdapter().getCount());
		// The list's scroll listener sits in a private AbsListView field, so it is read by
		// reflection and called directly.
		java.lang.reflect.Field f = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((android.widget.AbsListView.OnScrollListener) f.get(all)).onScroll(all, 25, 5, 30);
		await(() -> all.getAdapter().getCount() == 31);
		// Tab 2 is empty, since no order has been paid.
		assertEquals(0, orders(act, 2).getAdapter().getCount());
		ListView unpaid = orders(act, 1);
		assertEquals(30, unpaid.getAdapter().getCount());
		// The row view is built from the adapter so the click carries a real view.
		unpaid.performItemClick(unpaid.getAdapter().getView(0, null, unpaid), 0, 0);
		Intent detail = next(act);
		String id = detail.getStringExtra("order_id");
		OrderDetailsActivity od = open(OrderDetailsActivity.class, detail);
		// The title bar's right button appears once the order has loaded, and for an unpaid order
		// it cancels.
		await(() -> od.findViewById(R.id.btnRight_common_inside_top).getVisibility() == View.VISIBLE);
		assertEquals("订单详情|订单号：" + id, texts(od, R.id.tvTitle_common_inside_top, R.id.tvOrderNum_order_details));
		assertFalse(od.findViewById(R.id.lvTrack_order_details).isShown()); // an unpaid order has no tracking yet
		od.findViewById(R.id.btnRight_common_inside_top).performClick();
		// The confirm dialog's OK button cancels the order, and the server then reports its status
		// as FAIL.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		await(od::isFinishing);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		assertEquals("FAIL", my("method", "order_detail", "order", id).getJSONObject("result").getString("order_status"));
	}

	/**
	 * Unwraps the header/footer wrapper, so counts cover only the data rows.
	 */
	static android.widget.ListAdapter rowsOf(ListView lv) {
		return ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** A paid order once shipped: its logistics and their detail, receipt confirmed, the received goods evaluated (empty text refused). */
	@Test
	public void shippedOrderTrackedReceivedAndEvaluated() throws Exception {
		// Buys product 103 x2 and keeps the order number and pay_log_id for the payment notice.
		String[] o = submit("product_id", "103", "count", "2", "gallery", "10301");
		// Posting the payment notice with the pay log id marks the order paid without the payment
		// screen.
		api("/api/v1/pay/notify", null, "pay_log_id=" + o[1]);
		String after = System.getenv("SHOP_SHIP_AFTER");
		// Waits one second longer than SHOP_SHIP_AFTER, or 31 seconds when it is unset, so the
		// paid order has time to move to shipped.
		Thread.sleep(1000L * (after == null ? 31 : Integer.parseInt(after) + 1));

		MyOrderActivity act = open(MyOrderActivity.class);
		// Tab 3 lists shipped orders; only the one just paid is there.
		ListView sent = orders(act, 3);
		assertEquals(1, sent.getAdapter().getCount());
		sent.performItemClick(null, 0, 0);
		OrderDetailsActivity od = next(act, OrderDetailsActivity.class);
		View receipt = od.findViewById(R.id.btnHaveReceipt_order_details);
		await(() -> receipt.getVisibility() == View.VISIBLE);
		// For a shipped order the title bar's right button reads 查看物流 and opens logistics.
		assertEquals("查看物流", texts(od, R.id.btnRight_common_inside_top));
		for (int id : new int[] {R.id.btnToPay_order_details, R.id.tvHaveToPay_order_details, R.id.cbUseCoin_order_details, R.id.cbUseBalance_order_details})
			assertFalse(od.findViewById(id).isShown()); // a paid order: nothing left to pay, no deductions to choose
		od.findViewById(R.id.btnRight_common_inside_top).performClick();
		LogisticsActivity la = next(od, LogisticsActivity.class);
		ListView packages = ((com.torridor.view.pulltorefresh.library.PullToRefreshListView) la.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		await(() -> packages.getAdapter().getCount() == 1);
		packages.getAdapter().getView(0, null, packages).findViewById(R.id.btnDetail).performClick();
		LogisticsDetailActivity ld = next(la, LogisticsDetailActivity.class);
		// The tracking number is SF followed by the order number, with the consignee from the
		// login address; three tracking steps and one product.
		assertEquals("顺丰速运:SF" + o[0] + "|收货人：张三", texts(ld, R.id.tvLogisticsId, R.id.tvName));
		assertEquals(3, ((ListView) ld.findViewById(R.id.llLogistics)).getAdapter().getCount());
		assertEquals(1, ((android.view.ViewGroup) ld.findViewById(R.id.llProductList)).getChildCount());

		// Confirming receipt turns on the evaluate button, labelled 去评价.
		receipt.performClick();
		Button evaluate = (Button) od.findViewById(R.id.btnEvaluation_order_details);
		await(() -> evaluate.getVisibility() == View.VISIBLE);
		assertEquals("收货成功", ShadowToast.getTextOfLatestToast());
		assertEquals("去评价", evaluate.getText().toString());
		evaluate.performClick();
		EvaluationOrderActivity ev = next(od, EvaluationOrderActivity.class);
		ListView lines = (ListView) ev.findViewById(R.id.lvContent_evaluation_order_page);
		await(() -> rowsOf(lines).getCount() == 1);
		Button post = (Button) rowsOf(lines).getView(0, null, lines).findViewById(R.id.btnDoSomething_evaluation_order_item);
		assertEquals("评价晒单", post.getText().toString());
		// The row offers a reward of 0.10 for a comment.
		assertEquals("(评价成功+0.10元)", text(rowsOf(lines).getView(0, null, lines), R.id.tvHaveEvaluation_evaluation_order_item)); // the 10 coins a comment earns
		post.performClick();
		ActivityController<CommentPostActivity> c = Robolectric.buildActivity(CommentPostActivity.class, next(ev)).setup();
		CommentPostActivity cp = c.get();
		// with a photo from the camera
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		tap(cp.pictureGrid, 0);
		find(cp.popupWindow.getContentView(), "拍照").performClick();
		Intent camera = next(cp);
		// A picture is written to the camera intent's EXTRA_OUTPUT path, so a file exists when the
		// result is returned.
		picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 0xff808080, 40, 30);
		shadowOf(cp).receiveResult(camera, Activity.RESULT_OK, null);
		// A pause and resume run the activity's lifecycle the way coming back from the camera
		// would, after the result.
		c.pause().resume();
		await(() -> cp.pictureAdapter.getCount() == 2);
		cp.findViewById(R.id.btnPost).performClick();
		// Posting with no text is refused with 请填写评价内容.
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
		cp.ratingBar.setRating(4);
		cp.contentEdit.setText("颜色正，很滋润");
		cp.findViewById(R.id.btnPost).performClick();
		await(cp::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

		// the product's comments list it; it is found useful; its detail shows the photo
		CommentListActivity list = open(CommentListActivity.class, "productId", "103");
		String s = shown(list, "颜色正，很滋润");
		// Four stars render as ★★★★☆, and the new comment starts with 有用(0) and fits on one page.
		assertTrue(s, s.contains("★★★★☆|丝绒哑光口红|颜色正，很滋润|") && s.contains("有用(0)"));
		assertFalse(list.hasMore);
		((ViewGroup) list.commentAdapter.getView(0, null, list.commentList)).getChildAt(3).performClick();
		assertTrue(shown(list, "有用(1)").contains("有用(1)"));
		CommentDetailActivity d = open(CommentDetailActivity.class, "commentId", list.comments.get(0).id, "productId", "103");
		assertTrue(shown(d, "颜色正，很滋润").contains("丝绒哑光口红|"));
		assertEquals(4f, d.ratingBar.getRating(), 0);
		await(() -> d.pictureGrid.getAdapter() != null && d.pictureGrid.getAdapter().getCount() == 1);
		// The uploaded photo's origin URL lies under the stub server's /img/u path.
		assertTrue(d.comment.pictures.get(0).origin.startsWith(System.getProperty("shop.server") + "/img/u"));
	}
}
