/*
 * Home-screen variant of BaseFlowTagAdapter: same tag-key binding, drawn with the item_home_tag
 * layout instead.
 */
package com.torridor.adapter.tag;

import android.content.Context;

import com.torridor.R;

public class HomeFlowTagAdapter extends BaseFlowTagAdapter {

    public HomeFlowTagAdapter(Context context ){
        super(context);
    }

    @Override
    protected int getResourceId() {
        return R.layout.item_home_tag;
    }
}
