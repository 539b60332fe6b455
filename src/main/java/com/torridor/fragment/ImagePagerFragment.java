/*
 * Shows a single image. The factories store the image number, URL and default resource in the
 * arguments, and onCreate reads them back and sets the layout. initView finds the ImageView.
 * onActivityCreated shows the default resource, then asks ImageLoader to load the URL into the
 * view.
 */
package com.torridor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cn.melvono.imageloader.ImageLoader;
import com.torridor.R;

public class ImagePagerFragment extends HaiTaoBaseFragment {

	protected ImageView mImageView;

	protected String mImageUrl;

	protected int mImageNum;

	protected int mDefaultImageResId;

	/**
	 * 创建图片片段
	 * 
	 * @param imageNum
	 * @param imgUrl
	 * @param isOnline
	 * @return
	 */
	public static ImagePagerFragment newInstance(Context mContext, int imageNum,
			String imgUrl, boolean isOnline) {
		// Both short overloads delegate with R.drawable.back_photo as the placeholder.
		return newInstance(mContext, imageNum, imgUrl, R.drawable.back_photo,
				isOnline);
	}

	public static ImagePagerFragment newInstance(Context mContext, int imageNum,
			String imgUrl) {
		return newInstance(mContext, imageNum, imgUrl, R.drawable.back_photo,
				false);
	}

	/**
	 * 创建图片片段
	 * 
	 * @param imageNum
	 * @param imageUrl
	 * @param defaultImageResId
	 * @param isOnline
	 * @return
	 */
	public static ImagePagerFragment newInstance(Context mContext, int imageNum,
			String imageUrl, int defaultImageResId, boolean isOnline) {
		// Only imageNum, imageUrl and defaultImageResId go into the bundle; isOnline is not
		// stored.
		final ImagePagerFragment f = new ImagePagerFragment();
		final Bundle args = new Bundle();
		args.putInt("imageNum", imageNum);
		// The URL is stored with putSerializable and read back with getString in onCreate.
		args.putSerializable("imageUrl", imageUrl);
		args.putInt("defaultImageResId", defaultImageResId);
		f.setArguments(args);
		return f;
	}

	/**
	 * Empty constructor as per the Fragment documentation
	 */
	public ImagePagerFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle arg = getArguments();
		// Without arguments, the number and the resource become -1 and the URL becomes null.
		mImageNum = arg != null ? arg.getInt("imageNum") : -1;
		mImageUrl = arg != null ? arg.getString("imageUrl") : null;
		mDefaultImageResId = arg != null ? arg.getInt("defaultImageResId") : -1;
		setContentView(getLayoutResId());
	}

	public void setImageUrl(String url, int defaultImageResId) {
		// Only updates the fields, so the new image appears only if this is called before
		// onActivityCreated loads it.
		mImageUrl = url;
		mDefaultImageResId = defaultImageResId;
	}

	/**
	 * Populate image using a url from extras, use the convenience factory
	 * method {@link ImagePagerFragment#newInstance(Context, int, String)} to
	 * create this fragment.
	 */
	@Override
	public void onActivityCreated(Bundle saveInstance) {
		super.onActivityCreated(saveInstance);
		// Image URL
		mImageView.setImageResource(mDefaultImageResId);
		// The default resource is set first, so the view is not empty while the URL loads.
		ImageLoader.loadImage(getActivity(), mImageUrl, mImageView);
	}

	/**
	 * Subclasses may return another layout, which must contain R.id.imageView for initView.
	 */
	protected int getLayoutResId() {
		return R.layout.fragment_image_view;
	}

	@Override
	protected void initView(View view) {
		mImageView = (ImageView) view.findViewById(R.id.imageView);
	}

}
