/*
 * Wraps one shared OkHttp client to send GET, form POST, raw-body and multipart requests. Results
 * either arrive asynchronously as Messages to a listener or come back synchronously as a Response.
 * getInstance creates the client with HttpConfig.REWRITE as an interceptor. init then applies
 * cache, timeouts, proxy and socket settings and stores the config whose default headers every
 * request builder reads, so init must run before any request. Request building goes through
 * createBuilder or the inline multipart builders, and every async path ends in one of the two run
 * overloads.
 */
package com.cn.melvono.http;

import android.text.TextUtils;
import android.util.Log;

import com.cn.melvono.utils.StringUtils;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class HttpUtils {

	static final String CHARSET_NAME = "UTF-8";
	/**
	 * ERROR marks failure messages; on success a message's what is instead TYPE_STRING, TYPE_JSON
	 * or TYPE_STREAM, all distinct from ERROR.
	 */
	public static final int ERROR = -1;
	public static final int SUCCESS = -2;
	public static final int TYPE_STRING = 0;
	public static final int TYPE_JSON = 1;
	public static final int TYPE_STREAM = 2;
	public int getType = TYPE_STRING;
	private HttpConfig okHttpConfig;

	private OkHttpClient client;
	private static volatile HttpUtils httpUtils;
	private static final MediaType IMAGE_JPG = MediaType.parse("image/pjpeg");
	private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8"); // 请求body
	private static final String URL_ERROR_NOT_INIT = "URL为Null或不合法";

	/**
	 * Double-checked locking on the volatile field; the client and its interceptor are set up on a
	 * local instance before it is published, so no thread sees a half-built singleton.
	 */
	public static HttpUtils getInstance() {
		if (httpUtils == null) {
			synchronized (HttpUtils.class) {
				if (httpUtils == null) {
					HttpUtils utils = new HttpUtils();
					utils.client = new OkHttpClient();
					utils.client.interceptors().add(HttpConfig.REWRITE);
					httpUtils = utils;
				}
			}
		}
		return httpUtils;
	}

	/**
	 * Timeouts are applied in seconds; calling init again replaces the stored config and installs
	 * a new Cache on the same client.
	 */
	public void init(HttpConfig config) {
		okHttpConfig = config;
		Cache cache = new Cache(config.getCacheDir(), config.getCacheSize());
		client.setCache(cache);
		client.setConnectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS);
		client.setReadTimeout(config.getReadTimeOut(), TimeUnit.SECONDS);
		client.setWriteTimeout(config.getWriteTimeOut(), TimeUnit.SECONDS);
		client.setProxy(config.getProxy());
		client.setProxySelector(config.getProxySelector());
		client.setSocketFactory(config.getSocketFactory());
		client.setSslSocketFactory(config.getSslSocketFactory());
		client.setRetryOnConnectionFailure(config.isRetryOnConnectionFailure());
		
	}

	/**
	 * Returns 0 when no cache is installed or reading its size throws.
	 */
	public long getCacheSize() {
		long size = 0;
		if (client.getCache() != null) {
			try {
				size = client.getCache().getSize();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return size;
	}

	public void clearCache() {
		if (client.getCache() != null) {
			try {
				client.getCache().evictAll();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The async convenience overloads default the tag to the URL, so passing that URL here cancels
	 * those calls.
	 */
	public void cancelByTag(Object tag) {
		client.cancel(tag);
	}

	/**
	 * Returns true when the URL is rejected: empty, not starting with "http" ("https" still
	 * passes), or flagged by StringUtils.isContainsChinese.
	 */
	private boolean checkUrl(String url) {
		return (TextUtils.isEmpty(url) || !url.startsWith("http")) || StringUtils.isContainsChinese(url);
	}

	private String formatParams(List<BasicNameValuePair> params) {
		return URLEncodedUtils.format(params, CHARSET_NAME);
	}

	public String attachHttpGetParams(String url, Map<String, String> paramMap) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		Iterator<Map.Entry<String, String>> itr = paramMap.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<String, String> entry = itr.next();
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return url + "?" + formatParams(params);
	}

	private RequestBody getPostBody(Map<String, String> params) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (Entry<String, String> param : params.entrySet()) {
			builder.add(param.getKey(), param.getValue());
		}
		return builder.build();
	}

	/**
	 * Builds the common request: URL, tag, config headers, per-request headers, the parameters as
	 * a query string or form body, and optional cache control; callers may still replace the body
	 * afterwards.
	 */
	private Request.Builder createBuilder(String method, String url, String tag, RequestParams params,
			Boolean isRefresh) {

		Request.Builder builder = new Request.Builder();

		builder.url(url);
		builder.tag(tag);

		// Config headers use header(), so each one replaces any earlier value with that name;
		// per-request headers below use addHeader() and are added next to them.
		if (okHttpConfig.getHeads() != null && !okHttpConfig.getHeads().isEmpty()) {
			for (Entry<String, String> header : okHttpConfig.getHeads().entrySet()) {
				builder.header(header.getKey(), header.getValue());
			}
		}

		if (params != null) {
			if (params.getHeaders() != null && !params.getHeaders().isEmpty()) {
				for (Entry<String, String> header : params.getHeaders().entrySet()) {
					builder.addHeader(header.getKey(), header.getValue());
				}
			}

			// Parameters go into the query string only for GET; any other method sends them as a
			// URL-encoded form body.
			if (params.getParams() != null && !params.getParams().isEmpty()) {
				if (method.equals("GET")) {
					builder.url(attachHttpGetParams(url, params.getParams()));
				} else {
					builder.post(getPostBody(params.getParams()));
				}
			} else if (method.equals("POST")) {
				// OkHttp rejects a POST without a body, so an empty text/html body is attached
				// when there are no parameters.
				builder.post(RequestBody.create(MediaType.parse("text/html"), ""));
			}
		} else if (method.equals("POST")) {
			builder.post(RequestBody.create(MediaType.parse("text/html"), ""));
		}
		// null keeps the normal cache rules; true sets max-age 0 so a cached copy must be
		// revalidated; false uses FORCE_CACHE, which answers only from the cache and yields a 504
		// when nothing is cached.
		if (isRefresh != null) {
			if (isRefresh) {
				builder.cacheControl(new CacheControl.Builder().maxAge(0, TimeUnit.SECONDS).build());
			} else {
				builder.cacheControl(CacheControl.FORCE_CACHE);
			}
		}

		return builder;
	}

	/**
	 * Enqueues the call on OkHttp's dispatcher; both callbacks run on a worker thread and reach
	 * the listener only through obtainMessage and sendMessage.
	 */
	private void run(Request request, final int getType, final HttploadingListener httploadingListener) {
		Call call = client.newCall(request);

		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// Transport failures such as an unreachable host carry status 0.
				httploadingListener.sendMessage(httploadingListener.obtainMessage(HttpUtils.ERROR, 0, e));
			}

			@Override
			public void onResponse(Response response) {
				int statusCode = response.code();
				// A 504 is reported as ERROR with a NullPointerException, which covers a
				// FORCE_CACHE miss as well as a real gateway timeout.
				if (statusCode != 504) {
					switch (getType) {
						case TYPE_STRING:
						case TYPE_JSON:
							String str;
							try {
								// string() reads the whole body into memory and closes it.
								str = response.body().string();
								httploadingListener.sendMessage(httploadingListener.obtainMessage(getType, statusCode, str));
							} catch (IOException e) {
								httploadingListener.sendMessage(httploadingListener.obtainMessage(HttpUtils.ERROR, statusCode, e));
							}

							break;
						case TYPE_STREAM:
							try {
								// The stream is handed over unread, so the receiver must read and
								// close it; the response stays open until then.
								InputStream inputStream = response.body().byteStream();
								httploadingListener.sendMessage(httploadingListener.obtainMessage(getType, statusCode, inputStream));
							} catch (IOException e) {
								httploadingListener.sendMessage(httploadingListener.obtainMessage(HttpUtils.ERROR, statusCode, e));
							}
							break;
						default:
							break;
					}
				} else {
					httploadingListener.sendMessage(httploadingListener.obtainMessage(HttpUtils.ERROR, 0, new NullPointerException()));
				}
			}
		});
	}

	/**
	 * Always delivers as TYPE_JSON through the HttpListener overload of run, and the URL does not
	 * pass through checkUrl here.
	 */
	public void get(String url, String tag, RequestParams params, Boolean isRefresh, HttpListener httploadingListener) {
		Request request = createBuilder("GET", url, tag, params, isRefresh).build();
		run(request, TYPE_JSON, httploadingListener);
	}

	public void postMultipart(String url, String tag, RequestParams params, Map<String, Map<String, RequestBody>> parts,
							  HttpListener listener) {
		// Outer keys of parts become form field names and inner keys file names; e.g. {"img":
		// {"a.jpg": body}} adds a part named img with filename a.jpg. Plain params are added first
		// as text parts.
		MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
		if (params != null && params.getParams() != null && !params.getParams().isEmpty()) {
			for (Entry<String, String> paramEntry : params.getParams().entrySet()) {
				multipartBuilder.addFormDataPart(paramEntry.getKey(), paramEntry.getValue());
			}
		}

		if (parts != null && !parts.isEmpty()) {
			for (Entry<String, Map<String, RequestBody>> paramEntry : parts.entrySet()) {
				Map<String, RequestBody> mapValue = paramEntry.getValue();
				for (Entry<String, RequestBody> entry : mapValue.entrySet()) {
					multipartBuilder.addFormDataPart(paramEntry.getKey(), entry.getKey(), entry.getValue());
				}
			}
		}

		Request.Builder builder = new Request.Builder();
		builder.url(url);
		builder.tag(tag);

		if (okHttpConfig.getHeads() != null && !okHttpConfig.getHeads().isEmpty()) {
			for (Entry<String, String> header : okHttpConfig.getHeads().entrySet()) {
				builder.header(header.getKey(), header.getValue());
			}
		}

		if (params != null && params.getHeaders() != null && !params.getHeaders().isEmpty()) {
			for (Entry<String, String> header : params.getHeaders().entrySet()) {
				builder.addHeader(header.getKey(), header.getValue());
			}
		}

		// Passing the multipart body to post() makes this a POST; createBuilder is not used, so
		// its cache and empty-body logic do not apply.
		Request request = builder.post(multipartBuilder.build()).build();
		run(request, TYPE_JSON, listener);
	}

	public void post(String url, RequestParams params, HttpListener httploadingListener) {
		// The URL doubles as the tag, so cancelByTag(url) reaches this call.
		Request.Builder builder = createBuilder("POST", url, url, params, null);

		Request request = builder.build();
		run(request, TYPE_JSON, httploadingListener);
	}

	public void postBody(String url, String jsonString, HttpNonstandardListener listener) {
		// Starts from createBuilder's empty-body POST, then replaces the body with the JSON
		// string; the listener gets the raw reply text.
		Request.Builder builder = createBuilder("POST", url, url, null, null);
		builder.post(RequestBody.create(JSON, jsonString));

		Request request = builder.build();
		run(request, TYPE_JSON, listener);
	}

	/**
	 * Every non-504 response body is read as a string and logged under "Response" before it is
	 * posted, whatever getType says.
	 */
	private void run(Request request, final int getType, final HttpListener httploadingListener) {
		Call call = client.newCall(request);

		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				httploadingListener.sendMessage(httploadingListener.obtainMessage(HttpUtils.ERROR, 0, e));
			}

			@Override
			public void onResponse(Response response) {
				int statusCode = response.code();
				if (statusCode != 504) {
					try {
						String str;
						str = response.body().string();
						Log.d("Response", str);
						httploadingListener.sendMessage(httploadingListener.obtainMessage(getType, statusCode, str));
					} catch (IOException e) {
						e.printStackTrace();
						httploadingListener.sendMessage(httploadingListener.obtainMessage(HttpUtils.ERROR, statusCode, e));
					}
				} else {
					// HttpListener.handleMessage turns this NullPointerException into code "-1".
					httploadingListener.sendMessage(httploadingListener.obtainMessage(HttpUtils.ERROR, 0, new NullPointerException()));
				}
			}
		});
	}

	public void getString(String url, String tag, RequestParams params, Boolean isRefresh,
			final HttploadingListener httploadingListener) {
		// An invalid URL goes straight to onFail on the calling thread, without a Message or a
		// network call.
		if (checkUrl(url)) {
			httploadingListener.onFail(new IllegalStateException(URL_ERROR_NOT_INIT));
		} else {
			Request request = createBuilder("GET", url, tag, params, isRefresh).build();
			run(request, TYPE_STRING, httploadingListener);
		}
	}

	/**
	 * Shorter overloads use the URL as the tag and pass null for any missing params or isRefresh,
	 * which keeps default cache rules.
	 */
	public void getString(String url, RequestParams params, Boolean isRefresh,
			final HttploadingListener httploadingListener) {
		getString(url, url, params, isRefresh, httploadingListener);
	}

	public void getString(String url, Boolean isRefresh, final HttploadingListener httploadingListener) {
		getString(url, url, null, isRefresh, httploadingListener);
	}

	public void getString(String url, final HttploadingListener httploadingListener) {
		getString(url, url, null, null, httploadingListener);
	}

	public void getJson(String url, String tag, RequestParams params, Boolean isRefresh,
			final HttploadingListener httploadingListener) {
		if (checkUrl(url)) {
			httploadingListener.onFail(new IllegalStateException(URL_ERROR_NOT_INIT));
		} else {
			Request request = createBuilder("GET", url, tag, params, isRefresh).build();
			run(request, TYPE_JSON, httploadingListener);
		}
	}

	public void getJson(String url, RequestParams params, Boolean isRefresh,
			final HttploadingListener httploadingListener) {
		getJson(url, url, params, isRefresh, httploadingListener);
	}

	public void getJson(String url, Boolean isRefresh, final HttploadingListener httploadingListener) {
		getJson(url, url, null, isRefresh, httploadingListener);
	}

	public void getJson(String url, final HttploadingListener httploadingListener) {
		getJson(url, url, null, null, httploadingListener);
	}

	/**
	 * Blocking call that must not run on Android's main thread; the caller owns the Response and
	 * must close its body. noStore keeps this reply out of the cache.
	 */
	public Response get(String url, String tag, RequestParams params) throws Exception {
		if (checkUrl(url)) {
			throw new IllegalStateException(URL_ERROR_NOT_INIT);
		}

		Request.Builder builder = createBuilder("GET", url, tag, params, null);

		builder.cacheControl(new CacheControl.Builder().noStore().build());

		Request request = builder.build();

		return client.newCall(request).execute();
	}

	public void post(String url, RequestParams params, final HttploadingListener httploadingListener) {
		if (checkUrl(url)) {
			httploadingListener.onFail(new IllegalStateException(URL_ERROR_NOT_INIT));
		} else {
			Request.Builder builder = createBuilder("POST", url, url, params, null);

			Request request = builder.build();
			run(request, TYPE_JSON, httploadingListener);
		}
	}

	/**
	 * Synchronous form POST with the URL check; it uses the same createBuilder body rules as the
	 * async post.
	 */
	public Response post(String url, String tag, RequestParams params) throws Exception {
		if (checkUrl(url)) {
			throw new IllegalStateException(URL_ERROR_NOT_INIT);
		}
		Request.Builder builder = createBuilder("POST", url, tag, params, null);

		Request request = builder.build();

		return client.newCall(request).execute();
	}

	/**
	 * createBuilder may set a form body from params, but post() then replaces it with the file, so
	 * params only add headers here.
	 */
	public Response postFile(String url, String tag, RequestParams params, File file, MediaType mediaType)
			throws Exception {
		if (checkUrl(url)) {
			throw new IllegalStateException(URL_ERROR_NOT_INIT);
		}

		Request.Builder builder = createBuilder("POST", url, tag, params, null);
		builder.post(RequestBody.create(mediaType, file));

		Request request = builder.build();
		return client.newCall(request).execute();
	}

	public Response postBytes(String url, String tag, RequestParams params, byte[] bytes, MediaType mediaType)
			throws Exception {
		if (checkUrl(url)) {
			throw new IllegalStateException(URL_ERROR_NOT_INIT);
		}

		Request.Builder builder = createBuilder("POST", url, tag, params, null);
		builder.post(RequestBody.create(mediaType, bytes));

		Request request = builder.build();
		return client.newCall(request).execute();
	}

	/**
	 * The body declares no length, so OkHttp sends it chunked. writeTo copies 2048-byte blocks
	 * until read returns 0 or -1 and leaves closing the stream to the caller.
	 */
	public Response postInputStream(String url, String tag, RequestParams params, final InputStream inputStream,
			final MediaType mediaType) throws Exception {
		if (checkUrl(url)) {
			throw new IllegalStateException(URL_ERROR_NOT_INIT);
		}
		RequestBody requestBody = new RequestBody() {
			@Override
			public MediaType contentType() {
				return mediaType;
			}

			@Override
			public void writeTo(BufferedSink bufferedSink) throws IOException {
				int hasRead = 0;
				byte[] buff = new byte[2048];
				while ((hasRead = inputStream.read(buff)) > 0) {
					bufferedSink.outputStream().write(buff, 0, hasRead);
				}
			}
		};

		Request.Builder builder = createBuilder("POST", url, tag, params, null);
		builder.post(requestBody);

		Request request = builder.build();
		return client.newCall(request).execute();
	}

	/**
	 * Builds the same multipart body as the async variants but executes it on the calling thread
	 * and returns the open Response.
	 */
	public Response postMultipart(String url, String tag, RequestParams params,
			Map<String, Map<String, RequestBody>> parts) throws IOException {
		MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
		if (params != null && params.getParams() != null && !params.getParams().isEmpty()) {
			for (Entry<String, String> paramEntry : params.getParams().entrySet()) {
				multipartBuilder.addFormDataPart(paramEntry.getKey(), paramEntry.getValue());
			}
		}

		if (parts != null && !parts.isEmpty()) {
			for (Entry<String, Map<String, RequestBody>> paramEntry : parts.entrySet()) {
				Map<String, RequestBody> mapValue = paramEntry.getValue();
				for (Entry<String, RequestBody> entry : mapValue.entrySet()) {
					multipartBuilder.addFormDataPart(paramEntry.getKey(), entry.getKey(), entry.getValue());
				}
			}
		}

		Request.Builder builder = new Request.Builder();
		builder.url(url);
		builder.tag(tag);

		if (okHttpConfig.getHeads() != null && !okHttpConfig.getHeads().isEmpty()) {
			for (Entry<String, String> header : okHttpConfig.getHeads().entrySet()) {
				builder.header(header.getKey(), header.getValue());
			}
		}

		if (params != null && params.getHeaders() != null && !params.getHeaders().isEmpty()) {
			for (Entry<String, String> header : params.getHeaders().entrySet()) {
				builder.addHeader(header.getKey(), header.getValue());
			}
		}

		Request request = builder.post(multipartBuilder.build()).build();
		return client.newCall(request).execute();
	}

	/**
	 * Same multipart assembly as the synchronous overload, handed to run so the
	 * HttploadingListener receives the reply as a TYPE_JSON message.
	 */
	public void postMultipart(String url, String tag, RequestParams params, Map<String, Map<String, RequestBody>> parts,
			final HttploadingListener listener) {
		MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
		if (params != null && params.getParams() != null && !params.getParams().isEmpty()) {
			for (Entry<String, String> paramEntry : params.getParams().entrySet()) {
				multipartBuilder.addFormDataPart(paramEntry.getKey(), paramEntry.getValue());
			}
		}

		if (parts != null && !parts.isEmpty()) {
			for (Entry<String, Map<String, RequestBody>> paramEntry : parts.entrySet()) {
				Map<String, RequestBody> mapValue = paramEntry.getValue();
				for (Entry<String, RequestBody> entry : mapValue.entrySet()) {
					multipartBuilder.addFormDataPart(paramEntry.getKey(), entry.getKey(), entry.getValue());
				}
			}
		}

		Request.Builder builder = new Request.Builder();
		builder.url(url);
		builder.tag(tag);

		if (okHttpConfig.getHeads() != null && !okHttpConfig.getHeads().isEmpty()) {
			for (Entry<String, String> header : okHttpConfig.getHeads().entrySet()) {
				builder.header(header.getKey(), header.getValue());
			}
		}

		if (params != null && params.getHeaders() != null && !params.getHeaders().isEmpty()) {
			for (Entry<String, String> header : params.getHeaders().entrySet()) {
				builder.addHeader(header.getKey(), header.getValue());
			}
		}

		Request request = builder.post(multipartBuilder.build()).build();
		run(request, TYPE_JSON, listener);
	}

	/**
	 * Sends the bytes as one part named "file" typed IMAGE_JPG, with the current epoch
	 * milliseconds plus ".png" as the filename; this replaces createBuilder's body, and no URL
	 * check runs.
	 */
	public Response uploadImage(String url, String tag, RequestParams params, byte[] bytes) throws IOException {

		RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
				.addFormDataPart("file", new Date().getTime() + ".png", RequestBody.create(IMAGE_JPG, bytes)).build();

		Request.Builder builder = createBuilder("POST", url, tag, params, null);
		Request request = builder.post(requestBody).tag(tag).build();

		return client.newCall(request).execute();
	}

}
