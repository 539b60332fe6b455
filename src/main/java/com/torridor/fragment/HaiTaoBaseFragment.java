/*
 * Listens for connectivity changes and app broadcasts and turns each one into a call on an
 * overridable hook. registerReceiver builds the filter and registers a single receiver on the host
 * activity. onReceive dispatches by action to netWorkChange, login, logout, attend, liked,
 * updateNewNoticeMsg or commend, and all of these do nothing here. Subclasses call
 * registerReceiver and override the hooks they need; onDestroy unregisters the receiver.
 */
package com.torridor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import com.cn.melvono.tab.BaseFragment;
import com.torridor.model.LikedBean;

public abstract class HaiTaoBaseFragment extends BaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void registerReceiver() {
        // Unregisters any earlier receiver first, so repeated calls leave one receiver and no
        // event arrives twice.
        if (mBroadCost != null) {
            activity.unregisterReceiver(mBroadCost);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("action.baijie.LOGIN");
        intentFilter.addAction("action.baijie.LOGOUT");
        intentFilter.addAction("action.baijie.NOTO_ATTEND");
        intentFilter.addAction("action.baijie.NOTE_LIKED");
        intentFilter.addAction("action.baijie.UNREAD_MSG");
        intentFilter.addAction("action.baijie.COMMEND");
        mBroadCost = new HaiTaoBroadCost();
        // From API 33 the export flag is passed; RECEIVER_NOT_EXPORTED keeps other apps from
        // sending broadcasts to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(mBroadCost, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(mBroadCost, intentFilter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class HaiTaoBroadCost extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                netWorkChange(context);
            } else if ("action.baijie.LOGIN".equals(action)) {
                login();
            } else if ("action.baijie.LOGOUT".equals(action)) {
                logout();
            } else if ("action.baijie.NOTO_ATTEND".equals(action)) {
                attend(intent);
            } else if ("action.baijie.NOTE_LIKED".equals(action)) {
                // The bean comes from the serializable extra "likedBean" and is passed on as is,
                // so it is null when the extra is absent.
                LikedBean bean = (LikedBean) intent.getSerializableExtra("likedBean");
                liked(bean);
            }else if ("action.baijie.UNREAD_MSG".equals(action)) {
                updateNewNoticeMsg();
            } else if ("action.baijie.COMMEND".equals(action)) {
                // The "tid" and "count" string extras go to commend unchanged.
                String tid = intent.getStringExtra("tid");
                String count = intent.getStringExtra("count");
                commend(tid, count);
            }
        }
    }

    /**
     * Holds the receiver currently registered; it is null until registerReceiver runs.
     */
    private HaiTaoBroadCost mBroadCost;

    private void netWorkChange(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Reports connected as soon as any network's state is CONNECTED, and stops at the
            // first one found.
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            for (int i = 0; i < networkInfos.length; i++) {
                NetworkInfo.State state = networkInfos[i].getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    netWorkChange(true);
                    return;
                }
            }
        }
        // Reached when no network is connected or the connectivity service is unavailable.
        netWorkChange(false);
    }

    // 登陆成功回调
    protected void login() {
    }

    // 退出登陆成功回调
    protected void logout() {
    }

    // 网络发生变化
    protected void netWorkChange(boolean isConnect) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if registerReceiver ran at some point.
        if (mBroadCost != null)
            activity.unregisterReceiver(mBroadCost);
    }

    // 关注用户通知
    public void attend(Intent data) {
    }

    // 喜欢通知
    protected void liked(LikedBean likedBean) {
    }

    // 未读消息通知
    public void updateNewNoticeMsg() {
    }

    protected void commend(String tid, String count) {

    }

}
