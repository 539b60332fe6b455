/*
 * Binds a list of AccountObject records to account_item rows, showing each record's type, a signed
 * amount, its remarks and its add_time passed through DateUtils.getStrTime. Rows reuse a Holder
 * kept in each view's tag, so the four child views are looked up once per inflated row. The flag
 * set through setFlag decides whether the stored amount is divided by 100 before display. Rows
 * already drawn keep their old text until the list binds them again.
 */
package com.torridor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.model.AccountObject;
import com.torridor.utils.DateUtils;

import java.util.ArrayList;

public class AccountAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<AccountObject> mAccountList;
    /**
     * Boxed Boolean, so setFlag(null) makes the if (flag) unboxing in getView throw a
     * NullPointerException.
     */
    private Boolean flag;

    public AccountAdapter(Context context, ArrayList<AccountObject> list) {
        this.mContext = context;
        this.mAccountList = list;
        flag = false;
    }

    public int getCount() {
        return mAccountList.size();
    }

    public Object getItem(int position) {
        // Returns the position as an Integer rather than the AccountObject at that index.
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
                    .inflate(R.layout.account_item, null);
            holder.tvType = (TextView) convertView.findViewById(R.id.tvType_account_item);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount_account_item);
            holder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark_account_item);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime_account_item);

            convertView.setTag(holder);

        } else {

            // Recycled row: the Holder stored on first inflation is reused, so findViewById is
            // skipped here.
            holder = (Holder) convertView.getTag();
        }

        if (null != mAccountList && mAccountList.size() > 0) {

            AccountObject object = mAccountList.get(position);
            holder.tvType.setText(object.type);
            // amount must parse as a double, or a NumberFormatException is thrown. Values above
            // zero get the ＋ prefix, while zero and negatives get the dash. Math.abs below drops
            // the sign so it is not printed twice. With flag true, "-250" shows —￥2.50, and with
            // flag false it shows —￥250.00.
            double amount = Double.parseDouble(object.amount);
            String format;
            if (amount > 0) {
                format = "＋￥%.2f";
            } else {
                format = "—￥%.2f";
            }
            if (flag) {
                holder.tvAmount.setText(String.format(format, Math.abs(Double.parseDouble(object.amount) / 100)));
            } else {
                holder.tvAmount.setText(String.format(format, Math.abs(Double.parseDouble(object.amount))));
            }
            holder.tvRemark.setText(object.remarks);
            holder.tvTime.setText(DateUtils.getStrTime(object.add_time));
        }

        return convertView;
    }

    private class Holder {
        TextView tvType, tvAmount, tvRemark, tvTime;
    }

    public Boolean getFlag() {
        return flag;
    }

    /**
     * Only stores the value and does not redraw any row.
     */
    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

}
