/*
 * Checks that what the app stores on the device survives closing and reopening a screen: search
 * history, saved categories that shape the home page, and the bundled region list. Each test
 * asserts on a freshly set-up screen, then asserts again after reopen() has destroyed that
 * instance and built a new one from the same class and intent, so the second pass can only see
 * what was kept in storage.
 */
package com.torridor;

import static com.torridor.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.torridor.db.ClassifyDB;
import com.torridor.fragment.ProductFragment;
import com.torridor.fragment.SpecialFragment;
import com.torridor.model.ClassifyObject;
import com.torridor.module.user.SelectionRegionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** What the app keeps on the device is saved, read back, and still there when its screen is opened again (notices: CommunitySocialTest). */
@RunWith(ShopRunner.class)
public class LocalDatabaseTest {

	/** Closes the screen and opens it anew. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> reopen(ActivityController<T> c) {
		// The old instance is taken through pause, stop and destroy before the new one is built,
		// so nothing it held in memory carries over to the second check.
		c.pause().stop().destroy();
		// getClass() is not typed as Class<T>, hence the unchecked cast; reusing the old intent
		// gives the new screen the same extras.
		return Robolectric.buildActivity((Class<T>) c.get().getClass(), c.get().getIntent()).setup();
	}

	static String history(SearchActivity s) {
		return texts(s.findViewById(R.id.listView_search_page));
	}

	static void search(SearchActivity s, String keyword) {
		s.searchEdit.setText(keyword);
		s.findViewById(R.id.btnSearch_search_page).performClick();
	}

	@Test
	public void searchHistoryIsSavedListedAndClearedAcrossReopening() throws Exception {
		ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
		// Clears any history left by earlier tests, so the expected list holds only the searches
		// made here.
		c.get().findViewById(R.id.btnClearSearch_search_page).performClick();
		search(c.get(), "口红");
		// The pause of just over a second separates the two searches in time; the expected list
		// puts the later one, 面霜, first.
		Thread.sleep(1100);
		search(c.get(), "面霜");
		// A blank keyword adds no entry: the list still has only two items.
		search(c.get(), " ");
		assertEquals("面霜|口红|", history(c.get()));
		c = reopen(c);
		assertEquals("面霜|口红|", history(c.get()));
		c.get().findViewById(R.id.btnClearSearch_search_page).performClick();
		assertEquals("", history(c.get()));
		// Clearing is checked after a reopen too, so the empty list comes from storage and not
		// only from the screen's own list.
		assertEquals("", history(reopen(c).get()));
	}

	@Test
	public void storedCategoriesBuildTheHomePagesWith888AsTheSpecialPage() throws Exception {
		ArrayList<ClassifyObject> rows = new ArrayList<ClassifyObject>();
		for (String[] r : new String[][] {{"888", "特卖"}, {"999", "推荐"}}) {
			ClassifyObject o = new ClassifyObject();
			o.category_id = r[0];
			o.category_name = r[1];
			rows.add(o);
		}
		ClassifyDB.saveClassify(rows);
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		// The update clause reopens after each pass, so pass 0 sees the first screen and pass 1 a
		// rebuilt one; after pass 1 it reopens once more and the loop ends.
		for (int i = 0; i < 2; i++, c = reopen(c)) {
			HomeActivity home = c.get();
			// Four fixed tabs come first, then the two saved rows in the order they were saved.
			assertEquals("美妆个护|母婴用品|食品保健|服饰鞋包|特卖|推荐|", texts(home.findViewById(R.id.tpIndicator_homepage)));
			ViewPager pager = (ViewPager) home.findViewById(R.id.vpContent_homepage);
			FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
			// Index 4 is the fifth page, the row with id 888, which gets the special page instead
			// of a product list.
			assertTrue(pages.getItem(4) instanceof SpecialFragment);
			await(() -> pages.getItem(0).getView() != null);
			String first = shown(pages.getItem(0).getView(), "丝绒哑光口红");
			assertTrue(first, first.contains("保湿修护面霜|") && !first.contains("纸尿裤"));
			// Index 5 is the 999 row, shown as an ordinary ProductFragment whose list holds goods
			// from more than one fixed category.
			pager.setCurrentItem(5, false);
			ProductFragment all = (ProductFragment) pages.getItem(5);
			assertTrue(shown(all.getView(), "婴儿纸尿裤").contains("真皮双肩包"));
			ViewPager banner = (ViewPager) all.getView().findViewById(R.id.viewPager_xviewpager);
			await(() -> banner.getAdapter() != null);
			// The banner pager is filled later than the fragment's view, hence the wait before
			// counting its five pages.
			assertEquals(5, banner.getAdapter().getCount());
		}
	}

	/** The region list comes from the bundled database, copied on first use and read from the copy after. */
	@Test
	public void regionListIsReadFromItsDatabaseAlsoOnceCopied() throws Exception {
		ActivityController<SelectionRegionActivity> r = Robolectric.buildActivity(SelectionRegionActivity.class).setup();
		// Same two-pass pattern: the first pass reads the database as copied on first use, the
		// second reads it again on a rebuilt screen.
		for (int i = 0; i < 2; i++, r = reopen(r)) {
			ListView list = (ListView) r.get().findViewById(R.id.listSelectionRegion);
			await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
			assertTrue(texts(list), texts(list).startsWith("中国|中国香港|中国澳门|中国台湾|美国|"));
			// Header views are counted by the adapter, so they are taken off to leave the 17
			// region rows.
			assertEquals(17, list.getAdapter().getCount() - list.getHeaderViewsCount());
		}
	}
}
