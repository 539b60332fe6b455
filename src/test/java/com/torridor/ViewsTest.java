/*
 * Exercises the app's custom views through the screens that host them, using Robolectric and the
 * local server. The pulled lists are refreshed from the top and asked for more at the bottom. The
 * province and city wheels are dragged by whole and half rows. Banner and product pictures are
 * tapped, a picture is zoomed by double taps and saved by a long press. Waits go through await or
 * later, because the loading and scrolling finish only after the main looper runs.
 */
package com.torridor;

import static com.torridor.BrowsingTest.tab;
import static com.torridor.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.torridor.fragment.CategoryFragment;
import com.torridor.fragment.SpecialFragment;
import com.torridor.module.shop.ProductShowActivity;
import com.torridor.utils.FileUtils;
import com.torridor.view.ChildViewPager;
import com.torridor.view.ImageViewTouch;
import com.torridor.view.XListView;
import com.torridor.view.pulltorefresh.library.PullToRefreshScrollViewExtend;
import com.torridor.wheel.widget.WheelView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The app's own views, through the screens that use them: pulled lists, the region wheels, banners and zoomed pictures. */
@RunWith(ShopRunner.class)
public class ViewsTest {

	@Test
	public void listsRefreshOnPullAndAskForTheNextPageAtTheirEnd() throws Exception {
		FrameActivity frame = open(FrameActivity.class);
		View special = tab(frame, R.id.btnSpecial_framepage, SpecialFragment.class);
		XListView specials = (XListView) special.findViewById(R.id.listView_special_list_page);
		// Removes everything up to the first "|美妆" and every "N天…|" countdown piece, which can
		// change between loads, so the before and after texts compare only stable items.
		String before = shown(specials, "服饰鞋包").replaceAll("^.*?\\|美妆|\\d+天[^|]*\\|", "");
		drag(specials, false, 10, 300, 700, 700);
		// Right after release the header shows that it is refreshing. Once loading ends it returns
		// to pull-to-refresh with a last-updated time.
		assertTrue(texts(specials.headerView).startsWith("正在刷新...|"));
		String after = shown(specials.headerView, "下拉刷新");
		assertTrue(after, after.startsWith("下拉刷新|最后更新："));
		// The refresh reloads the same items.
		assertEquals(before, texts(specials).replaceAll("^.*?\\|美妆|\\d+天[^|]*\\|", ""));
		// The footer stays empty after a refresh.
		assertEquals("", texts(specials.footerView));

		View category = tab(frame, R.id.btnClassify_framepage, CategoryFragment.class);
		AdapterView<?> hot = (AdapterView<?>) category.findViewById(R.id.lvProduct);
		shown(hot, "婴儿配方奶粉");
		PullToRefreshScrollViewExtend scroll = (PullToRefreshScrollViewExtend) category.findViewById(R.id.pull_refresh_scrollview);
		ScrollView inner = (ScrollView) scroll.getRefreshableView();
		// The inner view is scrolled to its bottom first, so the drag that follows pulls up for
		// the next page instead of down for a refresh.
		inner.scrollTo(0, 100000);
		drag(scroll, true, 400, 380, 200, 100, 100);
		assertTrue(texts(scroll).endsWith("|正在加载...|"));
		await(() -> !scroll.isRefreshing());
		assertEquals(9, hot.getCount());
		// Back at the top, the same kind of drag now pulls down and refreshes.
		inner.scrollTo(0, 0);
		drag(scroll, true, 100, 120, 300, 400, 400);
		assertTrue(texts(scroll).startsWith("正在刷新...|"));
		await(() -> !scroll.isRefreshing());
		assertEquals(9, hot.getCount());
	}

