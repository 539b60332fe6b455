/*
 * Lists shipping addresses as rows that slide left to reveal a delete button. Each row is a
 * horizontal scroller whose content is stretched to the screen width, so the action part starts
 * off screen, and a touch listener snaps the scroller open or closed when the finger lifts. The
 * check mark and edit button show according to the flags set by setCheckShow and setEditShow.
 * Edit, delete and content taps are passed by position to the OnItemClickListener, while tapping
 * the check mark flips the address's check flag and its icon directly.
 */
package com.torridor.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.common.HtAppcation;
import com.torridor.model.ShippingAddressWIdentCard;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;

import java.util.List;

public class MyAddressAdapter extends BaseListAdapter<ShippingAddressWIdentCard> {
    private OnItemClickListener mOnItemClickListener;
    /**
     * Read in getView; the setters do not redraw, so the list needs a refresh for a change to
     * show.
     */
    private boolean checkShow = false;
    private boolean editShow = false;

    public MyAddressAdapter(Context context) {
        super(context);
    }

    public MyAddressAdapter(Context context, List<ShippingAddressWIdentCard> data) {
        super(context, data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_address_item, null);
            holder.itemHsv = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);

            holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.tvTag = (TextView) convertView.findViewById(R.id.tv_defaultTag);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tvEdit = (TextView) convertView.findViewById(R.id.tv_edit);

            holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.ll_action);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.btn_delete);

            // make the content as wide as the screen
            ViewGroup.LayoutParams lp = holder.contentLayout.getLayoutParams();
            // Content as wide as the screen pushes the action layout past the right edge until the
            // row is scrolled.
            lp.width = ((HtAppcation) mContext.getApplicationContext()).screenWidth;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ShippingAddressWIdentCard address = getItem(position);

        if (address.getCheck())
            holder.ivCheck.setImageResource(R.drawable.ic_checked);
        else
            holder.ivCheck.setImageResource(R.drawable.ic_check_default);

        if (checkShow) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else
            holder.ivCheck.setVisibility(View.GONE);

        if (editShow) {
            holder.tvEdit.setVisibility(View.VISIBLE);
        } else {
            holder.tvEdit.setVisibility(View.GONE);
        }

        final ViewHolder finalHolder = holder;

        // handle the touch for the scrollview
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the lift is consumed; other events return false and pass on.
                boolean consumed = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        int scrollX = finalHolder.itemHsv.getScrollX();
                        int actionW = finalHolder.actionLayout.getWidth();
                        // handle for showing the delete button or hiding
                        if (scrollX < actionW / 2) {
                            finalHolder.itemHsv.smoothScrollTo(0, 0);
                        } else {
                            finalHolder.itemHsv.smoothScrollTo(actionW, 0);
                        }
                        consumed = true;
                        break;
                }
                return consumed;
            }
        });

        // is_default must be non-null; "1" marks the default address and shows its tag.
        if (address.getIs_default().equals("1"))
            holder.tvTag.setVisibility(View.VISIBLE);
        else
            holder.tvTag.setVisibility(View.GONE);
        holder.tvName.setText(address.getName());
        holder.tvPhone.setText(address.getMobile());
        holder.tvAddress.setText(address.getAddress());

        holder.ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes only this row's flag and icon, without redrawing the list.
                if (address.getCheck()) {
                    address.setCheck(false);
                    finalHolder.ivCheck.setImageResource(R.drawable.ic_check_default);
                } else {
                    address.setCheck(true);
                    finalHolder.ivCheck.setImageResource(R.drawable.ic_checked);
                }
            }
        });
        // handling the edit btn
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onEdit(position);
                }
            }
        });

        /**
         * handling the delete button
         */
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDelete(position);
                }
                // Redraws after the listener has run, so any change it made to the list shows.
                notifyDataSetChanged();
            }
        });

        /**
         * handling the click of every point
         */
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(position);
                }
            }
        });

        // A recycled row may still be scrolled open from another address, so it is closed on each
        // bind.
        if (holder.itemHsv.getScrollX() != 0) {
            holder.itemHsv.smoothScrollTo(0, 0);
        }
        return convertView;
    }

    /**
     * For handling the click of the Items
     */
    public static interface OnItemClickListener {
        /**
         * Positions passed to these callbacks are those captured when the row was last bound.
         */
        void onDelete(int position);

        void onEdit(int position);

        void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    /**
     * whether show the checkbox
     *
     * @param checkShow
     */
    public void setCheckShow(boolean checkShow) {
        this.checkShow = checkShow;
    }

    public void setEditShow(boolean editShow) {
        this.editShow = editShow;
    }

    private class ViewHolder {
        private HorizontalScrollView itemHsv;

        private LinearLayout contentLayout;
        private ImageView ivCheck;
        private TextView tvTag;
        private TextView tvName;
        private TextView tvPhone;
        private TextView tvAddress;
        private TextView tvEdit;

        private LinearLayout actionLayout;
        private TextView tvDelete;
    }

    private HttpObjListener<ShippingAddressWIdentCard> listener = new HttpObjListener<ShippingAddressWIdentCard>(ShippingAddressWIdentCard.class) {

        @Override
        public void onError(ErrorMsg e) {

        }

        @Override
        public void OnSuccess(ShippingAddressWIdentCard obj) {

        }

        @Override
        public Context getContext() {
            return mContext;
        }
    };

}
