/*
 * Holds a single selection flag for an image, false by default.
 */
package com.torridor.model;

public class ImageBoolObject {
	
	/** 把所有图片对象和选中图片对象串联 ，当TRUE时是选中状态*/
	public boolean bool = false;

}
