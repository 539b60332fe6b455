/*
 * A paged reply whose list field holds order command entries.
 */
package com.torridor.model;

import java.util.ArrayList;

public class OrderCommandsPageObject extends PageObject {
	private static final long serialVersionUID = 1L;

    public ArrayList<OrderCommandsObject> list = null;
}
