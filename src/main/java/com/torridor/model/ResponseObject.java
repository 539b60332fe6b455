/*
 * Holds a reply's code and message, paging and count strings, and a list of ResponseData items.
 * Every field starts null, so callers check before use.
 */
package com.torridor.model;

import java.util.ArrayList;

public class ResponseObject {

	public String code = null;
	public String msg = null;
	/*-----分页信息-----*/
	public String total = null;
	public String cur_page = null;
	public String page_count = null;

    public String  comment_total = null;
    public String  product_total = null;
    public String   favite_total = null;
    public String   mine_total = null;


	public ArrayList<ResponseData> dataList = null;


}
