/*
 * Fills product_item rows from ProductObject entries with the cover and store-logo images, the
 * title, the price, a struck-through rp price, a discount label, a badge chosen from flug and a
 * sold-out overlay. price, rp and discount are parsed as doubles during binding, so they must hold
 * numeric text or a NumberFormatException is thrown. The only exception is an empty discount,
 * which is checked before parsing. Each visibility is set in both branches, so a recycled row does
 * not keep the state of the item it showed before.
 */
package com.torridor.adapter;

import android.content.Context;
import android.graphics.Paint;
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

public class CategoryProductAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ProductObject> mProductList;

    public CategoryProductAdapter(Context context, ArrayList<ProductObject> list) {
        this.mContext = context;
        this.mProductList = list;
    }

    public int getCount() {
        return mProductList.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;

        if (null == convertView) {

            holder = new Holder();
            convertView = ((LayoutInflater) (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                    .inflate(R.layout.product_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.ivPic_product_item);
            holder.imgSellout = (ImageView) convertView.findViewById(R.id.ivSellout_product_item);
            holder.title = (TextView) convertView.findViewById(R.id.tvProductTitle_product_item);
            holder.price_rmb = (TextView) convertView.findViewById(R.id.tvPriceRmb_product_item);
            holder.price_dollor = (TextView) convertView.findViewById(R.id.tvPriceDollor_product_item);
            holder.merchant = (ImageView) convertView.findViewById(R.id.ivMerchant_product_item);
            holder.discount = (TextView) convertView.findViewById(R.id.tvDiscount_product_item);
            holder.type = (ImageView) convertView.findViewById(R.id.tvTypeDiscount_show_commodity_item);

            convertView.setTag(holder);

        } else {

            holder = (Holder) convertView.getTag();
        }

        if (mProductList != null && mProductList.size() > 0) {

            ProductObject object = mProductList.get(position);

            FinalBitmapUtils bitmapUtils = new FinalBitmapUtils();
            bitmapUtils.finalBitmapShow(mContext, holder.img, object.img_cover);
            bitmapUtils.finalBitmapShow(mContext, holder.merchant, object.store_logo);
            holder.title.setText(object.title);
            holder.price_rmb.setText("￥" + object.price);
            holder.price_dollor.setText("￥" + object.rp);
            // The strike-through bit is OR-ed in on every bind. Setting an already-set bit changes
            // nothing.
            holder.price_dollor.setPaintFlags(holder.price_dollor.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // rp is shown only when it is strictly above price. For example, rp "99" with price
            // "79" shows ￥99 struck through, while rp "79" hides it.
            if (Double.parseDouble(object.rp) <= Double.parseDouble(object.price)) {
                holder.price_dollor.setVisibility(View.GONE);
            } else {
                holder.price_dollor.setVisibility(View.VISIBLE);
            }
            // Whole numbers gain ".0" before the 折 suffix, so "8" reads "8.0折" and "8.5" stays
            // "8.5折".
            if (object.discount.contains(".")) {
                holder.discount.setText(object.discount + "折");
            } else {
                holder.discount.setText(object.discount + ".0" +"折");
            }
            // The label is hidden (INVISIBLE, so it keeps its space) when discount is empty, zero,
            // or 10 and above. The "" test short-circuits before any parsing. "10" and "12.5" are
            // hidden, and "9.5" is shown.
            if (object.discount.equals("") || Double.parseDouble(object.discount) >= 10 || 0 == Double.parseDouble(object.discount)) {
                holder.discount.setVisibility(View.INVISIBLE);
            } else {
                holder.discount.setVisibility(View.VISIBLE);
            }
            // The constants are on the left of equals, so a null flug falls to the last branch and
            // clears the badge instead of throwing.
            if ("INDIRECT".equals(object.flug) || "DIRECT".equals(object.flug)) {
                holder.type.setImageResource(R.drawable.ic_blue_flug);
            } else if ("ZIYING".equals(object.flug) || "BONDED".equals(object.flug)) {
                holder.type.setImageResource(R.drawable.ic_red_flug);
            } else {
                holder.type.setImageDrawable(null);
            }
            // status must be non-null. Only the exact string "sellout" shows the overlay.
            if (object.status.equals("sellout")) {
                holder.imgSellout.setVisibility(View.VISIBLE);
            } else {
                holder.imgSellout.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    private class Holder {
        ImageView img;
        ImageView imgSellout;
        TextView title, price_rmb, price_dollor;
        ImageView merchant;
        TextView discount;
        ImageView type;
    }
}
