/*
 * A paged reply whose comments field lists reviews and is null until set.
 */
package com.torridor.model;

import java.util.ArrayList;

public class CommentPageObject extends PageObject {
	private static final long serialVersionUID = 1L;

    public ArrayList<CommentObject> comments = null;
}
