/*
 * Pages through a fixed set of four splash drawables, each shown in a new full-size ImageView that
 * is added to the container when instantiated and removed when destroyed. Tapping the last page
 * starts FrameActivity and finishes the hosting context, which must be an Activity for that cast
 * to succeed.
 */
package com.torridor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torridor.FrameActivity;
import com.torridor.R;

import java.util.ArrayList;

public class FirstImagePagerAdapter extends PagerAdapter
{

	Context mContext;
	ArrayList<Integer> mBitmapList;

	public FirstImagePagerAdapter(Context mContext)
	{
		this.mContext = mContext;
		mBitmapList = new ArrayList<Integer>();
		mBitmapList.add(R.drawable.splash_1);
		mBitmapList.add(R.drawable.splash_2);
		mBitmapList.add(R.drawable.splash_3);
		mBitmapList.add(R.drawable.splash_4);
	}

	@Override
	public int getCount()
	{
		return mBitmapList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// Each page is identified by the ImageView that instantiateItem returns.
		return view == object;
	}

	public Integer getItem(int index)
	{
		return mBitmapList.get(index);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		if (mBitmapList.size() > 0)
		{
			image.setBackgroundResource(mBitmapList.get(position));
		}
		container.addView(image, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		image.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// Only the last page reacts to taps; earlier pages ignore clicks.
				if (position == mBitmapList.size() - 1)
				{
					Intent intent = new Intent(mContext, FrameActivity.class);
					mContext.startActivity(intent);
					((Activity) mContext).finish();
				}
			}
		});
		return image;
	}
}
