/*
 * Binds SpecialObject entries to rows of the special_item layout, showing the title, a countdown,
 * a discount label and a cover image. The countdown is the item's endtime minus serverTime, both
 * taken as whole seconds. serverTime starts at 0. setServerTime replaces it and calls
 * notifyDataSetChanged, so each call with a fresh time recomputes every visible countdown.
 */
package com.torridor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.model.SpecialObject;
import com.torridor.utils.FinalBitmapUtils;

import java.util.ArrayList;

public class IndexSpecialAdapter extends BaseAdapter {
	private Activity mContext;
	private ArrayList<SpecialObject> mSpecialList;
	/**
	 * Reference time in seconds subtracted from each endtime; until setServerTime is called it
	 * stays 0, so the countdown equals the raw endtime.
	 */
	private int serverTime = 0;

	public IndexSpecialAdapter(Activity context, ArrayList<SpecialObject> specialList) {
		mContext = context;
		mSpecialList = specialList;
	}

	public void setServerTime(int time) {
		serverTime = time;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mSpecialList.size();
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
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.special_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle_special_item);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime_special_item);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic_special_item);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoneyDiscount_special_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (mSpecialList != null && mSpecialList.size() > 0) {
			SpecialObject oSpecialObject = mSpecialList.get(position);
			holder.tvTitle.setText(oSpecialObject.title);
			// endtime must parse as an int, otherwise binding throws NumberFormatException.
			int totalTime = Integer.parseInt(oSpecialObject.endtime) - serverTime;
			// Zero or negative remaining time shows the fixed ended label instead of a countdown.
			if (totalTime <= 0) {
				holder.tvTime.setText("已结束");
			}else{
			StringBuffer times = new StringBuffer();
			int days = totalTime / (24 * 3600);
			// Hours and minutes are totals that include the whole days, and the days' share is
			// subtracted again when appending, so only the remainder within the day is shown.
			// Example: 90061 seconds gives days 1, hours 25, minutes 1441 and second 1, displayed
			// as 1天1时1分1秒.
			int hours = (totalTime % (24 * 3600) / 3600) + days * 24;
			int minutes = totalTime % (24 * 3600) % 3600 / 60 + days * 24 * 60;
			int second = totalTime % (24 * 3600) % 3600 % 60 / 1;
			if (days > 0) {
				times.append(days);
				times.append("天");
			}
			// Each larger unit that is present forces the smaller units to appear, so 3601 seconds
			// shows 1时0分1秒, while 59 seconds shows only 59秒.
			if (days > 0 || hours - days * 24 > 0) {
				times.append(hours - days * 24);
				times.append("时");

			}
			if (days > 0 || hours - days * 24 > 0 || minutes - days * 24 * 60 > 0) {
				times.append(minutes - days * 24 * 60);
				times.append("分");

			}
			times.append(second).append("秒");
			holder.tvTime.setText(times.toString());
			}
			String discount = oSpecialObject.discount;
			// An empty discount counts as 0. The label appears only for values strictly between 0
			// and 10, and it shows the original string rather than the parsed number.
			String discount2 = discount.equals("") ? "0" : discount;
			double discountFloat = Double.parseDouble(discount2);
			if (discountFloat > 0 && discountFloat < 10) {
				holder.tvMoney.setText(oSpecialObject.discount + "折起");
			} else
				holder.tvMoney.setText("");
			FinalBitmapUtils bitmapUtils = new FinalBitmapUtils();
			bitmapUtils.finalBitmapShow(mContext, holder.ivPic, oSpecialObject.showimg);
		}

		return convertView;

	}
	
	private void cutDownTimer(){
	}

	/**
	 * Holds one inflated row's child views so they are looked up only on first inflation.
	 */
	private class Holder {
		TextView tvTitle;
		TextView tvTime;
		ImageView ivPic;
		TextView tvMoney;
	}
}
