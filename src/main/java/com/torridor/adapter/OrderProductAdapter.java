/*
 * Turns a list of ProductObject entries into the product rows of an order. Each row shows a cover
 * image, title, price, store logo and name, quantity, and a coupon hint. getView reuses recycled
 * rows through a Holder kept in the view tag and rebinds every field from the item at the given
 * position.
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
 * 我-我的订单适配器
 *
 */
public class OrderProductAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<ProductObject> mProductList;
	
	public OrderProductAdapter(Context context, ArrayList<ProductObject> objects){
		this.mContext = context;
		this.mProductList = objects;
	}

	@Override
	public int getCount() {
		return mProductList.size();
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
			// Inflated with a null parent, so the layout parameters of the layout's root are not
			// applied at inflation.
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.order_item_items, null);
			holder.ivShoppingImg = (ImageView) convertView.findViewById(R.id.ivShoppingImg_order_item_items);
			holder.tvShoppingName = (TextView) convertView.findViewById(R.id.tvShoppingName_order_item_items);
			holder.ivStoreImg = (ImageView) convertView.findViewById(R.id.ivStoreLogo_order_item_items);
			holder.tvStoreName = (TextView) convertView.findViewById(R.id.tvStoreName_order_item_items);
			holder.tvShoppingPrice = (TextView) convertView.findViewById(R.id.tvShoppingPrice_order_item_items);
			holder.tvShoppingNum = (TextView) convertView.findViewById(R.id.tvShoppingNum_order_item_items);
			holder.tvIsCouponCanUse = (TextView) convertView.findViewById(R.id.tvIsCouponCanUse_order_item_items);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if(mProductList != null && mProductList.size() > 0){
			ProductObject object = mProductList.get(position);
			// One FinalBitmapUtils instance serves both image loads for this row.
			FinalBitmapUtils bitmapUtils = new FinalBitmapUtils();
			bitmapUtils.finalBitmapShow(mContext, holder.ivShoppingImg, object.img_cover);
			holder.tvShoppingName.setText(object.title);
			// Price and quantity get a prefix. For example, price "12.50" and quantity 2 show as
			// "￥12.50" and "X2".
			holder.tvShoppingPrice.setText("￥" + object.price);
			bitmapUtils.finalBitmapShow(mContext, holder.ivStoreImg, object.store_logo);
			holder.tvStoreName.setText(object.store_name);
			holder.tvShoppingNum.setText("X" + object.quantity);
			// Both branches set the text, so a recycled row never keeps the coupon hint of a
			// previous product.
			if(object.is_privilege){
				holder.tvIsCouponCanUse.setText("可用优惠券");
			} else {
				holder.tvIsCouponCanUse.setText("");
			}
		}
		return convertView;
	}
	
	private class Holder {
		ImageView ivShoppingImg, ivStoreImg;
		TextView tvShoppingName, tvShoppingPrice, tvStoreName, tvShoppingNum, tvIsCouponCanUse;
	}

}
