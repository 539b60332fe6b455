/*
 * Lets the user position a photo inside a square frame and crops the visible square out of it. The
 * photo named by the intent's data URI is decoded with its orientation corrected, capped to the
 * screen size, and shown in a zoomable view. When the next button is tapped, a background thread
 * maps the view's bitmap rectangle back to bitmap pixels and cuts out that region. It stores the
 * crop in a cache folder and returns the file's path, and can also write a resized JPEG to an
 * output URI supplied by the caller.
 */
package com.torridor.module.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.melvono.utils.IOUtil;
import com.cn.melvono.utils.ImageUtils;
import com.cn.melvono.utils.LogUtil;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.common.AppDirConfig;
import com.torridor.common.HtAppcation;
import com.torridor.view.ImageViewTouch;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CropActivity extends BaseActivity implements View.OnClickListener {

	private ImageViewTouch cropImage;
	private ViewGroup drawArea;
	private LinearLayout wrapImage;
	private ImageView imageCenter;

	/**
	 * Decoded, orientation-corrected bitmap; both the zoom view and the crop read from it, not
	 * from the file.
	 */
	private Bitmap oriBitmap;

	/**
	 * Pixel size of oriBitmap; the shorter side sets the size of the crop square in
	 * decodeRegionCrop.
	 */
	private int initWidth;
	private int initHeight;

	private Uri photoUri;

	/**
	 * Set when a crop thread starts and cleared after decodeRegionCrop returns, so repeated taps
	 * start only one thread at a time.
	 */
	private boolean croping = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		photoUri = getIntent().getData();
		initView();
	}

	private void initView() {

		drawArea = (ViewGroup) findViewById(R.id.draw_area);
		wrapImage = (LinearLayout) findViewById(R.id.wrap_image);
		cropImage = (ImageViewTouch) findViewById(R.id.crop_image);

		imageCenter = (ImageView) findViewById(R.id.image_center);

		// Making the area as tall as the screen is wide gives a square frame, which
		// decodeRegionCrop relies on by using windowWidth for both axes.
		drawArea.getLayoutParams().height = ((HtAppcation) getApplication()).screenWidth;

		InputStream inputStream = null;
		try {
			double rate = ImageUtils.getImageRadio(getContentResolver(),photoUri);
			oriBitmap = ImageUtils.decodeBitmapWithOrientationMax(photoUri.getPath(),
					((HtAppcation) getApplication()).screenWidth,
					((HtAppcation) getApplication()).screenHeight);

			initWidth = oriBitmap.getWidth();
			initHeight = oriBitmap.getHeight();

			LogUtil.d("图片宽：" + initWidth);
			LogUtil.d("图片高：" + initHeight);

			cropImage.setImageBitmap(oriBitmap, new Matrix(), (float)rate,
					10);
			imageCenter.setImageBitmap(oriBitmap);

		} catch (Exception e) {
			e.printStackTrace();
			// Any decode failure, including a null bitmap making getWidth throw, closes the screen
			// with RESULT_CANCELED.
			setResult(RESULT_CANCELED);
			finish();
		} finally {
			IOUtil.closeStream(inputStream);
		}

		findViewById(R.id.tv_next).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);

		imageCenter.setOnClickListener(this);

	}

	private void cropImage() {
		Bitmap b = null;
		try {
			b = decodeRegionCrop(cropImage);
			// Cleared even when the crop came back null, so the user can tap next again.
			croping = false;//裁剪完毕，防止多次裁剪
		} catch (IllegalArgumentException e) {
		}
		saveImageToCache(b);

	}

	private void saveImageToCache(Bitmap b) {
		
		if (b != null) {
			try {
				File fileFolder = new File(AppDirConfig.userPhotoDir,
						"cropCache");
				String imagepath = ImageUtils.saveToFile(fileFolder, b);
				// 头像裁剪(CameraUtil.startZoom)：按要求的大小另存到调用方给的文件
				Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
				// Without EXTRA_OUTPUT only the cached file is written; with it, the crop is
				// scaled to the outputX/outputY extras, each defaulting to the crop's own size,
				// and saved as JPEG quality 90.
				if (output != null) {
					FileOutputStream out = new FileOutputStream(output.getPath());
					Bitmap.createScaledBitmap(b, getIntent().getIntExtra("outputX", b.getWidth()),
							getIntent().getIntExtra("outputY", b.getHeight()), true).compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
				}
				Intent i = new Intent();
				i.putExtra("imagepath", imagepath);
				setResult(RESULT_OK, i);
				finish();
			} catch (Exception e) {
				// On failure no result is set and the activity stays open.
				e.printStackTrace();
			}
		}
	}

	private Bitmap decodeRegionCrop(ImageViewTouch cropImage) {
		Bitmap croppedImage = null;
		InputStream is = null;

		int returnWidth = 0;

		// 计算显示宽度与原始缩放比
		if (initWidth > initHeight) {
			returnWidth = initHeight;
		} else {
			returnWidth = initWidth;
		}
		int windowWidth = ((HtAppcation) getApplication()).screenWidth;

		// Together with returnWidth/windowWidth, scale1 converts view pixels to bitmap pixels.
		// Example: a 1080x1440 bitmap on a 1080-wide screen has a ratio of 1.333, so at a view
		// scale of 2.667 scale1 is 2.
		float scale1 = cropImage.getScale() / getImageRadio();
		RectF rectF = cropImage.getBitmapRect();
		System.gc();

		try {
			// 计算原始图片对应起始位置
			int x = (int) (rectF.left * returnWidth / windowWidth / scale1);
			int y = (int) (rectF.top * returnWidth / windowWidth / scale1);

			int width = (int) (returnWidth / scale1);
			int height = (int) (returnWidth / scale1);

			// rectF.left/top are zero or negative when the bitmap extends past the frame's
			// top-left, so negating gives a positive offset. Continuing the example, left -540 and
			// top -720 give x 270 and y 360, and width = height = 1080/2 = 540, so the region is
			// Rect(270,360,810,900).
			x = -x;
			y = -y;

			int right = (x + width);
			int bottom = (y + height);

			Rect rectBitmap = new Rect(x, y, right, bottom);

			final BitmapFactory.Options options = new BitmapFactory.Options();

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Re-encodes the in-memory bitmap as JPEG quality 80 so the region decoder works on
			// the same corrected, screen-capped pixels that the coordinates refer to.
			oriBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

			is = new ByteArrayInputStream(bos.toByteArray());
			BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is,
					false);
			croppedImage = decoder.decodeRegion(rectBitmap, options);

		} catch (Throwable t) {
			LogUtil.d("照片裁剪失败");
		} finally {
			IOUtil.closeStream(is);
		}
		return croppedImage;
	}

	// 计算缩放比
	private float getImageRadio() {
		// Ratio of the longer side to the shorter side, always at least 1; a square bitmap gives
		// 1.
		float initBiger = initWidth > initHeight ? initWidth : initHeight;
		float initSmaller = initWidth > initHeight ? initHeight : initWidth;
		return initBiger / initSmaller;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wrap_image:
			wrapImage.setSelected(!wrapImage.isSelected());
			break;
		case R.id.iv_back:// 返回
			finish();
			break;
		case R.id.tv_next:// 下一步
			// Ignores taps while a crop thread is already running.
			if (!croping) {
				croping = true;
				new Thread(new Runnable() {

					@Override
					public void run() {
						cropImage();
					}
				}).start();

			}
			break;
		default:
			break;
		}
	}
}
