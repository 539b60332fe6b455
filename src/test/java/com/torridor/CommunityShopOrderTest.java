package com.torridor;

import static com.torridor.CommunityPostTest.back;
import static com.torridor.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torridor.fragment.ShopFragment;
import com.torridor.model.GoodsBase;
import com.torridor.model.GoodsBrief;
import com.torridor.module.inforcenter.MyAddressActivity;
import com.torridor.module.order.MyOrderDetalilsActivity;
import com.torridor.module.order.OrderActivity;
import com.torridor.module.order.OrderListActivity;
import com.torridor.module.order.ResultList;
import com.torridor.module.order.ShippingStatusActivity;
import com.torridor.module.shop.CollectProductsActivity;
import com.torridor.module.shop.ProductActivity;
import com.torridor.module.shop.ProductListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop tab, products, collecting, and an order from goods to payment, list, detail and shipping. */
@RunWith(ShopRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityShopOrderTest {

	/** The names of the goods rows a list holds. */
	static List<String> names(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof GoodsBase) out.add(((GoodsBase) o).getName());
			if (o instanceof GoodsBrief) out.add(((GoodsBrief) o).getName());
		}
		return out;
	}

	@Test
	public void shopTabShowsBannersCategoriesBestSellersAndProductsThatCanBeCollected() throws Exception {
		String tok = signIn("13900070101").getToken();
		api("topic/publish", tok, "{\"data\":{\"title\":\"口红试色7\",\"content\":\"c\",\"goodsId\":\"103\"}}");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShopFragment()).commitNow();
		View shop = host.findViewById(android.R.id.content);
		ListView best = (ListView) shop.findViewById(R.id.pull_refresh_listview);
		await(() -> names(best).size() == 6);
		View head = best.getAdapter().getView(1, null, best);
		assertTrue(((Gallery) head.findViewById(R.id.gallery_image)).getAdapter().getCount() > 0);
		assertEquals("美妆个护|母婴用品|食品保健|服饰鞋包|", texts(head.findViewById(R.id.tv_one)) + texts(head.findViewById(R.id.tv_two))
				+ texts(head.findViewById(R.id.tv_three)) + texts(head.findViewById(R.id.tv_four)));
		assertTrue(((ListView) head.findViewById(R.id.lv_subject)).getAdapter().getCount() > 1);
		// best sellers page on: 9 goods in all, then nothing more
		((com.torridor.view.XListView) best).footerView.performClick();
		await(() -> names(best).size() == 9);
		((com.torridor.view.XListView) best).footerView.performClick();
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

		// a category lists its goods, sorted by price both ways
		head.findViewById(R.id.iv_image_one).performClick();
		ProductListActivity list = next(host, ProductListActivity.class);
		ListView goods = (ListView) list.findViewById(R.id.pull_refresh_listview);
		await(() -> names(goods).size() == 3);
		list.findViewById(R.id.ll_price).performClick();
		await(() -> names(goods).get(0).equals("氨基酸洁面乳"));
		list.findViewById(R.id.ll_price).performClick();
		await(() -> names(goods).get(0).equals("保湿修护面霜"));

		// a product shows its introduction and can be collected, then is listed among the collected
		tap(goods, 2);
		ProductActivity product = next(list, ProductActivity.class);
		await(() -> product.getProduct() != null && texts(product.findViewById(R.id.viewPager)).contains("丝绒哑光口红"));
		// its second tab shows the posts linked to it
		product.findViewById(R.id.tv_show).performClick();
		ListView shown = (ListView) product.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.pull_refresh_listview);
		await(() -> CommunityPostTest.titles(shown).equals(java.util.Arrays.asList("口红试色7")));
		product.findViewById(R.id.ll_collection).performClick();
		toast("已收藏");
		CollectProductsActivity collected = open(CollectProductsActivity.class);
		ListView favs = (ListView) collected.findViewById(R.id.pull_refresh_listview);
		await(() -> names(favs).equals(java.util.Arrays.asList("丝绒哑光口红")));
		// a second tap takes it out again
		product.findViewById(R.id.ll_collection).performClick();
		toast("已取消收藏");
		assertEquals(0, api("mall/collect_list", tok, "{}").getJSONObject("data").getJSONArray("data").size());

		// the search icon opens the search screen (searching: BrowsingTest)
		shop.findViewById(R.id.iv_search_good).performClick();
		next(host, SearchActivity.class);
	}

	static int position(ListView rows, String order) {
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if (rows.getAdapter().getItem(i) instanceof ResultList && ((ResultList) rows.getAdapter().getItem(i)).getOrder().equals(order)) return i;
		return -1;
	}

	static View row(ListView rows, String order) {
		return rows.getAdapter().getView(position(rows, order), null, rows);
	}

	static String address(String tok) throws Exception {
		return api("passport/update_address", tok, "{\"name\":\"王七\",\"mobile\":\"13900070100\",\"province\":\"上海\",\"city\":\"上海\","
				+ "\"dist\":\"浦东\",\"address\":\"世纪大道7号\",\"is_default\":\"1\"}").getJSONObject("data").getString("id");
	}

	static void positive() throws Exception {
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.alertPositiveButton).performClick();
	}

	@Test
	public void orderFromGoodsNeedsAnAddressAndThePaymentStandInLeavesItUnpaid() throws Exception {
		String tok = signIn("13900070102").getToken();
		address(tok);
		ProductActivity product = open(ProductActivity.class, "EXTRA_ID", "402");
		await(() -> product.getProduct() != null);
		product.findViewById(R.id.payBtn).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.tv_submit).performClick();
		assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
		ListView skus = (ListView) pop.findViewById(R.id.listView);
		((android.view.ViewGroup) skus.getAdapter().getView(0, null, skus).findViewById(R.id.fl_skuValue)).getChildAt(1).performClick();
		View foot = skus.getAdapter().getView(skus.getAdapter().getCount() - 1, null, skus);
		foot.findViewById(R.id.plus).performClick();
		foot.findViewById(R.id.plus).performClick();
		pop.findViewById(R.id.tv_submit).performClick();

		ActivityController<OrderActivity> screen = Robolectric.buildActivity(OrderActivity.class, shadowOf(product).getNextStartedActivity()).setup();
		OrderActivity order = screen.get();
		// nothing chosen to ship to yet: the dialog leads to the address list
		positive();
		MyAddressActivity addresses = next(order, MyAddressActivity.class);
		ListView lv = (ListView) addresses.findViewById(R.id.lv_address);
		await(() -> lv.getAdapter().getCount() == 1);
		// 删除 lies past the row's right edge; a short slide left snaps the row shut, a longer one opens it to 删除; a tap on the row picks the address
		later(100);
		View row = lv.getChildAt(0), delete = row.findViewById(R.id.btn_delete);
		assertFalse(delete.getGlobalVisibleRect(new Rect()));
		slide(row, 300, 290, 280, 270, 260, 260);
		assertEquals(0, row.getScrollX());
		slide(row, 300, 250, 200, 150, 120, 120);
		assertTrue("删除".equals(text(row, R.id.btn_delete)) && row.getScrollX() == row.findViewById(R.id.ll_action).getWidth());
		slide(row, 100, 100);
		screen.pause();
		back(order, addresses);
		screen.resume();
		await(() -> texts(order.findViewById(R.id.tv_order_consignee)).equals("收货人:王七|"));
		assertEquals("2|", texts(order.findViewById(R.id.nums)));
		// minus stops at one: a second minus, then plus, makes two again
		View nums = order.findViewById(R.id.nums);
		order.findViewById(R.id.minus).performClick();
		await(() -> texts(nums).equals("1|"));
		order.findViewById(R.id.minus).performClick();
		order.findViewById(R.id.plus).performClick();
		waits(() -> texts(nums).equals("2|"));
		assertEquals("2|", texts(nums));

		// no way of paying chosen; WeChat, never installed; Alipay, whose stand-in fails: one order, unpaid
		String[] said = {"选择支付方式", "未安装微信，无法支付", "支付失败"};
		for (int way = -1; way < 2; way++) {
			order.findViewById(R.id.payBtn).performClick();
			Dialog pay = ShadowDialog.getLatestDialog();
			ListView ways = (ListView) pay.findViewById(R.id.order_popwindow);
			if (way >= 0) ways.performItemClick(ways.getAdapter().getView(way, null, ways), way, way);
			pay.findViewById(R.id.order_popwindow_ok).performClick();
			toast(said[way + 1]);
		}
		JSONArray made = api("mall/order_list", tok, "{}").getJSONObject("data").getJSONArray("result_list");
		assertEquals("1 NEW 2", made.size() + " " + made.getJSONObject(0).getString("order_status") + " "
				+ made.getJSONObject(0).getJSONArray("detail_list").getJSONObject(0).getString("product_quantity"));
	}

	/** An address edited keeps its street apart from its region; bonded goods to it, which has no ID card, make the order screen ask for one. */
	@Test
	public void editedAddressKeepsItsStreetAndBondedGoodsAskForTheIdCard() throws Exception {
		String tok = signIn("13900070104").getToken(), id = address(tok);
		MyAddressActivity addresses = open(MyAddressActivity.class);
		ListView lv = (ListView) addresses.findViewById(R.id.lv_address);
		await(() -> lv.getAdapter().getCount() == 1);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_content).performClick();
		com.torridor.module.inforcenter.AddAddressActivity edit = next(addresses, com.torridor.module.inforcenter.AddAddressActivity.class);
		assertEquals("世纪大道7号", text(edit, R.id.et_address));
		// the default address opens with its default switch on, so saving it keeps it the default
		assertTrue(((android.widget.Switch) edit.findViewById(R.id.switch1)).isChecked());
		click(edit, R.id.top_right_btn);
		await(edit::isFinishing);
		JSONObject a = api("passport/get_address", tok, "{}").getJSONArray("data").getJSONObject(0);
		assertEquals("上海 浦东 世纪大道7号", a.getString("city") + " " + a.getString("dist") + " " + a.getString("address"));
		// a second address from the shop's edit screen, with its ID number and only the back photo: the camera writes it into the
		// app's own files, which are gone once the address is saved
		AddressEditActivity e = open(AddressEditActivity.class);
		type(e, R.id.etName_address_edit, "赵六");
		type(e, R.id.etPhone_address_edit, "13900070105");
		type(e, R.id.etCartNum_address_edit, "11010519491231002X");
		e.findViewById(R.id.btnAddress_edit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCommint).performClick();
		type(e, R.id.etAddress_address_edit, "文三路2号");
		e.findViewById(R.id.tvCartBack_address_edit).performClick();
		e.popupWindow.getContentView().findViewById(R.id.btnOtherSeleter_popwindow_layout).performClick();
		Intent camera = shadowOf(e).getNextStartedActivity();
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(photo.getPath().startsWith(e.getExternalFilesDir(null).getPath() + "/"));
		picture(photo.getPath(), 0xff808080, 64, 40);
		shadowOf(e).receiveResult(camera, Activity.RESULT_OK, null);
		e.findViewById(R.id.btnSave_address_edit).performClick();
		await(e::isFinishing);
		assertFalse(photo.exists());

		ProductActivity product = open(ProductActivity.class, "EXTRA_ID", "201");
		await(() -> product.getProduct() != null);
		product.findViewById(R.id.payBtn).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView skus = (ListView) pop.findViewById(R.id.listView);
		skus.getAdapter().getView(skus.getAdapter().getCount() - 1, null, skus).findViewById(R.id.plus).performClick();
		pop.findViewById(R.id.tv_submit).performClick();
		OrderActivity order = next(product, OrderActivity.class);
		await(() -> texts(order.findViewById(R.id.tv_order_address)).equals("上海上海浦东世纪大道7号|"));
		order.findViewById(R.id.payBtn).performClick();
		Dialog pay = ShadowDialog.getLatestDialog();
		((ListView) pay.findViewById(R.id.order_popwindow)).performItemClick(null, 1, 1);
		pay.findViewById(R.id.order_popwindow_ok).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("订单中有需要清关的商品，请上传收货人身份证照片|"));
		positive();
		assertEquals(id, next(order, com.torridor.module.inforcenter.PersonIcCardActivity.class).getIntent().getStringExtra("addressId"));
		// the second address, picked instead, has its number but no front photo: it is asked for too, and no order is made
		order.findViewById(R.id.shippingAddress).performClick();
		MyAddressActivity picks = next(order, MyAddressActivity.class);
		ListView rows = (ListView) picks.findViewById(R.id.lv_address);
		await(() -> rows.getAdapter().getCount() == 2);
		com.torridor.model.ShippingAddressWIdentCard backOnly = (com.torridor.model.ShippingAddressWIdentCard) rows.getAdapter().getItem(1);
		assertTrue("赵六".equals(backOnly.getName()) && backOnly.getIdentCardFrontImage().isEmpty() && !backOnly.getIdentCardBackImage().isEmpty());
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.ll_content).performClick();
		back(order, picks);
		order.findViewById(R.id.payBtn).performClick();
		Dialog payAgain = ShadowDialog.getLatestDialog();
		((ListView) payAgain.findViewById(R.id.order_popwindow)).performItemClick(null, 1, 1);
		payAgain.findViewById(R.id.order_popwindow_ok).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("订单中有需要清关的商品，请上传收货人身份证照片|"));
		assertEquals(0, api("mall/order_list", tok, "{}").getJSONObject("data").getJSONArray("result_list").size());
		// its back photo, deleted on the shop's edit screen, is gone once saved, not sent again with the deletion
		Intent editIt = new Intent(RuntimeEnvironment.getApplication(), AddressEditActivity.class).putExtra("address_object",
				app("method", "address_list", "token", tok).getJSONObject("result").getJSONArray("result_list").getObject(1, com.torridor.model.AddressObject.class));
		AddressEditActivity again = open(AddressEditActivity.class, editIt);
		await(() -> photo.exists());
		again.findViewById(R.id.btnDeleteBack_address_edit).performClick();
		again.findViewById(R.id.btnSave_address_edit).performClick();
		await(again::isFinishing);
		assertEquals("", api("passport/get_address", tok, "{}").getJSONArray("data").getJSONObject(1).getString("identCardBackImage"));
		// the device's address table (which the order screen reads) is left empty, as the other tests here start
		com.elleria.yodao.DaoFactory.create(com.torridor.dao.ShippingAddressWIdentCardDao.class, com.torridor.db.HaiTaoDb.getInstance(order)).deleteAll();
	}

	@Test
	public void ordersAreListedByStateWithPagingAndShowDetailAndShipping() throws Exception {
		String tok = signIn("13900070103").getToken();
		address(tok);
		String buy = "{\"product_id\":\"102\",\"count\":2,\"pay_way\":\"0\"}";
		JSONObject paid = api("mall/order_success", tok, buy).getJSONObject("data");
		api("pay/notify", null, "pay_log_id=" + paid.getString("pay_log_id"));
		long shipped = System.currentTimeMillis() + 31000;
		String last = null;
		for (int i = 0; i < 11; i++) last = api("mall/order_success", tok, buy).getJSONObject("data").getString("order");

		OrderListActivity list = open(OrderListActivity.class);
		later(400);
		ListView rows = (ListView) list.findViewById(R.id.lv_order_list);
		await(() -> rows.getAdapter().getCount() == 12);
		((com.torridor.view.XListView) rows).footerView.performClick();
		await(() -> rows.getAdapter().getCount() == 14);
		// an unpaid order shows its buttons; cancelling it turns it into a cancelled one
		String unpaid = last;
		assertTrue(texts(row(rows, unpaid)).matches(".*\\|待付款\\|.*\\|取消订单\\|付款\\|"));
		row(rows, unpaid).findViewById(R.id.tv_order_cancel).performClick();
		positive();
		await(() -> texts(row(rows, unpaid)).contains("已取消|"));
		assertTrue(texts(row(rows, paid.getString("order"))).contains("已付款，待发货|"));

		// the paid order, once handed to the carrier, shows its detail and its shipping
		Thread.sleep(Math.max(0, shipped - System.currentTimeMillis()));
		rows.performItemClick(null, position(rows, paid.getString("order")), 0);
		MyOrderDetalilsActivity detail = next(list, MyOrderDetalilsActivity.class);
		await(() -> texts(detail.findViewById(R.id.productPrice)).equals("￥59.00 X 2|"));
		assertEquals("已提交物流，待确认|", texts(detail.findViewById(R.id.orderStatusTv)));
		detail.findViewById(R.id.shippingBox).performClick();
		ShippingStatusActivity ship = next(detail, ShippingStatusActivity.class);
		await(() -> texts(ship.findViewById(R.id.trackNo)).equals("SF" + paid.getString("order") + "|"));
		// its buttons do what they read: 查看物流 opens the shipping, 确认收货 asks and confirms receipt
		View left = detail.findViewById(R.id.tv_order_cancel), right = detail.findViewById(R.id.tv_order_check_red_bg);
		assertEquals("查看物流|确认收货|", texts(left) + texts(right));
		left.performClick();
		assertEquals(ShippingStatusActivity.class.getName(), next(detail).getComponent().getClassName());
		right.performClick();
		positive();
		await(() -> texts(detail.findViewById(R.id.orderStatusTv)).equals("交易成功|"));
		// the list's row of the received order offers its shipping by name
		OrderListActivity again = open(OrderListActivity.class);
		later(400);
		ListView now = (ListView) again.findViewById(R.id.lv_order_list);
		await(() -> now.getAdapter().getCount() == 12);
		((com.torridor.view.XListView) now).footerView.performClick();
		await(() -> position(now, paid.getString("order")) >= 0);
		View received = row(now, paid.getString("order"));
		assertTrue(texts(received).contains("|交易成功|") && texts(received).contains("|查看物流|"));
		received.findViewById(R.id.tv_order_check_logistics).performClick();
		assertEquals(ShippingStatusActivity.class.getName(), next(again).getComponent().getClassName());
	}
}
