package com.torridor.model;

/**
 * 首页内容的数据结构
 */
public class HomePage {
	/**
	 * Only holds the flag telling whether more content can be loaded.
	 */
	private boolean isMore;//是否还有更多内容
}
