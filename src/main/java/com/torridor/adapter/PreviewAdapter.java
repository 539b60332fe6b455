/*
 * Pages through image fragments, one per string in the list, each built by ImagePagerFragment from
 * the context, its position and that string.
 */
package com.torridor.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torridor.fragment.ImagePagerFragment;

import java.util.List;

public class PreviewAdapter extends FragmentStatePagerAdapter{

    private Context mContext;
    private List<String> mList;

    /**
     * Leaves the list and context null; getCount and getItem rely on the list from the
     * three-argument constructor.
     */
    public PreviewAdapter(FragmentManager fm) {
        super(fm);
    }
    
    public PreviewAdapter(FragmentManager fm,Context context,List<String> list) {
        super(fm);
        mContext = context;
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made for each request, and the list must hold the position.
        return ImagePagerFragment.newInstance(mContext,position,mList.get(position));
    }
    @Override
    public int getCount() {
        return mList.size();
    }
    
}
