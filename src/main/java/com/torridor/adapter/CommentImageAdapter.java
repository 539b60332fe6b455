/*
 * Shows ImageObject thumbnails in square image_item cells and opens PicImgActivity when one is
 * tapped. Each bind loads the small image into its cell. It also joins every origin field into one
 * "@@##"-separated string, which the click handler passes on with the tapped position. The cell
 * size comes from the screen width, computed once when a cell is inflated, and recycled cells keep
 * that size.
 */
package com.torridor.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torridor.PicImgActivity;
import com.torridor.R;
import com.torridor.common.HtAppcation;
import com.torridor.model.ImageObject;
import com.torridor.utils.FinalBitmapUtils;

import java.util.ArrayList;

public class CommentImageAdapter extends BaseAdapter {

    Activity mContext;
    private HtAppcation mHtAppcation;
    private ArrayList<ImageObject> mImageList;

    private ProgressDialog mProgressDialog;

    public CommentImageAdapter(Activity context, ArrayList<ImageObject> list) {
        this.mContext = context;
        this.mImageList = list;
        mHtAppcation = (HtAppcation) mContext.getApplicationContext();
    }

    public int getCount() {
        return mImageList.size();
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
                    .inflate(R.layout.image_item, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.ivImage);

            // The screen width minus six px10 gaps is split into four columns. On a 1080 px screen
            // with px10 at 15 px, 1080 − 90 = 990, and integer division gives 247 px square cells.
            int width = mContext.getWindowManager().getDefaultDisplay().getWidth() - mContext.getResources().getDimensionPixelOffset(R.dimen.px10) * 6;
            // AbsListView.LayoutParams is used because the cell is placed directly in an
            // AbsListView.
            convertView.setLayoutParams(new AbsListView.LayoutParams(width/4, width/4));
            convertView.setTag(holder);

        } else {

            holder = (Holder) convertView.getTag();
        }

        if (mImageList != null) {

            // The string is rebuilt on every bind, and "@@##" follows every entry, including the
            // last. Origins a and b give "a@@##b@@##". It is final so the click listener can
            // capture it.
            final StringBuffer buffer = new StringBuffer();
            for (ImageObject imgObject : mImageList) {
                buffer.append(imgObject.origin);
                buffer.append("@@##");
            }
            final ImageObject object = mImageList.get(position);

            FinalBitmapUtils bitmapUtils = new FinalBitmapUtils();
            bitmapUtils.finalBitmapShow(mContext, holder.iv, object.small);

            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(mContext, PicImgActivity.class);
                    bundle.putString("bask_img_url_list", buffer.toString());
                    // goods_index is the tapped position and indexes the same list the joined
                    // string was built from, in the same order.
                    bundle.putInt("goods_index", position);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    // Must come right after startActivity for the zoom animations to apply to this
                    // transition.
                    mContext.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                }
            });
        }

        return convertView;
    }

    private class Holder {
        ImageView iv;
    }

}
