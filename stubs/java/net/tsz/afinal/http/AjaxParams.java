// Stand-in for afinal's AjaxParams (net.tsz.afinal.http), which no registry serves.
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/** 请求参数：文字参数和文件参数，按放入的顺序 */
public class AjaxParams {

	public final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	public final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (file == null || !file.exists()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		// afinal opens a stream on the file here; this keeps the File, which is read only when
		// posted.
		fileParams.put(key, file);
	}
}
