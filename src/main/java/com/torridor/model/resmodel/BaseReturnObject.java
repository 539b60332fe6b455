/*
 * Base with code and msg strings, both starting empty; each subclass adds its own typed data
 * field.
 */
package com.torridor.model.resmodel;

import com.torridor.model.ResponseData;

public class BaseReturnObject extends ResponseData {

	private static final long serialVersionUID = 1L;

	public String code = "";
	public String msg = "";
}
