/*
 * Shows shipping track entries as a vertical timeline, one row per status with its time and info
 * text, and hides the connecting line under the last row.
 */
package com.torridor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.model.ShippingStatus;

public class TrackStatusAdapter extends
		BaseListAdapter<ShippingStatus.TrackStatus> {

	public TrackStatusAdapter(Context context) {
		super(context);
	}

	private class ViewHolder {
		View mLine;
		TextView mTrackAddress;
		TextView mTrackContent;
		TextView mTrackTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_track_status, parent, false);
			holder.mLine    = convertView.findViewById(R.id.line);
			holder.mTrackAddress = (TextView) convertView.findViewById(R.id.trackAddress);
			holder.mTrackContent = (TextView) convertView.findViewById(R.id.trackContent);
			holder.mTrackTime    = (TextView) convertView.findViewById(R.id.trackTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShippingStatus.TrackStatus item = mList.get(position);
		if (item != null) {
			// INVISIBLE keeps the line's space so the last row lines up with the others; the
			// VISIBLE branch restores the line on a reused view.
			if(position  == getCount() - 1){
				holder.mLine.setVisibility(View.INVISIBLE);
			}else{
				holder.mLine.setVisibility(View.VISIBLE);
			}
			holder.mTrackTime.setText(item.getTime());
			// The info text goes into the address view.
			holder.mTrackAddress.setText(item.getInfo());
		}
		return convertView;
	}

}
