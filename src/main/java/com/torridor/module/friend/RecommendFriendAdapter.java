/*
 * Adapter for string items that returns 0 as its layout resource id and binds nothing to a row's
 * view.
 */
package com.torridor.module.friend;

import android.content.Context;
import android.view.View;

import com.torridor.adapter.HaiTaoBaseAdapter;

public class RecommendFriendAdapter extends HaiTaoBaseAdapter<String> {


    public RecommendFriendAdapter(Context c) {
        super(c);
    }

    @Override
    protected int getResourceId() {
        return 0;
    }

    @Override
    protected void convertView(int position, View convertView) {

    }





}
