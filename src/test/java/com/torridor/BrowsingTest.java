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
import android.widget.ListView;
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
	static int seq;
	static String token;

	/** A POST to the server as the app makes it (app.php unless a path is given first). */
	static JSONObject api(String... kv) throws Exception {
		String path = kv.length % 2 == 1 ? kv[0] : "/app.php";
		StringBuilder body = new StringBuilder("token=" + token);
		for (int i = kv.length % 2; i < kv.length; i += 2) body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("shop.server") + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) { o.write(body.toString().getBytes("UTF-8")); }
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

	@Before
	public void loggedOut() {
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
		list.performItemClick(null, position, 0);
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
}
