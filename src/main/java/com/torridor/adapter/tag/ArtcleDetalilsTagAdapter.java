/*
 * Reuses BaseFlowTagAdapter's tag-key binding and supplies only the article-detail tag layout as
 * each item's view resource.
 */
package com.torridor.adapter.tag;

import android.content.Context;

import com.torridor.R;

public class ArtcleDetalilsTagAdapter extends BaseFlowTagAdapter {

    public ArtcleDetalilsTagAdapter(Context context){
        super(context);
    }

    @Override
    protected int getResourceId() {
        return R.layout.artcle_detalils_tag;
    }

}
