/*
 * Binds TrackObject entries to rows of the order_track_item layout, one row per tracking step with
 * its info text and time. The row at position 0 gets the top icon and green text, and every other
 * row gets the middle icon and the description colour. Both branches run on each bind, so a
 * recycled row never keeps the first row's styling.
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
import com.torridor.model.TrackObject;

import java.util.ArrayList;

public class LogisticsDetailAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Kept as given; getCount dereferences it without a null check, so it must not be null.
	 */
	private ArrayList<TrackObject> mObjectList;

	public LogisticsDetailAdapter(Context context, ArrayList<TrackObject> objectList) {
		mContext = context;
		mObjectList = objectList;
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
		Holder holder = null;
		if (null == convertView) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.order_track_item, null);
			holder.ivLeft = (ImageView) convertView.findViewById(R.id.ivTrackLeft_order_track_item);
			holder.tvDetails = (TextView) convertView.findViewById(R.id.tvTrackDetails_order_track_item);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTrackTime_order_track_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Styling depends only on position, so whichever entry the caller puts first in the list
		// is the one highlighted.
		if (position == 0) {
			holder.ivLeft.setBackgroundResource(R.drawable.track_top_green_icon);
			holder.tvDetails.setTextColor(mContext.getResources().getColor(R.color.green_text));
			holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.green_text));
		} else {
			holder.ivLeft.setBackgroundResource(R.drawable.track_middle_icon);
			holder.tvDetails.setTextColor(mContext.getResources().getColor(R.color.descText));
			holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.descText));
		}
		// For a valid position in a non-empty list this always passes; it only keeps an empty list
		// from being indexed.
		if (mObjectList != null && mObjectList.size() > 0) {
			TrackObject oTrackObject = mObjectList.get(position);
			holder.tvDetails.setText(oTrackObject.info);
			holder.tvTime.setText(oTrackObject.time);
		}

		return convertView;
	}

	private class Holder {
		ImageView ivLeft;
		TextView tvDetails;
		TextView tvTime;
	}
}
