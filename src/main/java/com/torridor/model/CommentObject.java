/*
 * A product review: the author's name and avatar, the text, a star rating string that starts at
 * "0", effect, a picture list, a cover image, two time strings and a title.
 */
package com.torridor.model;

import java.util.ArrayList;

/**
 * 评论
 * 
 *
 */
public class CommentObject extends ResponseData {
	private static final long serialVersionUID = 1L;

    /** 评论主键 */
    public String id = "";
    /** 商品id */
    public String product_id = "";
    /** 用户名 */
    public String username = "";
    /** 头像 */
    public String head_img = "";
    /** 评论内容 */
    public String content = "";
    /** 星级 */
    public String stars = "0";
    /** 使用效果 */
    public String effect = "";
    public String datetime = "";
    /** 图片数据列表 */
    public ArrayList<ImageObject> pictures = null;
    /** 封面图片 */
    public String img_cover = "";
    /** 时间 */
    public String time = "";
    /** 标题/规格附属数据 */
    public String title = "";

}
