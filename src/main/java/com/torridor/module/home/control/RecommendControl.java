/*
 * Adds a rotating banner above the recommended topic list: every load of topics also fetches the
 * banner list and hands it to an ImageCycleView. The cycle view calls back to draw each banner
 * image and to handle taps, and a tap on a banner of type 2 opens its target in a web page.
 */
package com.torridor.module.home.control;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.imageloader.ImageLoaderConfig;
import com.cn.melvono.imageloader.ImageLoadingListener;
import com.torridor.WebActivity;
import com.torridor.model.Banner;
import com.torridor.utils.ImageLoaderUtils;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpListListener;
import com.torridor.utils.connection.api.HomeApi;
import com.torridor.widgets.ImageCycleView;

import java.util.List;

public class RecommendControl extends LoadNoteControl {

	private ImageCycleView mCycleBannerView;

	public RecommendControl(Context context, Fragment fragment, int type) {
		super(context, fragment,type);
	}

	/**
	 * Must be set before the first load, because the banner callback writes to it.
	 */
	public void setCycleBannerView(ImageCycleView mCycleBannerView){
		this.mCycleBannerView = mCycleBannerView;
	}

	private void initBanner(){
		HomeApi.getBanner(mContext, new HttpListListener<Banner>(Banner.class) {

			@Override
			public void OnSuccess(List<Banner> list) {
				if(list != null){
					// A null list leaves the current banners shown; a failed request changes
					// nothing.
					mCycleBannerView.setImageResources(list,imageCycleViewListener);
				}
			}

			@Override
			public Context getContext() {
				return mContext;
			}

			@Override
			public void onError(ErrorMsg e) {

			}
		});

	}

	@Override
	public void LoadData(boolean isNext) {
		super.LoadData(isNext);
		// Runs on every call, so each next page also fetches the banner again.
		initBanner();
	}

	@Override
	public void onRefresh() {
		if(mState == STATE_IDLE){
			mState = STATE_REFESHING;
			LoadData(false);
		}
		if(mState == STATE_IDLE){
			mState = STATE_REFESHING;
			initBanner();
		}
	}


	ImageCycleView.ImageCycleViewListener	imageCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void displayImage(Object object, final ImageView imageView) {
			final Banner banner  = (Banner)object;
			// config is a field declared below; it is already set when this runs, because the
			// cycle view only calls back after construction has finished.
			ImageLoader.loadImage(mContext, banner.getCoverImgUrl(), imageView, config
					, new ImageLoadingListener() {
						@Override
						public void onSuccess() {
							// A loaded image stretches to fill the view; on failure the view
							// centres what it shows instead.
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						}

						@Override
						public void onError() {
							imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						}
					});
		}

		@Override
		public void onImageClick(Object object, View imageView) {
			 final Banner banner  = (Banner)object;
				if(banner != null&&!TextUtils.isEmpty(banner.getGoodsId())){
					// Only type 2 opens anything: goodsId is sent to WebActivity as the "web_url"
					// extra, so a banner with type "2" and a goodsId opens that page, while type
					// "1" does nothing.
					if(Integer.parseInt(banner.getType())==2){
						mContext.startActivity(new Intent(mContext, WebActivity.class).putExtra("web_url", banner.getGoodsId()));
					}

				}
			}

	};


	protected ImageLoaderConfig config = ImageLoaderUtils.newConfigInstance(ImageLoaderUtils.ImgDefault.IMAGE_SQUARE_SMALL);

}
