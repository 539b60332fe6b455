/*
 * Lists search strings as a numbered ranking, where each row shows the text and its 1-based place.
 * Rows use the search_care_item layout and reuse their views through a Holder tag.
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

public class SearchCareAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<String> mSearchList;
	
	public SearchCareAdapter(Context context, ArrayList<String> searchList){
		this.mContext = context;
		this.mSearchList = searchList;
	}
	
	@Override
	public int getCount() {
		return mSearchList.size();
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
			convertView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_care_item, null);
			// The name view in search_care_item uses the same id name as the one in search_item.
			holder.tvname = (TextView) convertView.findViewById(R.id.tvName_search_item);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if(mSearchList != null && mSearchList.size() > 0){
			String name = mSearchList.get(position);
			holder.tvname.setText(name);
			// Rank is position plus one, so position 0 shows "1" and position 9 shows "10". It is
			// recomputed on each bind, so recycled rows get the right number.
			holder.tvNum.setText(String.valueOf(position + 1));
		}
		return convertView;
	}
	
	private class Holder {
		TextView tvname, tvNum;
	}
}
