/*
 * Lists CoinObject entries in coin_item rows with the remark, a signed amount and ctime shown as
 * given. Each amount string is divided by 100 and formatted to two decimals. It is coloured by
 * whether its text contains a minus sign. Non-negative entries get a leading +, and negative ones
 * keep the minus that the number already carries. Rows reuse Holder objects kept in the view tag.
 */
package com.torridor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.model.CoinObject;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CoinDetailsAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<CoinObject> mCoinList;

    public CoinDetailsAdapter(Activity context, ArrayList<CoinObject> list) {
        this.mContext = context;
        this.mCoinList = list;
    }

    public int getCount() {
        return mCoinList.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Silences the lint warning about passing null as the parent to inflate below.
     */
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;

        if (null == convertView) {

            holder = new Holder();
            convertView = ((LayoutInflater) (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                    .inflate(R.layout.coin_item, null);
            holder.remark = (TextView) convertView.findViewById(R.id.tvRemark_coin_item);
            holder.amount = (TextView) convertView.findViewById(R.id.tvAmount_coin_item);
            holder.ctime = (TextView) convertView.findViewById(R.id.tvCTime_coin_item);

            convertView.setTag(holder);

        } else {

            holder = (Holder) convertView.getTag();
        }

        if (null != mCoinList && mCoinList.size() > 0) {

            CoinObject object = mCoinList.get(position);
            holder.remark.setText(object.remark);
            DecimalFormat format = new DecimalFormat("0.00");
            // Float.valueOf throws on null or non-numeric text. "-1250" becomes -12.5 and shows as
            // "-12.50", while "300" becomes 3.0 and shows as "+3.00".
            float amount = Float.valueOf(object.amount) / 100;
            // The branch is chosen from the text, not the parsed value, so any "-" anywhere in the
            // string selects the negative colour and no plus sign.
            if (object.amount.contains("-")) {
                holder.amount.setTextColor(mContext.getResources().getColor(R.color.text_green));
                holder.amount.setText(format.format(amount));
            } else {
                holder.amount.setTextColor(mContext.getResources().getColor(R.color.dialog_bg));
                holder.amount.setText("+" + format.format(amount));
            }
            holder.ctime.setText(object.ctime);
        }

        return convertView;
    }

    private class Holder {
        TextView remark, amount, ctime;
    }

}
