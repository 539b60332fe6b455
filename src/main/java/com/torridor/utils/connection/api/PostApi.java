/*
 * Looks up tags for a search key by sending tagname and a boolean type flag to ApiClient.getTags,
 * with results delivered to the list listener.
 */
package com.torridor.utils.connection.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.torridor.model.FlowTag;
import com.torridor.utils.connection.ApiClient;
import com.torridor.utils.connection.HttpListListener;

public class PostApi {

    public static void getTag(Context c, String key, boolean product, HttpListListener<FlowTag> listener) {
        JSONObject j = new JSONObject();
        j.put("tagname", key);
        j.put("type", Boolean.valueOf(product));
        ApiClient.getInstance().getTags(c, j, listener);
    }

}
