/*
 * Shows bill lines, each with cover, title, unit price, shipping fee, quantity and plus and minus
 * buttons. getView caches row views in a ViewHolder kept in the view's tag and binds a fresh
 * MyOnclickListener for the current item to both buttons. A tap changes the item's quantity string
 * in place and redraws the list. The pay-money field of every row shows the same text, given
 * through setTaxes.
 */
package com.torridor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melvono.imageloader.ImageLoader;
import com.torridor.R;
import com.torridor.model.GoodsBill;

public class MallAdapter extends BaseListAdapter<GoodsBill> {

    /**
     * Shared by all rows; empty until setTaxes is called.
     */
    private String mProduct_taxes = "";

    public MallAdapter(Context context) {
        super(context);
    }

    /**
     * Does not redraw; rows pick up the new text on their next bind.
     */
    public void setTaxes(String taxes) {
        mProduct_taxes = taxes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_bill, parent, false);
            holder.mAvatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.mMinus = (ImageView) convertView.findViewById(R.id.minus);
            holder.mName = (TextView) convertView.findViewById(R.id.name);
            holder.mNums = (TextView) convertView.findViewById(R.id.nums);
            holder.mPayMoney = (TextView) convertView.findViewById(R.id.payMoney);
            holder.mPlus = (ImageView) convertView.findViewById(R.id.plus);
            holder.mPostMoney = (TextView) convertView.findViewById(R.id.postMoney);
            holder.mPrice = (TextView) convertView.findViewById(R.id.price);
            holder.mSku = (TextView) convertView.findViewById(R.id.sku);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsBill item = mList.get(position);
        // A new listener on each bind ties the buttons to this position's item, so a recycled row
        // never changes the bill it showed before.
        holder.mPlus.setOnClickListener(new MyOnclickListener(item));
        holder.mMinus.setOnClickListener(new MyOnclickListener(item));
        if (item != null) {
            ImageLoader.loadImage(mContext, item.getImg_cover(), holder.mAvatar);
            holder.mName.setText(item.getTitle());
            holder.mNums.setText(item.getQuantity());
            holder.mPayMoney.setText(mProduct_taxes);
            // Appending "" turns the fee into a string so setText shows it as text.
            holder.mPostMoney.setText(item.getShipping_fee() + "");
            holder.mPrice.setText(item.getPrice());
            // The sku field also shows the title.
            holder.mSku.setText(item.getTitle());
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView mAvatar;
        TextView mName;
        ImageView mMinus;
        TextView mNums;
        ImageView mPlus;
        TextView mSku;
        TextView mPrice;
        TextView mPostMoney;
        TextView mPayMoney;
    }

    /**
     * Reads the quantity string, which must parse as an integer, and acts on the id of the tapped
     * button.
     */
    class MyOnclickListener implements View.OnClickListener {
        private GoodsBill mGoodsBill;

        public MyOnclickListener(GoodsBill mGoodsBill) {
            this.mGoodsBill = mGoodsBill;
        }

        @Override
        public void onClick(View v) {
            int nums = Integer.valueOf(mGoodsBill.getQuantity());
            switch (v.getId()) {
                case R.id.plus:
                    // No upper bound: 3 becomes 4.
                    nums++;
                    mGoodsBill.setQuantity(nums + "");
                    // Redraws so the new quantity appears in the row.
                    notifyDataSetChanged();
                    break;

                case R.id.minus:
                    // Minus stops at 1: a quantity of 1 stays 1, while 3 becomes 2.
                    if (nums <= 1) {
                        break;
                    }
                    nums--;
                    mGoodsBill.setQuantity(nums + "");
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }
}
