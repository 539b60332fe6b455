/*
 * Builds request bodies for collecting a product, special-topic product lists, product search and
 * subject product lists, and passes each one to the shared ApiClient instance with the caller's
 * listener.
 */
package com.torridor.utils.connection.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.torridor.model.GoodListData;
import com.torridor.model.SpecialGoodses;
import com.torridor.utils.connection.ApiClient;
import com.torridor.utils.connection.HttpObjListener;

public class ShopApi {
    public static void collectProduct(Context c, String productid
            , String isLike, HttpObjListener<Void> listener) {
        JSONObject j = new JSONObject();
        j.put("product_id", productid);
        // isLike is a string and is sent as given under type, with no conversion or checking here.
        j.put("type", isLike);
        ApiClient.getInstance().collectProduct(c, j, listener);
    }

    public static void getProductList(Context c, String id, boolean isNext, int sort, String sortBy,
                                      HttpObjListener<SpecialGoodses> listener) {
        JSONObject j = new JSONObject();
        j.put("id", id);
        j.put("isNext", isNext);
        j.put("sort", sort);
        // The numeric sort goes alongside sortBy under sort_way, and this request is sent to
        // ApiClient.specialDetail.
        j.put("sort_way", sortBy);
        ApiClient.getInstance().specialDetail(c, j, listener);
    }

    public static void searchGoods(Context c, String keycode, boolean isNext, String type
            , HttpObjListener<GoodListData> listener) {
        JSONObject j = new JSONObject();
        j.put("keywords", keycode);
        j.put("isNext", isNext);
        j.put("type", type);
        ApiClient.getInstance().searchProductList(c, j, listener);
    }

    public static void getSubjectProductList(Context c, String id, boolean isNext
            , HttpObjListener<SpecialGoodses> listener) {
        JSONObject j = new JSONObject();
        j.put("id", id);
        j.put("isNext", isNext);
        // Unlike getProductList, this body has no sort keys and goes to ApiClient.subjectProduct.
        ApiClient.getInstance().subjectProduct(c, j, listener);
    }

}
