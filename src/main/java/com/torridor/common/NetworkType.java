/*
 * Holds the current network type as a shared, mutable string that starts empty.
 */
package com.torridor.common;

/**
 * 当前网络类型："wifi"、"2G"、"3G"、"4G"，由NetworkReceiver更新
 */
public class NetworkType {

	public static String current = "";
}
