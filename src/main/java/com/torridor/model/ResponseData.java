/*
 * An empty Serializable base that lets every response model share one list type.
 */
package com.torridor.model;

import java.io.Serializable;

public class ResponseData implements Serializable {

	private static final long serialVersionUID = 1L;

}
