package com.torridor;

import static com.torridor.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The parts every screen shares, the logged-in user, and leaving the main screen. */
@RunWith(ShopRunner.class)
public class FoundationTest {

	/** Screens whose title is the caller's (a category, a tag, a web page) or a layout's own text. */
	static final List<String> TITLE_FROM_ELSEWHERE = Arrays.asList("AccountDetailsActivity", "AddressEditActivity",
			"PicImgActivity", "ProductListActivity", "WebActivity", "PhotoGridViewActivity", "HomeTagActivity");

	static View shown(Activity a, int... ids) {
		for (int id : ids) {
			View v = a.findViewById(id);
			if (v != null && v.isShown()) return v;
		}
		return null;
	}

	/** Every screen that opens without extras and has a top bar: its title shows and its back button closes it. */
	@Test
	@SuppressWarnings("unchecked")
	public void everyScreenShowsTitleAndClosesOnBack() throws Exception {
		logon(NetworkingTest.account("fnd1"), NetworkingTest.PW);
		Context app = RuntimeEnvironment.getApplication();
		List<String> untitled = new ArrayList<>(), unclosed = new ArrayList<>();
		int checked = 0;
		for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			Activity a;
			try {
				a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.name)).setup().get();
				long end = System.currentTimeMillis() + 300;
				ShopServer.await(() -> System.currentTimeMillis() > end);
			} catch (RuntimeException e) {
				continue; // a screen that needs its caller's extras
			}
			View back = shown(a, R.id.top_left_btn, R.id.btnLeft_common_inside_top);
			TextView title = (TextView) shown(a, R.id.top_title, R.id.tvTitle_common_inside_top);
			String name = a.getClass().getSimpleName();
			if (a.isFinishing() || back == null || name.equals("ScanLoginActivity")) continue; // back there cancels a scan at the server first
			checked++;
			if (title == null || title.getText().length() == 0 && !TITLE_FROM_ELSEWHERE.contains(name)) untitled.add(name);
			back.performClick();
			if (!a.isFinishing()) unclosed.add(name);
		}
		assertTrue("screens checked: " + checked, checked > 50);
		assertEquals("[]", untitled.toString());
		assertEquals("[]", unclosed.toString());
	}

	/** The progress view shows while the product loads; no answer gives the empty view, whose tap loads again. */
	@Test
	public void progressAndEmptyViewsFollowTheLoad() throws Exception {
		String server = System.getProperty("shop.server");
		ProductDetailsActivity p;
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("shop.server", "http://127.0.0.1:" + silent.getLocalPort());
			p = open(ProductDetailsActivity.class, "productId", "103");
			assertTrue(p.findViewById(R.id.llProgress_common_progress).isShown());
			assertFalse(p.findViewById(R.id.llNoneMsg_none_msg).isShown());
		} finally {
			System.setProperty("shop.server", server);
		}
		View empty = p.findViewById(R.id.llNoneMsg_none_msg);
		await(empty::isShown);
		assertFalse(p.findViewById(R.id.llProgress_common_progress).isShown());
		empty.performClick();
		await(() -> p.product != null);
		assertFalse(empty.isShown());
		assertFalse(p.findViewById(R.id.llProgress_common_progress).isShown());
		assertTrue(p.findViewById(R.id.dragScrollView).isShown());
	}

	/** Logged in once, the user is still logged in on the next screen and after the app starts again. */
	@Test
	public void loggedInUserStaysAcrossScreensAndRestart() throws Exception {
		logon(NetworkingTest.account("fnd2"), NetworkingTest.PW);
		String token = UserSession.getUser().token;
		for (int start = 0; start < 2; start++) {
			FrameActivity frame = open(FrameActivity.class);
			click(frame, R.id.btnTorridor_framepage);
			await(() -> "fnd2".equals(text(frame, R.id.tvName)));
			assertTrue(frame.findViewById(R.id.layoutLogin).isShown());
			assertEquals(token, UserSession.getUser().token);
			// A new process: UserSession's memory is empty and reads the saved user.
			java.lang.reflect.Field user = UserSession.class.getDeclaredField("user");
			user.setAccessible(true);
			user.set(null, null);
		}
	}

	/** Back once on the main screen only warns; back again within two seconds closes every screen. */
	@Test
	public void backTwiceOnMainScreenExits() throws Exception {
		FrameActivity frame = open(FrameActivity.class);
		Activity other = open(LogonActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		ShadowToast.reset();
		frame.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(frame.isFinishing());
		Thread.sleep(2100);
		ShadowToast.reset();
		frame.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(frame.isFinishing());
		frame.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(frame.isFinishing());
		assertTrue(other.isFinishing());
	}
}
