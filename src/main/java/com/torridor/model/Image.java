/*
 * Holds an image's URL, its marks, and its size as strings that default to 500 by 500.
 */
package com.torridor.model;

import java.io.Serializable;
import java.util.List;

public class Image implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<Mark> marks = null;
	public String url = "";
	public String height = "500";
	public String width = "500";
}
