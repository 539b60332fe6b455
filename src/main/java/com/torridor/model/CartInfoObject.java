/*
 * The cart's contents as a list of per-store groups, plus a flag that asks for the fees to be
 * refreshed.
 */
package com.torridor.model;

import java.util.ArrayList;

/**
 * 购物车详细数据类
 * 
 *
 */
public class CartInfoObject extends ResponseData {
    private static final long serialVersionUID = 1L;

    public ArrayList<CartDataObject> data = null;

    public boolean need_refresh = false;// 运费和税费刷新
}
