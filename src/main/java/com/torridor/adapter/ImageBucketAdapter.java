/*
 * Adapter for the album folder list. Each cell is built in code once, as a vertical LinearLayout
 * holding a cover image and a caption, and is reused through convertView. getView loads the
 * bucket's first image into the cover with Glide and shows the folder name with its image count.
 */
package com.torridor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torridor.model.ImageBucket;
import com.torridor.model.ImageItem;

import java.io.File;
import java.util.List;

/**
 * 相册文件夹列表：每格显示第一张图、文件夹名和图片数。
 */
public class ImageBucketAdapter extends BaseListAdapter<ImageBucket> {

	public ImageBucketAdapter(Context context, List<ImageBucket> buckets) {
		super(context, buckets);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(mContext);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			ImageView cover = new ImageView(mContext);
			cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// 100dp in pixels; for example, density 2.0 gives a cover 200 px high.
			int size = (int) (100 * mContext.getResources().getDisplayMetrics().density);
			cell.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			cell.addView(new TextView(mContext));
		}
		ImageBucket bucket = mList.get(position);
		ImageView cover = (ImageView) cell.getChildAt(0);
		if (bucket.imageList != null && !bucket.imageList.isEmpty()) {
			ImageItem first = bucket.imageList.get(0);
			// Uses the thumbnail path when present and otherwise the full image path.
			Glide.with(mContext).load(new File(first.thumbnailPath != null ? first.thumbnailPath : first.imagePath)).into(cover);
		} else {
			// An empty bucket clears the image so a recycled cell doesn't keep the previous
			// folder's cover.
			cover.setImageDrawable(null);
		}
		((TextView) cell.getChildAt(1)).setText(bucket.bucketName + "(" + bucket.count + ")");
		return cell;
	}
}
