/*
 * Binds SearchGood items to rows showing a cover thumbnail and the item's name, loading every
 * image with one config set up in the constructor.
 */
package com.torridor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.imageloader.ImageTargetSize;
import com.cn.melvono.utils.ViewHolder;
import com.torridor.R;
import com.torridor.model.SearchGood;
import com.torridor.utils.ImageLoaderUtils;

import java.util.List;

public class RelevanceGoodAdapter extends BaseListAdapter<SearchGood> {

	public RelevanceGoodAdapter(Context context, List<SearchGood> data) {
		super(context, data);
		// Thumbnails are requested at 120 by 120 and fitted inside that box, with ImgDefault.NONE
		// as the default image setting.
		ImageTargetSize targetSize = new ImageTargetSize(120, 120);
		targetSize.centerInside();
		initConfig(ImageLoaderUtils.ImgDefault.NONE, targetSize);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.listview_relevancegood_item, null);
		}
		ImageView ivImage;
		TextView tvContent;
		ivImage = ViewHolder.get(convertView, R.id.iv_image);
		tvContent = ViewHolder.get(convertView, R.id.tv_content);
		SearchGood good = getItem(position);
		// The item's cover URL is treated as a path and appended to a fixed host prefix.
		ImageLoader.loadImage(mContext,
				"http://cdn.example" + good.getCoverImgUrl(), ivImage, config);
		tvContent.setText(good.getName());
		return convertView;
	}

}
