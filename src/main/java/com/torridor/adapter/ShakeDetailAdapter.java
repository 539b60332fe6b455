/*
 * Shows the history of rewards won by shaking, one row per ShakePhoneObject. getView picks the row
 * look from the object's type. Coin, coupon and red-packet rewards show a fixed icon with a label
 * line and a date line. A product reward hides those lines and shows a product block with its own
 * image, title, price and time. Rows are recycled through a Holder tag, so visibility is reset at
 * the start of each bind before the type branch applies its own.
 */
package com.torridor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.model.ShakePhoneObject;
import com.torridor.utils.FinalBitmapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ShakeDetailAdapter extends BaseAdapter{
	
	/**
	 * Used to reach the layout inflater and as the context for image loading.
	 */
	private Activity mContext;
	private ArrayList<ShakePhoneObject> mShakePhoneObject;
	
	public ShakeDetailAdapter (Activity context, ArrayList<ShakePhoneObject> shakePhoneObject){
		this.mContext = context;
		this.mShakePhoneObject = shakePhoneObject;
	}

	@Override
	public int getCount() {
		return mShakePhoneObject.size();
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
		if(convertView == null){
			holder = new Holder();
			convertView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.shake_details_item, null);
			holder.ivTypeShow = (ImageView) convertView.findViewById(R.id.ivTypeShow_shake_details_item);
			holder.tvTypeName = (TextView) convertView.findViewById(R.id.tvTypeNameAndCount_shake_details_item);
			holder.tvTypeTime = (TextView) convertView.findViewById(R.id.tvTypeTime_shake_details_item);
			
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.layout_product = (ViewGroup) convertView.findViewById(R.id.layout_product);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if(mShakePhoneObject.size() > 0 && mShakePhoneObject != null){
			ShakePhoneObject object = mShakePhoneObject.get(position);
			// Each bind starts from the reward layout, with the product block hidden and the label
			// and date shown. Only the product branch reverses this.
			holder.layout_product.setVisibility(View.GONE);
			holder.tvTypeName.setVisibility(View.VISIBLE);
			holder.tvTypeTime.setVisibility(View.VISIBLE);
			if(object.type.equals("shanbi")){
				holder.ivTypeShow.setImageResource(R.drawable.shake_coin);
				// Each reward label joins a fixed prefix, the value and a unit. For example, value
				// "20" on a coupon gives "优惠券:20元".
				holder.tvTypeName.setText("闪    币:" + object.value + "枚");
				holder.tvTypeTime.setText(object.dateline);
			} else if(object.type.equals("coupon")){
				holder.ivTypeShow.setImageResource(R.drawable.shake_coupon);
				holder.tvTypeName.setText("优惠券:" + object.value + "元");
				holder.tvTypeTime.setText(object.dateline);
			} else if(object.type.equals("hongbao")){
				holder.ivTypeShow.setImageResource(R.drawable.shake_hongbao);
				holder.tvTypeName.setText("红    包:" + object.value + "元");
				holder.tvTypeTime.setText(object.dateline);
			} else if (object.type.equals("product")){
				holder.tvTitle.setText(object.title);
				holder.tvTypeName.setVisibility(View.GONE);
				holder.tvTypeTime.setVisibility(View.GONE);
				holder.layout_product.setVisibility(View.VISIBLE);
				FinalBitmapUtils finalBitmapUtils = new FinalBitmapUtils();
				// For products, the type icon view shows the product's img instead of a fixed
				// drawable.
				finalBitmapUtils.finalBitmapShow(mContext, holder.ivTypeShow, object.img);
				holder.tvMoney.setText("￥" + object.value);
				holder.tvTime.setText(object.dateline);
			}
		}
		return convertView;
	}
	
	private class Holder {
		ImageView ivTypeShow;
		TextView tvTypeName, tvTypeTime, tvTitle, tvMoney, tvTime;
		ViewGroup layout_product;
	}
	
	/** Formats a Unix timestamp in seconds as yyyy-MM-dd. */
	@SuppressLint("SimpleDateFormat")
	private static String getStringTime(String cc_time) {
		// parseLong sits outside the try, so non-numeric input throws NumberFormatException to the
		// caller.
		long lcc_time = Long.parseLong(cc_time);
		// Scales seconds to the milliseconds that Date expects, so "86400" becomes 86400000.
		lcc_time =1000*lcc_time;
		String re_StrTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// SimpleDateFormat uses the default time zone. If formatting fails, the result is the
		// empty string.
		try {
			re_StrTime = sdf.format(new Date(lcc_time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re_StrTime;
	}
}
