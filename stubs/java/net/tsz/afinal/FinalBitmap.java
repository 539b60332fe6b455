// Stand-in for afinal's FinalBitmap (net.tsz.afinal), which no registry serves: shows images through Universal Image Loader 1.9.5.
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.cn.melvono.http.HttpConfig;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/** 设置在第一次 display 时用来初始化图片加载器（已初始化则沿用） */
public class FinalBitmap {

	private final ImageLoaderConfiguration.Builder config;
	private String diskCachePath;
	private int diskCacheSize = 50 * 1024 * 1024;

	private FinalBitmap(Context context) {
		config = new ImageLoaderConfiguration.Builder(context.getApplicationContext());
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/** 加载线程数 */
	public void b(int threadSize) {
		config.threadPoolSize(threadSize);
	}

	/** 磁盘缓存目录 */
	public void a(String path) {
		diskCachePath = path;
	}

	/** 磁盘缓存大小（字节） */
	public void a(int size) {
		diskCacheSize = size;
	}

	/** 内存缓存占可用内存的比例，例如 0.3f */
	public void a(float percent) {
		config.memoryCacheSizePercentage((int) (percent * 100));
	}

	public void display(ImageView imageView, String url) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			try {
				config.diskCache(new LruDiskCache(new File(diskCachePath), new Md5FileNameGenerator(), diskCacheSize));
			} catch (Exception e) {
				config.diskCacheSize(diskCacheSize);
			}
			loader.init(config.build());
		}
		// afinal's FinalBitmap loads the URL as given; here the URL first passes through
		// HttpConfig.url.
		loader.displayImage(HttpConfig.url(url), imageView);
	}
}
