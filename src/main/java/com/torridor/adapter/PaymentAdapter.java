/*
 * Shows payment options in a list, each with a name, an optional remaining balance and a checkbox
 * used as a radio button. Selection lives in mChecked: refresh seeds it from each entity's
 * isChecked, and resetRadioChecked marks one position and redraws.
 */
package com.torridor.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.model.PayEntity;

import java.util.List;

public class PaymentAdapter extends HaiTaoBaseAdapter<PayEntity>{

    /**
     * Fixed at four slots, so refresh needs at most four entries, and every rendered position
     * needs a non-null entry because convertView unboxes it.
     */
    public Boolean[] mChecked = new Boolean[4];

    private double mTotalPrice;
    private double mBalance;
    
    public PaymentAdapter(Context context) {
        super(context);
    }
    
    @Override
    protected int getResourceId() {
        return R.layout.item_payment_pop;
    }

    @Override
    public BaseAdapter refresh(List<PayEntity> list) {
        for(int i = 0; i < list.size(); i++) {
            mChecked[i] = list.get(i).isChecked;
        }
        super.refresh(list);
        return this;
    }

    @Override
    protected void convertView(int position, View convertView){
        PayEntity payEntity = (PayEntity)getItem(position);
        TextView mTVPayName = getTextView(convertView, R.id.tv_pop_pay_name);
        TextView mTVPayBalance = getTextView(convertView, R.id.tv_pop_pay_balance);
        CheckBox radioButton = getCheckBox(convertView, R.id.rb_pop_pay_choose);
        radioButton.setChecked(mChecked[position]);
        // Disabled so the box only reflects mChecked and taps do not toggle it.
        radioButton.setEnabled(false);
        mTVPayName.setText(payEntity.payMode.getPayMode());
        //如果这条支付有剩余余额显示剩余余额
        if (payEntity.payBalance > -1) {
            String price = "剩余：" + payEntity.payBalance + "元";
            SpannableStringBuilder builder = new SpannableStringBuilder(price);  
            // Index 3 skips the three-character prefix and length - 1 drops the trailing unit, so
            // only the number turns red; for a balance of 12.5 the text has length 8 and the span
            // covers 3 to 7.
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), 3, price.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTVPayBalance.setText(builder);
            mTVPayBalance.setVisibility(View.VISIBLE);
        } else {
            mTVPayBalance.setVisibility(View.GONE);
        }
    }
    
    public void resetRadioChecked(int position) {
        // Only the given position ends up true; a position outside 0 to 3 clears every slot.
        for(int i = 0; i < mChecked.length; i++) {
            if (position == i) {
                mChecked[position] = true;
            } else {
                mChecked[i] = false;
            }
        }
        notifyDataSetChanged();
    }
}
