/*
 * A banner or picture entry: key, image and ad URLs, link type and target id, plus original and
 * small sizes. SpecialFragment.openBanner reads its type, id and advertisement_url.
 */
package com.torridor.model;

/** 轮播图对象 */
public class ImageObject extends ResponseData {
	private static final long serialVersionUID = 1L;

    public String key = "";
    public String images_url = "";
    public String advertisement_url = "";
    public String type = "";
    public String id = "";
    /** 大图，用于查看大图*/
    public String origin = "";
    /** 缩略图*/
    public String small = "";

}
