package com.torridor;

import static com.torridor.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.torridor.common.UserManager;
import com.torridor.model.Replies;
import com.torridor.module.inforcenter.ArtcleDetalilsActivity;
import com.torridor.module.user.LoginActivity;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Both APIs from screen to stubs/server and back, and their error paths. */
@RunWith(ShopRunner.class)
public class NetworkingTest {
	static final String PW = "pass1234";

	@Before
	public void loggedOut() {
		Context app = RuntimeEnvironment.getApplication();
		UserSession.logout(app);
		UserManager.getInstance().logout(app);
	}

	/** A new shop account (e-mail, no SMS code needed); answers the account name. */
	static String account(String name) throws Exception {
		app("method", "register", "type", "email", "phone_email", name + "@t.example", "password", PW);
		return name + "@t.example";
	}

	/** The JSON API's token of a new account. */
	static String token(String name) throws Exception {
		return api("passport/login", null, "{\"user\":\"" + account(name) + "\",\"password\":\"" + PW + "\"}").getJSONObject("data").getString("token");
	}

	/** A multipart JSON API call: part json and, when given, an image file part. */
	static String multipart(String path, String token, String json, String file, byte[] image) throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(("--B0\r\nContent-Disposition: form-data; name=\"json\"\r\n\r\n" + json + "\r\n").getBytes("UTF-8"));
		if (image != null) {
			o.write(("--B0\r\nContent-Disposition: form-data; name=\"" + file + "\"; filename=\"a.png\"\r\n\r\n").getBytes());
			o.write(image);
			o.write("\r\n".getBytes());
		}
		o.write("--B0--\r\n".getBytes());
		return http(path, "multipart/form-data; boundary=B0", o.toByteArray(), token);
	}

	/** Runs r (a request and the wait for its answer) while shop.server names a port nobody listens on. */
	static void serverDown(Runnable r) {
		String server = System.getProperty("shop.server");
		System.setProperty("shop.server", "http://127.0.0.1:9");
		try { r.run(); } finally { System.setProperty("shop.server", server); }
	}

	@Test
	public void oldApiLoginAndProductReachScreens() throws Exception {
		logon(account("net1"), PW);
		assertEquals("net1", UserSession.getUser().username);

		ProductDetailsActivity p = open(ProductDetailsActivity.class, "productId", "101");
		await(() -> p.product != null);
		assertEquals("保湿修护面霜", text(p, R.id.tvProductTitle_product_details));
		assertEquals("￥168.00", text(p, R.id.tvPrice_product_details));
		assertEquals("东京美妆店", text(p, R.id.tvStoreName_product_details));
		// The product's SKUs and stock reach the add-to-cart popup: 容量 50ml / 100ml, 30 of each.
		p.findViewById(R.id.btnAddCart_product_details).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), skus = pop.findViewById(R.id.llContent_new_addcart_pop);
		assertTrue(find(skus, "容量") != null && find(skus, "50ml") != null);
		find(skus, "100ml").performClick();
		assertEquals("￥258.0 (库存30件)", text(pop, R.id.tvProductPrice_new_addcart_pop) + " " + text(pop, R.id.tvQuentity_new_addcart_pop));
	}

	@Test
	public void oldApiErrorsReachToastAndErrorView() throws Exception {
		String mail = account("net2");
		serverDown(() -> assertFalse(logon(mail, PW).isFinishing()));
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertFalse(UserSession.isLogined());

		// A product that is not there: the server's error text, and the screen's empty view in place of the progress view.
		ProductDetailsActivity p = open(ProductDetailsActivity.class, "productId", "999");
		toast("商品不存在或已下架");
		assertTrue(p.findViewById(R.id.llNoneMsg_none_msg).isShown());
		assertFalse(p.findViewById(R.id.llProgress_common_progress).isShown());
	}

	/** A topic with two pictures, liked by two people and with three comments, in the community's post screen. */
	@Test
	public void jsonApiTopicReachesPostScreen() throws Exception {
		String author = token("net3"), fan = token("net4");
		String tid = JSON.parseObject(multipart("/api/v1/topic/publish", author,
				"{\"title\":\"春日手账\",\"content\":\"今天的面霜\",\"goodsId\":\"101\"}", "file", png("a.png"))).getJSONObject("data").getString("tid");
		multipart("/api/v1/topic/attachs", author, "{\"tid\":\"" + tid + "\"}", "file", png("b.png"));
		for (String t : new String[] {author, fan}) api("topic/like", t, "{\"tid\":\"" + tid + "\"}");
		for (int i = 1; i <= 3; i++) api("topic/comment", fan, "{\"tid\":\"" + tid + "\",\"content\":\"评论" + i + "\"}");

		ArtcleDetalilsActivity a = open(ArtcleDetalilsActivity.class, "tid", tid);
		await(() -> a.findViewById(R.id.root_layout).getVisibility() == View.VISIBLE);
		assertEquals("春日手账", text(a, R.id.tv_artcle_title));
		assertEquals("今天的面霜", text(a, R.id.tv_artcle_detalils_content));
		assertEquals("net3", text(a, R.id.tv_user_name));
		assertEquals("2人喜欢", text(a, R.id.tv_liked));
		assertEquals(2, ((android.widget.GridView) a.findViewById(R.id.gv_artcle_liked_avatar)).getAdapter().getCount());
		assertEquals("1/2", text(a, R.id.tv_banner_indicator));
		assertEquals("保湿修护面霜", text(a, R.id.tv_good_title));
		assertEquals("168.0", text(a, R.id.tv_price));
		// Three comments: the newest two are listed and "more" is offered.
		android.widget.Adapter list = ((ListView) a.findViewById(R.id.art_full_listview)).getAdapter();
		assertEquals(4, list.getCount()); // header, two comments, footer
		assertEquals("评论3", ((Replies) list.getItem(1)).getContent());
		assertEquals("评论2", ((Replies) list.getItem(2)).getContent());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_check_commend_more).getVisibility());
	}

	/** The community's login screen: its own check, the server's error, no server, then a login. */
	@Test
	public void jsonApiLoginErrorsAndSuccess() throws Exception {
		String mail = account("net5");
		LoginActivity a = open(LoginActivity.class);
		type(a, R.id.et_id_phone_number, mail);
		String[][] cases = {{"12345", a.getString(R.string.lonig_check_password)}, {"wrong99", "密码错误"}, {PW, "网络异常"}};
		for (String[] c : cases) {
			type(a, R.id.et_login_input_password, c[0]);
			Runnable click = () -> assertEquals(c[1], toastAfter(() -> a.loginClick(null)));
			if (c[1].equals("网络异常")) serverDown(click); else click.run();
			assertFalse(a.isFinishing());
		}
		a.loginClick(null);
		await(a::isFinishing);
		assertEquals(mail, UserManager.getInstance().getUser(a).getUsername() + "@t.example");
		// Later requests carry the user's token: the wallet's balance is the user's.
		Activity wallet = open(com.torridor.module.inforcenter.WalletActivity.class);
		await(() -> "￥0.00".equals(text(wallet, R.id.tv_money)));
	}
}
