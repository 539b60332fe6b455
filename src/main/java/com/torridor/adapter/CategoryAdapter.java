/*
 * Shows each ClassifyObject as a single picture in a hot_zone_item row. FinalBitmapUtils loads the
 * object's img field into the row's ImageView. Rows reuse a Holder stored in the view tag. No
 * text, click handling or per-row state is set here.
 */
package com.torridor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torridor.R;
import com.torridor.model.ClassifyObject;
import com.torridor.utils.FinalBitmapUtils;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ClassifyObject> mClassifyList;

    public CategoryAdapter(Context context, ArrayList<ClassifyObject> list) {
        this.mContext = context;
        this.mClassifyList = list;
    }

    public int getCount() {
        return mClassifyList.size();
    }

    /**
     * Returns the position itself, not the ClassifyObject.
     */
    public Object getItem(int position) {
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
                    .inflate(R.layout.hot_zone_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.ivShow_hot_zone_item);

            convertView.setTag(holder);

        } else {

            holder = (Holder) convertView.getTag();
        }

        if (mClassifyList != null && mClassifyList.size() > 0) {

            ClassifyObject object = mClassifyList.get(position);

            // A new FinalBitmapUtils is created for each bind. The img value is handed over
            // unchanged, so an empty or null img is handled however finalBitmapShow handles it.
            FinalBitmapUtils bitmapUtils = new FinalBitmapUtils();
            bitmapUtils.finalBitmapShow(mContext, holder.img, object.img);
        }

        return convertView;
    }

    private class Holder {
        ImageView img;
    }
}
