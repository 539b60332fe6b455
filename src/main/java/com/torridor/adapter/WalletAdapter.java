/*
 * Binds coupons to wallet rows showing discount, source and end date, with the end time converted
 * from seconds to a yyyy-MM-dd date.
 */
package com.torridor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.melvono.utils.ViewHolder;
import com.torridor.R;
import com.torridor.model.Coupon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WalletAdapter extends BaseListAdapter<Coupon> {

	public WalletAdapter(Context context, List<Coupon> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_wallet_item, null);
		}
		TextView tvMoney, tvCondition, view, tvTime;
		tvMoney = ViewHolder.get(convertView, R.id.tv_money);
		tvCondition = ViewHolder.get(convertView, R.id.tv_condition);
		view = ViewHolder.get(convertView, R.id.tv_validity_time);
		tvTime = ViewHolder.get(convertView, R.id.tv_time);
		Coupon coupon = getItem(position);
		tvMoney.setText(coupon.getDiscount());
		tvCondition.setText(coupon.getCouponSource());
		tvTime.setText(longTiemToString(coupon.getEndtime()));
		return convertView;
	}
	
	// end time is in seconds
	private String longTiemToString(String timeString){
		// Example: "86400" becomes 86,400,000 ms, one day after the epoch, formatted in the
		// default time zone. A null or non-numeric value throws NumberFormatException.
		long time = Long.parseLong(timeString);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		return sdf.format(new Date(time * 1000));
	}
}
