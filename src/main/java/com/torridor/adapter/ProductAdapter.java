/*
 * Renders goods list rows: cover image, name, a real price and a struck-through mall price rounded
 * to two decimals, and an origin region icon. A missing price or icon blanks its field, so reused
 * rows keep none of an earlier item's values.
 */
package com.torridor.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.utils.ViewHolder;
import com.torridor.R;
import com.torridor.model.GoodsBrief;

import java.math.BigDecimal;
import java.util.List;

public class ProductAdapter extends BaseListAdapter<GoodsBrief> {

    public ProductAdapter(Context context, List<GoodsBrief> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_good_item, null);
        }
        ImageView image = ViewHolder.get(convertView, R.id.iv_good_image);
        TextView tvTitle = ViewHolder.get(convertView, R.id.tv_title);
        TextView tvRealPrice = ViewHolder.get(convertView, R.id.tv_realprice);
        TextView tvMallPrice = ViewHolder.get(convertView, R.id.tv_mallprice);
        ImageView ivIcon = ViewHolder.get(convertView, R.id.iv_currency_icon);
        // OR-ing in the strike flag keeps the other paint flags and does no harm when repeated on
        // a reused view.
        tvMallPrice.getPaint().setFlags(tvMallPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        GoodsBrief good = getItem(position);
        ImageLoader.loadImage(mContext, good.getCoverImgUrl(), image);
        tvTitle.setText(good.getName());
        // A missing real price shows empty text.
        if (good.getRealPrice() != null) {
            tvRealPrice.setText("￥" + roundPrice(good.getRealPrice().getAmount()));
            
        } else {
            tvRealPrice.setText("");
        }
        // A mall price of 0 is treated like a missing one and shows empty.
        if (good.getMallPrice() != null && good.getMallPrice().getAmount() != 0) {
            tvMallPrice.setText("￥" + roundPrice(good.getMallPrice().getAmount()));
        } else {
            tvMallPrice.setText("");
        }
        if (good.getMadeRegion() != null && !TextUtils.isEmpty(good.getMadeRegion().getRegionImgUrl())) {
            ImageLoader.loadImage(mContext, good.getMadeRegion().getRegionImgUrl(),ivIcon);
        } else {
            // Cleared so a reused row does not keep an earlier item's icon.
            ivIcon.setImageDrawable(null);
        }
        return convertView;
    }
    
    /**
     * Rounds half-up to two places through BigDecimal; the double result drops trailing zeros when
     * printed, so 19.999 shows as 20.0 and 5.5 as 5.5.
     */
    private double roundPrice(double price){
        BigDecimal b = new BigDecimal(price);
        double dPrice = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return dPrice;
    }

}
