package com.torridor.model;

public class ShippingStatus implements java.io.Serializable {
	public static class TrackStatus implements java.io.Serializable {}
}
