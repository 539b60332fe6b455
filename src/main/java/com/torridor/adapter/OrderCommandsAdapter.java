/*
 * Binds each order item that awaits or holds a review to a row showing its title, review reward,
 * cover image and one action button. getView inflates or reuses a row, caches its child views in a
 * Holder tag, then fills them from mList at the position. Tapping the image opens product details.
 * The button opens either the comment-posting screen or the comment detail screen, chosen by
 * pc_id, and both start for a result with request code 6401, so the hosting Activity receives the
 * outcome.
 */
package com.torridor.adapter;

import android.app.Activity;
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

import com.torridor.CommentDetailActivity;
import com.torridor.CommentPostActivity;
import com.torridor.ProductDetailsActivity;
import com.torridor.R;
import com.torridor.model.OrderCommandsObject;
import com.torridor.utils.FinalBitmapUtils;

import java.util.ArrayList;

/**
 * 我-订单-评价适配器
 */
public class OrderCommandsAdapter extends BaseAdapter{
	
	/**
	 * Held as an Activity rather than a plain Context because the button handlers call
	 * startActivityForResult, which only Activity offers.
	 */
	Activity mContext;
	private ArrayList<OrderCommandsObject> mList;
	onInnerClickListener mOnClickListener;
	
	public OrderCommandsAdapter(Activity context, ArrayList<OrderCommandsObject> objects){
		this.mContext = context;
		this.mList = objects;
	}
	
	public void setOnInnerClickListener(onInnerClickListener onClickListener){
		this.mOnClickListener = onClickListener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means there is no recycled row: the row is inflated once and its
		// child lookups are cached in a Holder set as the tag. Otherwise the tag gives back the
		// cached views.
		if(convertView == null){
			holder = new Holder();
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.evaluation_order_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvShoppingName_evaluation_order_item);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tvHaveEvaluation_evaluation_order_item);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ivShoppingImg_evaluation_order_item);
			holder.btnSubmit = (Button) convertView.findViewById(R.id.btnDoSomething_evaluation_order_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if(mList != null && mList.size() > 0){
			final OrderCommandsObject object = mList.get(position);
			holder.tvTitle.setText(object.title);
			// fee is compared as text. Exactly "0" clears the reward label, and any other value,
			// such as "5", appears inside the formatted reward text.
			if(object.fee.equals("0")){
				holder.tvMoney.setText("");
			} else {
				holder.tvMoney.setText(String.format("(评价成功+%s元)", object.fee));
			}
			// A pc_id at or below zero means no review exists yet. parseInt throws
			// NumberFormatException for non-numeric text.
			if(Integer.parseInt(object.pc_id) <= 0){
				holder.btnSubmit.setText("评价晒单");
			} else {
				holder.btnSubmit.setText("查看评价");
			}
			new FinalBitmapUtils().finalBitmapShow(mContext, holder.ivImage, object.img_cover);
			// Listeners are set on every bind, so a recycled row always acts on the final object
			// captured for this position.
			holder.ivImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("productId", object.product_id);
					intent.setClass(mContext, ProductDetailsActivity.class);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			holder.btnSubmit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(Integer.parseInt(object.pc_id) <= 0){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("productId", object.product_id);
						bundle.putString("detail_id", object.detail_id);
						bundle.putString("productTitle", object.title);
						bundle.putString("productImage", object.img_cover);
						intent.setClass(mContext, CommentPostActivity.class);
						intent.putExtras(bundle);
						// Request code 6401 is shared with the detail branch, so the Activity
						// handles both results in one case.
						mContext.startActivityForResult(intent, 6401);
					} else {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// commentId carries pc_id so the detail screen can load the existing
						// review.
						bundle.putString("commentId", object.pc_id);
						bundle.putString("productId", object.product_id);
						intent.setClass(mContext, CommentDetailActivity.class);
						intent.putExtras(bundle);
						mContext.startActivityForResult(intent, 6401);
					}
				}
			});
		}
		return convertView;
	}
	
	private class Holder {
		TextView tvTitle, tvMoney;
		ImageView ivImage;
		Button btnSubmit;
	}
	
	public interface onInnerClickListener{
		void onEditClick(int position);
		void onDefaultClick(int position);
	}

}
