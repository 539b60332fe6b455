/*
 * Binds LogisticsObject shipments to rows of the logistics_item layout. Each row lists the
 * shipment's products as nested views and shows the latest tracking text and time. Tapping a
 * product starts ProductDetailsActivity with that product's product_id. Tapping the detail button
 * starts LogisticsDetailActivity with the shipment passed as a Serializable extra. The address
 * given to setAddressObject is attached to the shipment only when the detail button is pressed, so
 * it can be set at any time before that.
 */
package com.torridor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.LogisticsDetailActivity;
import com.torridor.ProductDetailsActivity;
import com.torridor.R;
import com.torridor.model.AddressObject;
import com.torridor.model.LogisticsObject;
import com.torridor.model.ProductObject;
import com.torridor.utils.FinalBitmapUtils;

import java.util.ArrayList;

public class LogisticsAdapter extends BaseAdapter {
	Context mContext;
	private ArrayList<LogisticsObject> mList;
	/**
	 * Set through setAddressObject; if it is still null when a detail click happens, null is
	 * attached to the shipment.
	 */
	AddressObject mAddressObject;

	public LogisticsAdapter(Context context, ArrayList<LogisticsObject> list) {
		mContext = context;
		mList = list;

	}

	public void setAddressObject(AddressObject addressObject) {
		mAddressObject = addressObject;
	}

	@Override
	public int getCount() {
		return mList.size();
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
		Holder holder = null;
		if (null == convertView) {
			holder = new Holder();
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.logistics_item, null);
			holder.tvSourceOfGoods = (TextView) convertView.findViewById(R.id.tvSourceOfGoods);
			holder.ivStoreLogo = (ImageView) convertView.findViewById(R.id.ivStoreLogo);
			holder.llProductList = (ViewGroup) convertView.findViewById(R.id.llProductList);
			holder.btnDetail = (Button) convertView.findViewById(R.id.btnDetail);
			holder.tvLatestLogistics = (TextView) convertView.findViewById(R.id.tvLatestLogistics);
			holder.tvLatestLogisticsTime = (TextView) convertView.findViewById(R.id.tvLatestLogisticsTime);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (mList != null && mList.size() > 0) {
			final LogisticsObject logisticsObject = mList.get(position);
			FinalBitmapUtils bitmapUtils = new FinalBitmapUtils();
			// Removes the product views left by the shipment this recycled row showed before;
			// without this, products from earlier binds would pile up.
			holder.llProductList.removeAllViews();
			// logisticsObject.product is iterated without a null check, so each shipment needs a
			// product list; an empty list leaves the section blank.
			for (final ProductObject product : logisticsObject.product) {
				// Product views are inflated fresh on every bind rather than recycled.
				View v = View.inflate(mContext, R.layout.logistics_product_item, null);
				ImageView ivProductImage = (ImageView) v.findViewById(R.id.ivProductImage);
				TextView tvProductTitle = (TextView) v.findViewById(R.id.tvProductTitle);
				TextView tvProductNumber = (TextView) v.findViewById(R.id.tvProductNumber);
				bitmapUtils.finalBitmapShow(mContext, ivProductImage, product.img);
				tvProductTitle.setText(product.title);
				// Uses %s, so quantity is shown as its string form whatever its type.
				tvProductNumber.setText(String.format("数量：%s", product.quantity));
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("productId", product.product_id);
						intent.setClass(mContext, ProductDetailsActivity.class);
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
						// Activity, for example an application context.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtras(bundle);
						mContext.startActivity(intent);

					}
				});
				holder.llProductList.addView(v);
			}

			holder.tvSourceOfGoods.setText(logisticsObject.name);
			holder.tvLatestLogistics.setText(logisticsObject.last_info);
			holder.tvLatestLogisticsTime.setText(logisticsObject.latestLogisticsTime);

			// The listener is replaced on every bind so that it always refers to the shipment this
			// recycled row currently shows.
			holder.btnDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Writes the current address into the list's own shipment object, so that
					// entry keeps the address after the click.
					logisticsObject.address = mAddressObject;
					bundle.putSerializable("logistics_object", logisticsObject);
					intent.setClass(mContext, LogisticsDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds one inflated row's child views so they are looked up only once.
	 */
	private class Holder {
		TextView tvSourceOfGoods;
		ImageView ivStoreLogo;
		ViewGroup llProductList;
		Button btnDetail;
		TextView tvLatestLogistics;
		TextView tvLatestLogisticsTime;

	}
}
