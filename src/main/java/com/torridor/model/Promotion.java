/*
 * Adds no fields to PromotionObject; only its serial version id is declared.
 */
package com.torridor.model;

/**
 * 优惠
 */
public class Promotion extends PromotionObject {
	private static final long serialVersionUID = 1L;
}
