/*
 * Serializable pair of a time string and a status string; OrderDetail holds a list of these as
 * order_tailafter.
 */
package com.torridor.model;

import java.io.Serializable;

public class Tailafter implements Serializable {
	/**
	 * The time is kept as an unparsed string, and this class neither parses nor compares it.
	 */
	private String tailafter_time;
	private String tailafter_status;

	public String getTailafter_time() {
		return tailafter_time;
	}

	public void setTailafter_time(String tailafter_time) {
		this.tailafter_time = tailafter_time;
	}

	public String getTailafter_status() {
		return tailafter_status;
	}

	public void setTailafter_status(String tailafter_status) {
		this.tailafter_status = tailafter_status;
	}

	@Override
	public String toString() {
		return "Tailafter [tailafter_time=" + tailafter_time + ", tailafter_status=" + tailafter_status + "]";
	}

}
