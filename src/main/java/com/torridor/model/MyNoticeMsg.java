package com.torridor.model;

public class MyNoticeMsg implements java.io.Serializable {
	public static class FromUser implements java.io.Serializable {}
	public static class Msg implements java.io.Serializable {}
}
