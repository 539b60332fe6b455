/*
 * Binds flash-sale product rows for a list view, reusing each row's views through a holder kept in
 * the row tag. The caller supplies the current server time with setServerTime, which triggers a
 * redraw. getView compares each product's begin and end times with that time and picks either a
 * countdown to the start or a countdown to the end. It formats the remaining seconds and chooses
 * between the sold-out badge, the upcoming badge and no badge. Images load through
 * FinalBitmapUtils, prices get a currency prefix, and the discount badge appears only for discount
 * strings that carry a value.
 */
package com.torridor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.model.ProductObject;
import com.torridor.utils.FinalBitmapUtils;

import java.util.ArrayList;

public class FastBuyAdapter extends BaseAdapter{

	private Activity mContext;
	private ArrayList<ProductObject> mProductList;
	/**
	 * This is the reference time compared against each product's begintime and endtime. Until
	 * setServerTime is called it is 0, so any product with a positive begintime counts as not yet
	 * started.
	 */
	private int serverTime = 0;
	/**
	 * 服务器时间
	 * @param serverTime
	 */
	public void setServerTime(int serverTime) {
		this.serverTime = serverTime;
		// Redraws every visible row so that all countdowns use the new time.
		this.notifyDataSetChanged();
	}


	public FastBuyAdapter(Activity mContext,
			ArrayList<ProductObject> mProductList)
	{
		super();
		this.mContext = mContext;
		this.mProductList = mProductList;
	}

	@Override
	public int getCount()
	{
		return mProductList.size();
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
					.inflate(R.layout.fast_item, null);
			holder.tvEndTime = (TextView) convertView
					.findViewById(R.id.tvTillEnd_fast_item);
			holder.ivShoppingImg = (ImageView) convertView
					.findViewById(R.id.ivShoppingImg_fast_item);
			holder.ivSelout = (ImageView) convertView
					.findViewById(R.id.ivSelout_fast_item);
			// Stores the layout's original sold-out drawable in the view tag. The upcoming badge
			// later replaces the image on this same view, so a reused row needs this copy to
			// restore it.
			holder.ivSelout.setTag(holder.ivSelout.getDrawable());
			holder.tvShoppingName = (TextView) convertView
					.findViewById(R.id.tvShoppingName_fast_item);
			holder.tvShoppingPrice = (TextView) convertView
					.findViewById(R.id.tvPrice_fast_item);
			holder.ivCountryImg = (ImageView) convertView
					.findViewById(R.id.ivStoreLogo_fast_item);
			holder.tvCountryName = (TextView) convertView
					.findViewById(R.id.tvStoreName_fast_item);
			holder.tvTorriDorPrice = (TextView) convertView
					.findViewById(R.id.tvOldPrice_fast_item);
			// The strike-through is set once per inflated row and survives reuse, so the binding
			// code never sets it again.
			holder.tvTorriDorPrice.setPaintFlags(holder.tvTorriDorPrice.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tvDiscount = (TextView) convertView
					.findViewById(R.id.tvDiscount_fast_item);
			holder.tvtimeTips=(TextView)convertView.findViewById(R.id.tvtimeTips);
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}
		if (mProductList != null && mProductList.size()>0)
		{
			ProductObject productObject = mProductList.get(position);
			// 设置开始或结束时间
			int disTime=0;
			// A product that has not begun counts down to its start. Otherwise, including when
			// begintime equals serverTime, it counts down to its end.
			if(productObject.begintime>serverTime){
				holder.tvtimeTips.setText("距开始:");
				disTime=productObject.begintime-serverTime;//开始时间差
			}else{
				holder.tvtimeTips.setText("距结束:");
				disTime=productObject.endtime-serverTime;//结束时间差
			}
			holder.tvEndTime.setVisibility(View.VISIBLE);
			holder.tvtimeTips.setVisibility(View.VISIBLE);
			// 距离结束时间计算
			if (disTime > 0)
			{
				StringBuffer sbTime = new StringBuffer();
				// The arithmetic treats the difference as seconds: it takes whole days, then hour
				// and minute totals that include those days, and the appends subtract the days
				// back out. For example, 90061 gives tday 1, thour 25, tmin 1441 and tsec 1, and
				// the text 1天1时1分1秒.
				int tday=disTime/(24*3600);
				int thour=disTime%(24*3600)/3600+24*tday;
				int tmin=(disTime%(24*3600))%3600/60+24*60*tday;
				int tsec=((disTime%(24*3600))%3600)%60/1;
				if(tday>0){
					sbTime.append(tday).append("天");
				}
				// Leading zero units are dropped, so 45 seconds prints only the seconds part. A
				// nonzero day count forces the hours and minutes to print even when they are zero.
				if(tday>0||thour-24*tday>0){
					sbTime.append(thour-24*tday).append("时");
				}
				if(tday>0||thour-24*tday>0||tmin-24*60*tday>0){
					sbTime.append(tmin-24*60*tday).append("分");
				}
				sbTime.append(tsec).append("秒");
				holder.tvEndTime.setText(sbTime.toString());
			}else if(productObject.endtime>0){
				holder.tvEndTime.setText("已结束");
			}else{
				holder.tvEndTime.setVisibility(View.GONE);
				holder.tvtimeTips.setVisibility(View.GONE);
			}
			// 商品是否抢光
			if (productObject.sellout != 0 )
			{
				holder.ivSelout.setVisibility(View.VISIBLE);
				holder.ivSelout.setImageDrawable((Drawable) holder.ivSelout.getTag());
			}
			//预场即将售卖图标
			if(productObject.begintime-serverTime>0){
				holder.ivSelout.setVisibility(View.VISIBLE);
				holder.ivSelout.setImageResource(R.drawable.img_willing);
			}else if(productObject.sellout == 0){
				holder.ivSelout.setVisibility(View.GONE);
			}
			FinalBitmapUtils finalBitmapUtils = new FinalBitmapUtils();
			//商品图片
			finalBitmapUtils.finalBitmapShow(mContext,
					holder.ivShoppingImg, productObject.img);
			//商品名称
			holder.tvShoppingName.setText(productObject.title);

			//商品价格
			holder.tvShoppingPrice.setText("￥" + productObject.price);
			//生产国图片
			finalBitmapUtils.finalBitmapShow(mContext,
					holder.ivCountryImg, productObject.country_img);
			//生产国名称
			holder.tvCountryName.setText(productObject.country_desc);
			//原价格
			holder.tvTorriDorPrice.setText("￥" + productObject.price_market);
			//折扣信息
			if (productObject.discount.equals("")
					|| productObject.discount.equals("10")||productObject.discount.equals("0"))
			{
				// An empty discount, "10" or "0" hides the badge.
				holder.tvDiscount.setText("");
				holder.tvDiscount.setVisibility(View.GONE);
			} else
			{
				holder.tvDiscount.setVisibility(View.VISIBLE);
				// A whole-number discount gets ".0" appended, so "8" shows as 8.0折 while "8.5"
				// stays 8.5折.
				if (productObject.discount.contains("."))
				{
					holder.tvDiscount.setText(productObject.discount + "折");
				} else
				{
					holder.tvDiscount.setText(productObject.discount + ".0折");
				}
			}
		}
		return convertView;
	}

	private class Holder
	{
		private TextView tvEndTime, tvShoppingName, tvShoppingPrice,
				tvCountryName, tvTorriDorPrice, tvDiscount,tvtimeTips;

		private ImageView ivShoppingImg, ivCountryImg, ivSelout;
	}
}
