/*
 * Image grid for one album folder. toggle flips an item's isSelected flag and keeps selectTotal in
 * step, limited so that the images already in Bimp.drr plus this grid's selections stay at most
 * MAX_COUNT; when a pick is refused it sends message 0 to the caller's handler instead. After a
 * change it reports the count to TextCallback and redraws, and getView shows the check mark from
 * isSelected. getSelectedPaths collects the full image paths of the selected items.
 */
package com.torridor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torridor.model.ImageItem;
import com.torridor.utils.Bimp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册里一个文件夹的图片网格：点一张选中/取消，选中的打勾。已选的(Bimp.drr)加本次选中的最多 MAX_COUNT 张，
 * 超过时给 handler 发一条消息；选中数变化时回调 TextCallback。
 */
public class ImageGridAdapter extends BaseListAdapter<ImageItem> {

	public static final int MAX_COUNT = 9;

	public interface TextCallback {
		void onListen(int count);
	}

	private final Handler handler;
	private TextCallback textCallback;
	/**
	 * Counts selections made in this adapter only; images picked earlier are counted through
	 * Bimp.drr.
	 */
	private int selectTotal;

	public ImageGridAdapter(Context context, List<ImageItem> items, Handler handler) {
		super(context, items);
		this.handler = handler;
	}

	public void setTextCallback(TextCallback callback) {
		textCallback = callback;
	}

	/** 选中或取消第 position 张；选满时不再选中，通知 handler */
	public void toggle(int position) {
		ImageItem item = mList.get(position);
		if (item.isSelected) {
			item.isSelected = false;
			selectTotal--;
		} else if (Bimp.drr.size() + selectTotal < MAX_COUNT) {
			item.isSelected = true;
			selectTotal++;
		} else {
			// Returns before the callback and redraw, so a refused pick changes nothing.
			handler.sendEmptyMessage(0);
			return;
		}
		if (textCallback != null) textCallback.onListen(selectTotal);
		notifyDataSetChanged();
	}

	/** 选中图片的路径，按网格顺序 */
	public ArrayList<String> getSelectedPaths() {
		ArrayList<String> paths = new ArrayList<String>();
		for (ImageItem item : mList) {
			if (item.isSelected) paths.add(item.imagePath);
		}
		return paths;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FrameLayout cell = (FrameLayout) convertView;
		if (cell == null) {
			cell = new FrameLayout(mContext);
			// Cell height is 100dp in pixels; the width fills the grid column.
			int size = (int) (100 * mContext.getResources().getDisplayMetrics().density);
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			ImageView image = new ImageView(mContext);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the image fills the cell and the check
			// mark sits in its top-right corner.
			cell.addView(image, new FrameLayout.LayoutParams(-1, -1));
			TextView check = new TextView(mContext);
			check.setText("✓");
			check.setTextColor(Color.WHITE);
			check.setBackgroundColor(0xFF4CAF50);
			cell.addView(check, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
		}
		ImageItem item = mList.get(position);
		String path = item.thumbnailPath != null ? item.thumbnailPath : item.imagePath;
		Glide.with(mContext).load(new File(path)).into((ImageView) cell.getChildAt(0));
		// Visibility is set on every bind because cells are recycled between positions.
		cell.getChildAt(1).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		return cell;
	}
}
