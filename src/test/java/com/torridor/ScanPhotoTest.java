package com.torridor;

import static com.torridor.CommunityPostTest.api;
import static com.torridor.CommunityPostTest.back;
import static com.torridor.CommunityPostTest.click;
import static com.torridor.CommunityPostTest.next;
import static com.torridor.CommunityPostTest.picture;
import static com.torridor.CommunityPostTest.signIn;
import static com.torridor.CommunityPostTest.start;
import static com.torridor.CommunityPostTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torridor.module.camera.CropActivity;
import com.torridor.module.inforcenter.PersonSettingsActivity;
import com.torridor.utils.Bimp;
import com.torridor.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: a QR code read from a picture, photos chosen from the album, previewed, deleted, and an avatar cropped. */
@RunWith(ShopRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanPhotoTest {

	/** The device's picture store: rows of id, file, bucket id, bucket name. */
	public static class Media extends ContentProvider {
		static final List<String[]> rows = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			if (uri.getPath().contains("thumbnails")) return c;
			for (String[] r : rows) {
				if (!uri.getLastPathSegment().equals("media") && !uri.getLastPathSegment().equals(r[0])) continue;
				Object[] out = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					String col = projection[i];
					out[i] = col.equals(MediaStore.Images.Media.DATA) ? r[1] : col.equals(MediaStore.Images.Media.BUCKET_ID) ? r[2]
							: col.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? r[3] : r[0];
				}
				c.addRow(out);
			}
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Puts a picture file into the store and gives its content address. */
	static Uri stored(File f, String bucket) {
		Media.rows.add(new String[] {String.valueOf(Media.rows.size() + 1), f.getPath(), bucket, "相册" + bucket});
		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(Media.rows.size()));
	}

	/** A QR code of the text, made with zxing's encoder, as a picture in the store. */
	static Uri qr(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
				java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
		File f = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "qr" + Media.rows.size() + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
		return stored(f, "qr");
	}

	@Before
	public void media() {
		Media.rows.clear();
		Robolectric.setupContentProvider(Media.class, "media");
	}

	/** What the album hands back to the screen that asked, as the picker's answer. */
	static void pick(Activity from, Uri picture) {
		shadowOf(from).getNextStartedActivity();
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture));
	}

	@Test
	public void qrCodeFromAPictureLogsInShowsTextAndWarnsOfForeignLinks() throws Exception {
		signIn("13900070201");
		// a phone on silent: no beep to play, only the vibration
		((android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
		ScanActivity scan = start(ScanActivity.class, null);
		// a scan-login code: the server is told, the login screen says so and closes
		scan.findViewById(R.id.btnRight_common_inside_top).performClick();
		pick(scan, qr("http://www.shop.example/login-7a7b7c"));
		Intent[] started = new Intent[1];
		assertTrue(ShopServer.await(() -> (started[0] = shadowOf(scan).getNextStartedActivity()) != null));
		assertEquals(ScanLoginActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals("7a7b7c", started[0].getStringExtra("ext"));
		ScanLoginActivity login = start(ScanLoginActivity.class, started[0]);
		assertTrue(ShopServer.await(() -> login.isFinishing()));
		assertEquals("扫描成功，请在手机上确认登录", ShadowToast.getTextOfLatestToast());

		// a photo with no code in it: nothing to act on, the scanner stays open
		scan.findViewById(R.id.btnRight_common_inside_top).performClick();
		pick(scan, stored(picture("plain7", 0xff808080, 120, 120), "1"));
		assertTrue(ShopServer.await(() -> !scan.progressDialog.isShowing()));
		assertNull(shadowOf(scan).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog() == scan.progressDialog && !scan.isFinishing());

		// a link elsewhere is only opened after a warning; declined, the scanner stays
		scan.findViewById(R.id.btnRight_common_inside_top).performClick();
		pick(scan, qr("http://example.org/seven"));
		assertTrue(ShopServer.await(() -> ShadowDialog.getLatestDialog() != null));
		Dialog warn = ShadowDialog.getLatestDialog();
		assertEquals("可能存在风险,是否打开此链接?\r\nhttp://example.org/seven|", texts(warn.findViewById(R.id.tvMsgWarm_dialog_layout)));
		warn.findViewById(R.id.btnCancel_dialog_layout).performClick();
		assertTrue(!warn.isShowing() && !scan.isFinishing());

		// plain text: shown, and copied on request
		scan.findViewById(R.id.btnRight_common_inside_top).performClick();
		pick(scan, qr("七号的二维码"));
		assertTrue(ShopServer.await(() -> ShadowDialog.getLatestDialog() != warn));
		Dialog text = ShadowDialog.getLatestDialog();
		assertEquals("七号的二维码|", texts(text.findViewById(R.id.tvMsgWarm_dialog_layout)));
		text.findViewById(R.id.btnSure_dialog_layout).performClick();
		assertEquals("七号的二维码", ((ClipboardManager) scan.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		CommunityPostTest.later(2000);
		assertTrue(scan.isFinishing());
	}

	@Test
	public void photosChosenFromTheAlbumUpToTheLimitArePreviewedDeletedAndMadeReadyToUpload() throws Exception {
		signIn("13900070202");
		for (int i = 0; i < 10; i++) stored(picture("album" + i, 0xff000000 + i * 0x101010, 60, 40), "1");
		ActivityController<CommentPostActivity> screen = Robolectric.buildActivity(CommentPostActivity.class).setup();
		CommentPostActivity post = screen.get();
		AdapterView<?> grid = (AdapterView<?>) post.findViewById(R.id.noScrollgridview);
		click(grid, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnSeleter_popwindow_layout).performClick();
		ImageListRootActivity buckets = next(post, ImageListRootActivity.class);
		AdapterView<?> bucketGrid = (AdapterView<?>) buckets.findViewById(R.id.gridview);
		assertEquals(1, bucketGrid.getAdapter().getCount());
		bucketGrid.performItemClick(null, 0, 0);
		ImageGridActivity photos = next(buckets, ImageGridActivity.class);
		AdapterView<?> cells = (AdapterView<?>) photos.findViewById(R.id.gridview);
		for (int i = 0; i < 10; i++) cells.performItemClick(null, i, i);
		// the tenth is one more than the nine allowed
		assertTrue(ShopServer.await(() -> "最多选择9张图片".equals(ShadowToast.getTextOfLatestToast())));
		photos.findViewById(R.id.btnComplete).performClick();
		assertEquals(9, Bimp.drr.size());

		screen.pause().resume();
		assertTrue(ShopServer.await(() -> Bimp.bmp.size() == 9));
		// preview the third and delete it
		grid.performItemClick(null, 2, 2);
		Intent preview = shadowOf(post).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), preview.getComponent().getClassName());
		String deleted = Bimp.drr.get(2);
		PhotoActivity photo = start(PhotoActivity.class, preview);
		photo.findViewById(R.id.btnRight_common_inside_top).performClick();
		assertEquals(8, Bimp.drr.size());
		assertTrue(!Bimp.drr.contains(deleted));
		// the files the comment uploads are there, one for each photo left
		for (String p : Bimp.drr) {
			File up = new File(FileUtil.SDPATH, p.substring(p.lastIndexOf('/') + 1, p.lastIndexOf('.')) + ".jpg");
			assertTrue(up.getPath(), BitmapFactory.decodeFile(up.getPath()) != null);
		}
		((EditText) post.findViewById(R.id.etExperience_product_evaluation_details)).setText("好用");
		post.findViewById(R.id.btnPost).performClick();
		assertTrue(ShopServer.await(() -> "确认收货后才能评价".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void anAvatarCroppedFromTheAlbumIsUploaded() throws Exception {
		String tok = signIn("13900070203").getToken();
		Uri photo = stored(picture("face", 0xffd08040, 400, 300), "1");
		ActivityController<PersonSettingsActivity> screen = Robolectric.buildActivity(PersonSettingsActivity.class).setup();
		PersonSettingsActivity settings = screen.get();
		settings.findViewById(R.id.ll_choice_avatar).performClick();
		click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alertListView), 1);
		pick(settings, photo);
		CropActivity crop = next(settings, CropActivity.class);
		crop.findViewById(R.id.tv_next).performClick();
		assertTrue(ShopServer.await(() -> crop.isFinishing()));
		back(settings, crop);
		settings.findViewById(R.id.top_right_btn).performClick();
		assertTrue(ShopServer.await(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast())));
		String avatar = api("/api/v1/passport/myinfo", "{}", tok).getJSONObject("data").getString("avatar");
		byte[] png = CommunityPostTest.get(avatar);
		Bitmap up = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(200, up.getWidth());
		assertEquals(200, up.getHeight());
	}
}
