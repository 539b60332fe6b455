// Stand-in for the Baidu location SDK's BDLocation: a result that carries no position unless its type says so.
package com.baidu.location;

public class BDLocation {
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private final int locType;

	public BDLocation(int locType) {
		this.locType = locType;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return 0;
	}

	public double getLongitude() {
		return 0;
	}

	public String getCountry() {
		return null;
	}

	public String getCity() {
		return null;
	}
}
