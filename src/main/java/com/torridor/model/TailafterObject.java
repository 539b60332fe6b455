/*
 * Holds one entry of time, status and info strings, each starting empty.
 */
package com.torridor.model;

public class TailafterObject extends ResponseData {
	private static final long serialVersionUID = 1L;

	public String tailafter_time = "";
	public String tailafter_status = "";
	public String tailafter_info = "";
}
