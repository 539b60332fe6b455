/*
 * Carries a string-to-string map and a method string; unlike the response models it is not
 * Serializable, and both fields start null.
 */
package com.torridor.model;

import java.util.HashMap;

public class RequestObject {

	public HashMap<String, String> map = null;
	public String method;
}
