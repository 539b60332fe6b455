/*
 * Logistics reply with one delivery address and a list of packages; it extends ResponseData
 * directly rather than PageObject.
 */
package com.torridor.model;

import java.util.ArrayList;

public class LogisticsPageObject extends ResponseData {
	private static final long serialVersionUID = 1L;

    public AddressObject address = null;
    public ArrayList<LogisticsObject> packages = null;

}
