/*
 * Base adapter for list rows that are inflated from a single layout and filled by a subclass.
 * getView inflates getResourceId() only when there is no recycled view, then calls convertView
 * with the position and the row. The typed getters let convertView fetch child views by id through
 * ViewHolder.get.
 */
package com.torridor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cn.melvono.utils.ViewHolder;

public abstract class HaiTaoBaseAdapter<T> extends BaseListAdapter<T> {

    public HaiTaoBaseAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout attributes are not applied against
            // a parent.
            convertView = mInflater.inflate(getResourceId(), null);
        }
        // Runs for new and recycled views alike, so convertView must set every field it shows.
        convertView(position, convertView);
        return convertView;
    }

    /**
     * Layout used for every row; read each time a row is inflated.
     */
    protected abstract int getResourceId();

    protected abstract void convertView(int position, View convertView);

    /**
     * Each typed getter casts the found view, so an id that names a different widget type throws
     * ClassCastException.
     */
    protected TextView getTextView(View convertView, int id) {
        return (TextView) get(convertView, id);
    }

    protected ImageView getImageView(View convertView, int id) {
        return (ImageView) get(convertView, id);
    }

    protected CheckedTextView getCheckedTextView(View convertView, int id) {
        return (CheckedTextView) get(convertView, id);
    }

    protected GridView getGridView(View convertView, int id) {
        return (GridView) get(convertView, id);
    }

    protected RadioButton getRadioButton(View convertView, int id) {
        return (RadioButton) get(convertView, id);
    }

    protected CheckBox getCheckBox(View convertView, int id) {
        return (CheckBox) get(convertView, id);
    }

    protected LinearLayout getLinearLayout(View convertView, int id) {
        return (LinearLayout) get(convertView, id);
    }

    /**
     * V is inferred from the caller's assignment target, so call sites need no cast; the type
     * check happens at that assignment.
     */
    protected <V extends View> V get(View convertView, int id) {
        return ViewHolder.get(convertView, id);
    }
}
