/*
 * Holds one time and info pair as strings that start empty.
 */
package com.torridor.model;

public class TrackObject extends ResponseData {

	private static final long serialVersionUID = 1L;
	
	public String time = "";
	public String info = "";
}
