package com.torridor.model;

import java.io.Serializable;

/**
 * Answer of ServerTime. Nothing in it is read.
 */
public class TimeW implements Serializable {
	private static final long serialVersionUID = 1L;
}
