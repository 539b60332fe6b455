/*
 * Callback contract carrying the province and city names that were picked.
 */
package com.torridor.wheel.widget;

/**
 * 省市选择对话框确定后回调选中的省名和市名。
 */
public interface OnCitySelectListener {
	void onCitySelect(String province, String city);
}
