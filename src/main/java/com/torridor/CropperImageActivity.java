/*
 * Lets the user choose the visible region of an image. The image named by the picName extra is
 * loaded, scaled to the screen, into a view that spans the full screen width at a 3:2 ratio.
 * Either select button copies that view's rendered pixels into croppedBitmap. A background thread
 * writes the crop as a JPEG to the user_head path and reports 1 or 0 through handler, which then
 * finishes with RESULT_OK or shows a toast. onCreate must read the extras before loadImage uses
 * picName, and initViews must run before the listeners and image loading touch the views.
 */
package com.torridor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torridor.utils.ImageUtil;
import com.torridor.utils.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropperImageActivity extends BaseActivity{

	private ImageView leftButton;
	private TextView titleView;
	public  Button rightButton;
	private TextView selectButton;
	ImageView cropImageView;
	String  picName;
	String  userHead ;
	int     cropMode = 0;
	public Bitmap croppedBitmap;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_cropper_image);
		
		readIntentExtras();
		initViews();
		setListeners();
		loadImage();
		
	}
	
	/**
	 * The handler is created while the activity is being constructed, so it is bound to the thread
	 * that builds the activity. The saving thread posts to it, so setResult, finish and the toast
	 * run on that thread rather than on the worker.
	 */
	protected Handler handler = new CropperHandler(this);
		
	private void readIntentExtras(){
		picName = getIntent().getStringExtra("picName");
		userHead = getIntent().getStringExtra("user_head");
	}
	
	private void initViews(){
		leftButton = (ImageView) this.findViewById(R.id.btnLeft_common_inside_top);
		titleView  = (TextView) this.findViewById(R.id.tvTitle_common_inside_top);
		rightButton = (Button) this.findViewById(R.id.btnRight_common_inside_top);
		selectButton = (TextView) this.findViewById(R.id.btnSelection);
		cropImageView = (ImageView) this.findViewById(R.id.cropImage);
		// crop area is full screen width with a 3:2 aspect ratio
		ViewGroup.LayoutParams lp = cropImageView.getLayoutParams();
		// Integer division runs first: a 1080-pixel screen gives 1080/3*2 = 720, and 1081 also
		// gives 720. cropBitmap derives its height from the view width with the same formula.
		lp.height = ScreenUtils.getScreenWidth(this)/3*2;
		lp.width = ScreenUtils.getScreenWidth(this);
		cropImageView.setLayoutParams(lp);
	}
	
	private void setListeners(){
		leftButton.setOnClickListener(new CropperLeftClickListener(this));
		rightButton.setOnClickListener(new CropperRightClickListener(this));
		selectButton.setOnClickListener(new CropperSelectClickListener(this));
	}
	

	
	private void loadImage(){
		titleView.setText("裁剪");
		rightButton.setText("选取");
		   rightButton.setVisibility(View.VISIBLE);
		// Screen width and height are passed as the target size, so the decoded bitmap is bounded
		// by the display rather than by the file's full resolution.
		Bitmap bmp = ImageUtil.getSmallBitmap(picName, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
		cropImageView.setImageBitmap(bmp);
	}
	
	
	final void cropBitmap(){
		// The drawing cache holds what the view currently shows, scaled as displayed, so the crop
		// is taken from the on-screen picture and not from the source file. createBitmap makes the
		// copy before the cache is destroyed.
		cropImageView.setDrawingCacheEnabled(true);
		Bitmap originalBitmap = Bitmap.createBitmap(cropImageView.getDrawingCache());  
		cropImageView.destroyDrawingCache();  
		
		int l = 0;
		int t = 0;
		int w = cropImageView.getWidth();// 需要截取部分的宽  
		// This is the same formula as the layout height in initViews, so for a width of 1080 the
		// crop is the 1080x720 area from the top-left corner, which is the whole view.
		int h = w / 3 *2; // 需要截取部分的高
		croppedBitmap = Bitmap.createBitmap(originalBitmap, l, t, w, h);  

	}

	/** 保存结果：1 已存到 userHead，0 失败 */
	static class CropperHandler extends Handler {
		private final CropperImageActivity activity;

		CropperHandler(CropperImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// The worker sends what 1 only when compress returned true; any other value, including
			// 0 after an IOException, keeps the activity open.
			if (msg.what == 1) {
				activity.setResult(RESULT_OK);
				activity.finish();
			} else {
				Toast.makeText(activity, "图片保存失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	static class CropperLeftClickListener implements View.OnClickListener {
		private final CropperImageActivity activity;

		CropperLeftClickListener(CropperImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 选取：截下取景区域，在后台存到 userHead 路径，结果交给 handler */
	static class CropperRightClickListener implements View.OnClickListener {
		private final CropperImageActivity activity;

		CropperRightClickListener(CropperImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// This runs on the UI thread before the worker starts, because it reads the view's
			// drawing cache; the worker only receives the resulting bitmap.
			activity.cropBitmap();
			final Bitmap bitmap = activity.croppedBitmap;
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean saved = false;
					try {
						File file = new File(activity.userHead);
						// Creates any missing parent directories so the stream can be opened the
						// first time a file is saved.
						file.getParentFile().mkdirs();
						FileOutputStream out = new FileOutputStream(file);
						// The JPEG is written at quality 90. saved stays false if compress fails
						// or if an IOException is thrown before this line.
						saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					activity.handler.sendEmptyMessage(saved ? 1 : 0);
				}
			}).start();
		}
	}

	/** 底部的选取按钮，与右上角相同 */
	static class CropperSelectClickListener extends CropperRightClickListener {
		CropperSelectClickListener(CropperImageActivity activity) {
			super(activity);
		}
	}

}
