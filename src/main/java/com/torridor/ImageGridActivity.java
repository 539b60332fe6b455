/*
 * Shows the images passed in by the caller as a grid and lets the user toggle their selection. The
 * adapter owns the selection state and reports each new count through GridTextCallback, which
 * labels the complete button. It posts to ImageGridHandler when the selection limit is reached,
 * and that handler shows a toast. On complete, the selected paths are appended to the shared
 * static list Bimp.drr, and the activity returns RESULT_OK so the album list that opened it can
 * close as well.
 */
package com.torridor;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torridor.adapter.ImageGridAdapter;
import com.torridor.model.ImageItem;
import com.torridor.utils.AlbumHelper;
import com.torridor.utils.Bimp;

import java.util.List;

/**
 * 这个是进入相册显示所有图片的界面
 *
 */
public class ImageGridActivity extends BaseActivity {

	List<ImageItem> imageItems;
	GridView gridView;
	ImageGridAdapter gridAdapter;
	AlbumHelper albumHelper;
	private ImageView backButton;
	private TextView titleView;
	Button completeButton;

	/**
	 * The handler is a field initializer, so it exists before onCreate runs. initGridView hands it
	 * to the adapter. It is a static nested class that holds the activity explicitly.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ImageGridHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_image_grid);

		albumHelper = AlbumHelper.getHelper();
		albumHelper.init(getApplicationContext());

		// Reads the "imagelist" extra put by ImageListRootActivity's bucket click, with an
		// unchecked cast. It must be read before initGridView, because the adapter is built from
		// this list.
		imageItems = (List<ImageItem>) getIntent().getSerializableExtra(
				"imagelist");
		initGridView();

		backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
		titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);
		titleView.setText("相册");

		completeButton = (Button) findViewById(R.id.btnComplete);
		completeButton.setOnClickListener(new CompleteClickListener(this));
		backButton.setOnClickListener(new ImageGridBackClickListener(this));
	}

	private void initGridView() {
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridAdapter = new ImageGridAdapter(ImageGridActivity.this, imageItems,
				handler);
		gridView.setAdapter(gridAdapter);
		gridAdapter.setTextCallback(new GridTextCallback(this));

		gridView.setOnItemClickListener(new GridItemClickListener(this));
	}

	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 适配器选满时发来的消息 */
	static class ImageGridHandler extends Handler {
		private final ImageGridActivity activity;

		ImageGridHandler(ImageGridActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(activity, "最多选择" + ImageGridAdapter.MAX_COUNT + "张图片", Toast.LENGTH_SHORT).show();
		}
	}

	/** 完成：选中的图片路径加进 Bimp.drr，带 RESULT_OK 关闭(相册列表随之关闭) */
	static class CompleteClickListener implements View.OnClickListener {
		private final ImageGridActivity activity;

		CompleteClickListener(ImageGridActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Takes the adapter's selected paths in order and merges them into the shared list.
			for (String path : activity.gridAdapter.getSelectedPaths()) {
				// The cap is checked against the running size of Bimp.drr, not against this
				// screen's selection, and paths already present are skipped without using a slot.
				// For example, if the cap were 9 and drr already held 7 paths, only the first 2
				// new paths would be added.
				if (Bimp.drr.size() < ImageGridAdapter.MAX_COUNT && !Bimp.drr.contains(path)) {
					Bimp.drr.add(path);
				}
			}
			// ImageListRootActivity.onActivityResult closes itself on RESULT_OK, so both album
			// screens close together.
			activity.setResult(RESULT_OK);
			activity.finish();
		}
	}

	/** 选中数显示在完成按钮上 */
	static class GridTextCallback implements ImageGridAdapter.TextCallback {
		private final ImageGridActivity activity;

		GridTextCallback(ImageGridActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onListen(int count) {
			// Called by the adapter with its current selected count, so the label follows every
			// toggle.
			activity.completeButton.setText("完成(" + count + ")");
		}
	}

	static class ImageGridBackClickListener implements View.OnClickListener {
		private final ImageGridActivity activity;

		ImageGridBackClickListener(ImageGridActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 点图片选中或取消 */
	static class GridItemClickListener implements AdapterView.OnItemClickListener {
		private final ImageGridActivity activity;

		GridItemClickListener(ImageGridActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only forwards the position; the adapter decides whether the toggle is allowed under
			// the cap.
			activity.gridAdapter.toggle(position);
		}
	}

}
