/*
 * Builds request bodies for home-feed topics, topic detail, banners, following, liking and
 * commenting, and forwards each one to the shared ApiClient instance with the caller's listener.
 * The three public feed methods all go through one private getTopicList, which fills the same four
 * keys and leaves the unused filter null. Follow, unfollow, like and comment first ask UserManager
 * whether the user is logged in. If not, they open LoginActivity and send no request.
 */
package com.torridor.utils.connection.api;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torridor.common.UserManager;
import com.torridor.model.Banner;
import com.torridor.model.LikedBean;
import com.torridor.model.Note;
import com.torridor.model.Topic;
import com.torridor.module.user.LoginActivity;
import com.torridor.utils.connection.ApiClient;
import com.torridor.utils.connection.HttpArrayListener;
import com.torridor.utils.connection.HttpListListener;
import com.torridor.utils.connection.HttpObjListener;

public class HomeApi {


    public static void getTopicList(Context c, int type, boolean isNext
            , HttpObjListener<Note> listener) {
        // Plain feed: tagid and keyword both go in as null.
        getTopicList(c, type, isNext, null, null, listener);
    }

    public static void getSomeOfTag(Context c, int type, boolean isNext
            , String tagid, HttpObjListener<Note> listener) {
        // Tag feed: tagid is set and keyword stays null.
        getTopicList(c, type, isNext, tagid, null, listener);
    }

    public static void getRecommend(Context c, int type, boolean isNext
            , String keyword, HttpObjListener<Note> listener) {
        // Keyword feed: keyword is set and tagid stays null.
        getTopicList(c, type, isNext, null, keyword, listener);
    }

    private static void getTopicList(Context c, int type, boolean isNext
            , String tagid, String keyword, HttpObjListener<Note> listener) {
        // Every feed request carries all four keys. For example, getSomeOfTag(c, 6, true, "t1", l)
        // puts type 6, isNext true, tagid "t1" and keyword null.
        JSONObject j = new JSONObject();
        j.put("type", type);
        j.put("isNext", isNext);
        j.put("tagid", tagid);
        j.put("keyword", keyword);
        ApiClient.getInstance().getTopicList(c, j, listener);
    }

    public static class NoteType {
        public static final int TYPE_HOT = 1;
        public static final int TYPE_NEW = 2;
        public static final int TYPE_ATTEND = 3;
        public static final int TYPE_RECOMMEND = 4;
        public static final int TYPE_SOME_OF_PENSON = 5;
        public static final int TYPE_SOME_OF_TAG = 6;
        public static final int TYPE_SOME_OF_PRODUCT = 7;
    }


    public static class Follow {
        public static final int FOLLOW_USER = 1;
        public static final int UNFOLLOW_USER = 2;
    }

    public static void followUsers(Context c, String[] uids, HttpArrayListener<String> l) {
        if(UserManager.getInstance().isLogined(c)) {
            JSONObject j = new JSONObject();
            JSONArray jarr = new JSONArray();
            // When logged in, uids must be non-null because its length is read. Each id is copied
            // in order, so {"a","b"} becomes follow_users ["a","b"].
            for(int i=0;i<uids.length;i++) {
                jarr.add(uids[i]);
            }
            j.put("follow_users", jarr);
            ApiClient.getInstance().followUsers(c, j, l);
        } else {
            // When not logged in, the login screen opens and the listener is left uncalled, so
            // callers get no error callback.
            LoginActivity.launch(c);
        }

    }

    public static void unFollowUsers(Context c, String[] uids, HttpArrayListener<String> l) {
        if(UserManager.getInstance().isLogined(c)) {
            JSONObject j = new JSONObject();
            JSONArray jarr = new JSONArray();
            for(int i=0;i<uids.length;i++) {
                jarr.add(uids[i]);
            }
            // Same shape as followUsers, but under the unfollow_users key and sent through
            // ApiClient.unFollowing.
            j.put("unfollow_users", jarr);
            ApiClient.getInstance().unFollowing(c, j, l);
        } else {
            LoginActivity.launch(c);
        }

    }

    public static void liking(Context c, String tid, HttpObjListener<LikedBean> l) {
        if(UserManager.getInstance().isLogined(c)) {
            JSONObject j = new JSONObject();
            j.put("tid", tid);
            ApiClient.getInstance().liking(c, j, l);
        } else {
            LoginActivity.launch(c);
        }
    }

    public static void followUser(Context c, String uid, HttpArrayListener<String> listener) {
        // A single uid is wrapped in a one-element array, so the login check and follow_users body
        // of followUsers apply unchanged.
        followUsers(c, new String[]{uid}, listener);
    }


    public static void getTopicDetail(Context c, String tid, boolean isNext, HttpObjListener<Topic> listener) {
        JSONObject j = new JSONObject();
        j.put("tid", tid);
        j.put("isNext", isNext);
        ApiClient.getInstance().getTopicDetail(c, j, listener);
    }


    public static void getBanner(Context c, HttpListListener<Banner> listener) {
        // No request body is built; null is passed as the parameters.
        ApiClient.getInstance().getBanner(c, null, listener);
    }

    public static void commentTopic(Context con, String tid, String comm_id, String content
            , HttpObjListener<Void> listener) {
        if(UserManager.getInstance().isLogined(con)) {
            JSONObject j = new JSONObject();
            j.put("tid", tid);
            j.put("comm_id", comm_id);
            j.put("content", content);
            ApiClient.getInstance().commentTopic(con, j, listener);
        } else {
            LoginActivity.launch(con);
        }
    }

}
