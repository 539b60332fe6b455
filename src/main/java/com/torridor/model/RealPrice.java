/*
 * Declares nothing beyond Price except its serial version id.
 */
package com.torridor.model;

/**
 * 售价
 */
public class RealPrice extends Price {
	private static final long serialVersionUID = 1L;
}
