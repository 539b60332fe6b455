/*
 * Lets the user rate a product, write a text and attach pictures, then posts them together as one
 * order_comments_add request. Selected pictures live in Bimp's static lists: drr holds source
 * paths, bmp holds thumbnails, and max counts the paths already processed. ImageReloadTask walks
 * drr from max, adds a thumbnail and writes a JPEG copy under FileUtil.SDPATH for each path, then
 * redraws the grid through RefreshHandler; submitComment later attaches those copies by the same
 * derived name. Camera shots join drr in onActivityResult, and onResume refreshes the adapter so
 * new paths are processed. A successful post clears both lists and resets max before finishing.
 */
package com.torridor;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torridor.connection.ApiClient;
import com.torridor.utils.Bimp;
import com.torridor.utils.FileUtil;
import com.torridor.utils.FinalBitmapUtils;
import com.torridor.utils.ImageLoader;
import com.torridor.view.FullGirdView;
import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import android.graphics.Bitmap;
import android.os.Message;
import android.widget.AdapterView;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.connection.ApiCallBack;
import com.torridor.utils.ImageUtil;
import com.torridor.utils.MethodUtils;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommentPostActivity extends BaseActivity {

	private TextView titleView;
	private ImageView backButton;
	private ViewGroup productLayout;

	private TextView shopNameText;
	private ImageView productImage;
	RatingBar ratingBar;
	EditText contentEdit;
	FullGirdView pictureGrid;
	private Button postButton;

	ProgressDialog progressDialog;

	private String detailId = "";
	String productId = "";
	private String productImageUrl = "";
	private String productTitle = "";

	ArrayList<File> selectedFiles = new ArrayList<File>();
	private String cameraPath = "";
	private File cameraFile;
	PopupWindow popupWindow;

	PublishedImageAdapter pictureAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_evaluation_page);

		// Extras are optional. Without them the ids, title and image URL keep their empty
		// defaults.
		Bundle b = CommentPostActivity.this.getIntent().getExtras();
		if (b != null) {
			productId = b.getString("productId");
			productTitle = b.getString("productTitle");
			productImageUrl = b.getString("productImage");
			detailId = b.getString("detail_id");
		}
		bindViews();
		setListeners();
		
		if (UserSession.getInstance().token.equals("")) {
			Intent loginInter = new Intent(this.getApplicationContext(),
					LogonActivity.class);
			startActivityForResult(loginInter, 6400);
		} else {
			fillProductInfo();
		}
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);
		backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
		productLayout = (ViewGroup) findViewById(R.id.layoutProduct);
		shopNameText = (TextView) findViewById(R.id.tvShoppingName_evaluation_order_item);
		productImage = (ImageView) findViewById(R.id.ivShoppingImg_evaluation_order_item);
		ratingBar = (RatingBar) findViewById(R.id.rbStarRating_product_evaluation_details);
		contentEdit = (EditText) findViewById(R.id.etExperience_product_evaluation_details);
		pictureGrid = (FullGirdView) findViewById(R.id.noScrollgridview);
		postButton = (Button) findViewById(R.id.btnPost);

		// The transparent selector removes the grid's default press highlight from the picture
		// cells.
		pictureGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		pictureAdapter = new PublishedImageAdapter(this);
		// refresh starts a background pass over any drr paths past max, so pictures already held
		// in Bimp get thumbnails right away.
		pictureAdapter.refresh();
		pictureGrid.setAdapter(pictureAdapter);
	}

	private void setListeners() {
		productLayout.setOnClickListener(new PostProductClickListener(this));
		backButton.setOnClickListener(new PostBackListener(this));
		postButton.setOnClickListener(new PostSubmitListener(this));
		pictureGrid.setOnItemClickListener(new PictureItemClickListener(this));
	}

	private void fillProductInfo() {
		titleView.setText("评价晒单");
		shopNameText.setText(productTitle);
		FinalBitmapUtils finalBitmap = new FinalBitmapUtils();
		finalBitmap.finalBitmapShow(this.getApplicationContext(), productImage,
				productImageUrl);

	}

	/**
	 * Works as a toggle: a showing popup is dismissed. Otherwise the window is dimmed to alpha 0.5
	 * and a bottom popup offers local pictures or the camera. PopupDismissListener restores alpha
	 * 1 on any dismissal. The method also creates ImageLoader's directory if it is missing; mkdir
	 * creates only the last path level.
	 */
	@SuppressLint("InflateParams")
	private void showPicturePopup(View view) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popwindow_layout, null);
		Button localButton = (Button) layout
				.findViewById(R.id.btnSeleter_popwindow_layout);
		Button cameraButton = (Button) layout
				.findViewById(R.id.btnOtherSeleter_popwindow_layout);
		Button cancelButton = (Button) layout
				.findViewById(R.id.btnCancelSeleter_popwindow_layout);

		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		} else {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 0.5f;
			getWindow().setAttributes(params);
			popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.Popwindow);
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			popupWindow.setOnDismissListener(new PopupDismissListener(this));
			String folder = ImageLoader
					.getDirectPath();
			File folderDirectory = new File(folder);
			if (!folderDirectory.exists()) {
				folderDirectory.mkdir();
			}

			localButton.setText("选择本地照片");
			cameraButton.setText("拍照");
			localButton
					.setOnClickListener(new SelectLocalPictureListener(this));
			cameraButton.setOnClickListener(new TakePhotoListener(this));
			cancelButton.setOnClickListener(new CancelPopupListener(this));
		}
	}

	@SuppressLint("HandlerLeak")
	public class PublishedImageAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private int selectedPosition = -1;
		/**
		 * The Handler is built on the thread that creates the adapter, the main thread in
		 * bindViews. ImageReloadTask's message therefore redraws the grid on that thread instead
		 * of its worker thread.
		 */
		Handler refreshHandler = new RefreshHandler(this);

		public PublishedImageAdapter(Context activity) {
			this.inflater = LayoutInflater.from(activity);
		}

		public void refresh() {
			reloadImages();
		}

		/**
		 * One cell more than the thumbnail count: the extra last cell is the add button.
		 */
		public int getCount() {
			return (Bimp.bmp.size() + 1);
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.image.setVisibility(View.VISIBLE);
			// With 3 thumbnails, positions 0 to 2 show them and position 3 shows the add image.
			// With 9 thumbnails, the add cell at position 9 is hidden, so no more can be added
			// from the grid.
			if (position == Bimp.bmp.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.img_add));
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.bmp.get(position));
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		public void reloadImages() {
			new Thread(new ImageReloadTask(this)).start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		pictureAdapter.refresh();
	}

	/**
	 * When external storage is mounted, the photo target is SDPATH plus the current milliseconds
	 * plus ".jpg", and cameraPath records it. Otherwise no output file is requested and cameraPath
	 * keeps its previous value. Request code 4 is handled in onActivityResult.
	 */
	public void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (isSdCardMounted()) {
			String path = FileUtil.SDPATH;
			String fileName = new StringBuilder(String.valueOf(System
					.currentTimeMillis())).append(".jpg").toString();
			cameraFile = new File(path, fileName);
			cameraPath = cameraFile.getAbsolutePath();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		}
		startActivityForResult(intent, 4);
	}

	private boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns the text between the last "/" and the last ".". For "pic.png", start is 0 and end is
	 * 3, giving "pic". For "/x.y/photo", the only "." comes before the name, so the whole "photo"
	 * is kept.
	 */
	private static String uploadName(String path) {
		int start = path.lastIndexOf("/") + 1;
		int end = path.lastIndexOf(".");
		return end < start ? path.substring(start) : path.substring(start, end);
	}

	final void submitComment() {
		AjaxParams params = new AjaxParams();
		params.put("method", "order_comments_add");
		params.put("token", UserSession.getInstance().token);
		params.put("product_id", productId);
		params.put("detail_id", detailId);
		// The rating goes out as the float's string form; four stars is sent as "4.0". The content
		// is trimmed first.
		params.put("stars", String.valueOf(ratingBar.getRating()));
		params.put("content", contentEdit.getText().toString().trim());

		// Each upload path keeps only the stored file name between the last "/" and the last ".",
		// then adds ".jpg" under FileUtil.SDPATH. For example, "/a/b/img1.png" becomes SDPATH +
		// "img1.jpg". A name with no "." after the last "/" is kept whole. Files go out as
		// pictures[0], pictures[1] and so on.
		String path = null;
		for (int i = 0; i < Bimp.drr.size(); i++) {
			path = new StringBuilder(String.valueOf(FileUtil.SDPATH))
					.append(uploadName(Bimp.drr.get(i))).append(".jpg")
					.toString();
			// A missing copy makes put throw. The whole submit then stops with a toast, so no
			// request is sent with only part of the pictures.
			try {
				params.put("pictures[" + i + "]", new File(path));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				ToastUtils.show(this, "图片读取失败，请重新选择");
				return;
			}
		}
		ApiClient.request(params, new CommentPostCallback(this, this.getApplicationContext()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 6400:
			if (UserSession.getInstance().token.equals("")) {
				finish();
				return;
			} else {
				fillProductInfo();
			}
			break;
		// The path is added only while fewer than nine are held and the camera file exists, so a
		// cancelled capture adds nothing. onResume, which runs after this, refreshes the adapter
		// and builds the thumbnail.
		case 4:
			if (Bimp.drr.size() < 9) {
				if (new File(cameraPath).exists()) {
					Bimp.drr.add(cameraPath);
				}
				pictureAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	static class PostBackListener implements View.OnClickListener {
		private final CommentPostActivity activity;

		PostBackListener(CommentPostActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static class PostProductClickListener implements View.OnClickListener {
		private final CommentPostActivity activity;

		PostProductClickListener(CommentPostActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, ProductDetailsActivity.class);
			intent.putExtra("productId", activity.productId);
			activity.startActivity(intent);
		}
	}

	static class PostSubmitListener implements View.OnClickListener {
		private final CommentPostActivity activity;

		PostSubmitListener(CommentPostActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Content that is empty or only whitespace blocks the submit. The rating and pictures
			// are not checked.
			if (activity.contentEdit.getText().toString().trim().equals("")) {
				ToastUtils.show(activity, "请填写评价内容");
				return;
			}
			activity.submitComment();
		}
	}

	/** 最后一格添加图片，其它格进入大图浏览 */
	static class PictureItemClickListener implements AdapterView.OnItemClickListener {
		private final CommentPostActivity activity;

		PictureItemClickListener(CommentPostActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The last cell opens the add-picture popup. Any other cell opens PhotoActivity with
			// that index as "ID".
			if (position == Bimp.bmp.size()) {
				activity.showPicturePopup(view);
			} else {
				Intent intent = new Intent(activity, PhotoActivity.class);
				intent.putExtra("ID", position);
				activity.startActivity(intent);
			}
		}
	}

	/** 弹层关闭时恢复窗口亮度 */
	static class PopupDismissListener implements PopupWindow.OnDismissListener {
		private final CommentPostActivity activity;

		PopupDismissListener(CommentPostActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss() {
			// Undoes the 0.5 dimming from showPicturePopup. It runs whichever way the popup
			// closes.
			WindowManager.LayoutParams params = activity.getWindow().getAttributes();
			params.alpha = 1f;
			activity.getWindow().setAttributes(params);
		}
	}

	static class SelectLocalPictureListener implements View.OnClickListener {
		private final CommentPostActivity activity;

		SelectLocalPictureListener(CommentPostActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The popup is dismissed first, so its dismiss listener restores full brightness
			// before the picker opens.
			activity.popupWindow.dismiss();
			activity.startActivity(new Intent(activity, ImageListRootActivity.class));
		}
	}

	static class TakePhotoListener implements View.OnClickListener {
		private final CommentPostActivity activity;

		TakePhotoListener(CommentPostActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.popupWindow.dismiss();
			activity.openCamera();
		}
	}

	static class CancelPopupListener implements View.OnClickListener {
		private final CommentPostActivity activity;

		CancelPopupListener(CommentPostActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.popupWindow.dismiss();
		}
	}

	/**
	 * Any message redraws the grid; the message's what value is not read.
	 */
	static class RefreshHandler extends Handler {
		private final PublishedImageAdapter adapter;

		RefreshHandler(PublishedImageAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 为新选的图片生成缩略图，并在 SDPATH 下存一份同名 .jpg 供上传（submitComment 按此路径取文件）。
	 */
	static class ImageReloadTask implements Runnable {
		private final PublishedImageAdapter adapter;

		ImageReloadTask(PublishedImageAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void run() {
			// Locking on the class keeps two reload threads, such as those started in bindViews
			// and onResume, from processing the same max index twice.
			synchronized (ImageReloadTask.class) {
			while (Bimp.max < Bimp.drr.size()) {
				String path = Bimp.drr.get(Bimp.max);
				Bitmap bitmap = ImageUtil.getSmallBitmap(path, 480, 800);
				// An undecodable path is removed from drr without advancing max, so the loop next
				// reads the path that moved into that index.
				if (bitmap == null) {
					Bimp.drr.remove(Bimp.max);
					continue;
				}
				Bimp.bmp.add(bitmap);
				// The copy is named with uploadName plus ".jpg" and saved at JPEG quality 80;
				// submitComment rebuilds the same name to find it. An IOException is only printed,
				// and max still advances.
				String name = uploadName(path);
				try {
					new File(FileUtil.SDPATH).mkdirs();
					FileOutputStream out = new FileOutputStream(new File(FileUtil.SDPATH, name + ".jpg"));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Bimp.max++;
			}
			}
			// Sent after the lock is released, even when nothing new was processed, so the grid
			// always redraws after a refresh.
			adapter.refreshHandler.sendEmptyMessage(1);
		}
	}

	/** order_comments_add: 成功后清空已选图片并关闭 */
	static class CommentPostCallback extends ApiCallBack {
		private final CommentPostActivity activity;

		CommentPostCallback(CommentPostActivity activity, Context context) {
			super(context);
			this.activity = activity;
		}

		@Override
		public void onStart() {
			// The waiting dialog is stored on the activity so onFinish can dismiss it whether the
			// request succeeds or fails.
			activity.progressDialog = MethodUtils.showWaiting(activity, R.string.loading);
		}

		@Override
		public void onFinish() {
			MethodUtils.dismissProgress(activity.progressDialog);
		}

		@Override
		public void onSuccess(String t) {
			ToastUtils.show(context, "评价成功");
			// Clearing the shared lists and resetting max lets the next comment screen start with
			// no pictures. RESULT_OK tells the caller the post succeeded.
			Bimp.bmp.clear();
			Bimp.drr.clear();
			Bimp.max = 0;
			activity.setResult(RESULT_OK);
			activity.finish();
		}
	}
}
