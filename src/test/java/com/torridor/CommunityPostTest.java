/*
 * Drives the community screens under Robolectric against a test server that each test first fills
 * through api calls. The first test seeds a dozen tagged posts and one liked picture post, then
 * checks the home lists, banners, paging, pull to refresh, likes and tag screens. The second
 * composes a post with photos, tags, goods and a country, runs the captured UploadService intent,
 * and reads back what the server published. Among the helpers, written fills in and sends a post
 * and returns the service intent, uploaded waits for UploadService's threads, and back passes a
 * finished screen's result to the screen that started it.
 */
package com.torridor;

import static com.torridor.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torridor.model.PersonCard;
import com.torridor.model.Topic;
import com.torridor.module.home.HomeNewsetFragment;
import com.torridor.module.home.HomeRecommendFragment;
import com.torridor.module.home.HomeTagActivity;
import com.torridor.module.post.AddTagActivity;
import com.torridor.module.post.SearchGoodActivity;
import com.torridor.module.post.SelectCountryActivity;
import com.torridor.module.post.SendPostActivity;
import com.torridor.service.UploadService;
import com.torridor.widgets.ImageCycleView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The community home, posts by tag, and sending a post through UploadService. */
@RunWith(ShopRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityPostTest {

	/** Hands the result of a finished screen back to the one that started it. */
	static void back(Activity from, Activity done) {
		// Peeks rather than pops, so the started request stays queued; receiveResult is handed
		// that same intent along with the finished activity's result code and data.
		Intent asked = shadowOf(from).peekNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** The Topic rows a list holds, by title. */
	static java.util.List<String> titles(ListView list) {
		java.util.List<String> out = new java.util.ArrayList<>();
		// The adapter is checked on every pass, so a list with no adapter yet gives an empty list;
		// rows that are not Topic are skipped.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof Topic) out.add(((Topic) list.getAdapter().getItem(i)).getTitle());
		return out;
	}

	/**
	 * Depth-first search that can match v itself; returns the first view of the type, or null when
	 * the tree has none.
	 */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) return t;
		}
		return null;
	}

	/** A post written on the send screen with these photos and this content, sent; the upload it starts. */
	static Intent written(String content, File... photos) {
		// The first photo goes in as the screen's starting image, with an empty good id and name.
		SendPostActivity post = open(SendPostActivity.class, "imagepath", photos[0].getPath(), "goodId", "", "goodName", "");
		// Each further photo taps cell i, the add cell that follows the i photos already there,
		// and answers the album request with that photo's path; with two photos only cell 1 is
		// tapped.
		for (int i = 1; i < photos.length; i++) {
			tap((AdapterView<?>) post.findViewById(R.id.gv_photo), i);
			// getNextStartedActivityForResult pops the request, so the next pass sees only the
			// next album request.
			shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("imagepath", photos[i].getPath()));
		}
		((EditText) post.findViewById(R.id.et_post_content)).setText(content);
		post.findViewById(R.id.tv_send_post).performClick();
		// Only the start request is captured; the service does not run until a test starts it with
		// this intent.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	/** Waits for the uploads UploadService has running. */
	static void uploaded() throws InterruptedException {
		// Joins only threads whose class is declared inside UploadService, waiting up to ten
		// seconds for each; other threads are not waited for.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getEnclosingClass() == UploadService.class) t.join(10000);
	}

	@Test
	public void homeListsRecommendedAndNewestWithBannersPagingRefreshAndTags() throws Exception {
		String tok = signIn("13900070002").getToken();
		// Twelve posts under one tag: more than the ten rows of a first page.
		for (int i = 1; i <= 12; i++)
			api("topic/publish", tok, "{\"data\":{\"title\":\"首页7-" + i + "\",\"content\":\"c\",\"tags\":[{\"key\":\"首页7号\"}]}}");
		// The picture post goes through UploadService directly, with its JSON params and image
		// path as extras.
		Intent withImage = new Intent().putExtra("postparams", "{\"data\":{\"title\":\"首页7-图\",\"content\":\"c\"}}")
				.putStringArrayListExtra("imagePaths", new java.util.ArrayList<>(java.util.Arrays.asList(picture("home7.png", 0xff33aa33, 80, 80).getPath())));
		Robolectric.buildService(UploadService.class, withImage).create().startCommand(0, 1);
		String[] tid = new String[1];
		// Polls the server until the upload has published the post; the one-element array lets the
		// lambda store the tid.
		until(() -> {
			for (Object t : api("topic/list", null, "{\"type\":4,\"keyword\":\"首页7-图\"}").getJSONObject("data").getJSONArray("topics"))
				if ("首页7-图".equals(((JSONObject) t).getString("title"))) tid[0] = ((JSONObject) t).getString("tid");
			return tid[0] != null;
		});
		// A like, since the banners show liked posts with pictures.
		api("topic/like", tok, "{\"tid\":\"" + tid[0] + "\"}");

		FrameActivity frame = open(FrameActivity.class);
		later(400);
		ListView recommended = null, newest = null;
		// Both home lists are child fragments of the top fragments and use the same list id, each
		// inside its own view.
		for (android.support.v4.app.Fragment home : frame.getSupportFragmentManager().getFragments())
		for (android.support.v4.app.Fragment f : home.getChildFragmentManager().getFragments()) {
			if (f instanceof HomeRecommendFragment) recommended = (ListView) f.getView().findViewById(R.id.pull_refresh_listview_home_recommend);
			else if (f instanceof HomeNewsetFragment) newest = (ListView) f.getView().findViewById(R.id.pull_refresh_listview_home_recommend);
		}
		// Effectively final copies so the lambdas below can read the lists.
		ListView rec = recommended, news = newest;
		// The newest list must hold exactly its first page of ten, all of them seeded posts.
		await(() -> titles(rec).contains("首页7-图") && titles(news).size() == 10);
		for (String t : titles(news)) assertTrue(t, t.startsWith("首页7-"));

		// the banners are the liked posts with pictures; the first opens its share page
		android.support.v4.view.ViewPager banners = (android.support.v4.view.ViewPager) find(rec, ImageCycleView.class).getChildAt(0);
		assertTrue(banners.getAdapter().getCount() > 0);
		banners.getChildAt(0).performClick();
		Intent web = shadowOf(frame).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("web_url").endsWith("/topic_share/" + tid[0]));

		// paging: the footer loads the next page after the first ten
		((com.torridor.view.XListView) news).footerView.performClick();
		await(() -> titles(news).size() > 10);
		assertTrue(titles(news).containsAll(java.util.Arrays.asList("首页7-1", "首页7-12", "首页7-图")));
		// pull to refresh starts again from the first page, with what was written since
		Thread.sleep(1100);
		api("topic/publish", tok, "{\"data\":{\"title\":\"首页7-新\",\"content\":\"c\",\"tags\":[{\"key\":\"首页7号\"}]}}");
		// The downward drag is the pull to refresh.
		drag(news, false, 10, 300, 700, 700);
		// Ten rows means the refresh replaced the paged rows rather than adding to them.
		await(() -> titles(news).size() == 10 && titles(news).contains("首页7-新"));

		// the like under a post takes a tap, which likes the post and shows it liked
		int at = titles(news).indexOf("首页7-新") + 1;
		String newTid = ((Topic) news.getAdapter().getItem(at)).getTid();
		View like = news.getAdapter().getView(at, null, news).findViewById(R.id.ll_check_like_layout);
		// Measured at an exact width of 320 so a collapsed like row would show up as a height of
		// zero.
		like.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		assertTrue(like.getMeasuredHeight() > 0);
		like.performClick();
		// The server must count exactly one like before the row is checked.
		until(() -> "1".equals(api("topic/detail", tok, "{\"tid\":\"" + newTid + "\"}").getJSONObject("data").getString("like_count")));
		// getView builds a fresh row, so the check sees the adapter's updated state and not the
		// old view.
		await(() -> ((CheckedTextView) news.getAdapter().getView(at, null, news).findViewById(R.id.ctv_artcle_collect_num)).isChecked());

		// a tag on a post opens the posts with that tag
		View row = news.getAdapter().getView(at, null, news);
		((ViewGroup) row.findViewById(R.id.fl_artcle_tag)).getChildAt(0).performClick();
		HomeTagActivity tag = next(frame, HomeTagActivity.class);
		assertEquals("首页7号", tag.tvTitle.getText().toString());
		ListView tagged = (ListView) tag.findViewById(R.id.pull_refresh_listview_subject_tag);
		await(() -> titles(tagged).size() == 10);
		// The picture post carried no tags, so it must not appear on the tag's screen.
		for (String t : titles(tagged)) assertTrue(t, t.startsWith("首页7-") && !t.equals("首页7-图"));
		// signing in again reloads the tag's first page in place of the rows it showed
		Thread.sleep(1100);
		api("topic/publish", tok, "{\"data\":{\"title\":\"首页7-再\",\"content\":\"c\",\"tags\":[{\"key\":\"首页7号\"}]}}");
		login("13900070002", "abc123");
		// Signing in again must bring in the post written after the screen loaded.
		await(() -> titles(tagged).contains("首页7-再"));
		// Still ten rows: the first page replaced what was shown.
		assertEquals(10, titles(tagged).size());
	}

	@Test
	public void sendPostWithPhotosTagsGoodsAndCountryIsPublishedAndListed() throws Exception {
		PersonCard me = signIn("13900070001");
		File first = picture("post1.png", 0xffcc3333, 120, 90), second = picture("post2.png", 0xff3333cc, 90, 120);
		SendPostActivity post = open(SendPostActivity.class, "imagepath", first.getPath(), "goodId", "", "goodName", "");
		AdapterView<?> photos = (AdapterView<?>) post.findViewById(R.id.gv_photo);

		// the add cell asks the album for one more photo
		tap(photos, 1);
		Intent album = shadowOf(post).peekNextStartedActivityForResult().intent;
		shadowOf(post).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("imagepath", second.getPath()));
		// Two photos plus the add cell.
		assertEquals(3, photos.getAdapter().getCount());

		// tags: two from the hot cloud, one of our own, and no fourth
		post.findViewById(R.id.ll_get_tag).performClick();
		AddTagActivity tags = next(post, AddTagActivity.class);
		ViewGroup hot = (ViewGroup) tags.findViewById(R.id.tcv_hot);
		// Waits until the hot cloud holds at least three tags, so child 2 exists for the refused
		// fourth pick.
		await(() -> hot.getChildCount() > 2);
		hot.getChildAt(0).performClick();
		hot.getChildAt(1).performClick();
		EditText key = (EditText) tags.findViewById(R.id.et_goodName);
		key.setText("旅行7号");
		// The search action on the keyboard looks up the typed tag before tv_addTag adds it as the
		// third tag.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = (ListView) tags.findViewById(R.id.lv_tags);
		await(() -> found.getAdapter().getCount() > 0);
		tags.findViewById(R.id.tv_addTag).performClick();
		hot.getChildAt(2).performClick();
		assertEquals("只能添加3个标签", ShadowToast.getTextOfLatestToast());
		tags.findViewById(R.id.top_right_btn).performClick();
		// Delivers the tag screen's result to the send screen.
		back(post, tags);
		String shownTags = texts(post.findViewById(R.id.ll_tag_group));
		assertTrue(shownTags, shownTags.contains("旅行7号"));

		// goods found by search from the title
		((EditText) post.findViewById(R.id.et_post_title)).setText("母婴");
		// The goods search starts from the title just typed.
		post.findViewById(R.id.rtl_get_relevanceGood).performClick();
		SearchGoodActivity goods = next(post, SearchGoodActivity.class);
		ListView goodList = (ListView) goods.findViewById(R.id.pull_refresh_listview);
		await(() -> goodList.getAdapter().getCount() > 3);
		tap(goodList, 1);
		back(post, goods);
		String good = text(post, R.id.tv_good);
		assertTrue(good, good.startsWith("婴儿"));

		// country
		post.findViewById(R.id.rtl_get_location).performClick();
		SelectCountryActivity country = next(post, SelectCountryActivity.class);
		ListView countries = (ListView) country.findViewById(R.id.listSelectionRegion);
		// The adapter can be null until the countries load; the row at 1 must exist.
		await(() -> countries.getAdapter() != null && countries.getAdapter().getCount() > 1);
		String place = (String) countries.getAdapter().getItem(1);
		tap(countries, 1);
		back(post, country);
		assertEquals(place, text(post, R.id.tv_location));

		// no content: refused before anything is sent
		post.findViewById(R.id.tv_send_post).performClick();
		// Empty content is refused with a toast, and no upload is started.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.et_post_content)).setText("7号的第一篇笔记");
		post.findViewById(R.id.tv_send_post).performClick();
		// A valid send closes the screen and starts the upload service.
		assertTrue(post.isFinishing());
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
		// The service is built from the captured intent and kept, so later posts reach this same
		// instance.
		org.robolectric.android.controller.ServiceController<UploadService> service = Robolectric.buildService(UploadService.class, upload).create();
		service.startCommand(0, 1);

		JSONObject[] mine = new JSONObject[1];
		until(() -> {
			// type 5 with the user's uid as keyword lists this user's posts; the wait ends once
			// the first entry carries both images.
			JSONArray list = api("topic/list", null, "{\"type\":5,\"keyword\":\"" + me.getUid() + "\"}").getJSONObject("data").getJSONArray("topics");
			mine[0] = list.isEmpty() ? null : list.getJSONObject(0);
			return mine[0] != null && mine[0].getJSONArray("images").size() == 2;
		});
		assertEquals("您的帖子已成功发送!", ShadowToast.getTextOfLatestToast());
		assertEquals("母婴", mine[0].getString("title"));
		// Two hot tags plus the user's own.
		assertEquals(3, mine[0].getJSONArray("tags").size());
		assertEquals(good, mine[0].getJSONObject("goodsBrief").getString("name"));

		// a next post of blank content is refused by the server, and its second photo is not added to the post before it
		service.withIntent(written("  ", first, second)).startCommand(0, 2);
		// Waits for the blank post's upload to end before the earlier post is checked.
		uploaded();
		// The earlier post must still have its two images and not the blank post's second photo.
		assertEquals(2, api("topic/detail", null, "{\"tid\":\"" + mine[0].getString("tid") + "\"}").getJSONObject("data").getJSONArray("images").size());
		// two posts sent one right after the other reach the running service back to back; each is published with its own content and photos
		Intent two = written("7号的第二篇", first, second), three = written("7号的第三篇", second, first);
		service.get().onStartCommand(two, 0, 3);
		service.get().onStartCommand(three, 0, 4);
		uploaded();
		java.util.Map<String, String> sent = new java.util.TreeMap<>();
		for (Object t : api("topic/list", null, "{\"type\":5,\"keyword\":\"" + me.getUid() + "\"}").getJSONObject("data").getJSONArray("topics")) {
			String pics = "";
			for (Object i : ((JSONObject) t).getJSONArray("images"))
				pics += java.util.Arrays.equals(png(((JSONObject) i).getString("url").replaceAll(".*/img/", "")), java.nio.file.Files.readAllBytes(first.toPath())) ? "1" : "2";
			sent.put(((JSONObject) t).getString("content"), pics);
		}
		// TreeMap sorts by content, so the expected string has a fixed order.
		assertEquals("{7号的第一篇笔记=12, 7号的第三篇=21, 7号的第二篇=12}", sent.toString());

		// in the post, a tap on its second picture opens the preview there, with the second dot marked
		com.torridor.module.inforcenter.ArtcleDetalilsActivity art = open(com.torridor.module.inforcenter.ArtcleDetalilsActivity.class, "tid", mine[0].getString("tid"));
		android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) art.findViewById(R.id.banner_pager);
		// The detail opens on the first of two pictures.
		await(() -> "1/2".equals(text(art, R.id.tv_banner_indicator)));
		// A leftward slide moves the pager to the second picture.
		slide(banner, 300, 200, 100, 20);
		await(() -> "2/2".equals(text(art, R.id.tv_banner_indicator)));
		// The child whose left edge equals the pager's scroll is the page on screen; that is the
		// one tapped.
		for (int i = 0; i < banner.getChildCount(); i++)
			if (banner.getChildAt(i).getLeft() == banner.getScrollX()) banner.getChildAt(i).performClick();
		PreviewImageActivity preview = next(art, PreviewImageActivity.class);
		// The preview opens at index 1, the picture tapped.
		assertEquals(1, ((android.support.v4.view.ViewPager) preview.findViewById(R.id.viewPager)).getCurrentItem());
		ViewGroup dots = (ViewGroup) preview.findViewById(R.id.indicator);
		assertEquals(2, dots.getChildCount());
		// Dot 1 must come from the selected drawable and dot 0 from the normal one, as recorded by
		// the drawable's shadow.
		for (int i = 0; i < 2; i++)
			assertEquals("dot " + i, i == 1 ? R.drawable.community_pointer_select : R.drawable.community_pointer_normal,
					shadowOf(((android.widget.ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
	}
}
