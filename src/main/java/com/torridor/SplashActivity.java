/*
 * Runs an intro pager built from the three drawables in leadImageId. Only the last image reacts to
 * a tap, which opens FrameActivity and closes the intro. onCreate inflates one page view per
 * drawable into viewList up front. The inner MyPageAdapter then hands those same View objects to
 * the ViewPager, so each page is built once and reused while paging.
 */
package com.torridor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity{

	private ViewPager viewPager;
	
	private List<View> viewList=new ArrayList<View>();
	
	private int[] leadImageId={R.drawable.ic_lead_one,R.drawable.ic_lead_two,R.drawable.ic_lead_three};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		viewPager=(ViewPager) findViewById(R.id.viewPager);
		ImageView iv;
		View view;
		for (int i = 0; i < leadImageId.length; i++) {
			view=LayoutInflater.from(this).inflate(R.layout.image_group, null);
			iv=(ImageView) view.findViewById(R.id.iv_image);
			// Only the final page gets the tap handler; with three drawables that is index 2.
			if (i==leadImageId.length-1) {
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						FrameActivity.launch(SplashActivity.this);
						
						// Finishing removes the intro from the back stack, so pressing Back from
						// the main screen does not return here.
						finish();
					}
				});
			}
			iv.setImageResource(leadImageId[i]);
			viewList.add(view);
		}
		viewPager.setAdapter(new MyPageAdapter());
		
	}
	
	public static void launch(Context context){
		Intent intent=new Intent(context,SplashActivity.class);
		context.startActivity(intent);
	}
	
	class MyPageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// This works because instantiateItem returns the page View itself as its key.
			return arg0==arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view leaves the container but stays in viewList, so a later instantiateItem can
			// add the same view back.
			container.removeView(viewList.get(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}
	}
	

	
}
