package com.torridor.model;

public enum Order {
	ASC, DESC;
	public String getValue() { return name().toLowerCase(); }
}
