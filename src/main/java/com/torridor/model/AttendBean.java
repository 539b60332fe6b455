/*
 * Wraps a single private list of strings; no constructor or accessors are declared.
 */
package com.torridor.model;

import java.util.List;

public class AttendBean {
	private List<String> data;
}
