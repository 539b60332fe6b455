/*
 * Renders rows of shop goods: cover image, name, price with a yuan sign, origin-region icon and a
 * sold-count label. Both constructors switch to the small square image config after the base
 * constructor has set the default one.
 */
package com.torridor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.utils.ViewHolder;
import com.torridor.R;
import com.torridor.model.GoodsBase;
import com.torridor.utils.ImageLoaderUtils;

import java.util.List;

public class BuyGoodsAdapter extends BaseListAdapter<GoodsBase>{

	public BuyGoodsAdapter(Context context) {
		super(context);
		initConfig(ImageLoaderUtils.ImgDefault.IMAGE_SQUARE_SMALL);
	}

	public BuyGoodsAdapter(Context context, List<GoodsBase> data) {
		super(context, data);
		initConfig(ImageLoaderUtils.ImgDefault.IMAGE_SQUARE_SMALL);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when the list offers no recycled one.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_shop_gooditem,null);
		}
		ImageView image = ViewHolder.get(convertView, R.id.iv_good_image);
		TextView tvTitle = ViewHolder.get(convertView, R.id.tv_good_title);
		TextView tvPrice = ViewHolder.get(convertView, R.id.tv_price);
		ImageView ivIcon = ViewHolder.get(convertView, R.id.iv_currency_icon);
		TextView tvSales = ViewHolder.get(convertView, R.id.tv_sales_volume);
		
		GoodsBase good = getItem(position);
		ImageLoader.loadImage(mContext, good.getCoverImgUrl(), image, config);
		tvTitle.setText(good.getName());
		// A missing real price clears the text, so a recycled row does not show the previous
		// item's price.
		if (good.getRealPrice() != null) {
			tvPrice.setText("￥" + good.getRealPrice().getAmount());
		} else {
			tvPrice.setText("");
		}

		if (good.getMadeRegion() != null  && !TextUtils.isEmpty(good.getMadeRegion().getRegionImgUrl())) {
			ImageLoader.loadImage(mContext, good.getMadeRegion().getRegionImgUrl(), ivIcon);
		} else {
			// Clearing the drawable keeps a reused row from showing another item's region icon.
			ivIcon.setImageDrawable(null);
		}

		// The label is built from getStock; a stock of 12 gives 已售：12件.
		if (good.getStock() != null) {
			String salesVolume = "已售：" + good.getStock() + "件";
			tvSales.setText(salesVolume);
		}
		
		return convertView;
	}
	
}
