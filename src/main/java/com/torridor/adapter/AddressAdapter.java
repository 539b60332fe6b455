/*
 * Renders AddressObject entries into address_item rows with the name, a masked phone number, the
 * address and three controls: edit, delete and a set-default checkbox. None of these actions is
 * carried out here. Each control forwards its row position to the onInnerClickListener registered
 * through setOnInnerClickListener, and the host decides what the action does. The list is held by
 * reference, and the positions captured in the listeners stay as they are until a row is bound
 * again.
 */
package com.torridor.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.common.HtAppcation;
import com.torridor.model.AddressObject;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {

    private Activity mContext;
    private HtAppcation mHtAppcation;
    private ArrayList<AddressObject> mAddressList;
    /**
     * Package-private and null until setOnInnerClickListener is called. Every click handler checks
     * it, so clicks made before registration are dropped.
     */
    onInnerClickListener mOnClickListener;

    private ProgressDialog mProgressDialog;

    public AddressAdapter(Activity context, ArrayList<AddressObject> list) {
        this.mContext = context;
        this.mAddressList = list;
        // Assumes the application object is an HtAppcation; any other type makes this cast throw a
        // ClassCastException.
        mHtAppcation = (HtAppcation) mContext.getApplicationContext();
    }

    public void setOnInnerClickListener(onInnerClickListener onInnerClickListener) {
        this.mOnClickListener = onInnerClickListener;
    }

    public int getCount() {
        return mAddressList.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;

        if (null == convertView) {

            holder = new Holder();
            convertView = ((LayoutInflater) (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                    .inflate(R.layout.address_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvTakeMan_address_item);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tvMobile_address_item);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress_address_item);
            holder.btnEditer = (Button) convertView.findViewById(R.id.btnEditer_address_item);
            holder.btnSetDefault = (CheckBox) convertView.findViewById(R.id.btnSetDefault_address_item);
            holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete_address_item);

            convertView.setTag(holder);

        } else {

            holder = (Holder) convertView.getTag();
        }

        if (null != mAddressList && mAddressList.size() > 0) {

            AddressObject object = mAddressList.get(position);
            holder.tvName.setText(object.name);
            // Keeps the first three characters and everything from index 7 onward, so
            // "13812345678" shows as "138****5678". tel must be non-null and have at least 7
            // characters, or substring throws.
            holder.tvPhone.setText(String.format("%s****%s", object.tel.substring(0, 3), object.tel.substring(7)));
            holder.tvAddress.setText(object.address);
            // Only is_default "1" marks the default address. Its box is checked and disabled, so
            // tapping cannot clear it. Any other value leaves the box unchecked and enabled.
            // is_default must be non-null.
            holder.btnSetDefault.setChecked(object.is_default.equals("1"));
            holder.btnSetDefault.setEnabled(!object.is_default.equals("1"));

            // All three listeners are reattached on every bind, which replaces those left from the
            // recycled row's previous position, so each control reports the row it currently
            // shows.
            holder.btnSetDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        // The checkbox has already toggled itself by the time this runs, and it
                        // keeps that look until the row is bound again from the list.
                        mOnClickListener.onDefaultClick(position);
                    }
                }
            });

            // 设置按钮监听
            holder.btnEditer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onEditClick(position);
                    }
                }
            });
            // 删除
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onDeleteClick(position);
                    }
                }
            });
        }

        return convertView;
    }

    private class Holder {
        TextView tvName, tvPhone, tvAddress;
        Button btnEditer, btnDelete;
        CheckBox btnSetDefault;
    }

    // 按钮点击的监听器
    public interface onInnerClickListener {
        /**
         * Each callback receives the row position, which indexes the list passed to the
         * constructor.
         */
        void onEditClick(int i);

        void onDeleteClick(int i);

        void onDefaultClick(int i);
    }
}
