/*
 * One coin record: amount, creation time and remark, all as strings.
 */
package com.torridor.model;

public class CoinObject extends ResponseData {
	private static final long serialVersionUID = 1L;

	public String amount = "";
	public String ctime = "";
	public String remark = "";
}
