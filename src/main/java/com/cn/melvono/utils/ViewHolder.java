/*
 * Caches child lookups in a SparseArray stored as the item view's tag, so each id is searched once
 * per view; the tag must not be used for anything else.
 */
package com.cn.melvono.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项控件缓存：ViewHolder.get(convertView, R.id.xxx)
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
