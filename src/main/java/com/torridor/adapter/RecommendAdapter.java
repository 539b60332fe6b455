/*
 * Fills the recommended-product list. Each row shows a ProductObject's cover image, title, final
 * price and discount badge. getView reuses rows via a Holder tag and rebinds all four fields from
 * the item at the position.
 */
package com.torridor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.model.ProductObject;
import com.torridor.utils.FinalBitmapUtils;

import java.util.ArrayList;

/**
 * 推优适配器
 * 
 */
public class RecommendAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ProductObject> mProductList;

	public RecommendAdapter(Context context,
			ArrayList<ProductObject> productList) {
		this.mContext = context;
		this.mProductList = productList;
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
					.inflate(R.layout.recommend_item, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.ivProduct_show_hot_commodity_item);
			holder.title = (TextView) convertView
					.findViewById(R.id.tvProduct_title_hot_commodity_item);
			holder.price_rmb = (TextView) convertView
					.findViewById(R.id.tvPrice_product_hot_commodity_item);
			holder.discount = (TextView) convertView
					.findViewById(R.id.tvDiscount_show_hot_commodity_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (mProductList != null && mProductList.size() > 0) {
			ProductObject object = mProductList.get(position);
			FinalBitmapUtils bitmapUtils = new FinalBitmapUtils();
			bitmapUtils
					.finalBitmapShow(mContext, holder.img, object.img_cover);
			holder.title.setText(object.title);
			// Shows price_last, not price, with a yuan sign in front.
			holder.price_rmb.setText("￥" + object.price_last);
			// Text is set before the visibility check. A discount of "8.5" reads "8.5折" and stays
			// visible.
			holder.discount.setText(object.discount + "折");
			// An empty or "0" discount hides the badge with INVISIBLE, which keeps its space so
			// the row layout does not shift. The else branch restores visibility on recycled rows.
			if (object.discount.equals("") || object.discount.equals("0")) {
				holder.discount.setVisibility(View.INVISIBLE);
			} else {
				holder.discount.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Caches the image and the three text views of one row.
	 */
	private class Holder {
		ImageView img;
		TextView title, discount, price_rmb;
	}

}
