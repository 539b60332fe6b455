package com.torridor.model;

import java.io.Serializable;

/**
 * The type Image mark model.
 */
public class ImageMark implements Serializable {

	private String content;
	private String type;
	/**
	 * Positions are floats here, while Mark keeps xPosition and yPosition as strings. Values must
	 * be parsed when moving between the two.
	 */
	private float xPostion;
	private float yPostion;

	/**
	 * Gets the content.
	 */
	public String getContent() {
		return content;
	}

	/**
	 * Sets the content.
	 *
	 * @param content the content
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Gets the type.
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the type.
	 *
	 * @param type the type
	 */
	public void setType(String type) {
		this.type = type;
	}


	/**
	 * Gets the x postion.
	 */
	public float getxPostion() {
		return xPostion;
	}

	/**
	 * Sets the x postion.
	 *
	 * @param xPostion the x postion
	 */
	public void setxPostion(float xPostion) {
		this.xPostion = xPostion;
	}

	/**
	 * Gets the y postion.
	 */
	public float getyPostion() {
		return yPostion;
	}

	/**
	 * Sets the y postion.
	 *
	 * @param yPostion the y postion
	 */
	public void setyPostion(float yPostion) {
		this.yPostion = yPostion;
	}

	@Override
	public String toString() {
		return "ImageMark [content=" + content + ", type=" + type + ", xPostion=" + xPostion + ", yPostion=" + yPostion + "]";
	}


}
