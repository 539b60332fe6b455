// Stand-in for afinal's AjaxCallBack (net.tsz.afinal.http), which no registry serves.
package net.tsz.afinal.http;

/** FinalHttp 的回调，都在主线程调用 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
