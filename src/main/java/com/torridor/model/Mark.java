/*
 * Describes a mark placed on an image, with string x and y positions, a type and content, each
 * preset.
 */
package com.torridor.model;

import java.io.Serializable;

public class Mark implements Serializable {
	private static final long serialVersionUID = 1L;
	public String xPosition = "";
	public String yPosition = "";
	public String type = "1";
	public String content = "人民币 100";
}
