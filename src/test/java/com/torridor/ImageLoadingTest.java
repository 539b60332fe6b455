/*
 * Checks that pictures from the stub server reach their image views by comparing centre-pixel
 * colours, not whole bitmaps. served fetches a server picture and takes its centre colour; shows
 * compares a view's bitmap with that colour per channel; images walks a view tree so anyShows can
 * search a pager, banner or grid. Each test opens a screen through Jobs and polls with await until
 * the expected colour or default resource appears. The last test swaps in Jobs.Media as the
 * device's picture store and checks the photo picker's buckets and grid.
 */
package com.torridor;

import static com.torridor.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.torridor.module.camera.PhotoGridViewActivity;
import com.torridor.module.inforcenter.ArtcleDetalilsActivity;
import com.torridor.module.inforcenter.PersonSettingsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Pictures from stubs/server reach their views (real decoding: native graphics); the photo picker lists the device's images. */
@RunWith(ShopRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadingTest {

	/** The colour in the middle of a picture (the server's pictures are of one colour). */
	static int color(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	static int served(String url) throws Exception {
		byte[] png = png(url.substring(url.indexOf("/img/") + 5));
		return color(BitmapFactory.decodeByteArray(png, 0, png.length));
	}

	/** The view shows a loaded picture of that colour (the views decode in RGB 565). */
	static boolean shows(ImageView v, int color) {
		Drawable d = v.getDrawable();
		// A drawable built from a resource id is a placeholder or default, so it never counts as a
		// loaded picture.
		if (!(d instanceof BitmapDrawable) || shadowOf(d).getCreatedFromResId() > 0) return false;
		int c = color(((BitmapDrawable) d).getBitmap());
		// s takes 0, 8 and 16, comparing blue, green and red while ignoring alpha; a gap of up to
		// 8 per channel lets the 16-bit decoding's rounding pass.
		for (int s = 0; s < 24; s += 8) if (Math.abs((c >> s & 255) - (color >> s & 255)) > 8) return false;
		return true;
	}

	static List<ImageView> images(View v, List<ImageView> out) {
		if (v instanceof ImageView) out.add((ImageView) v);
		// Depth-first, keeping child order, so the first ImageView found in a row is its first in
		// layout order.
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) images(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	static boolean anyShows(View root, int color) {
		for (ImageView v : images(root, new ArrayList<>())) if (shows(v, color)) return true;
		return false;
	}

	static int resource(View v) {
		Drawable d = ((ImageView) v).getDrawable();
		// 0 both when the view has no drawable and when the drawable was not made from a resource.
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void productPicturesLoad() throws Exception {
		ProductDetailsActivity p = open(ProductDetailsActivity.class, "productId", "102");
		await(() -> p.product != null);
		// The expected colours come from the server's own files, read before waiting on the
		// screen.
		int first = served(p.product.product_images.get(0).images_url), logo = served(p.product.store_logo);
		await(() -> anyShows(p.findViewById(R.id.viewPager_product_details), first));
		await(() -> shows((ImageView) p.findViewById(R.id.ivStoreLogo_product_details), logo));
	}

	@Test
	public void homeBannerLoads() throws Exception {
		// Asks the banner API directly for the first cover, the same data the home screen loads.
		int first = served(api("social/XinDeBanner", null, "{}").getJSONArray("data").getJSONObject(0).getString("coverImgUrl"));
		FrameActivity frame = open(FrameActivity.class);
		later(300); // the list's first refresh is posted 300 ms on
		// The banner view may not exist until the list's refresh has built it, hence the null
		// check inside the wait.
		await(() -> frame.findViewById(R.id.icv_home_cycle_banner1) != null
				&& anyShows(frame.findViewById(R.id.icv_home_cycle_banner1), first));
	}

	/** The author's avatar and the post's picture load; people without an avatar get the defaults the screens name. */
	@Test
	public void avatarsAndPostPicturesLoad() throws Exception {
		String author = NetworkingTest.token("img1"), fan = NetworkingTest.token("img2");
		// Only the author gets an uploaded avatar; the fan keeps none.
		NetworkingTest.multipart("/api/v1/passport/userupdate", author, "{}", "file", png("face.png"));
		int face = served("/img/face.png"), picture = served("/img/view.png");
		String[] tids = new String[2];
		for (int i = 0; i < 2; i++) {
			tids[i] = JSON.parseObject(NetworkingTest.multipart("/api/v1/topic/publish", i == 0 ? author : fan,
					"{\"title\":\"t\",\"content\":\"c\"}", "file", png("view.png"))).getJSONObject("data").getString("tid");
		}
		// Both users like the author's topic, so its liked grid should hold two avatars.
		for (String t : new String[] {author, fan}) api("topic/like", t, "{\"tid\":\"" + tids[0] + "\"}");

		ArtcleDetalilsActivity a = open(ArtcleDetalilsActivity.class, "tid", tids[0]);
		await(() -> shows((ImageView) a.findViewById(R.id.img_Avator), face));
		await(() -> anyShows(a.findViewById(R.id.iv_banner_cycle), picture));
		GridView liked = (GridView) a.findViewById(R.id.gv_artcle_liked_avatar);
		// One liked avatar shows the uploaded face, while the first cell holds the default_avatar
		// resource for the user without one.
		await(() -> liked.getChildCount() == 2 && anyShows(liked, face)
				&& resource(images(liked.getChildAt(0), new ArrayList<>()).get(0)) == R.drawable.default_avatar);

		ArtcleDetalilsActivity b = open(ArtcleDetalilsActivity.class, "tid", tids[1]);
		// On the fan's own topic the missing avatar falls back to a different default,
		// default_user_avatar.
		await(() -> resource(b.findViewById(R.id.img_Avator)) == R.drawable.default_user_avatar);

		// The shop's "mine" tab shows the same avatar to its owner.
		logon("img1@t.example", NetworkingTest.PW);
		FrameActivity frame = open(FrameActivity.class);
		click(frame, R.id.btnTorridor_framepage);
		await(() -> shows((ImageView) frame.findViewById(R.id.ivHead_my_torridor_page), face));

		// An avatar cropped again into the same file shows the new picture, not the one before.
		account("13900061090", "secret90");
		login("13900061090", "secret90");
		PersonSettingsActivity settings = open(PersonSettingsActivity.class);
		// Two colours cropped in turn into the same file: the second wait fails if the view keeps
		// the first picture.
		for (int color : new int[] {0xffcc3333, 0xff33aa33}) {
			click(settings, R.id.ll_choice_avatar);
			CommunityUserTest.pick(1);
			// The pick request the screen started is answered with a freshly written 120 by 90
			// picture, as a gallery would.
			Intent req = shadowOf(settings).getNextStartedActivity();
			File pick = picture(new File(settings.getCacheDir(), "pick.jpg").getPath(), color, 120, 90);
			shadowOf(settings).receiveResult(req, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pick)));
			CommunityUserTest.crop(settings);
			await(() -> shows((ImageView) settings.findViewById(R.id.iv_avatar), color));
		}
	}

	@Test
	public void photoPickerListsDeviceImages() throws Exception {
		// Registers the test provider under the "media" authority, so the picker's MediaStore
		// queries read these rows.
		Robolectric.setupContentProvider(Jobs.Media.class, "media");
		// Arguments are path, bucket id, bucket name and date_modified; a.jpg is newest at 3.
		stored("/sdcard/DCIM/a.jpg", "1", "Camera", "3");
		stored("/sdcard/DCIM/b.jpg", "1", "Camera", "2");
		stored("/sdcard/Download/c.png", "2", "Download", "1");
		PhotoGridViewActivity a = open(PhotoGridViewActivity.class);
		GridView grid = (GridView) a.findViewById(R.id.gv_photo);
		ListView buckets = (ListView) a.findViewById(R.id.lv_photo);
		await(() -> grid.getAdapter().getCount() == 3 && buckets.getAdapter() != null);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < buckets.getAdapter().getCount(); i++) names.add(((com.torridor.module.camera.Photobucket) buckets.getAdapter().getItem(i)).bucketName);
		assertEquals("[最近照片, Camera, Download]", names.toString());
		// a.jpg comes first, matching its newest date_modified.
		assertEquals("/sdcard/DCIM/a.jpg", ((com.torridor.module.camera.PhotoItem) grid.getAdapter().getItem(0)).getImagePath());
		// Picking the Download bucket shows its one picture.
		buckets.performItemClick(null, 2, 2);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("/sdcard/Download/c.png", ((com.torridor.module.camera.PhotoItem) grid.getAdapter().getItem(0)).getImagePath());
	}
}
