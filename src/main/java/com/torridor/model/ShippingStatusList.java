/*
 * Wraps a list of ShippingStatus packages. The list is stored and returned as given and may be
 * null.
 */
package com.torridor.model;

import java.io.Serializable;
import java.util.List;

public class ShippingStatusList implements Serializable {
	private List<ShippingStatus> packages;//物流包裹列表（多个）

	public List<ShippingStatus> getPackages() {
		return packages;
	}

	public void setPackages(List<ShippingStatus> packages) {
		this.packages = packages;
	}

	@Override
	public String toString() {
		return "ShippingStatusList [packages=" + packages + "]";
	}

}
