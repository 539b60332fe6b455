package com.torridor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.utils.ImageUtil;
import com.torridor.utils.ScreenUtils;

/**
 * Shows the picture whose path comes in the "picName" extra and cuts a full-width 3:2 strip from
 * the top of the view into croppedBitmap.
 */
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
		
		// Extras are read first because loadImage needs picName. Views are bound before listeners
		// are attached to them.
		readIntentExtras();
		initViews();
		setListeners();
		loadImage();
		
	}
	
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
		// Divides before multiplying, so the remainder is dropped. A width of 1080 gives 720, and
		// 1081 also gives 720.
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
		Bitmap bmp = ImageUtil.getSmallBitmap(picName, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
		cropImageView.setImageBitmap(bmp);
	}
	
	
	final void cropBitmap(){
		cropImageView.setDrawingCacheEnabled(true);
		// Snapshots the view as drawn, including any scaling. The cache is then destroyed, so each
		// crop takes a fresh snapshot.
		Bitmap originalBitmap = Bitmap.createBitmap(cropImageView.getDrawingCache());  
		cropImageView.destroyDrawingCache();  
		
		int l = 0;
		int t = 0;
		int w = cropImageView.getWidth();// 需要截取部分的宽  
		// Same formula as the view height in initViews, so the crop covers the whole visible
		// frame.
		int h = w / 3 *2; // 需要截取部分的高
		croppedBitmap = Bitmap.createBitmap(originalBitmap, l, t, w, h);  

	}

}
