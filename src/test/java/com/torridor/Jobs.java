package com.torridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torridor.common.UserManager;
import com.torridor.model.PersonCard;
import com.torridor.model.UserObject;
import com.torridor.module.user.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: plain calls of stubs/server, new accounts (their SMS codes from its log), logins, screens, views, waiting. */
final class Jobs {
	static int seq;

	/** A request to stubs/server, a POST when there is a body; the answer's text. */
	static String http(String path, String type, byte[] body, String token) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("shop.server") + path).openConnection();
		if (token != null) c.setRequestProperty("token", token);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			c.getOutputStream().write(body);
		}
		try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), "UTF-8"); }
	}

	/** A POST of JSON (text or object) or of a form; a path without "/" is the JSON API's (/v1/...); the answer. */
	static JSONObject api(String path, String token, Object body) throws Exception {
		String s = body instanceof String ? (String) body : JSON.toJSONString(body);
		return JSON.parseObject(http(path.startsWith("/") ? path : "/v1/" + path, s.startsWith("{") ? "application/json"
				: "application/x-www-form-urlencoded", s.getBytes("UTF-8"), token));
	}

	/** An app.php call: keys and values. */
	static JSONObject app(String... kv) throws Exception {
		String b = "";
		for (int i = 0; i < kv.length; i += 2) b += "&" + kv[i] + "=" + URLEncoder.encode(kv[i + 1], "UTF-8");
		return api("/app.php", null, b.substring(1));
	}

	static byte[] png(String name) throws Exception {
		try (InputStream in = new URL(System.getProperty("shop.server") + "/img/" + name).openStream()) { return in.readAllBytes(); }
	}

	/** The new-user gift code in the user's messages. */
	static String giftCode(String token) throws Exception {
		return app("method", "notice", "token", token).toString().replaceAll(".*(NEW\\d+).*", "$1");
	}

	/** The last code the server "sent" to this phone or address (its log). */
	static String code(String to) {
		try {
			Matcher m = Pattern.compile("to " + to + ": .*code (\\d{6})").matcher(new String(Files.readAllBytes(Paths.get("target/server.log")), "UTF-8"));
			String code = null;
			while (m.find()) code = m.group(1);
			return code;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A new account registered by phone with its SMS code (the next free number unless given); its data: token, uid, mobile. */
	static JSONObject account(String phone, String pw) throws Exception {
		String p = phone != null ? phone : "1397" + String.format("%07d", ++seq);
		api("passport/identifycode", null, "{\"type\":1,\"mobile\":\"" + p + "\"}");
		return api("passport/register", null, "{\"mobile\":\"" + p + "\",\"password\":\"" + pw + "\",\"identifyingCode\":\"" + code(p) + "\"}")
				.getJSONObject("data");
	}

	/** A new shop user, logged in as the shop's login screen leaves it. */
	static UserObject user() throws Exception {
		UserObject u = app("method", "user_info", "token", account(null, "secret1").getString("token")).getObject("result", UserObject.class);
		UserSession.setUser(RuntimeEnvironment.getApplication(), u);
		return u;
	}

	/** A new user signed in for both APIs as the community's login leaves it. */
	static PersonCard signIn(String phone) throws Exception {
		PersonCard user = account(phone, "abc123").toJavaObject(PersonCard.class);
		UserManager.getInstance().storeUser(RuntimeEnvironment.getApplication(), user);
		UserSession.getUser().token = user.getToken();
		return user;
	}

	/** Logs in through the shop's login screen and waits for its toast. */
	static LogonActivity logon(String account, String pw) {
		LogonActivity a = open(LogonActivity.class);
		type(a, R.id.etUser_logon_page, account);
		type(a, R.id.etPassword_logon_page, pw);
		toastAfter(() -> click(a, R.id.btnLogon_logon_page));
		return a;
	}

	/** Logs in through the community's login screen; the token it keeps. */
	static String login(String phone, String pw) {
		LoginActivity a = open(LoginActivity.class);
		type(a, R.id.et_id_phone_number, phone);
		type(a, R.id.et_login_input_password, pw);
		a.loginClick(null);
		await(a::isFinishing);
		return UserManager.getInstance().getAccessToken(a);
	}

	static boolean waits(BooleanSupplier c) {
		try {
			return ShopServer.await(c);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static void await(BooleanSupplier c) {
		assertTrue("timed out", waits(c));
	}

	/** Waits for a condition that asks the server. */
	static void until(Callable<Boolean> c) {
		await(() -> { try { return c.call(); } catch (Exception e) { return false; } });
	}

	static void toast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs the action and waits for the toast it shows; its text. */
	static String toastAfter(Runnable r) {
		ShadowToast.reset();
		r.run();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs what the main thread has due within the next ms milliseconds. */
	static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The screen, opened with these string extras. */
	static <T extends Activity> T open(Class<T> c, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return open(c, i);
	}

	/** What the activity started, once it has. */
	static Intent next(Activity a) {
		waits(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The screen the activity started, of that class, opened. */
	static <T extends Activity> T next(Activity a, Class<T> c) {
		Intent i = next(a);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(c, i);
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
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

	/** Waits until the view shows the text; all it shows. */
	static String shown(View v, String text) {
		waits(() -> texts(v).contains(text));
		return texts(v);
	}

	static String shown(Activity a, String text) {
		return shown(a.getWindow().getDecorView(), text);
	}

	/** The first view under root that shows the text. */
	static View find(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = find(((ViewGroup) root).getChildAt(i), text);
			if (v != null) return v;
		}
		return null;
	}

	/** A tap on a row of a list. */
	static void tap(AdapterView<?> list, int position) {
		later(0);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row != null ? row : list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}

	/** A finger going down at the first y, moving through the others and lifting at the last, 20 ms apart. */
	static void drag(View v, boolean dispatch, int... ys) {
		move(v, dispatch, false, ys);
	}

	/** The same across: a finger at y 20 going through these x, handed to the view as the window would; then the frames of any smooth scroll it started (Robolectric draws none). */
	static void slide(View v, int... xs) {
		move(v, true, true, xs);
		later(500);
		v.computeScroll();
	}

	private static void move(View v, boolean dispatch, boolean across, int... at) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < at.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == at.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + 20 * i, action, across ? at[i] : 50, across ? 20 : at[i], 0);
			if (dispatch) v.dispatchTouchEvent(e); else v.onTouchEvent(e);
		}
	}

	/** A picture of one colour written to the path (a bare name: in the external cache). */
	static File picture(String path, int color, int w, int h) throws Exception {
		File f = path.startsWith("/") ? new File(path) : new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), path);
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
		return f;
	}

	/** A picture put into the device's store (Media): its file, bucket id, bucket name, time modified; its content address. */
	static Uri stored(String... f) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < f.length; i++) v.put(new String[] {"_data", "bucket_id", "bucket_display_name", "date_modified"}[i], f[i]);
		return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	/** MediaStore's images under Robolectric: the pictures a test puts in. */
	public static class Media extends ContentProvider {
		SQLiteDatabase db;

		@Override public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("create table images(_id integer primary key, _data, bucket_id, bucket_display_name, _display_name, title, _size, picasa_id, date_modified, date_added)");
			db.execSQL("create table thumbnails(_id integer primary key, image_id, _data)");
			return true;
		}

		String table(Uri uri) {
			return uri.getPath().contains("thumbnails") ? "thumbnails" : "images";
		}

		@Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			String id = uri.getLastPathSegment();
			return id.matches("\\d+") ? db.query(table(uri), columns, "_id=?", new String[] {id}, null, null, null) : db.query(table(uri), columns, where, args, null, null, order);
		}

		@Override public Uri insert(Uri uri, ContentValues v) { return ContentUris.withAppendedId(uri, db.insert(table(uri), null, v)); }
		@Override public int update(Uri uri, ContentValues v, String where, String[] args) { return 0; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public String getType(Uri uri) { return "image/png"; }
	}
}
