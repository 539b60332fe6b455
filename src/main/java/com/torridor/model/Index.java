package com.torridor.model;

/**
 * Position of one uploaded image among all images of a post, both as text.
 */
public class Index {
	public String index;
	public String total;
}
