/*
 * Bind result with an int status that starts at zero, and a message.
 */
package com.torridor.model;

public class BindObject extends ResponseData {
	private static final long serialVersionUID = 1L;

	public int status = 0;
	public String msg = "";

}
