/*
 * Creates a FollowerAdapter with the given context and attaches it to whichever ListView is passed
 * to setListView; isMore starts true and is exposed to subclasses.
 */
package com.torridor.module.friend.control;

import android.content.Context;
import android.widget.ListView;

import com.torridor.adapter.FollowerAdapter;

public class FollowerControl {

    protected Context mContext;

    private FollowerAdapter mFollowerAdapter;

    private ListView mListView;

    protected boolean isMore =true;

    public FollowerControl(Context c){
        mContext = c;
        mFollowerAdapter = new FollowerAdapter(mContext);
    }


    /**
     * Rows can show only after this call; calling it again attaches the same adapter to the new
     * list.
     */
    public void setListView(ListView listView){
        mListView = listView;
        mListView.setAdapter(mFollowerAdapter);
    }



}
