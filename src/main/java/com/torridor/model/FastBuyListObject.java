/*
 * A flash-sale page: an int server timestamp, a header image, and the lists of products on sale
 * now and coming later.
 */
package com.torridor.model;

import java.util.ArrayList;

public class FastBuyListObject extends PageObject {
	private static final long serialVersionUID = 1L;

    public int servertime = 0; //服务器时间戳
    public String head_img = "";
    public ArrayList<ProductObject> now_list = null; //正在销售
    public ArrayList<ProductObject> future_list = null; //即将销售
}
