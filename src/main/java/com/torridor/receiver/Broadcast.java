/*
 * Holds the action strings for the app's own broadcasts and static helpers that send them. Each
 * helper sets the intent's package to the sender's package, so only receivers inside this app get
 * it. CONNECTIVITY_CHANE holds the system connectivity action, and no helper here sends it.
 * Receivers must read the extras under the same keys used here.
 */
package com.torridor.receiver;

import android.content.Context;
import android.content.Intent;

import com.torridor.model.LikedBean;

public class Broadcast {

    public static final String LOGIN = "action.baijie.LOGIN";
    public static final String LOGOUT = "action.baijie.LOGOUT";
    public static final String CONNECTIVITY_CHANE = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String NOTE_LIKED = "action.baijie.NOTE_LIKED";
    public static final String NOTE_ATTEND = "action.baijie.NOTO_ATTEND";
    public static final String UNREAD_MSG = "action.baijie.UNREAD_MSG";
    public static final String COMMEND = "action.baijie.COMMEND";
    public static final String POST = "action.baijie.POST"; //发帖
    public static final String OTHER_SHARE = "action.baijie.SHARE";//分享到他处


    /**
     * Sends the follow state for a user under the keys "uid" and "isAttend". Note the capital A in
     * the key, which differs from the parameter name.
     */
    public static void sendAttendBroadCast(Context context, String uid, boolean isattend) {
        Intent intent = new Intent(Broadcast.NOTE_ATTEND);
        intent.putExtra("uid", uid);
        intent.putExtra("isAttend", isattend);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendNoteLikedReceiver(Context context, LikedBean bean) {
        Intent broadIntent = new Intent();
        broadIntent.setAction(Broadcast.NOTE_LIKED);
        // putExtra accepts this object only if LikedBean is Parcelable or Serializable, so
        // receivers read it back as that type under "likedBean".
        broadIntent.putExtra("likedBean", bean);
        broadIntent.setPackage(context.getPackageName());
        context.sendBroadcast(broadIntent);

    }

    public static void sendLoginBroadCast(Context context) {

        Intent broadCast = new Intent().setAction(LOGIN).setPackage(context.getPackageName());
        context.sendBroadcast(broadCast);
    }

    public static void sendLogOutBroadCast(Context context) {

        Intent broadCast = new Intent().setAction(LOGOUT).setPackage(context.getPackageName());
        context.sendBroadcast(broadCast);
    }

    /**
     * Carries no extras: receivers learn only that unread messages changed.
     */
    public static void sendNoticeMsgCast(Context context) {

        Intent broadCast = new Intent().setAction(UNREAD_MSG).setPackage(context.getPackageName());
        context.sendBroadcast(broadCast);
    }


    /**
     * Both count and tid are sent as Strings, so receivers must read them with getStringExtra.
     */
    public static void sendCommendMsgCast(Context context, String count, String tid) {

        Intent broadCast = new Intent().setAction(Broadcast.COMMEND);
        broadCast.putExtra("count", count);
        broadCast.putExtra("tid", tid);
        broadCast.setPackage(context.getPackageName());
        context.sendBroadcast(broadCast);
    }


}
