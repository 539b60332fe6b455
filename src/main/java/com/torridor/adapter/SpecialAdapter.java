/*
 * Binds a list of specials to rows that show a title, a countdown to each special's end time, a
 * discount label and an image. The countdown is measured against serverTime, which starts at 0 and
 * changes only through setServerTime. Each row's child views are looked up once and kept in a
 * Holder stored as the view's tag.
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

public class SpecialAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<SpecialObject> mSpecialList;
	/**
	 * Subtracted from every special_endtime. While it stays 0, the remaining count equals the raw
	 * end time, and rows change only when the setter is called again.
	 */
	private int serverTime = 0;

	public SpecialAdapter(Activity context, ArrayList<SpecialObject> list) {
		mContext = context;
		mSpecialList = list;
	}
	
	public void setServerTime(int serverTime) {
		this.serverTime = serverTime;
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

		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.special_item, null);

			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle_special_item);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tvTime_special_item);
			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.ivPic_special_item);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoneyDiscount_special_item);
					
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (mSpecialList != null&&mSpecialList.size()>0) {
				
			final SpecialObject object = mSpecialList.get(position);
			holder.tvTitle.setText(object.special_title);
			int now=serverTime;
			// seconds remaining until the special ends
			int count=Integer.parseInt(object.special_endtime)-now;
			holder.tvTime.setVisibility(View.VISIBLE);
			if(count>0){
				StringBuffer buf=new StringBuffer();
				// minuteCount holds whole days, while hourCount and secondCount are running totals
				// that include those days, so the output subtracts the day share back out.
				// Example: count 90061 gives minuteCount 1, hourCount 25, secondCount 1441 and
				// miniSecondCount 1, shown as 1 day, 1 hour, 1 minute and 1 second.
				int minuteCount=count/86400;
				int hourCount=(count%86400)/3600+minuteCount*24;
				int secondCount=((count%86400)%3600)/60+minuteCount*24*60;
				int miniSecondCount=(count%86400)%3600%60/1;
				if(minuteCount>0){
					buf.append(minuteCount).append("天");
				}
				// A unit is written only if it or a larger unit is non-zero, so leading zeros are
				// dropped but inner zeros are kept. Example: count 3605 writes hours 1, minutes 0
				// and seconds 5.
				if(minuteCount>0||hourCount-minuteCount*24>0){
					buf.append(hourCount-minuteCount*24).append("时");
				}
				if(minuteCount>0||hourCount-minuteCount*24>0||secondCount-minuteCount*24*60>0){
					buf.append(secondCount-minuteCount*24*60).append("分");
				}
				buf.append(miniSecondCount).append("秒");
				holder.tvTime.setText(buf.toString());
			}else if(Integer.parseInt(object.special_endtime)>0){
				// Reached when count is 0 or less but the end time itself is positive. An end time
				// of 0 or below hides the field instead. special_endtime must parse as an int, or
				// parseInt throws.
				holder.tvTime.setText("已结束");
			}else{
				holder.tvTime.setVisibility(View.GONE);
			}
			// Blanking the label keeps a recycled row from showing an older value. A non-empty
			// rebate gets a fixed suffix.
			if(object.special_rebate.equals(""))
				holder.tvMoney.setText("");
			else
				holder.tvMoney.setText(object.special_rebate+"折起");
			final FinalBitmapUtils finalBitmapUtils = new FinalBitmapUtils();
			finalBitmapUtils.finalBitmapShow(mContext,
					holder.ivPic, object.special_image);
		}
		return convertView;
	}

	private class Holder {
		TextView tvTitle;
		TextView tvTime, tvMoney;
		ImageView ivPic;
	}

}
