/*
 * Feeds a sticky-header grid of products grouped into sections. The headers come from the
 * SpecialProductObject list given to the constructor: one header per entry, sized by that entry's
 * data_list. The cells are read by position from a separate flat ProductObject list supplied
 * through setChildList. Each cell shows an image, title, price, a struck-through market price, a
 * discount badge and a type tag, is padded by section, and opens ProductDetailsActivity when
 * tapped.
 */
package com.torridor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.ProductDetailsActivity;
import com.torridor.R;
import com.torridor.model.ProductObject;
import com.torridor.model.SpecialProductObject;
import com.torridor.utils.FinalBitmapUtils;
import com.torridor.view.FullGirdView;
import com.torridor.view.stickygridheaders.StickyGridHeadersAdapter;

import java.util.ArrayList;

public class SpecialListGridAdapter extends BaseAdapter implements
		StickyGridHeadersAdapter {
	Context mContext;
	private ArrayList<SpecialProductObject> mSpecialProductList;
	/**
	 * Starts as an empty list, so getView inflates cells but binds no data until setChildList
	 * supplies products.
	 */
	ArrayList<ProductObject> mProductList = new ArrayList<ProductObject>();
	private ViewGroup header;

	public SpecialListGridAdapter(Context context,
			ArrayList<SpecialProductObject> list) {

		mContext = context;
		mSpecialProductList = list;
	}

	public void setHeader(ViewGroup header) {
		this.header = header;
	}

	/**
	 * Replaces the list that getView indexes by position; this method does not trigger a rebind.
	 * The list must hold an entry for every position the grid requests, or get throws
	 * IndexOutOfBoundsException.
	 */
	public void setChildList(ArrayList<ProductObject> list) {
		mProductList = list;
	}

	@Override
	public int getCount() {

		return mSpecialProductList.size();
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

		Holder1 holder;
		if (convertView == null) {
			holder = new Holder1();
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
			holder = (Holder1) convertView.getTag();
		}
		// Strike-through is added to the existing paint flags. It runs on every bind, so
		// recycled views keep the strike.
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
			// Any non-empty status shows the img_selout overlay; an empty status hides it.
			if (object.status.equals(""))
				holder.img_selout.setVisibility(View.GONE);
			else
				holder.img_selout.setVisibility(View.VISIBLE);
			// Both prices must parse as doubles. The old price shows only when it is not below the
			// current one. Example: now 80, old 100 shows it; now 120, old 100 hides it.
			if (Double.parseDouble(object.now_pirce_cny) <= Double
					.parseDouble(object.old_pirce))
				holder.market_price.setVisibility(View.VISIBLE);
			else
				holder.market_price.setVisibility(View.GONE);
			// Empty, "10" and "0" hide the badge. Whole numbers get ".0" appended and decimals are
			// kept: "8" shows "8.0", and "8.5" stays "8.5".
			if (object.promotion.equals("") || object.promotion.equals("10")
					|| object.promotion.equals("0")) {
				holder.discount.setText("");
				holder.discountLyaout.setVisibility(View.GONE);
			} else {
				holder.discountLyaout.setVisibility(View.VISIBLE);
				if (object.promotion.contains(".")) {
					holder.discount.setText(object.promotion + "");
				} else {
					holder.discount.setText(object.promotion + ".0");
				}
			}

			// INDIRECT and DIRECT share the blue tag, and ZIYING and BONDED share the red tag. Any
			// other value, including null, clears the text and the background, so a recycled cell
			// drops its old tag.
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
			// Section 1 cells get px15 of left padding; all others get px15 of right padding. Each
			// call resets all four sides, so a recycled cell loses the padding from its previous
			// section.
			if (object.getSection() == 1) {
				convertView.setPadding((int) mContext.getResources()
						.getDimension(R.dimen.px15), 0, 0, 0);
			} else {
				convertView.setPadding(0, 0, (int) mContext.getResources()
						.getDimension(R.dimen.px15), 0);
			}
			// A new listener replaces any earlier one on the recycled view, so a tap always opens
			// the product currently bound.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("productId", object.product_id);
					intent.setClass(mContext, ProductDetailsActivity.class);
					intent.putExtras(bundle);
					// mContext is a plain Context rather than an Activity, and Android requires
					// FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	@Override
	public int getCountForHeader(int section) {

		// Cells under a header equal the size of that section's data_list. The number of headers
		// is the size of the section list.
		return mSpecialProductList.get(section).data_list.size();
	}

	@Override
	public int getNumHeaders() {

		return mSpecialProductList.size();
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public View getHeaderView(int section, View convertView, ViewGroup parent) {

		// A new header view is inflated on each call; convertView is not reused.
		View view = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.special_list_item, null);
		Holder holder = new Holder();
		holder.title = (TextView) view.findViewById(R.id.tvTitle);
		SpecialProductObject object = mSpecialProductList.get(section);
		// The title is hidden for an empty category or the default-category label and shown with
		// the category text otherwise.
		if ("默认分类".equals(object.category) || "".equals(object.category)) {
			holder.title.setVisibility(View.GONE);
		} else {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(object.category);
		}
		return view;
	}

	private class Holder {
		TextView title;
		FullGirdView gvList;
	}

	private class Holder1 {
		ImageView img;
		ImageView img_selout;
		TextView title, price_rmb, market_price;
		TextView discount, type;
		LinearLayout discountLyaout, typeLayout;
	}

}
