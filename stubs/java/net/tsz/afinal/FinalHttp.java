// Stand-in for afinal's FinalHttp (net.tsz.afinal), which no registry serves: the same calls on OkHttp 2.7.5.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import com.cn.melvono.http.HttpConfig;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** 表单 POST（有文件时 multipart）和文件下载；回调都在主线程 */
public class FinalHttp {

	private static final OkHttpClient CLIENT = new OkHttpClient();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	static {
		CLIENT.setConnectTimeout(15, TimeUnit.SECONDS);
		CLIENT.setReadTimeout(30, TimeUnit.SECONDS);
		// Every request passes through the HttpConfig.REWRITE interceptor, which afinal's
		// FinalHttp does not have.
		CLIENT.interceptors().add(HttpConfig.REWRITE);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		RequestBody body;
		if (params.fileParams.isEmpty()) {
			FormEncodingBuilder form = new FormEncodingBuilder();
			for (Map.Entry<String, String> p : params.urlParams.entrySet()) {
				form.add(p.getKey(), p.getValue());
			}
			body = form.build();
		} else {
			MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
			for (Map.Entry<String, String> p : params.urlParams.entrySet()) {
				multipart.addFormDataPart(p.getKey(), p.getValue());
			}
			for (Map.Entry<String, File> f : params.fileParams.entrySet()) {
				multipart.addFormDataPart(f.getKey(), f.getValue().getName(),
						RequestBody.create(MediaType.parse("application/octet-stream"), f.getValue()));
			}
			body = multipart.build();
		}
		run(new Request.Builder().url(url).post(body), null, false, callBack);
	}

	/** isResume 时从已有文件的长度接着下载 */
	public void download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
		// afinal's download returns an HttpHandler that can stop the transfer; this one returns
		// nothing, so a started download cannot be cancelled.
		File file = new File(target);
		Request.Builder builder = new Request.Builder().url(url);
		if (isResume && file.length() > 0) {
			builder.header("Range", "bytes=" + file.length() + "-");
		}
		run(builder, file, isResume, callBack);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void run(Request.Builder request, final File target, final boolean isResume, final AjaxCallBack callBack) {
		callBack.onStart();
		CLIENT.newCall(request.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				fail(e, -404);
			}

			@Override
			public void onResponse(Response response) {
				try {
					if (!response.isSuccessful()) {
						response.body().close();
						fail(new IOException("HTTP " + response.code()), response.code());
					} else if (target == null) {
						deliver(response.body().string());
					} else {
						long done = isResume && response.code() == 206 ? target.length() : 0;
						long total = done + response.body().contentLength();
						InputStream in = response.body().byteStream();
						OutputStream out = new FileOutputStream(target, done > 0);
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) > 0;) {
							out.write(buffer, 0, n);
							done += n;
							// Progress is reported after every buffer read, whereas afinal limits
							// onLoading calls to the callback's rate interval.
							loading(total, done);
						}
						out.close();
						in.close();
						deliver(target);
					}
				} catch (IOException e) {
					fail(e, -404);
				}
			}

			void loading(final long count, final long current) {
				MAIN.post(new Runnable() {
					public void run() {
						callBack.onLoading(count, current);
					}
				});
			}

			void deliver(final Object result) {
				MAIN.post(new Runnable() {
					public void run() {
						callBack.onSuccess(result);
					}
				});
			}

			void fail(final Throwable t, final int errorNo) {
				MAIN.post(new Runnable() {
					public void run() {
						callBack.onFailure(t, errorNo, "网络异常");
					}
				});
			}
		});
	}
}
