/*
 * Shows a list of fragments as ViewPager pages and forwards page events to an optional listener.
 * Page titles come from mClassifyList by position, so that list needs an entry for each fragment
 * position whose title is requested. On instantiation each fragment is committed to the
 * FragmentManager at once, and its view is attached to the pager if it has no parent. destroyItem
 * detaches the view again without removing the fragment. onPageSelected pauses the previously
 * current fragment and resumes the newly selected one when it is added, keeping currentPageIndex
 * in step.
 */
package com.torridor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.torridor.model.ClassifyObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager whose pages are each fragment's getView() view, added straight into the ViewPager. The
 * constructor registers this object as both the adapter and the page-change listener.
 */
public class FragmentAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private int currentPageIndex = 0;
    private OnExtraPageChangeListener onExtraPageChangeListener;
    private ArrayList<ClassifyObject> mClassifyList;
    /**
     * A base class with empty hooks, so callers override only the events they need. Each hook
     * receives the ViewPager's arguments unchanged.
     */
    public static class OnExtraPageChangeListener {
        public void onExtraPageScrolled(int i, float v, int i2) {

        }

        public void onExtraPageSelected(int i) {

        }

        public void onExtraPageScrollStateChanged(int i) {

        }
    }
    public FragmentAdapter(FragmentManager fm, ViewPager vp, List<Fragment> fragments,ArrayList<ClassifyObject> mClassifyList) {
        this.fragments = fragments;
        this.fragmentManager = fm;
        this.viewPager =vp;
        // Constructing the adapter attaches it to the pager, so the caller does not call
        // setAdapter or setOnPageChangeListener itself. A later call to either replaces this
        // object.
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
        this.mClassifyList=mClassifyList;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
    	return mClassifyList.get(position).category_name;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view leaves the container and the fragment stays added, so a later
        // instantiateItem skips the transaction and re-attaches the same view.
        container.removeView(fragments.get(position).getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        // The fragment is added to the manager, under its simple class name, only when isAdded() is
        // false.
        if (!fragment.isAdded()) {
            FragmentTransaction ft = fragmentManager
                    .beginTransaction();
            ft.add(fragment, fragment.getClass()
                    .getSimpleName());
            ft.commit();
            // Runs the commit immediately so that the fragment's view is available to the
            // getView() calls below.
            fragmentManager.executePendingTransactions();

        }
        // A view that already has a parent is not added a second time.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }
        return fragment.getView();
    }
    /**
     * Returns the index last set by onPageSelected, which is 0 until the first selection.
     */
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }
    /**
     * @return the onExtraPageChangeListener
     */
    public OnExtraPageChangeListener getOnExtraPageChangeListener() {
        return onExtraPageChangeListener;
    }
    /**
     * @param onExtraPageChangeListener the onExtraPageChangeListener to set
     */
    public void setOnExtraPageChangeListener(
            OnExtraPageChangeListener onExtraPageChangeListener) {
        this.onExtraPageChangeListener = onExtraPageChangeListener;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }
    @Override
    public void onPageSelected(int position) {
        // onPause() runs on the old page before currentPageIndex moves. The index starts at 0, so the
        // first switch reaches the first fragment.
        fragments.get(currentPageIndex).onPause();
        if (fragments.get(position).isAdded()) {
            fragments.get(position).onResume();
        }
        currentPageIndex = position;
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageSelected(position);
        }
    }
    @Override
    public void onPageScrollStateChanged(int state) {
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageScrollStateChanged(state);
        }
    }
}
