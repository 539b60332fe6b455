package com.torridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torridor.common.UserManager;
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
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Issue 17: the community home, posts by tag, and sending a post through UploadService. */
@RunWith(ShopRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityPostTest {

	// ---- helpers shared with CommunityShopOrderTest and ScanPhotoTest ----

	/** POSTs JSON to stubs/server and returns the answer's envelope. */
	static JSONObject api(String path, String body, String token) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("shop.server") + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		if (token != null) c.setRequestProperty("token", token);
		try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
		try (InputStream in = c.getInputStream()) { return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)); }
	}

	static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) { return in.readAllBytes(); }
	}

	/** Registers a new phone with the SMS code from the server's log and signs it in for both APIs. */
	static PersonCard signIn(String mobile) throws Exception {
		api("/api/v1/passport/identifycode", "{\"mobile\":\"" + mobile + "\",\"type\":1}", null);
		Matcher m = Pattern.compile("SMS to " + mobile + ": verification code (\\d+)")
				.matcher(new String(Files.readAllBytes(Paths.get("target/server.log")), StandardCharsets.UTF_8));
		String code = null;
		while (m.find()) code = m.group(1);
		JSONObject d = api("/api/v1/passport/register", "{\"mobile\":\"" + mobile + "\",\"password\":\"abc123\",\"identifyingCode\":\""
				+ code + "\"}", null).getJSONObject("data");
		PersonCard user = d.toJavaObject(PersonCard.class);
		UserManager.getInstance().storeUser(RuntimeEnvironment.getApplication(), user);
		UserSession.getUser().token = user.getToken();
		return user;
	}

	/** A picture file of its own colour (real PNG bytes under native graphics). */
	static File picture(String name, int color, int w, int h) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name + ".png");
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
		return f;
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the screen the activity started, checking its class. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return start(type, i);
	}

	/** Hands the result of a finished screen back to the one that started it. */
	static void back(Activity from, Activity done) {
		Intent asked = shadowOf(from).peekNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	static void click(AdapterView<?> list, int position) {
		later(0);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
	}

	/** Runs what the main thread has due within the next ms milliseconds. */
	static void later(long ms) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** The Topic rows a list holds, by title. */
	static java.util.List<String> titles(ListView list) {
		java.util.List<String> out = new java.util.ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof Topic) out.add(((Topic) list.getAdapter().getItem(i)).getTitle());
		return out;
	}

	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) return t;
		}
		return null;
	}

	/** A finger pulling the list down from its top. */
	static void pull(View list) {
		long t = android.os.SystemClock.uptimeMillis();
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_UP, 700}})
			list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
	}

	// ---- jobs ----

	@Test
	public void homeListsRecommendedAndNewestWithBannersPagingRefreshAndTags() throws Exception {
		String tok = signIn("13900070002").getToken();
		for (int i = 1; i <= 12; i++)
			api("/api/v1/topic/publish", "{\"data\":{\"title\":\"首页7-" + i + "\",\"content\":\"c\",\"tags\":[{\"key\":\"首页7号\"}]}}", tok);
		Intent withImage = new Intent().putExtra("postparams", "{\"data\":{\"title\":\"首页7-图\",\"content\":\"c\"}}")
				.putStringArrayListExtra("imagePaths", new java.util.ArrayList<>(java.util.Arrays.asList(picture("home7", 0xff33aa33, 80, 80).getPath())));
		Robolectric.buildService(UploadService.class, withImage).create().startCommand(0, 1);
		String[] tid = new String[1];
		assertTrue(ShopServer.await(() -> {
			try {
				for (Object t : api("/api/v1/topic/list", "{\"type\":4,\"keyword\":\"首页7-图\"}", null).getJSONObject("data").getJSONArray("topics"))
					if ("首页7-图".equals(((JSONObject) t).getString("title"))) tid[0] = ((JSONObject) t).getString("tid");
				return tid[0] != null;
			} catch (Exception e) { return false; }
		}));
		api("/api/v1/topic/like", "{\"tid\":\"" + tid[0] + "\"}", tok);

		FrameActivity frame = start(FrameActivity.class, null);
		later(400);
		ListView recommended = null, newest = null;
		for (android.support.v4.app.Fragment f : frame.getSupportFragmentManager().getFragments()) {
			if (f instanceof HomeRecommendFragment) recommended = (ListView) f.getView().findViewById(R.id.pull_refresh_listview_home_recommend);
			else if (f instanceof HomeNewsetFragment) newest = (ListView) f.getView().findViewById(R.id.pull_refresh_listview_home_recommend);
		}
		ListView rec = recommended, news = newest;
		assertTrue(ShopServer.await(() -> titles(rec).contains("首页7-图") && titles(news).size() == 10));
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
		assertTrue(ShopServer.await(() -> titles(news).size() > 10));
		assertTrue(titles(news).containsAll(java.util.Arrays.asList("首页7-1", "首页7-12", "首页7-图")));
		// pull to refresh starts again from the first page, with what was written since
		Thread.sleep(1100);
		api("/api/v1/topic/publish", "{\"data\":{\"title\":\"首页7-新\",\"content\":\"c\",\"tags\":[{\"key\":\"首页7号\"}]}}", tok);
		pull(news);
		assertTrue(ShopServer.await(() -> titles(news).size() == 10 && titles(news).contains("首页7-新")));

		// a tag on a post opens the posts with that tag
		View row = news.getAdapter().getView(titles(news).indexOf("首页7-新") + 1, null, news);
		((ViewGroup) row.findViewById(R.id.fl_artcle_tag)).getChildAt(0).performClick();
		HomeTagActivity tag = next(frame, HomeTagActivity.class);
		assertEquals("首页7号", tag.tvTitle.getText().toString());
		ListView tagged = (ListView) tag.findViewById(R.id.pull_refresh_listview_subject_tag);
		assertTrue(ShopServer.await(() -> titles(tagged).size() == 10));
		for (String t : titles(tagged)) assertTrue(t, t.startsWith("首页7-") && !t.equals("首页7-图"));
	}

	@Test
	public void sendPostWithPhotosTagsGoodsAndCountryIsPublishedAndListed() throws Exception {
		PersonCard me = signIn("13900070001");
		File first = picture("post1", 0xffcc3333, 120, 90), second = picture("post2", 0xff3333cc, 90, 120);
		Intent fromCrop = new Intent(RuntimeEnvironment.getApplication(), SendPostActivity.class).putExtra("imagepath", first.getPath())
				.putExtra("goodId", "").putExtra("goodName", "");
		SendPostActivity post = start(SendPostActivity.class, fromCrop);
		AdapterView<?> photos = (AdapterView<?>) post.findViewById(R.id.gv_photo);

		// the add cell asks the album for one more photo
		click(photos, 1);
		Intent album = shadowOf(post).peekNextStartedActivityForResult().intent;
		shadowOf(post).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("imagepath", second.getPath()));
		assertEquals(3, photos.getAdapter().getCount());

		// tags: two from the hot cloud, one of our own, and no fourth
		post.findViewById(R.id.ll_get_tag).performClick();
		AddTagActivity tags = next(post, AddTagActivity.class);
		ViewGroup hot = (ViewGroup) tags.findViewById(R.id.tcv_hot);
		assertTrue(ShopServer.await(() -> hot.getChildCount() > 2));
		hot.getChildAt(0).performClick();
		hot.getChildAt(1).performClick();
		EditText key = (EditText) tags.findViewById(R.id.et_goodName);
		key.setText("旅行7号");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = (ListView) tags.findViewById(R.id.lv_tags);
		assertTrue(ShopServer.await(() -> found.getAdapter().getCount() > 0));
		tags.findViewById(R.id.tv_addTag).performClick();
		hot.getChildAt(2).performClick();
		assertEquals("只能添加3个标签", ShadowToast.getTextOfLatestToast());
		tags.findViewById(R.id.top_right_btn).performClick();
		back(post, tags);
		String shownTags = texts(post.findViewById(R.id.ll_tag_group));
		assertTrue(shownTags, shownTags.contains("旅行7号"));

		// goods found by search from the title
		((EditText) post.findViewById(R.id.et_post_title)).setText("母婴");
		post.findViewById(R.id.rtl_get_relevanceGood).performClick();
		SearchGoodActivity goods = next(post, SearchGoodActivity.class);
		ListView goodList = (ListView) goods.findViewById(R.id.pull_refresh_listview);
		assertTrue(ShopServer.await(() -> goodList.getAdapter().getCount() > 3));
		click(goodList, 1);
		back(post, goods);
		String good = ((TextView) post.findViewById(R.id.tv_good)).getText().toString();
		assertTrue(good, good.startsWith("婴儿"));

		// country
		post.findViewById(R.id.rtl_get_location).performClick();
		SelectCountryActivity country = next(post, SelectCountryActivity.class);
		ListView countries = (ListView) country.findViewById(R.id.listSelectionRegion);
		assertTrue(ShopServer.await(() -> countries.getAdapter() != null && countries.getAdapter().getCount() > 1));
		String place = (String) countries.getAdapter().getItem(1);
		click(countries, 1);
		back(post, country);
		assertEquals(place, ((TextView) post.findViewById(R.id.tv_location)).getText().toString());

		// no content: refused before anything is sent
		post.findViewById(R.id.tv_send_post).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.et_post_content)).setText("7号的第一篇笔记");
		post.findViewById(R.id.tv_send_post).performClick();
		assertTrue(post.isFinishing());
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
		Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);

		JSONObject[] mine = new JSONObject[1];
		assertTrue(ShopServer.await(() -> {
			try {
				JSONArray list = api("/api/v1/topic/list", "{\"type\":5,\"keyword\":\"" + me.getUid() + "\"}", null).getJSONObject("data").getJSONArray("topics");
				mine[0] = list.isEmpty() ? null : list.getJSONObject(0);
				return mine[0] != null && mine[0].getJSONArray("images").size() == 2;
			} catch (Exception e) {
				return false;
			}
		}));
		assertEquals("您的帖子已成功发送!", ShadowToast.getTextOfLatestToast());
		assertEquals("母婴", mine[0].getString("title"));
		assertEquals(3, mine[0].getJSONArray("tags").size());
		assertEquals(good, mine[0].getJSONObject("goodsBrief").getString("name"));
	}
}
