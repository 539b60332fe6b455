/*
 * Checks the first-run path from the splash guide to the main screen. The test pages through the
 * guide's ViewPager, taps the image on the last page, and checks that the splash starts
 * FrameActivity and finishes. It then starts that activity with the captured intent, taps each of
 * the five tab buttons, and collects the fragments that have views. The main looper is idled after
 * paging and after each tap so posted work runs before anything is read.
 */
package com.torridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.torridor.common.HtAppcation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app starts: the guide's pages swipe, a tap on the last one opens the main screen's five tabs. */
@RunWith(ShopRunner.class)
public class AppStartTest {

	@Test
	public void guideLeadsToMainScreenWithFiveTabs() throws Exception {
		// The manifest's application class must be the one Robolectric created; later tests rely
		// on it.
		assertTrue(RuntimeEnvironment.getApplication() instanceof HtAppcation);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewPager pager = (ViewPager) splash.findViewById(R.id.viewPager);
		int last = pager.getAdapter().getCount() - 1;
		// Stepping through each page in turn without smooth scrolling, instead of jumping straight
		// to the last, runs the pager's page-change handling for each page in order.
		for (int i = 1; i <= last; i++) pager.setCurrentItem(i, false);
		// Pager changes post work to the main looper, and idling it runs that work so the last
		// page's view exists before it is looked up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// This takes the pager's last child as the last page. That holds only while the pager adds
		// pages in order.
		ViewGroup page = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
		((ViewGroup) page).findViewById(R.id.iv_image).performClick();

		// The click only records the started intent, and that same intent is reused below so
		// FrameActivity gets exactly the extras the splash sent.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(FrameActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		FrameActivity frame = Robolectric.buildActivity(FrameActivity.class, next).setup().get();
		int[] tabs = {R.id.btnSpecial_framepage, R.id.btnClassify_framepage, R.id.btnCart_framepage,
				R.id.btnTorridor_framepage, R.id.btnHome_framepage};
		// Each tab is tapped and the looper idled, so every tab's fragment has been created and
		// shown at least once. The home tab is tapped last.
		for (int tab : tabs) {
			frame.findViewById(tab).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		// A TreeSet keeps the names sorted, so a failing assertion prints a stable message.
		java.util.Set<String> shown = new java.util.TreeSet<>();
		for (Fragment f : frame.getSupportFragmentManager().getFragments()) {
			// Only fragments whose views have been created count, so a fragment that was added but
			// never shown fails the check.
			if (f.getView() != null) shown.add(f.getClass().getSimpleName());
		}
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("HomeFragment", "SpecialFragment",
				"CategoryFragment", "MyCartFragment", "MyTorriDorFragment")));
	}
}
