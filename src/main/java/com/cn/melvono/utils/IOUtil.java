/*
 * Closes a stream without throwing: a null stream is ignored and a close failure is only printed.
 */
package com.cn.melvono.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
