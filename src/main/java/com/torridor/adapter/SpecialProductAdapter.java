/*
 * Binds a flat list of products to grid cells that use the same commodity_item layout as the
 * sectioned grid adapter. Each cell gets an image, title, current price, a struck-through market
 * price, a discount badge taken from the discount field, and a type tag. These cells set no click
 * handler and no padding. Child views are looked up once and reused through a Holder tag.
 */
package com.torridor.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.model.ProductObject;
import com.torridor.utils.FinalBitmapUtils;

import java.util.ArrayList;

public class SpecialProductAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Read by position in getView. getCount returns its size, so a null list throws before any
	 * cell is built.
	 */
	private ArrayList<ProductObject> mProductList;

	public SpecialProductAdapter(Context context, ArrayList<ProductObject> list) {
		mContext = context;
		mProductList = list;
	}

	@Override
	public int getCount() {

		return mProductList.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.commodity_item, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.ivProduct_show_commodity_item);
			holder.img_selout = (ImageView) convertView
					.findViewById(R.id.ivSellOut_show_commodity_item);
			holder.title = (TextView) convertView
					.findViewById(R.id.tvProduct_title_commodity_item);
			holder.price_rmb = (TextView) convertView
					.findViewById(R.id.tvPrice_product_commodity_item);
			holder.market_price = (TextView) convertView
					.findViewById(R.id.tvMarketPrice_product_commodity_item);
			holder.discount = (TextView) convertView
					.findViewById(R.id.tvDiscount_show_commodity_item);
			holder.type = (TextView) convertView
					.findViewById(R.id.tvTypeDiscount_show_commodity_item);
			holder.typeLayout = (LinearLayout) convertView
					.findViewById(R.id.layoutDiscount_show_commodity);
			holder.discountLyaout = (LinearLayout) convertView
					.findViewById(R.id.layoutDiscount_show_commodity_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Strike-through is added to the existing paint flags. It is reapplied on every
		// bind, so recycled rows stay struck.
		holder.market_price.setPaintFlags(holder.market_price.getPaintFlags()
				| Paint.STRIKE_THRU_TEXT_FLAG);

		if (mProductList != null && mProductList.size() > 0) {

			final ProductObject object = mProductList.get(position);
			final FinalBitmapUtils finalBitmapUtils = new FinalBitmapUtils();
			finalBitmapUtils.finalBitmapShow(mContext, holder.img,
					object.product_image);
			holder.title.setText(object.product_title);
			holder.price_rmb.setText("￥" + object.now_pirce_cny);
			holder.market_price.setText("￥" + object.old_pirce);
			// A non-empty status shows the img_selout overlay.
			if(object.status.equals(""))
				holder.img_selout.setVisibility(View.GONE);
			else
				holder.img_selout.setVisibility(View.VISIBLE);
			// Both prices must be numeric strings. The old price shows only when the current price
			// is less than or equal to it, for example current 50 and old 50.
			if(Double.parseDouble(object.now_pirce_cny)<=Double
					.parseDouble(object.old_pirce))
				holder.market_price.setVisibility(View.VISIBLE);
			else
				holder.market_price.setVisibility(View.GONE);
			// Empty, "10" and "0" hide the badge. Other values get ".0" appended unless they
			// already contain a dot, so "7" shows "7.0".
			if (object.discount.equals("") || object.discount.equals("10")
					|| object.discount.equals("0")) {
				holder.discount
				.setText("");
				holder.discountLyaout.setVisibility(View.GONE);
			} else {
				holder.discountLyaout.setVisibility(View.VISIBLE);
				if (object.discount.contains(".")) {
					holder.discount
							.setText(object.discount + "");
				} else {
					holder.discount
							.setText(object.discount + ".0");
				}
			}

			// The flug value picks the tag: a blue tag for INDIRECT and DIRECT, a red tag for
			// ZIYING and BONDED. Anything else clears the text and background, so recycled cells
			// keep no old tag.
			if ("INDIRECT".equals(object.flug) || "DIRECT".equals(object.flug)) {
				holder.type.setText(R.string.direct_indirect);
				holder.typeLayout
						.setBackgroundResource(R.drawable.ic_blue_tag);
			} else if ("ZIYING".equals(object.flug)
					|| "BONDED".equals(object.flug)) {
				holder.type.setText(R.string.bonded_ziying);
				holder.typeLayout.setBackgroundResource(R.drawable.ic_red_tag);
			} else {
				holder.type.setText("");
				holder.typeLayout.setBackgroundResource(0);
			}
		}
		return convertView;
	}

	private class Holder {
		ImageView img;
		ImageView img_selout;
		TextView title, price_rmb,market_price;
		TextView  discount,type;
		LinearLayout discountLyaout,typeLayout;
	}

}
