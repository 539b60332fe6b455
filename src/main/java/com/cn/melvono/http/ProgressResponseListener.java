/*
 * Callback reporting response progress as bytes so far, total length and a done flag.
 */
package com.cn.melvono.http;

public interface ProgressResponseListener {
	void onResponseProgress(long bytesWritten, long contentLength, boolean done);
}
