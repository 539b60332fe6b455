/*
 * Holds a goods category's name, description, cover image URL and two ids; no accessors are
 * declared.
 */
package com.torridor.model;

import java.io.Serializable;

/**
 * 商品类别数据结构
 */
public class Category implements Serializable {
	private String categoryName;
	private String categoryDescription;
	private String coverImgUrl;
	private long id;
	private long categoryId;
}
