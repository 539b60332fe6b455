/*
 * Sends POST requests through one shared OkHttp client, either as a JSON body or as a multipart
 * form with a json part plus file parts. request() adds the stored access token as a token header
 * once a context has been given through getInstance(Context). The asynchronous methods queue the
 * call and pass its outcome to an HttpListener as a message. The synchronous upload returns the
 * raw Response to its caller.
 */
package com.torridor.utils.connection;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.http.HttpConfig;
import com.cn.melvono.http.HttpListener;
import com.cn.melvono.http.HttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torridor.common.UserManager;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * JSON 接口的连接：请求体是 JSON（有文件时是 multipart：json 部分加文件），
 * 带上保存的 token 请求头；回答交给监听器（HttpObjListener 等）。
 */
public class BaseConnect {

	private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
	private static final MediaType FILE = MediaType.parse("application/octet-stream");
	/**
	 * Lazily created singleton; the client and the stored context are shared by all callers.
	 */
	private static BaseConnect instance;

	private final OkHttpClient client = new OkHttpClient();
	private Context context;

	private BaseConnect() {
		// Connect timeout is 15 s and read timeout is 30 s. The REWRITE interceptor runs on every
		// call made by this client.
		client.setConnectTimeout(15, TimeUnit.SECONDS);
		client.setReadTimeout(30, TimeUnit.SECONDS);
		client.interceptors().add(HttpConfig.REWRITE);
	}

	/**
	 * synchronized so that two threads cannot each create an instance.
	 */
	public static synchronized BaseConnect getInstance() {
		if (instance == null) {
			instance = new BaseConnect();
		}
		return instance;
	}

	public static BaseConnect getInstance(Context context) {
		BaseConnect connect = getInstance();
		if (context != null) {
			// The application context is kept rather than the passed one, so the singleton never
			// holds an Activity. A null argument keeps the earlier context.
			connect.context = context.getApplicationContext();
		}
		return connect;
	}

	public void doPostJson(String url, JSONObject json, HttpListener listener) {
		enqueue(request(url, RequestBody.create(JSON, text(json))), listener);
	}

	/** 同步上传，调用方自己读回答 */
	public Response doPostJsonWithFile(String url, JSONObject json, File file) throws IOException {
		// Runs on the calling thread and blocks, so it cannot be used on the main thread. The
		// caller owns the Response and must close it.
		return client.newCall(request(url, multipart(json, Collections.singletonMap("file", file)))).execute();
	}

	public void doPostJsonWithFile(String url, JSONObject json, File file, HttpListener listener) {
		doPostJsonWithFiles(url, json, Collections.singletonMap("file", file), listener);
	}

	public void doPostJsonWithFiles(String url, JSONObject json, Map<String, File> files, HttpListener listener) {
		enqueue(request(url, multipart(json, files)), listener);
	}

	private static String text(JSONObject json) {
		// A null object is sent as {}.
		return json == null ? "{}" : json.toJSONString();
	}

	private Request request(String url, RequestBody body) {
		Request.Builder builder = new Request.Builder().url(url).post(body);
		// No token header is added when there is no context or the stored token is null.
		String token = context == null ? null : UserManager.getInstance().getAccessToken(context);
		if (token != null) {
			builder.header("token", token);
		}
		return builder.build();
	}

	private static RequestBody multipart(JSONObject json, Map<String, File> files) {
		// The json part always comes first. Each file part uses its map key as the field name and
		// the file's own name as the filename.
		MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM)
				.addFormDataPart("json", text(json));
		if (files != null) {
			for (Map.Entry<String, File> f : files.entrySet()) {
				// Null or missing files are skipped, so a request may carry only the json part.
				if (f.getValue() != null && f.getValue().exists()) {
					builder.addFormDataPart(f.getKey(), f.getValue().getName(), RequestBody.create(FILE, f.getValue()));
				}
			}
		}
		return builder.build();
	}

	private void enqueue(Request request, final HttpListener listener) {
		// Callbacks run on an OkHttp background thread, so the listener receives a message rather
		// than a direct call.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// ERROR with arg 0 and the IOException as the payload.
				listener.sendMessage(listener.obtainMessage(HttpUtils.ERROR, 0, e));
			}

			@Override
			public void onResponse(Response response) {
				try {
					// Every HTTP status, success or not, is sent as TYPE_JSON with the status code
					// as arg and the body text as payload. Reading the body consumes it.
					listener.sendMessage(listener.obtainMessage(HttpUtils.TYPE_JSON, response.code(), response.body().string()));
				} catch (IOException e) {
					// If the body cannot be read, the IOException is reported through the failure
					// path instead.
					onFailure(null, e);
				}
			}
		});
	}
}
