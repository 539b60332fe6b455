/*
 * Builds request bodies for the order list, order detail, cancel and receipt-confirmation calls
 * and hands each one to the shared ApiClient instance with the caller's listener. Every method
 * makes exactly one ApiClient call and does not check its arguments.
 */
package com.torridor.utils.connection.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.torridor.model.OrderCancel;
import com.torridor.model.OrderDetail;
import com.torridor.module.order.OrderListBean;
import com.torridor.utils.connection.ApiClient;
import com.torridor.utils.connection.HttpObjListener;

public class OrderApi {

    /**
     * 订单列表
     * @param c
     * @param isNext
     * @param listener
     */
    public static void orderList(Context c, boolean isNext, HttpObjListener<OrderListBean> listener) {
        JSONObject j = new JSONObject();
        j.put("isNext", Boolean.valueOf(isNext));
        ApiClient.getInstance().orderList(c, j, listener);
    }

    /**
     * 获取订单详情
     * @param c
     * @param o
     * @param listener
     */
    public static void getOrderDetail(Context c, String o, HttpObjListener<OrderDetail> listener) {
        JSONObject j = new JSONObject();
        // Detail names the order under the key orderid, whereas cancel and confirm below use the
        // key order.
        j.put("orderid", o);
        ApiClient.getInstance().getOrderDetail(c, j, listener);
    }

    /**
     * 取消订单
     * @param c
     * @param o
     * @param listener
     */
    public static void orderCancel(Context c, String o, HttpObjListener<OrderCancel> listener) {
        JSONObject j = new JSONObject();
        j.put("order", o);
        ApiClient.getInstance().orderCancel(c, j, listener);
    }

    /**
     * 确认收货
     * @param c
     * @param id
     * @param listener
     */
    public static void confirmOrder(Context c, String id, HttpObjListener<Void> listener) {
        JSONObject j = new JSONObject();
        // The id goes under the same order key that orderCancel uses.
        j.put("order", id);
        ApiClient.getInstance().confirmOrder(c, j, listener);
    }

}
