/*
 * Binds ProductObject entries to commodity_item rows with the cover image, a sold-out overlay, the
 * title, price_last, a struck-through price_market, a discount block and an origin tag whose
 * colour and text follow flug. price_market and price_last are parsed as doubles to decide whether
 * the market price is shown. discount is compared only as exact strings, so "10.0" or "0.0" still
 * show the block. Each visibility is set in both branches, so recycled rows drop the state of
 * earlier items.
 */
package com.torridor.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.model.ProductObject;
import com.torridor.utils.FinalBitmapUtils;

import java.util.ArrayList;

public class CommondityAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ProductObject> mProductList;

    public CommondityAdapter(Context context, ArrayList<ProductObject> list) {
        this.mContext = context;
        this.mProductList = list;
    }

    public int getCount() {
        return mProductList.size();
    }

    /**
     * Returns the position itself, not the ProductObject.
     */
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
                    .inflate(R.layout.commodity_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.ivProduct_show_commodity_item);
            holder.img_selout = (ImageView) convertView.findViewById(R.id.ivSellOut_show_commodity_item);
            holder.title = (TextView) convertView.findViewById(R.id.tvProduct_title_commodity_item);
            holder.price_rmb = (TextView) convertView.findViewById(R.id.tvPrice_product_commodity_item);
            holder.market_price = (TextView) convertView.findViewById(R.id.tvMarketPrice_product_commodity_item);
            holder.discount = (TextView) convertView.findViewById(R.id.tvDiscount_show_commodity_item);
            holder.type = (TextView) convertView.findViewById(R.id.tvTypeDiscount_show_commodity_item);
            holder.typeLayout = (LinearLayout) convertView.findViewById(R.id.layoutDiscount_show_commodity);
            holder.discountLyaout = (LinearLayout) convertView.findViewById(R.id.layoutDiscount_show_commodity_item);
            convertView.setTag(holder);

        } else {

            holder = (Holder) convertView.getTag();
        }
        // This runs before the data check on every bind. OR-ing a bit that is already set changes
        // nothing, so recycled rows keep the strike-through.
        holder.market_price.setPaintFlags(holder.market_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        if (mProductList != null && mProductList.size() > 0) {

            ProductObject object = mProductList.get(position);
            FinalBitmapUtils bitmapUtils = new FinalBitmapUtils();
            bitmapUtils.finalBitmapShow(mContext, holder.img, object.img_cover);
            // sellout is numeric here. 0 hides the overlay, and any other value, including a
            // negative one, shows it.
            if (object.sellout == 0) {
                holder.img_selout.setVisibility(View.GONE);
            } else {
                holder.img_selout.setVisibility(View.VISIBLE);
            }
            holder.market_price.setText("￥" + object.price_market);
            // Both fields must parse as doubles. 120 against 99 shows ￥120 struck through, and 99
            // against 99 hides it (GONE, so no space is kept).
            if (Double.parseDouble(object.price_market) <= Double.parseDouble(object.price_last)) {
                holder.market_price.setVisibility(View.GONE);
            } else {
                holder.market_price.setVisibility(View.VISIBLE);
            }
            holder.title.setText(object.title);
            holder.price_rmb.setText("￥" + object.price_last);
            // Only "", "10" and "0" hide the block and clear its text, and a null discount throws
            // here. Otherwise whole numbers gain ".0", so "7" shows "7.0" and "7.5" stays "7.5".
            if (object.discount.equals("") || object.discount.equals("10") || object.discount.equals("0")) {
                holder.discount.setText("");
                holder.discountLyaout.setVisibility(View.GONE);
            } else {
                holder.discountLyaout.setVisibility(View.VISIBLE);
                if (object.discount.contains(".")) {
                    holder.discount.setText(object.discount + "");
                } else {
                    holder.discount.setText(object.discount + ".0");
                }
            }

            // INDIRECT and DIRECT get the blue tag with direct_indirect text. ZIYING and BONDED
            // get the red tag with bonded_ziying text. Any other value hides the tag.
            if ("INDIRECT".equals(object.flug) || "DIRECT".equals(object.flug)) {
                holder.typeLayout.setVisibility(View.VISIBLE);
                holder.type.setText(R.string.direct_indirect);
                holder.typeLayout.setBackgroundResource(R.drawable.ic_blue_tag);
            } else if ("ZIYING".equals(object.flug) || "BONDED".equals(object.flug)) {
                holder.typeLayout.setVisibility(View.VISIBLE);
                holder.type.setText(R.string.bonded_ziying);
                holder.typeLayout.setBackgroundResource(R.drawable.ic_red_tag);
            } else {
                // A null flug also lands here, because the constants sit on the left of equals.
                // GONE lets untagged rows reclaim the tag's space.
                holder.typeLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private class Holder {
        ImageView img;
        ImageView img_selout;
        TextView title, price_rmb , market_price;
        TextView discount , type;
        LinearLayout typeLayout ,discountLyaout;
    }
}
