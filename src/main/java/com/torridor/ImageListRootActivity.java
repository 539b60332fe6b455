package com.torridor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.adapter.ImageBucketAdapter;
import com.torridor.model.ImageBucket;
import com.torridor.utils.AlbumHelper;

import java.util.List;

/**
 * 这个界面是进入相册显示所有图片列表的界面
 * 
 */
public class ImageListRootActivity extends BaseActivity {
	/**
	 * This field is static, so every instance shares one bitmap. It is decoded again and replaced
	 * each time loadBuckets runs.
	 */
	public static Bitmap addIconBitmap;// 添加图标

	List<ImageBucket> buckets;
	GridView gridView;
	ImageBucketAdapter bucketAdapter;
	AlbumHelper albumHelper;
	private ImageView backButton;
	private TextView titleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_image_bucket);

		// The helper is initialised with the application context before any bucket query is made.
		albumHelper = AlbumHelper.getHelper();
		albumHelper.init(getApplicationContext());

		// Buckets must be loaded before initViews, because the adapter is created from the list
		// that loadBuckets assigns.
		loadBuckets();
		initViews();
	}

	private void loadBuckets() {
		buckets = albumHelper.getImagesBucketList(false);
		addIconBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.img_add);
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
		titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);
		titleView.setText("相册");

		gridView = (GridView) findViewById(R.id.gridview);
		bucketAdapter = new ImageBucketAdapter(ImageListRootActivity.this,
				buckets);
		gridView.setAdapter(bucketAdapter);

		gridView.setOnItemClickListener(new BucketClickListener(this));
		backButton.setOnClickListener(new ImageListBackClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
