/*
 * Declares only a serialVersionUID and no address fields.
 */
package com.torridor.model;

import java.io.Serializable;

/**
 * app关于个人地址对象模型
 */
public class MyAddress implements Serializable {
	private static final long serialVersionUID = 1L;
}
