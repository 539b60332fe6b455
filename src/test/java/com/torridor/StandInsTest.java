package com.torridor;

import static com.torridor.ShopAccountTest.account;
import static com.torridor.ShopAccountTest.api;
import static com.torridor.ShopAccountTest.click;
import static com.torridor.ShopAccountTest.toast;
import static com.torridor.ShopAccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.torridor.common.HtAppcation;
import com.torridor.common.UserManager;
import com.torridor.model.OrderObject;
import com.torridor.model.UserObject;
import com.torridor.module.order.OrderActivity;
import com.torridor.module.user.LoginActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 10: the app with its stand-ins: push, third-party sign-in, payment, the tab strip (phones 1390012xxxx). */
@RunWith(ShopRunner.class)
public class StandInsTest {

	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void loggedOut() {
		UserManager.getInstance().logout(app);
		UserSession.logout(app);
	}

	/** A JPush broadcast as the push service sends it; the screen it opened, if any. */
	Intent push(String action, String extra) {
		app.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void pushMessagesOpenWhatTheyName() throws Exception {
		assertTrue(app instanceof HtAppcation);
		assertNull(push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"link_type\":\"product_details\",\"link_id\":\"101\"}"));
		Intent i = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"link_type\":\"product_details\",\"link_id\":\"101\"}");
		assertEquals(ProductDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, i.getFlags());
		ProductDetailsActivity p = Robolectric.buildActivity(ProductDetailsActivity.class, i).setup().get();
		assertTrue(ShopServer.await(() -> p.product != null && "保湿修护面霜".equals(p.product.product_title)));
		i = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"link_type\":\"product_webpage\",\"link_id\":\"http://www.shop.example/product/102\"}");
		assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://www.shop.example/product/102", i.getStringExtra("web_url"));
		// no link_type: the app's start
		assertEquals(SplashActivity.class.getName(), push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"link_id\":\"3\"}").getComponent().getClassName());
	}

	@Test
	public void weChatSignInFails() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(a, R.id.btnWX);
		assertTrue(toast(app.getString(R.string.toast_third__failed)));
		assertFalse(UserManager.getInstance().isLogined(app));
		assertFalse(a.isFinishing());
	}

	/** A logged-in shop account with an address (the app's session too); its token. */
	String shopUser(String phone) throws Exception {
		account(phone, "secret1");
		String token = api("method", "login", "type", "1", "account", phone, "password", "secret1").getJSONObject("result").getString("token");
		api("method", "address_edit", "token", token, "name", "张三", "tel", phone, "address", "广东-深圳-科技园1号");
		UserSession.setUser(app, new Gson().fromJson(api("method", "user_info", "token", token).getJSONObject("result").toString(), UserObject.class));
		return token;
	}

	/** Chooses a way in the payment dialog (-1: none) and confirms. */
	static void choose(OrderActivity o, int way) {
		click(o, R.id.payBtn);
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		ListView list = d.findViewById(R.id.order_popwindow);
		if (way >= 0) list.performItemClick(list.getAdapter().getView(way, null, list), way, way);
		d.findViewById(R.id.order_popwindow_ok).performClick();
	}

	@Test
	public void weChatAndAlipayLeaveTheOrderUnpaid() throws Exception {
		String token = shopUser("13900120001");
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(l, R.id.et_id_phone_number, "13900120001");
		type(l, R.id.et_login_input_password, "secret1");
		l.loginClick(null);
		assertTrue(ShopServer.await(() -> UserManager.getInstance().isLogined(app)));

		OrderActivity.launch(l, 2, "102", "");
		OrderActivity o = Robolectric.buildActivity(OrderActivity.class, shadowOf(l).getNextStartedActivity()).setup().get();
		assertTrue(ShopServer.await(() -> "氨基酸洁面乳".contentEquals(((TextView) o.findViewById(R.id.name)).getText())));
		choose(o, -1);
		assertTrue(toast("选择支付方式"));
		choose(o, 0);
		assertTrue(toast("未安装微信，无法支付"));
		choose(o, 1);
		assertTrue(toast("支付失败"));
		JSONArray orders = api("method", "order_list", "token", token).getJSONObject("result").getJSONArray("result_list");
		assertEquals(1, orders.length());
		assertEquals("NEW", orders.getJSONObject(0).getString("order_status"));
	}

	@Test
	public void shopCardPaymentLeavesTheOrderUnpaid() throws Exception {
		String token = shopUser("13900120003");
		OrderObject order = new Gson().fromJson(api("method", "buy_now", "token", token, "product_id", "102", "count", "1").getJSONObject("result").toString(), OrderObject.class);
		OrderDetailsActivity od = Robolectric.buildActivity(OrderDetailsActivity.class, new Intent(app, OrderDetailsActivity.class)
				.putExtra("order_object", order).putExtra("cart_id", order.cart_id).putExtra("shipping_type", order.shipping_type)).setup().get();
		click(od, R.id.layoutPay);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPayWeChat).performClick();
		assertEquals("信用卡", ((TextView) od.findViewById(R.id.tvPayType)).getText().toString());
		((android.widget.CheckBox) od.findViewById(R.id.cbAgreeTerms_order_details)).setChecked(true);
		click(od, R.id.btnToPay_order_details);
		assertTrue(ShopServer.await(() -> shadowOf(od).peekNextStartedActivity() != null));
		android.app.Activity pay = Robolectric.buildActivity(OrderDetailsActivity.AliPayTradeActivity.class, shadowOf(od).getNextStartedActivity()).setup().get();
		assertTrue(toast("支付已取消"));
		assertTrue(pay.isFinishing());
		JSONArray orders = api("method", "order_list", "token", token, "type", "1").getJSONObject("result").getJSONArray("result_list");
		assertEquals(1, orders.length());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void tabStripsSwitchPages() throws Exception {
		shopUser("13900120002");
		Object[][] screens = {{HomeActivity.class, R.id.tpIndicator_homepage, R.id.vpContent_homepage, "食品保健"},
				{MyOrderActivity.class, R.id.tpIndicator_my_order_list_page, R.id.vpContent_my_order_list_page, "待发货"}};
		for (Object[] s : screens) {
			android.app.Activity a = Robolectric.buildActivity((Class<android.app.Activity>) s[0]).setup().get();
			ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById((Integer) s[1])).getChildAt(0);
			ViewPager pager = a.findViewById((Integer) s[2]);
			assertEquals(pager.getAdapter().getCount(), tabs.getChildCount());
			assertEquals(s[3], ((TextView) tabs.getChildAt(2)).getText().toString());
			tabs.getChildAt(2).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, pager.getCurrentItem());
			pager.setCurrentItem(1);
			assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(2).isSelected());
		}
	}
}
