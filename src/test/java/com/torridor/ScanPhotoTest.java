package com.torridor;

import static com.torridor.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torridor.utils.Bimp;
import com.torridor.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A QR code read from a picture; photos chosen from the album, previewed, deleted (an avatar cropped: CommunityUserTest). */
@RunWith(ShopRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanPhotoTest {

	/** A QR code of the text, made with zxing's encoder, as a picture in the store. */
	static Uri qr(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
				java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
		File f = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), text.hashCode() + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
		return stored(f.getPath(), "2", "qr");
	}

	@Before
	public void media() {
		Robolectric.setupContentProvider(Jobs.Media.class, "media");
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
		FrameActivity frame = open(FrameActivity.class);
		BrowsingTest.tab(frame, R.id.btnSpecial_framepage, com.torridor.fragment.SpecialFragment.class).findViewById(R.id.btnScan_common_top).performClick();
		ScanActivity scan = next(frame, ScanActivity.class);
		// a scan-login code: the server is told, the screen says so and waits; 确认 logs in and closes it
		scan.findViewById(R.id.btnRight_common_inside_top).performClick();
		pick(scan, qr("http://www.shop.example/login-7a7b7c"));
		ScanLoginActivity login = next(scan, ScanLoginActivity.class);
		assertEquals("7a7b7c", login.getIntent().getStringExtra("ext"));
		toast("扫描成功，请在手机上确认登录");
		assertTrue(!login.isFinishing());
		click(login, R.id.btnSure);
		toast("登录成功");
		assertTrue(login.isFinishing());
		// scanned again and left with Back: cancelled, closed
		scan.findViewById(R.id.btnRight_common_inside_top).performClick();
		pick(scan, qr("http://www.shop.example/login-7a7b7c"));
		ScanLoginActivity again = next(scan, ScanLoginActivity.class);
		toast("扫描成功，请在手机上确认登录");
		again.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		toast("已取消登录");
		assertTrue(again.isFinishing());

		// a photo with no code in it: nothing to act on, the scanner stays open
		scan.findViewById(R.id.btnRight_common_inside_top).performClick();
		pick(scan, stored(picture("plain7.png", 0xff808080, 120, 120).getPath(), "1", "相册"));
		await(() -> !scan.progressDialog.isShowing());
		assertNull(shadowOf(scan).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog() == scan.progressDialog && !scan.isFinishing());

		// a link elsewhere is only opened after a warning; declined, the scanner stays
		scan.findViewById(R.id.btnRight_common_inside_top).performClick();
		pick(scan, qr("http://example.org/seven"));
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog warn = ShadowDialog.getLatestDialog();
		assertEquals("可能存在风险,是否打开此链接?\r\nhttp://example.org/seven|", texts(warn.findViewById(R.id.tvMsgWarm_dialog_layout)));
		warn.findViewById(R.id.btnCancel_dialog_layout).performClick();
		assertTrue(!warn.isShowing() && !scan.isFinishing());
		// a shop item link with no ".html" ending names no product: warned of the same way
		scan.findViewById(R.id.btnRight_common_inside_top).performClick();
		pick(scan, qr("http://www.shop.example/item-12"));
		await(() -> !scan.progressDialog.isShowing());
		Dialog item = ShadowDialog.getLatestDialog();
		assertEquals("可能存在风险,是否打开此链接?\r\nhttp://www.shop.example/item-12|", texts(item.findViewById(R.id.tvMsgWarm_dialog_layout)));
		item.findViewById(R.id.btnCancel_dialog_layout).performClick();

		// plain text: shown, and copied on request
		scan.findViewById(R.id.btnRight_common_inside_top).performClick();
		pick(scan, qr("七号的二维码"));
		await(() -> ShadowDialog.getLatestDialog() != warn);
		Dialog text = ShadowDialog.getLatestDialog();
		assertEquals("七号的二维码|", texts(text.findViewById(R.id.tvMsgWarm_dialog_layout)));
		text.findViewById(R.id.btnSure_dialog_layout).performClick();
		assertEquals("七号的二维码", ((ClipboardManager) scan.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		later(2000);
		assertTrue(scan.isFinishing());
	}

	@Test
	public void photosChosenFromTheAlbumUpToTheLimitArePreviewedDeletedAndMadeReadyToUpload() throws Exception {
		signIn("13900070202");
		for (int i = 0; i < 10; i++) stored(picture("album" + i + ".png", 0xff000000 + i * 0x101010, 60, 40).getPath(), "1", "相册");
		ActivityController<CommentPostActivity> screen = Robolectric.buildActivity(CommentPostActivity.class).setup();
		CommentPostActivity post = screen.get();
		AdapterView<?> grid = (AdapterView<?>) post.findViewById(R.id.noScrollgridview);
		tap(grid, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnSeleter_popwindow_layout).performClick();
		ImageListRootActivity buckets = next(post, ImageListRootActivity.class);
		AdapterView<?> bucketGrid = (AdapterView<?>) buckets.findViewById(R.id.gridview);
		assertEquals(1, bucketGrid.getAdapter().getCount());
		bucketGrid.performItemClick(null, 0, 0);
		ImageGridActivity photos = next(buckets, ImageGridActivity.class);
		AdapterView<?> cells = (AdapterView<?>) photos.findViewById(R.id.gridview);
		for (int i = 0; i < 10; i++) cells.performItemClick(null, i, i);
		// the tenth is one more than the nine allowed
		toast("最多选择9张图片");
		photos.findViewById(R.id.btnComplete).performClick();
		assertEquals(9, Bimp.drr.size());

		screen.pause().resume();
		await(() -> Bimp.bmp.size() == 9);
		// preview the third and delete it
		grid.performItemClick(null, 2, 2);
		Intent preview = shadowOf(post).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), preview.getComponent().getClassName());
		String deleted = Bimp.drr.get(2);
		PhotoActivity photo = open(PhotoActivity.class, preview);
		photo.findViewById(R.id.btnRight_common_inside_top).performClick();
		assertEquals(8, Bimp.drr.size());
		assertTrue(!Bimp.drr.contains(deleted));
		// the pager is back at the first photo: a second delete removes that one
		String first = Bimp.drr.get(0);
		photo.findViewById(R.id.btnRight_common_inside_top).performClick();
		assertTrue(Bimp.drr.size() == 7 && !Bimp.drr.contains(first));
		// the files the comment uploads are there, one for each photo left
		for (String p : Bimp.drr) {
			File up = new File(FileUtil.SDPATH, p.substring(p.lastIndexOf('/') + 1, p.lastIndexOf('.')) + ".jpg");
			assertTrue(up.getPath(), BitmapFactory.decodeFile(up.getPath()) != null);
		}
		((EditText) post.findViewById(R.id.etExperience_product_evaluation_details)).setText("好用");
		post.findViewById(R.id.btnPost).performClick();
		toast("确认收货后才能评价");
	}
}
