/*
 * Pages through remote images listed as ImageObject entries, creating one ImageView per page that
 * FinalBitmapUtils fills from the entry's images_url. Both getItem and instantiateItem take the
 * position modulo the list size, so a position past the end wraps around. For example, position 5
 * with three images shows the third.
 */
package com.torridor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torridor.model.ImageObject;
import com.torridor.utils.FinalBitmapUtils;

import java.util.ArrayList;

/** 
* @ClassName: ImagePagerAdapter 
* @Description: ViewPager图片适配器 
*/
public class ImagePagerAdapter extends PagerAdapter
{

	private ArrayList<ImageObject> mList;
	private Context mContext;
	public ImagePagerAdapter(Context mContext,ArrayList<ImageObject> mList){
		super();
		this.mList=mList;
		this.mContext=mContext;
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	public ImageObject getItem(int index)
	{
		return mList.get(index%mList.size());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		ImageView image = new ImageView(mContext);
		// With an empty list, the bare ImageView is returned without being added to the container.
		if (mList.size() > 0)
		{
			ImageObject imageObject = mList.get(position%mList.size());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			// A null entry is still added to the container, only without an image or its own
			// layout params.
			if (imageObject != null)
			{
				image.setLayoutParams(params);
				FinalBitmapUtils finalBitmapUtils = new FinalBitmapUtils();
				finalBitmapUtils.finalBitmapShow(mContext, image,
						imageObject.images_url);
			}
			container.addView(image, params);
		}
		return image;
	}
}
