/*
 * Binds coupon rows for a list view, caching a holder in each row's tag so reused rows skip the
 * view lookups. getView fills in the expiry date through DateUtils, the cause and rule texts, and
 * the value, whose format depends on the coupon type. A CASH value is shown as given beside the
 * cash marker. An OFF value is parsed as a number, truncated to an int and shown with a percent
 * sign beside the off marker. The left block's background cycles through six colours by position.
 */
package com.torridor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.model.FavorableObject;
import com.torridor.utils.DateUtils;

import java.util.ArrayList;

public class FavorableAdapter extends BaseAdapter
{

	private Context mContext;
	private ArrayList<FavorableObject> mFavorableList;

	public FavorableAdapter(Context mContext,
			ArrayList<FavorableObject> mFavorableList)
	{
		super();
		this.mContext = mContext;
		this.mFavorableList = mFavorableList;
	}

	@Override
	public int getCount()
	{
		return mFavorableList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder = null;
		if (convertView == null)
		{
			holder = new Holder();
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.favorable_item, null);
			holder.llLeft = (LinearLayout) convertView
					.findViewById(R.id.llLeft_favorable_item);
			holder.tvValue = (TextView) convertView
					.findViewById(R.id.tvMoney_favorable_item);
			holder.tvETime = (TextView) convertView
					.findViewById(R.id.tvETime_favorable_item);
			holder.tvRemark = (TextView) convertView
					.findViewById(R.id.tvTitle);
			holder.tvCash = (TextView) convertView
					.findViewById(R.id.tvCash_favorable_item);
			holder.tvOff = (TextView) convertView
					.findViewById(R.id.tvOff_favorable_item);
			holder.tvDescription = (TextView) convertView
					.findViewById(R.id.tvDescription);
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}
		// Guards the list lookup below against a null or empty list.
		if (mFavorableList != null && mFavorableList.size() > 0)
		{
			FavorableObject favorableObject = mFavorableList.get(position);
			holder.tvETime.setText(DateUtils.getStrTime(favorableObject.endtime));
			
			holder.tvRemark.setText(favorableObject.cause);
			
			// A type other than CASH or OFF leaves both markers and the value text as the reused
			// row last had them.
			if (favorableObject.type.equals("CASH"))
			{
				holder.tvCash.setVisibility(View.VISIBLE);
				holder.tvOff.setVisibility(View.GONE);
				holder.tvValue.setText(favorableObject.value);
			} else if (favorableObject.type.equals("OFF"))
			{
				holder.tvCash.setVisibility(View.GONE);
				holder.tvOff.setVisibility(View.VISIBLE);
				try
				{
					// The cast truncates toward zero, so "15.8" shows as 15%. An unparsable value
					// is logged and leaves the value text unchanged.
					int value = (int)(Double.parseDouble(favorableObject.value));
					holder.tvValue.setText(value + "%");
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			holder.tvDescription.setText(favorableObject.rules_comment);
			// 根据Position确定颜色
			switch (position % 6)
			{
			case 0:
				holder.llLeft.setBackgroundResource(R.drawable.favorable_blue_bg);
				break;
			case 1:
				holder.llLeft
						.setBackgroundResource(R.drawable.favorable_green_bg);
				break;
			case 2:
				holder.llLeft.setBackgroundResource(R.drawable.favorable_red_bg);
				break;
			case 3:
				holder.llLeft
						.setBackgroundResource(R.drawable.favorable_violet_bg);
				break;
			case 4:
				holder.llLeft
						.setBackgroundResource(R.drawable.favorable_yellow_bg);
				break;
			case 5:
				holder.llLeft
						.setBackgroundResource(R.drawable.favorable_light_bg);
				break;

			default:
				break;
			}
		}

		return convertView;
	}

	private class Holder
	{
		private LinearLayout llLeft;
		private TextView tvValue, tvETime, tvRemark, tvCash, tvOff,
				tvDescription;
	}
}
