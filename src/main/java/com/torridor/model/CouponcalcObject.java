/*
 * Holds one money amount as a string, empty by default.
 */
package com.torridor.model;

public class CouponcalcObject extends ResponseData {
	private static final long serialVersionUID = 1L;

    public String money = "";
}
