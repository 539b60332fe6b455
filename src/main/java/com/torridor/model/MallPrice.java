/*
 * Adds no fields; amount and currency come from Price.
 */
package com.torridor.model;

/**
 * 原价
 */
public class MallPrice extends Price {
	private static final long serialVersionUID = 1L;
}
