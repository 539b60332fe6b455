package com.torridor.model;

import java.io.Serializable;

/**
 * Answer of identifycode: the code itself goes out by SMS, so nothing in it is read.
 */
public class VerifyCode implements Serializable {
	private static final long serialVersionUID = 1L;
}
