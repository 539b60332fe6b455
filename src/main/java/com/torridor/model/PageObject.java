/*
 * Paging fields shared by list replies; the counts are strings, so callers must parse them, as
 * SpecialFragment does with cur_page and page_count.
 */
package com.torridor.model;

/** 创建分页实体父类，表示存在分页的接口数据 */
public class PageObject extends ResponseData {
	private static final long serialVersionUID = 1L;

	/**数据总数*/
    public String total="";
    /**当前页数*/
    public String cur_page="0";
    /**总页数*/
    public String page_count="0";
    /**搜索页图片路径*/
	public String special_image = "";
}
