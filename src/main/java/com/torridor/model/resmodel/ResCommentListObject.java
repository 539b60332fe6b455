/*
 * Pairs the shared code and msg with a CommentPageObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.CommentPageObject;

public class ResCommentListObject extends BaseReturnObject {
	
	private static final long serialVersionUID = 1L;

	public CommentPageObject data = null;
}
