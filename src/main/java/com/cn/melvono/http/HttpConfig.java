/*
 * Holds the settings HttpUtils builds its client from: a disk cache directory and size, timeouts
 * in seconds, proxy and socket factories, a retry flag and headers for every request. The field
 * initializers set the defaults, and createDefault only adds the cache directory. The static url
 * method and the REWRITE interceptor apply the shop.server system property to every outgoing
 * address. The property is read on each call, so a change takes effect on the next request.
 */
package com.cn.melvono.http;

import android.content.Context;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.util.HashMap;
import java.util.Map;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * HttpUtils 的配置：缓存、超时（秒）、代理、公共请求头。
 * 另有全部网络请求共用的服务器替换：系统属性 shop.server 有值时，地址的协议和主机换成它。
 */
public class HttpConfig {

	private File cacheDir;
	/**
	 * 10 MiB, that is 10,485,760 bytes.
	 */
	private long cacheSize = 10 * 1024 * 1024;
	private long connectTimeout = 15;
	private long readTimeOut = 15;
	private long writeTimeOut = 15;
	private Proxy proxy;
	private ProxySelector proxySelector;
	private SocketFactory socketFactory;
	private SSLSocketFactory sslSocketFactory;
	private boolean retryOnConnectionFailure = true;
	/**
	 * getHeads returns this map itself, so entries put into it change this config.
	 */
	private Map<String, String> heads = new HashMap<String, String>();

	/** 所有 OkHttp 客户端都加上它 */
	public static final Interceptor REWRITE = new Interceptor() {
		@Override
		public Response intercept(Chain chain) throws IOException {
			// The rebuilt request keeps the original method, headers and body; only its URL passes
			// through url().
			return chain.proceed(chain.request().newBuilder().url(url(chain.request().urlString())).build());
		}
	};

	/** 例如 shop.server=http://127.0.0.1:8787 时 https://www.shop.example/api/v1/x 变成 http://127.0.0.1:8787/api/v1/x */
	public static String url(String url) {
		String server = System.getProperty("shop.server");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		return url.replaceFirst("^[a-zA-Z]+://[^/?#]*", server.replaceFirst("/+$", ""));
	}

	public static HttpConfig createDefault(Context context) {
		HttpConfig config = new HttpConfig();
		config.cacheDir = new File(context.getCacheDir(), "http");
		return config;
	}

	public File getCacheDir() {
		return cacheDir;
	}

	public long getCacheSize() {
		return cacheSize;
	}

	public long getConnectTimeout() {
		return connectTimeout;
	}

	public long getReadTimeOut() {
		return readTimeOut;
	}

	public long getWriteTimeOut() {
		return writeTimeOut;
	}

	public Proxy getProxy() {
		return proxy;
	}

	public ProxySelector getProxySelector() {
		return proxySelector;
	}

	public SocketFactory getSocketFactory() {
		return socketFactory;
	}

	public SSLSocketFactory getSslSocketFactory() {
		return sslSocketFactory;
	}

	public boolean isRetryOnConnectionFailure() {
		return retryOnConnectionFailure;
	}

	public Map<String, String> getHeads() {
		return heads;
	}
}
