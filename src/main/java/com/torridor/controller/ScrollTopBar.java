/*
 * Ties a row of tab views to a ViewPager. Tapping a tab switches the page; a page change marks the
 * matching tab selected and notifies an optional listener; scrolling moves the tabs' parent
 * horizontally in step with the pager. Setup is delayed 500 ms on a Handler so the tabs have been
 * measured, and until then no listeners are attached and the parent and width stay unset.
 */
package com.torridor.controller;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class ScrollTopBar implements ViewPager.OnPageChangeListener{
	private final View[] mViews;
	private final ViewPager mViewPager;
	private final PagerAdapter mAdapter;
	private ViewGroup mParentView;
	private int mWidth;
	/**
	 * One tab per adapter page is required, otherwise IllegalArgumentException; the Handler needs
	 * a Looper on the calling thread.
	 */
	public ScrollTopBar(ViewPager viewPager,PagerAdapter adapter,View ...views) {
		mViewPager = viewPager;
		mViews = views;
		mAdapter = adapter;
		if(mAdapter.getCount() != views.length){
			throw new IllegalArgumentException("the size must be the same as v.length");
		}
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				init();
			}
		}, 500);
		
		
	
	}
	/**
	 * Stays -1 until the first onPageSelected call.
	 */
	private int mIndex = -1;
	private void init() {
		mViewPager.setOnPageChangeListener(this);
		mParentView = (ViewGroup) mViews[0].getParent();
		// The first tab's measured width serves as the scroll step for every page.
		mWidth = mViews[0].getMeasuredWidth();
		mViews[0].setSelected(true);
		mViewPager.setCurrentItem(0);
		for (int i = 0; i < mViews.length; i++) {
			final int index = i;
			mViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
		}
	}
	
	private void initParent(){
		ValueAnimator va = new ValueAnimator();
		va.setDuration(500);
	}
	
	private void initViews(){
		for (int i = 0; i < mViews.length; i++) {
			mViews[i].setSelected(false);
		}
	}
	
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		// Example: width 120, position 1, offset 0.5 scrolls the parent to x = 180.
		int x = (int) (mWidth*(position+positionOffset));
		mParentView.scrollTo(x, 0);
	}
	
	@Override
	public void onPageSelected(int position) {
		// Clears every tab first so only the page just selected stays marked.
		initViews();
		mViews[position].setSelected(true);
		mIndex = position;
		if(mOnPagerSelectListener != null){
			mOnPagerSelectListener.onPagerSelect(position);
		}
	}


	public void serOnPagerSelectListener(OnPagerSelectListener onPagerSelectListener) {
		this.mOnPagerSelectListener = onPagerSelectListener;
		
	}
	private OnPagerSelectListener mOnPagerSelectListener;
	
	public interface OnPagerSelectListener{
		void onPagerSelect(int position);
	 }
	
	/**
	 * Throws until a page has been selected at least once.
	 */
	public int getCurrentItem(){
		if(mIndex == -1){
			throw new IllegalArgumentException("unable error");
		}
		return mIndex;
	}
}