	@Test
	public void theProvinceWheelFollowsADragAndTheCityWheelFollowsIt() throws Exception {
		AddressEditActivity edit = open(AddressEditActivity.class);
		edit.findViewById(R.id.btnAddress_edit).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		WheelView province = (WheelView) d.findViewById(R.id.id_province), city = (WheelView) d.findViewById(R.id.id_city);
		// One wheel row in pixels is 36dp times density: for example 36 at density 1 and 54 at
		// density 1.5.
		int item = (int) (36 * edit.getResources().getDisplayMetrics().density);
		// A drag of two rows on the city wheel still leaves item 0 selected.
		drag(city, false, 300, 300 - item * 2, 300 - item * 2);
		assertEquals(0, city.getCurrentItem());
		// Moving up by two and a half rows selects province 2. The drag after it, down by just
		// over half a row, moves back to province 1.
		drag(province, false, 300, 300 - item, 300 - item * 2 - item / 2, 300 - item * 2 - item / 2);
		assertEquals(2, province.getCurrentItem());
		drag(province, false, 300, 300 + item / 2 + 2, 300 + item / 2 + 2);
		assertEquals(1, province.getCurrentItem());
		d.findViewById(R.id.btnCommint).performClick();
		// With province 1 confirmed, both province and city read 天津市, so the city wheel followed
		// the province.
		assertEquals("天津市 天津市", edit.provinceView.getText() + " " + edit.cityView.getText());
	}

	@Test
	public void bannersAndProductPicturesAnswerTapsAndPicturesZoom() throws Exception {
		FrameActivity frame = open(FrameActivity.class);
		View special = tab(frame, R.id.btnSpecial_framepage, SpecialFragment.class);
		shown(special, "服饰鞋包");
		ChildViewPager banner = (ChildViewPager) ((XListView) special.findViewById(R.id.listView_special_list_page)).headerView.findViewById(R.id.viewPager_xviewpager);
		// A drag of only two pixels counts as a tap on the banner, which opens its link in the web
		// screen.
		drag(banner, true, 50, 52);
		Intent web = next(frame);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("web_url"), web.getStringExtra("web_url").matches(".*/product/\\d+"));

		ProductDetailsActivity details = open(ProductDetailsActivity.class, "productId", "103");
		shown(details, "丝绒哑光口红");
		ChildViewPager pictures = (ChildViewPager) details.findViewById(R.id.viewPager_product_details);
		// Moves to the second picture without animation, and later(0) lets the page change settle
		// before the tap.
		pictures.setCurrentItem(1, false);
		later(0);
		drag(pictures, true, 50, 50);
		Intent big = next(details);
		assertEquals(1, big.getIntExtra("goods_index", -1));
		// The picture URLs travel as one string joined by "@@##", so three pieces mean all three
		// pictures were passed.
		assertEquals(3, big.getStringExtra("bask_img_url_list").split("@@##").length);

		PicImgActivity pic = open(PicImgActivity.class, big);
		await(() -> pic.getCurrentImageView() != null && pic.getCurrentImageView().getDrawable() != null);
		ImageViewTouch image = pic.getCurrentImageView();
		assertEquals(1f, image.getScale(), 0.01f);
		// Two double taps in a row: the first zooms to 3x and the second returns to 1x.
		for (float expected : new float[] {3f, 1f}) {
			long t = SystemClock.uptimeMillis();
			// Each pair is {action, offset in ms}. That gives two taps 120 ms apart, each 30 ms
			// long, at (100, 100).
			for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_UP, 30}, {MotionEvent.ACTION_DOWN, 120}, {MotionEvent.ACTION_UP, 150}})
				pic.viewPager.dispatchTouchEvent(MotionEvent.obtain(t + (e[0] == MotionEvent.ACTION_DOWN ? e[1] : 0), t + e[1], e[0], 100, 100, 0));
			// Runs 600 ms of scheduled work before the scale is read.
			later(600);
			assertEquals(expected, image.getScale(), 0.01f);
		}
		// a long press offers to save the picture, which lands in the picture folder
		((View) image.getParent()).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		toast("图片已保存到" + FileUtils.DCIM_PATH + "文件夹");
		// Exactly one non-empty file in the folder shows that the save wrote the picture.
		assertEquals(1, new File(FileUtils.DCIM_PATH).listFiles(f -> f.length() > 0).length);

		// the product show screen opens with its top bar hidden
		ProductShowActivity.launch(details, 103);
		// launch starts the screen from details, and next(details) takes that intent to build it.
		assertEquals(View.GONE, open(ProductShowActivity.class, next(details)).findViewById(R.id.topBar).getVisibility());
	}
}
