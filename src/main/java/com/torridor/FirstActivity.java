/*
 * Shows a swipeable pager whose pages come from a FirstImagePagerAdapter built with this activity.
 * The view is looked up before the adapter is attached, and initEmpty does nothing.
 */
package com.torridor;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.torridor.adapter.FirstImagePagerAdapter;

public class FirstActivity extends BaseActivity {

	private ViewPager viewPager;
	private FirstImagePagerAdapter pagerAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.first_page);
		initViews();
		initAdapter();
		initEmpty();
	}
	
	private void initViews(){
		viewPager = (ViewPager) this.findViewById(R.id.vpContent_first_page);
	}
	
	private void initAdapter(){
		pagerAdapter = new FirstImagePagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
	}
	
	private void initEmpty(){
		
	}
}
