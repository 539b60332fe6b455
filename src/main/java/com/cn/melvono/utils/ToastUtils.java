/*
 * Shows short messages through one shared Toast. The toast is created on first use and then
 * reused, so a new message replaces the current text instead of queueing another toast. Helper
 * methods map common failures to string resources, and exceptionToast picks one of them by
 * exception type. showSaveFlow remembers, per class name, the last no-image mode state, so its
 * notice appears only when that mode turns on.
 */
package com.cn.melvono.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cn.melvono.R;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.json.JSONException;

public class ToastUtils {

    /**
     * Maps a class name to the save-flow state last passed for it.
     */
    private static HashMap<String, Boolean> saveFlowModes = new HashMap<String, Boolean>();
    /**
     * Shared by all callers; it is created and updated inside the synchronized show.
     */
    private static Toast toast;

    /**
     * Does nothing for a null context; any exception while building or showing the toast is
     * printed, not thrown.
     */
    public synchronized static void show(Context context, String msg, int duration) {
        if (context != null) {
            try {
                if (toast == null) {
                    // Built with the application context, so the shared static toast does not hold
                    // on to an activity.
                    toast = Toast.makeText(context.getApplicationContext(), msg, duration);
                    // Pinned to the top of the screen and stretched to full width.
                    toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                    // targetSdk 30+: a text toast has no view to style
                    if (toast.getView() != null) {
                    toast.getView().setBackgroundColor(Color.parseColor("#f24949"));
                    // The cast expects the toast's default view to be a LinearLayout.
                    LinearLayout ll = (LinearLayout) toast.getView();
                    ll.setGravity(Gravity.CENTER);
                    }
                } else {
                    // Later calls reuse the first toast, so its gravity and styling carry over.
                    toast.setText(msg);
                    toast.setDuration(duration);
                }
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        if (context != null) show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * Cancels the shared toast; the object is kept and the next show reuses it.
     */
    public static void onActivityPaused() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * 网络请求异常
     *
     * @param context
     */
    public static void showNetworkException(Context context) {
        if (context != null) {
            ToastUtils.show(context, context.getString(R.string.hit_network_failure), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 获取数据失败
     *
     * @param context
     */
    public static void getDataFailure(Context context) {
        if (context != null) {
            ToastUtils.show(context, context.getString(R.string.hit_no_data), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 加载数据失败
     *
     * @param context
     */
    public static void showLoadFailure(Context context) {
        if (context != null) {
            ToastUtils.show(context, context.getString(R.string.hit_load_data_failure), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 网络不给力
     *
     * @param context
     */
    public static void showBadNetWork(Context context) {
        if (context != null) {
            show(context, context.getString(R.string.hit_network_failure), Toast.LENGTH_SHORT);
        }
    }

    public static void showNoNetWork(Context context) {
        if (context != null) {
            show(context, context.getString(R.string.hit_no_network), Toast.LENGTH_SHORT);
        }
    }

    /**
     * For example, UnknownHostException and SocketTimeoutException both show the network-failure
     * text, IllegalStateException shows its own message, and any unlisted type falls back to the
     * load-failure text.
     */
    public static void exceptionToast(Context context, Exception e) {
        if (e instanceof JSONException) {
            showLoadFailure(context);
        } else if (e instanceof NullPointerException) {
            getDataFailure(context);
        } else if (e instanceof UnknownHostException) {
            showNetworkException(context);
        } else if (e instanceof SocketTimeoutException) {
            showNetworkException(context);
        } else if (e instanceof IllegalStateException) {
            ToastUtils.show(context, e.getMessage(), Toast.LENGTH_SHORT);
        } else {
            showLoadFailure(context);
        }
    }

    public static void showSaveFlow(String className, boolean currentSaveFlow, Context context) {
        // Runs only when NetworkUtils reports a network state other than 1.
        if (context!=null&&NetworkUtils.getNetworkState(context) != 1&&NetworkUtils.getNetworkState(context)!=1) {
            // The notice appears only on a switch to true. The sequence true, true, false, true
            // shows it on the first and fourth calls.
            if (saveFlowModes.containsKey(className)) {
                if (saveFlowModes.get(className) != currentSaveFlow) {
                    if (currentSaveFlow) {
                        ToastUtils.show(context, "无图模式", Toast.LENGTH_LONG);
                    }
                }
            } else {
                if (currentSaveFlow) {
                    ToastUtils.show(context, "无图模式", Toast.LENGTH_LONG);
                }
            }
            // The state is recorded even when no toast appears, so the next call compares against
            // it.
            saveFlowModes.put(className, currentSaveFlow);
        }
    }
}
