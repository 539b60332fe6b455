/*
 * Binds OrderObject entries to rows of the order_item layout. Each row shows the order number,
 * time and status text, a nested view for each product in detail_list, and a status icon plus an
 * action label chosen from order_status. Product views are rebuilt on every bind. Only orders
 * whose status is "FAIL" make them clickable, opening ProductDetailsActivity with the product's
 * id. A single Intent created in the constructor is reused for every such click, and each click
 * sets its class and extras again.
 */
package com.torridor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.torridor.model.OrderObject;
import com.torridor.model.ProductObject;
import com.torridor.utils.FinalBitmapUtils;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {
	Context mContext;
	private ArrayList<OrderObject> mOrderList;
	/**
	 * Shared by every product click listener; putExtras merges into it on each click, and the
	 * productId key is overwritten every time.
	 */
	Intent intent;

	public OrderAdapter(Context context, ArrayList<OrderObject> orderList) {
		mContext = context;
		mOrderList = orderList;
		intent = new Intent();

	}

	@Override
	public int getCount() {
		return mOrderList.size();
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
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.order_item, null);
			holder.tvOrder = (TextView) convertView.findViewById(R.id.tvOrderNum_order_item);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvOrderTime_order_item);
			holder.tvOrderState = (TextView) convertView.findViewById(R.id.tvOrderState_order_item);
			holder.btnSelector = (TextView) convertView.findViewById(R.id.btnDealOrder_order_item);
			holder.llProduct = (LinearLayout) convertView.findViewById(R.id.llProduct_order_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (mOrderList != null && mOrderList.size() > 0) {
			final OrderObject oOrderObject = mOrderList.get(position);
			// The order number is appended to the localized order_num prefix.
			holder.tvOrder.setText(mContext.getResources().getString(R.string.order_num) + oOrderObject.order);
			holder.tvTime.setText(oOrderObject.order_time);
			holder.tvOrderState.setText(oOrderObject.order_status_cn);
			// Removes the product views left by the order this recycled row showed before, so they
			// do not accumulate.
			holder.llProduct.removeAllViews();
			// A null detail_list leaves the product area empty instead of failing.
			if (oOrderObject.detail_list != null) {
				for (final ProductObject detail : oOrderObject.detail_list) {
					View view = View.inflate(mContext, R.layout.order_product_item, null);
					TextView tvShoppingName = (TextView) view.findViewById(R.id.tvShoppingName_order_product_item);
					TextView tvShoppingNum = (TextView) view.findViewById(R.id.tvShoppingNum_order_product_item);
					TextView tvShoppingPrice = (TextView) view.findViewById(R.id.tvShoppingPrice_order_product_item);
					ImageView ivShoppingImg = (ImageView) view.findViewById(R.id.ivShoppingImg_order_product_item);
					ImageView ivStoreLogo = (ImageView) view.findViewById(R.id.ivStoreLogo_order_product_item);
					TextView tvStoreName = (TextView) view.findViewById(R.id.tvStoreName_order_product_item);
					// A new FinalBitmapUtils is made for each product and loads both the product
					// image and the store logo.
					FinalBitmapUtils bitmapUtils = new FinalBitmapUtils();
					bitmapUtils.finalBitmapShow(mContext, ivShoppingImg, detail.product_image);
					tvShoppingName.setText(detail.product_title);
					// The quantity follows a literal "X", so a quantity of 2 is shown as "X2".
					tvShoppingNum.setText("X" + detail.product_quantity);
					tvShoppingPrice.setText("￥"+detail.product_price);
					bitmapUtils.finalBitmapShow(mContext, ivStoreLogo, detail.store_logo);
					tvStoreName.setText(detail.store_name);
					holder.llProduct.addView(view);
					// order_status must not be null, here or in the status chain below, because
					// equals is called on it.
					if (oOrderObject.order_status.equals("FAIL")) {
						// Because product views are inflated fresh on each bind, views for orders
						// in other statuses simply have no click listener.
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putString("productId", detail.product_id);
								intent.setClass(mContext, ProductDetailsActivity.class);
								intent.putExtras(bundle);
								// No FLAG_ACTIVITY_NEW_TASK is set on this shared intent, so this
								// start relies on mContext being an Activity.
								mContext.startActivity(intent);
							}
						});
					}
				}

			}

			Drawable drawable_1 = mContext.getResources().getDrawable(R.color.transparent);
			Drawable drawable_2 = null;
			// NEW and SENT2 end with the action button visible and their own label; FAIL, OK,
			// PAIED and any other status end with it invisible.
			if (oOrderObject.order_status.equals("FAIL")) {
				holder.btnSelector.setVisibility(View.INVISIBLE);
				drawable_2 = mContext.getResources().getDrawable(R.drawable.ic_failed);
			} else if (oOrderObject.order_status.equals("OK")) {
				holder.btnSelector.setVisibility(View.VISIBLE);
				holder.btnSelector.setVisibility(View.INVISIBLE);
				drawable_2 = mContext.getResources().getDrawable(R.drawable.ic_ok);
			} else if (oOrderObject.order_status.equals("NEW")) {
				holder.btnSelector.setVisibility(View.VISIBLE);
				holder.btnSelector.setText("去支付");
				drawable_2 = mContext.getResources().getDrawable(R.drawable.ic_sent2);
			} else if (oOrderObject.order_status.equals("PAIED")) {
				holder.btnSelector.setVisibility(View.VISIBLE);
				holder.btnSelector.setVisibility(View.INVISIBLE);
				holder.btnSelector.setText("待发货");
				drawable_2 = mContext.getResources().getDrawable(R.drawable.ic_paied);
			} else if (oOrderObject.order_status.equals("SENT2")) {
				holder.btnSelector.setVisibility(View.VISIBLE);
				holder.btnSelector.setText("确认收货");
				drawable_2 = mContext.getResources().getDrawable(R.drawable.ic_sent2);
			} else {
				holder.btnSelector.setVisibility(View.VISIBLE);
				holder.btnSelector.setVisibility(View.INVISIBLE);
				holder.btnSelector.setText("确认收货");
				drawable_2 = mContext.getResources().getDrawable(R.drawable.ic_sent2);
			}

			// setCompoundDrawables draws nothing unless bounds are set, so the bounds are set to
			// the icon's minimum size first; every branch above assigns drawable_2, so it is not
			// null here.
			drawable_2.setBounds(0, 0, drawable_2.getMinimumWidth(), drawable_2.getMinimumHeight());
			holder.tvOrderState.setCompoundDrawables(drawable_2, null, null, null);
			// These padding values are raw pixels, not density-independent units.
			holder.tvOrderState.setPadding(15, 10, 15, 10);

		}

		return convertView;
	}

	/**
	 * Holds one inflated row's child views; btnSelector is a TextView that serves as the action
	 * button.
	 */
	private class Holder {
		TextView tvOrder;
		TextView tvTime;
		TextView tvOrderState;
		TextView btnSelector;
		LinearLayout llProduct;
	}
}
