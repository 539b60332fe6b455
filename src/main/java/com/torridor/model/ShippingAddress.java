/*
 * Serializable holder for the front and back images of an identity card as ImageInfo objects, with
 * plain accessors and a toString.
 */
package com.torridor.model;

import java.io.Serializable;

public class ShippingAddress implements Serializable {
	/**
	 * Both images start null and are set separately. Nothing here requires one to be present when
	 * the other is.
	 */
	private ImageInfo identCardFrontImage;
	private ImageInfo identCardBackImage;

	public ImageInfo getIdentCardFrontImage() {
		return identCardFrontImage;
	}

	public void setIdentCardFrontImage(ImageInfo identCardFrontImage) {
		this.identCardFrontImage = identCardFrontImage;
	}

	public ImageInfo getIdentCardBackImage() {
		return identCardBackImage;
	}

	public void setIdentCardBackImage(ImageInfo identCardBackImage) {
		this.identCardBackImage = identCardBackImage;
	}

	@Override
	public String toString() {
		return "ShippingAddress [identCardFrontImage=" + identCardFrontImage + ", identCardBackImage="
				+ identCardBackImage + "]";
	}

}
