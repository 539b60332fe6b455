package com.torridor.view.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 分组网格的适配器：getView 的 position 是所有分组的格子连续编号，标题由 getHeaderView 给出。
 */
public interface StickyGridHeadersAdapter extends ListAdapter {

	/** 第 section 组的格子数 */
	int getCountForHeader(int section);

	int getNumHeaders();

	View getHeaderView(int section, View convertView, ViewGroup parent);
}
