/*
 * Shows the image folders found by AlbumHelper as a grid. Tapping a folder opens ImageGridActivity
 * with that folder's images. When the grid returns RESULT_OK, this screen finishes too, so the
 * whole album flow closes at once. It also decodes the shared static add icon each time it is
 * created.
 */
package com.torridor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.adapter.ImageBucketAdapter;
import com.torridor.model.ImageBucket;
import com.torridor.utils.AlbumHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 这个界面是进入相册显示所有图片列表的界面
 * 
 */
public class ImageListRootActivity extends BaseActivity {
	/**
	 * Public and static, so other classes can read it without a reference to this activity.
	 * loadBuckets overwrites it on every create.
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

		albumHelper = AlbumHelper.getHelper();
		// init must run before getImagesBucketList in loadBuckets.
		albumHelper.init(getApplicationContext());

		// loadBuckets must come before initViews, because the adapter is built from buckets.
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
		// The request code is not checked. A RESULT_OK from any child closes this screen, and any
		// other result leaves it open.
		if (resultCode == RESULT_OK) finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/** 打开文件夹的图片网格；在网格里点完成后这里也关闭 */
	static class BucketClickListener implements AdapterView.OnItemClickListener {
		private final ImageListRootActivity activity;

		BucketClickListener(ImageListRootActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(activity, ImageGridActivity.class);
			// The folder's imageList is cast to Serializable so it can travel as the "imagelist"
			// extra that ImageGridActivity reads. The cast throws ClassCastException at runtime if
			// the list type does not implement Serializable.
			intent.putExtra("imagelist", (Serializable) activity.buckets.get(position).imageList);
			// Started for a result so that the RESULT_OK from the grid's complete button reaches
			// onActivityResult.
			activity.startActivityForResult(intent, 1);
		}
	}

	static class ImageListBackClickListener implements View.OnClickListener {
		private final ImageListRootActivity activity;

		ImageListBackClickListener(ImageListRootActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

}
