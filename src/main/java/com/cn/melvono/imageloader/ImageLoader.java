/*
 * Wraps the Universal Image Loader singleton. init configures it once, with a disk cache under the
 * app cache directory and a downloader that rewrites network addresses through HttpConfig.url.
 * Every load variant funnels into display, which turns an ImageLoaderConfig into display options
 * and an optional decode size and scale type, and adapts the library listener to
 * ImageLoadingListener. display calls init itself, so a load made before any explicit init still
 * works, but it uses the default images directory.
 */
package com.cn.melvono.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.cn.melvono.http.HttpConfig;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片加载：网络地址、本地文件、Uri显示到ImageView，交给Universal Image Loader（内存+磁盘缓存）。
 * 网络地址在下载时经HttpConfig.url换成设置的服务器（所有经Universal Image Loader的加载都如此）。
 */
public class ImageLoader {

	/**
	 * Used whenever a caller passes a null config; all its resource ids are 0, it has no target
	 * size, and caching is on.
	 */
	private static final ImageLoaderConfig DEFAULT_CONFIG = new ImageLoaderConfig.Builder().build();

	/** 在Application.onCreate里调用一次；重复调用无影响 */
	public static void init(Context context) {
		init(context, "images");
	}

	/** 磁盘缓存放在应用缓存目录下的cacheDirName */
	public static synchronized void init(Context context, String cacheDirName) {
		com.nostra13.universalimageloader.core.ImageLoader loader =
				com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// The library's own singleton is checked, so only the first call's directory name counts;
		// later calls, including the one from display, return here.
		if (loader.isInited()) {
			return;
		}
		File cacheDir = new File(context.getApplicationContext().getCacheDir(), cacheDirName);
		// Three download threads, only one decoded size per URI kept in memory, a memory cache of
		// 20% of the app's memory, and a disk cache with no size limit.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSizePercentage(20)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.imageDownloader(new BaseImageDownloader(context.getApplicationContext()) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						// Only http and https URIs reach this method, so file and content URIs are
						// never rewritten.
						return super.getStreamFromNetwork(HttpConfig.url(imageUri), extra);
					}
				})
				.build();
		loader.init(configuration);
	}

	public static void loadImage(Context context, String url, ImageView imageView) {
		loadImage(context, url, imageView, DEFAULT_CONFIG, null);
	}

	public static void loadImage(Context context, String url, ImageView imageView, ImageLoaderConfig config) {
		loadImage(context, url, imageView, config, null);
	}

	public static void loadImage(Context context, String url, ImageView imageView, ImageLoaderConfig config,
			ImageLoadingListener listener) {
		display(context, url, imageView, config, listener);
	}

	public static void loadImageFromFile(Context context, File file, ImageView imageView, ImageLoaderConfig config) {
		// A null file becomes a null URI, which the library shows with the empty-URI image.
		display(context, file == null ? null : Uri.fromFile(file).toString(), imageView, config, null);
	}

	public static void loadImageFromUri(Context context, Uri uri, ImageView imageView, ImageLoaderConfig config,
			ImageLoadingListener listener) {
		display(context, uri == null ? null : uri.toString(), imageView, config, listener);
	}

	private static void display(Context context, String uri, ImageView imageView, ImageLoaderConfig config,
			final ImageLoadingListener listener) {
		// There is nothing to show into, so no callback is made either.
		if (imageView == null) {
			return;
		}
		init(context);
		if (config == null) {
			config = DEFAULT_CONFIG;
		}
		// noMemory turns off both memory and disk caching. RGB_565 stores 2 bytes per pixel
		// instead of 4 and drops transparency, so a 1000x1000 image takes about 2 MB instead of 4
		// MB.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(config.getLoadingResId())
				.showImageOnFail(config.getFailResId())
				.showImageForEmptyUri(config.getEmptyResId())
				.cacheInMemory(!config.isNoMemory())
				.cacheOnDisk(!config.isNoMemory())
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		final ImageTargetSize target = config.getTargetSize();
		// Without a target size the library sizes the decode from the view. With one, the given
		// size is used, and the scale type follows centerCrop instead of the ImageView.
		ImageSize size = target == null ? null : new ImageSize(target.getWidth(), target.getHeight());
		ImageViewAware aware = target == null ? new ImageViewAware(imageView) : new ImageViewAware(imageView) {
			@Override
			public ViewScaleType getScaleType() {
				return target.isCenterCrop() ? ViewScaleType.CROP : ViewScaleType.FIT_INSIDE;
			}
		};
		// With no listener no adapter is created, so results are not reported.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri,
				aware, options, size, listener == null ? null : new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// 地址为空时也走到这里，此时没有图片
						if (loadedImage != null) {
							listener.onSuccess();
						} else {
							listener.onError();
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// A download or decode failure maps to onError; a cancelled load calls
						// neither method.
						listener.onError();
					}
				}, null);
	}
}
