package com.torridor.model;

/** 轮播图对象 */
public class AdObject extends ResponseData {
	/**
	 * Carousel entry whose fields are all strings that start empty.
	 */
	private static final long serialVersionUID = 1L;

	/** 广告主键*/
    public String id = "";
	/** 广告标识*/
    public String mark = "";
	/** 广告图片*/
    public String img = "";
	/** 广告标题*/
    public String title = "";
	/** 广告链接url*/
    public String url = "";
	/** 广告链接类型*/
	public String type = "";
}
