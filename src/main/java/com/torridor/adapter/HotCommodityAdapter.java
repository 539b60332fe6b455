/*
 * Binds hot-selling product tiles, reusing each row's views through a holder kept in the row tag.
 * For each product it loads the cover image through FinalBitmapUtils and shows the price and sold
 * count. It formats the discount with 折, adding ".0" when the string has no decimal point. The
 * discount badge is made visible only when the parsed value lies strictly between 0 and 10.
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
import com.torridor.model.ProductObject;
import com.torridor.utils.FinalBitmapUtils;

import java.util.ArrayList;

/** 
* @ClassName: HotCommodityAdapter 
* @Description: 首页热卖商品适配器
*/
public class HotCommodityAdapter extends BaseAdapter
{
	private Context mContext;
	private ArrayList<ProductObject> mProductList;
	
	public HotCommodityAdapter(Context mContext,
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
					.inflate(R.layout.hot_commodity_item, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.ivProduct_show_hot_commodity_item);
			holder.price_rmb = (TextView) convertView
					.findViewById(R.id.tvPrice_product_hot_commodity_item);
			holder.discount = (TextView) convertView
					.findViewById(R.id.tvDiscount_show_hot_commodity_item);
			holder.haveSelled = (TextView) convertView
					.findViewById(R.id.tvHaveSelled_product_hot_commodity_item);
			convertView.setTag(holder);
		} else{
			holder = (Holder) convertView.getTag();
		}
		if(mProductList!=null&&mProductList.size()>0){
			ProductObject productObject= mProductList.get(position);
			FinalBitmapUtils finalBitmapUtils = new FinalBitmapUtils();
			finalBitmapUtils.finalBitmapShow(mContext,
					holder.img, productObject.img_cover);
			
			//设置价格
			holder.price_rmb.setText(productObject.price);
			//设置折扣
			if (productObject.discount.contains("."))
			{
				holder.discount.setText(productObject.discount + "折");
			} else
			{
				holder.discount.setText(productObject.discount + ".0折");
			}
			// The sold count is inserted between the fixed prefix and suffix without any
			// formatting.
			holder.haveSelled.setText("已售"+productObject.sold_quantity+"件");
			//是否显示折扣
			
			double dis = productObject.discount.equals("") ? 0
					: Double.parseDouble(productObject.discount);
			if (dis >= 10 || dis <= 0)
			{
				holder.discount.setVisibility(View.INVISIBLE);
			} else
			{
				holder.discount.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	private class Holder
	{
		private ImageView img;
		private TextView price_rmb, discount, haveSelled;
	}
}
