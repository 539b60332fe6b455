/*
 * Pairs the shared code and msg with one CommentObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.CommentObject;

public class ResCommentDetailObject extends BaseReturnObject {
	
	private static final long serialVersionUID = 1L;

	public CommentObject data = null;
}
