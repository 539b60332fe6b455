/*
 * Lists plain search strings, one TextView per row. getView inflates search_item only when no row
 * is recycled, keeps the TextView in a Holder tag and sets it to the string at the position.
 */
package com.torridor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torridor.R;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<String> mSearchList;
	
	public SearchAdapter(Context context, ArrayList<String> searchList){
		this.mContext = context;
		this.mSearchList = searchList;
	}
	
	@Override
	public int getCount() {
		return mSearchList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the string, so the text is only reachable through the
		// list given to the constructor.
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
			convertView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_item, null);
			holder.tvname = (TextView) convertView.findViewById(R.id.tvName_search_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The constructor stores the caller's list reference, so changes to that list appear once
		// the adapter is told its data changed.
		if(mSearchList != null && mSearchList.size() > 0){
			String name = mSearchList.get(position);
			holder.tvname.setText(name);
		}
		return convertView;
	}
	
	private class Holder {
		TextView tvname;
	}
}
