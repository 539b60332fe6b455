/*
 * Renders search results as rows with a cover image, name, current price and a struck-through mall
 * price. Each getView reuses or inflates listview_good_item, looks up the row views through
 * ViewHolder.get, loads the cover from a fixed host plus the item's path, and formats both prices
 * through roundPrice.
 */
package com.torridor.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.imageloader.ImageTargetSize;
import com.cn.melvono.utils.LogUtil;
import com.cn.melvono.utils.ViewHolder;
import com.torridor.R;
import com.torridor.model.SearchGood;
import com.torridor.utils.ImageLoaderUtils;

import java.math.BigDecimal;
import java.util.List;

public class GoodsAdapter extends BaseListAdapter<SearchGood> {

    public GoodsAdapter(Context context, List<SearchGood> data) {
        super(context, data);
        // Covers are requested at 200 by 200 with center-inside scaling and no default image.
        ImageTargetSize targetSize = new ImageTargetSize(200, 200);
        targetSize.centerInside();
        initConfig(ImageLoaderUtils.ImgDefault.NONE, targetSize);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_good_item, null);
        }

        LogUtil.d(position);
        ImageView image = (ImageView) ViewHolder.get(convertView, R.id.iv_good_image);
        TextView tvTitle = (TextView) ViewHolder.get(convertView, R.id.tv_title);
        TextView tvRealPrice = (TextView) ViewHolder.get(convertView, R.id.tv_realprice);
        TextView tvMallPrice = (TextView) ViewHolder.get(convertView, R.id.tv_mallprice);
        // ORs the strike-through flag into the existing paint flags, leaving the others set;
        // repeating it on a recycled view changes nothing.
        tvMallPrice.setPaintFlags(tvMallPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        SearchGood good = getItem(position);
        String imageUrl = good.getCoverImgUrl();
        // The cover path is appended to the host string unchanged.
        ImageLoader.loadImage(mContext, "http://images.example" + imageUrl, image, config);
        tvTitle.setText(good.getName());
        // No real price leaves the field empty, which also clears text left from a recycled row.
        if (null != good.getRealPrice()) {
            tvRealPrice.setText("￥" + roundPrice(good.getRealPrice().getAmount()));
        } else {
            tvRealPrice.setText("");
        }
        // A null or zero mall price blanks the struck-through price.
        if (null != good.getMallPrice() && good.getMallPrice().getAmount() != 0) {
            tvMallPrice.setText("￥" + roundPrice(good.getMallPrice().getAmount()));
        } else {
            tvMallPrice.setText("");
        }

        return convertView;
    }

    /**
     * Rounds half up to two decimals via BigDecimal.valueOf, which starts from the double's
     * shortest decimal string: 2.675 becomes 2.68, where new BigDecimal(2.675) would hold
     * 2.67499... and give 2.67. The result is a double, so string concatenation prints 12.5 rather
     * than 12.50, and 12.0 for a whole price.
     */
    private double roundPrice(double price) {
        BigDecimal bd = BigDecimal.valueOf(price);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        double dPrice = bd.doubleValue();
        return dPrice;
    }

}
