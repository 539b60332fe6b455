// Stand-in for the Baidu location SDK's LocationClientOption: holds the options set.
package com.baidu.location;

/**
 * Only stores the options; the stubbed LocationClient never reads them.
 */
public class LocationClientOption {
	public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

	LocationMode mode = LocationMode.Hight_Accuracy;
	String coorType = "gcj02";
	boolean needAddress;
	boolean ignoreKillProcess;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setIgnoreKillProcess(boolean ignore) {
		this.ignoreKillProcess = ignore;
	}
}
