/*
 * Holds a user id, token, nickname and icon, all empty strings by default.
 */
package com.torridor.model;

public class PlatformObject extends ResponseData {
	private static final long serialVersionUID = 1L;

    public String userid = "";
    public String token = "";
    public String nickname = "";
    public String icon = "";
}
