/*
 * Binds a list of ProductObject entries to product rows. It inflates the commodity_item layout
 * only when no recycled row is offered and caches that row's child views in a Holder stored as the
 * row's tag. For each position, getView shows the cover image, title and sale price. It also shows
 * a discount badge, a tag chosen from the flug field, a struck-through market price shown only
 * when it exceeds the sale price, and a sold-out marker. The list is kept as given, so changes the
 * caller makes to it are seen by later getCount and getView calls.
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

public class IndexPushAdapter extends BaseAdapter {

	/**
	 * Kept as given, not copied; getCount dereferences it without a null check, so it must not be
	 * null.
	 */
	private ArrayList<ProductObject> mProductList;
	private Context mContext;

	public IndexPushAdapter(Context context, ArrayList<ProductObject> productList) {
		mContext = context;
		mProductList = productList;
	}

	@Override
	public int getCount() {
		return mProductList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ProductObject, so callers wanting the data must
		// index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A null convertView means there is no recycled row to reuse, so the layout is inflated
		// and its views are looked up once and cached in the tag.
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.commodity_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.ivProduct_show_commodity_item);
			holder.img_selout = (ImageView) convertView.findViewById(R.id.ivSellOut_show_commodity_item);
			holder.title = (TextView) convertView.findViewById(R.id.tvProduct_title_commodity_item);
			holder.price_rmb = (TextView) convertView.findViewById(R.id.tvPrice_product_commodity_item);
			holder.price_market = (TextView) convertView.findViewById(R.id.tvMarketPrice_product_commodity_item);
			holder.discount = (TextView) convertView.findViewById(R.id.tvDiscount_show_commodity_item);
			holder.type = (TextView) convertView.findViewById(R.id.tvTypeDiscount_show_commodity_item);
			holder.typeLayout = (LinearLayout) convertView.findViewById(R.id.layoutDiscount_show_commodity);
			holder.discountLyaout = (LinearLayout) convertView.findViewById(R.id.layoutDiscount_show_commodity_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The strike-through flag is ORed in on every bind; repeating this is harmless because
		// setting an already set bit leaves the flags unchanged.
		holder.price_market.setPaintFlags(holder.price_market.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// For a valid position in a non-empty list this always passes; it only keeps an empty list
		// from being indexed.
		if (mProductList != null && mProductList.size() > 0) {
			final ProductObject oProductObject = mProductList.get(position);
			// A new FinalBitmapUtils is created on each bind and asked to load img_cover into this
			// row's image view.
			FinalBitmapUtils bitmapUtils = new FinalBitmapUtils();
			bitmapUtils.finalBitmapShow(mContext, holder.img, oProductObject.img_cover);
			holder.title.setText(oProductObject.title);
			holder.price_rmb.setText("￥"+oProductObject.price_sale);
			// The badge is hidden for an empty discount and for the exact strings "10" and "0";
			// discount must not be null because equals is called on it.
			if (!oProductObject.discount.equals("") && !oProductObject.discount.equals("10") && !oProductObject.discount.equals("0")) {
				holder.discountLyaout.setVisibility(View.VISIBLE);
				// A whole number gets a trailing ".0", so "8" is shown as "8.0", while "8.5" is
				// shown unchanged.
				if (oProductObject.discount.contains(".")) {
					holder.discount.setText(oProductObject.discount + "");
				} else
					holder.discount.setText(oProductObject.discount + ".0");
			} else {
				// Both branches set text and visibility, so a recycled row never keeps the badge
				// of the product it showed before.
				holder.discount.setText("");
				holder.discountLyaout.setVisibility(View.GONE);
			}
			// Any flug value outside these four clears the tag text and background.
			if ("INDIRECT".equals(oProductObject.flug) || "DIRECT".equals(oProductObject.flug)) {
				holder.type.setText(R.string.direct_indirect);
				holder.typeLayout.setBackgroundResource(R.drawable.ic_blue_tag);
			} else if ("ZIYING".equals(oProductObject.flug) || "BONDED".equals(oProductObject.flug)) {
				holder.type.setText(R.string.bonded_ziying);
				holder.typeLayout.setBackgroundResource(R.drawable.ic_red_tag);
			} else {
				holder.type.setText("");
				holder.typeLayout.setBackgroundResource(0);
			}

			holder.price_market.setText("￥"+oProductObject.price_market);
			// Empty prices are written back into the product as "0" so that Double.parseDouble
			// below does not throw; any other non-numeric string still throws
			// NumberFormatException. The prices were already displayed above, so an empty one
			// shows only the currency sign on this bind.
			if ("".equals(oProductObject.price_sale)) {
				oProductObject.price_sale = "0";
			}
			if ("".equals(oProductObject.price_market)) {
				oProductObject.price_market = "0";
			}
			double price_market = Double.parseDouble(oProductObject.price_market);
			double price_sale = Double.parseDouble(oProductObject.price_sale);
			// The market price is shown only when it is strictly above the sale price: market "99"
			// with sale "79" shows it, while "79" with "79" hides it.
			if (price_market <= price_sale) {
				holder.price_market.setVisibility(View.GONE);
			} else {
				holder.price_market.setVisibility(View.VISIBLE);
			}
			// Any nonzero sellout value shows the sold-out overlay.
			if (oProductObject.sellout == 0) {
				holder.img_selout.setVisibility(View.GONE);
			} else {
				holder.img_selout.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Holds one inflated row's child views so findViewById runs only when the row is first
	 * created.
	 */
	private class Holder {
		ImageView img;
		ImageView img_selout;
		TextView title;
		TextView price_rmb;
		TextView price_market;
		TextView discount;
		TextView type;
		LinearLayout typeLayout;
		LinearLayout discountLyaout;

	}

}
