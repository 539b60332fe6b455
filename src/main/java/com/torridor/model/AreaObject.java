/*
 * Holds the name of one area within a city, empty by default.
 */
package com.torridor.model;

/**
 * 城市区域
 *
 */
public class AreaObject extends ResponseData {
	private static final long serialVersionUID = 1L;

    public String area_name = "";
}
