/*
 * Wraps follow-related requests. Each method packs its arguments into a fastjson JSONObject, or
 * sends none, and passes it with the caller's listener to the shared ApiClient instance, which
 * reports the result through that listener.
 */
package com.torridor.utils.connection.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.torridor.model.Contact;
import com.torridor.model.ContactStatus;
import com.torridor.model.FollowingIds;
import com.torridor.model.RecommendFollowing;
import com.torridor.utils.connection.ApiClient;
import com.torridor.utils.connection.HttpListListener;
import com.torridor.utils.connection.HttpObjListener;

import java.util.ArrayList;

public class AttendApi {


    /**
     * 通讯录查找好友
     * @param c
     * @param list
     * @param listener
     */
    public static void findUsersByPhoneBook(Context c, ArrayList<Contact> list, HttpListListener<ContactStatus> listener) {
        // A null or empty contact list sends nothing, so the listener is never called in that
        // case.
        if(list!=null && list.size()>0) {
            JSONObject j = new JSONObject();
            j.put("contacts", list);
            ApiClient.getInstance().findUsersByPhoneBook(c, j, listener);
        }
    }

    public static void getrecommendList(Context c, boolean isNext, HttpObjListener<RecommendFollowing> listener) {
        JSONObject j = new JSONObject();
        // Same request body and ApiClient call as UserApi.recommendFollowing.
        j.put("isNext", Boolean.valueOf(isNext));
        ApiClient.getInstance().recommendFollowing(c, j, listener);
    }

    /**
     * 获取用户关注列表
     * @param c
     * @param listener
     */
    public static void followingUserList(Context c, HttpObjListener<FollowingIds> listener) {
        ApiClient.getInstance().followingUserList(c, listener);
    }


}
