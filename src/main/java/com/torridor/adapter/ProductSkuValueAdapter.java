/*
 * Lists one row per SkuValue, each showing its name and a tag group of SkuItem options, and
 * records which option is picked in each row in a map that is shared by reference with the caller.
 * Every bind gives the row's FlowGroupView a new ProductTagsAdapter, built with the row position
 * and preset from the map. Tag clicks come back to onTagItemClick2, which toggles that tag
 * adapter's selection, writes it into the map under the row's SkuValue and reports the map size to
 * the listener.
 */
package com.torridor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.adapter.tag.ProductTagsAdapter;
import com.torridor.model.SkuItem;
import com.torridor.model.SkuValue;
import com.torridor.widgets.FlowGroupView;

import java.util.List;
import java.util.Map;

public class ProductSkuValueAdapter extends HaiTaoBaseAdapter<SkuValue>
        implements FlowGroupView.OnItemClickListener2 {

    /**
     * Keyed by row SkuValue, valued by the chosen tag index or -1; the constructor stores the
     * caller's map, so writes made here are seen by the caller.
     */
    private Map<SkuValue, Integer> mSelections;
    private OnSelectionsChangeListener mListener;
    
    public void setOnSelectionsChangeListener(OnSelectionsChangeListener l) {
    	mListener = l;
    }

    public interface OnSelectionsChangeListener {
        void onChange(int selections);
    }

    public ProductSkuValueAdapter(Context ctx, Map<SkuValue, Integer> selections) {
        super(ctx);
        mSelections = selections;
    }

    @Override
    protected int getResourceId() {
        return R.layout.item_product_selections;
    }

    @Override
    protected void convertView(int position, View convertView) {
        TextView mSkuName = get(convertView, R.id.skuName);
        FlowGroupView mSkuValues = get(convertView, R.id.fl_skuValue);
        mSkuValues.setOnTagItemClickListener2(this);
        
        SkuValue sv = mList.get(position);
        if (sv != null) {
            mSkuName.setText(sv.getName());
            Integer index = null;
            // A missing entry, or an empty map, falls back to -1, meaning no tag is selected in
            // this row.
            if (mSelections.size() != 0) {
                index = mSelections.get(sv);
            }
            if (index == null) index = -1;
            setSelections(mSkuValues, sv.getValue(), position, index);
        }
    }

    private void setSelections(FlowGroupView fl, List<SkuItem> value, int position, int index) {
        // The row position given here comes back as mId on a click and is used to find the row's
        // SkuValue in mList.
        ProductTagsAdapter adapter = new ProductTagsAdapter(mContext, position);
        fl.setAdapter(adapter);
        adapter.setSelection(index);
        adapter.refresh(value);
    }

    @Override
    public void onTagItemClick2(Adapter adapter, int position, Object tag) {
        // Example: with tag 2 selected, clicking tag 2 stores -1 and clicking tag 3 stores 3.
        int selection = ((ProductTagsAdapter) adapter).getSelection();
        // clicking the selected tag again clears the selection
        ((ProductTagsAdapter) adapter)
                .setSelection(selection == position ? -1 : position);
        int last = ((ProductTagsAdapter) adapter).getSelection();
        mSelections.put(mList.get(((ProductTagsAdapter) adapter).mId), last);
        // The count is the number of rows with any entry, so a row cleared back to -1 still
        // counts.
        mListener.onChange(mSelections.size());
    }

    public Map<SkuValue, Integer> getTagIndex() {
        return mSelections;
    }

}
