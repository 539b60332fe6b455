/*
 * List-backed wheel data; a null list counts as empty, and an out-of-range index yields empty text
 * instead of throwing.
 */
package com.torridor.wheel.widget.adapters;

import android.content.Context;

import java.util.List;

/**
 * 滚轮的数据：一个列表，每项显示它的 toString()。
 */
public class ArrayWheelAdapter<T> {

	private final List<T> items;

	public ArrayWheelAdapter(Context context, List<T> items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.size();
	}

	public CharSequence getItemText(int index) {
		return index >= 0 && index < getItemsCount() ? String.valueOf(items.get(index)) : "";
	}
}
