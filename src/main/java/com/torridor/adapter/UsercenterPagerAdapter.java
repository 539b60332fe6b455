/*
 * Supplies the user center pages: position 0 builds a feature fragment and position 1 a detail
 * fragment, both from the index given to the constructor.
 */
package com.torridor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torridor.module.inforcenter.UserDetailFragment;
import com.torridor.module.inforcenter.UserFeatureFragment;

public class UsercenterPagerAdapter extends FragmentPagerAdapter {

	private int mSize = 2;
    private int mIndex;

    public UsercenterPagerAdapter(FragmentManager fm, int index) {
        super(fm);
        mIndex = index;
    }

    public int getSize() {
        return mSize;
    }

    /**
     * getCount returns this size, and getItem returns null for any position past 1.
     */
    public void setSize(int size) {
        mSize = size;
    }

    @Override
    public Fragment getItem(int position) {
        
        return position == 0 ? UserFeatureFragment.newInstanse(mIndex) : position == 1 ? UserDetailFragment.newInstanse(mIndex) : null;
    }

    @Override
    public int getCount() {
        return mSize;
    }
	
}
