/*
 * Base adapter for FlowTag lists: each row shows the tag's key in the item_tag_text view, and
 * subclasses choose the layout through getResourceId, which must contain a TextView with that id.
 */
package com.torridor.adapter.tag;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cn.melvono.utils.ViewHolder;
import com.torridor.R;
import com.torridor.adapter.HaiTaoBaseAdapter;
import com.torridor.model.FlowTag;

public abstract class BaseFlowTagAdapter extends HaiTaoBaseAdapter<FlowTag> {

    public BaseFlowTagAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convertView(int position, View convertView) {
        FlowTag tag = getItem(position);
        TextView tvTagView = ViewHolder.get(convertView, R.id.item_tag_text);
        tvTagView.setText(tag.getKey());
    }

}
