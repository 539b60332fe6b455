/*
 * Fills each grid cell with a person's avatar, user name and a follow checkbox, reusing the
 * passed-in convertView when there is one. The checkbox starts from the item's isFollowing flag,
 * and toggling it writes the new state straight back into that PersonCardBrief, so the list's
 * data, not the view, holds the selection.
 */
package com.torridor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.utils.ViewHolder;
import com.torridor.R;
import com.torridor.model.PersonCardBrief;

import java.util.List;

public class NoAttendGridViewAdapter extends BaseListAdapter<PersonCardBrief> {

    public NoAttendGridViewAdapter(Context context, List<PersonCardBrief> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gridview_attend_item, null);
        }
        ImageView ivImage = ViewHolder.get(convertView, R.id.iv_image);
        CheckBox checkBox = ViewHolder.get(convertView, R.id.cb_attend);
        TextView tvName = ViewHolder.get(convertView, R.id.tv_attendName);
        final PersonCardBrief brief = getItem(position);
        // The listener is cleared first because a reused cell still carries the listener bound to
        // its previous item; setChecked would otherwise fire it and overwrite that other item's
        // flag.
        checkBox.setOnCheckedChangeListener(null);
        if (brief.isFollowing()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        ImageLoader.loadImage(mContext, brief.getAvatar(), ivImage);
        tvName.setText(brief.getUsername());

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                brief.setFollowing(isChecked);
            }
        });
        return convertView;
    }

}
