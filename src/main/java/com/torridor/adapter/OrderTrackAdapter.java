/*
 * Shows the tracking history of an order as a timeline list, one row per TailafterObject with a
 * status text and a time. The first row is styled as the latest step, with a green top icon and
 * green text. All later rows use the middle icon and the description colour. Rows are reused
 * through a Holder tag.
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
import com.torridor.model.TailafterObject;

import java.util.ArrayList;

/**
 * 我-订单跟踪适配器
 *
 */
public class OrderTrackAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<TailafterObject> mObjectList;

	public OrderTrackAdapter(Context context, ArrayList<TailafterObject> orderList){
		this.mContext = context;
		this.mObjectList = orderList;
	}
	
	@Override
	public int getCount() {
		return mObjectList.size();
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
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.order_track_item, null);
			holder.ivLeft = (ImageView) convertView.findViewById(R.id.ivTrackLeft_order_track_item);
			holder.tvDetails = (TextView) convertView.findViewById(R.id.tvTrackDetails_order_track_item);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTrackTime_order_track_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Styling depends only on position and is reapplied on each bind. Without this, a recycled
		// row could carry the first row's green look into position 3, for example.
		if(position == 0){
			holder.ivLeft.setBackgroundResource(R.drawable.track_top_green_icon);
			holder.tvDetails.setTextColor(mContext.getResources().getColor(R.color.green_text));
			holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.green_text));
		} else {
			holder.ivLeft.setBackgroundResource(R.drawable.track_middle_icon);
			holder.tvDetails.setTextColor(mContext.getResources().getColor(R.color.descText));
			holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.descText));
		}
		
		// Status and time are shown exactly as the item holds them, with no formatting.
		if(mObjectList != null && mObjectList.size() > 0){
			TailafterObject object = mObjectList.get(position);
			holder.tvDetails.setText(object.tailafter_status);
			holder.tvTime.setText(object.tailafter_time);
		}
		return convertView;
	}
	
	/**
	 * Holds the icon and both text views, so recycled rows skip the findViewById lookups.
	 */
	private class Holder {
		ImageView ivLeft;
		TextView tvDetails, tvTime;
	}
}
