/*
 * Lists SkuItem values as selectable tags: each row shows the item's value, and at most one row,
 * the one at the stored selection index, is drawn selected.
 */
package com.torridor.adapter.tag;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cn.melvono.utils.ViewHolder;
import com.torridor.R;
import com.torridor.adapter.HaiTaoBaseAdapter;
import com.torridor.model.SkuItem;

public class ProductTagsAdapter extends HaiTaoBaseAdapter<SkuItem> {

    public int mId;
    /**
     * -1 matches no position, so no tag starts selected; setSelection redraws the list so the
     * newly chosen row shows as selected.
     */
    private int mIndex=-1;

    public ProductTagsAdapter(Context context,int id){
        super(context);
        this.mId=id;
    }

    public void setSelection(int index){
        this.mIndex=index;
        notifyDataSetChanged();
    }

    public int getSelection(){
        return mIndex;
    }

    @Override
    protected int getResourceId() {
        return R.layout.item_product_selection_tag;
    }

    @Override
    protected void convertView(int position, View convertView) {
        SkuItem tag = getItem(position);
        TextView tvTagView = ViewHolder.get(convertView, R.id.item_tag_text);
        tvTagView.setText(tag.getValue());
        tvTagView.setSelected(position==mIndex);
    }

}
