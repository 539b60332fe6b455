/*
 * Holds a verifycode string, starting empty, and an int uid starting at 0.
 */
package com.torridor.model;

public class VerifyCodeObject extends ResponseData {

	private static final long serialVersionUID = 1L;

	public String verifycode = "";
	public int uid = 0;
	
}
