/*
 * Holds the about page's text content and pictures, each an empty string by default.
 */
package com.torridor.model;

/**
 * 关于我们的网络返回体
 *
 */
public class AboutObject extends ResponseData {
	private static final long serialVersionUID = 1L;

    public String content = "";
    public String pictures = "";
}
