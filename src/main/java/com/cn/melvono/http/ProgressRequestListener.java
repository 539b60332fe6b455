/*
 * Callback reporting request progress as bytes written, total length and a done flag.
 */
package com.cn.melvono.http;

public interface ProgressRequestListener {
	void onRequestProgress(long bytesWritten, long contentLength, boolean done);

}
