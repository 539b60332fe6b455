/*
 * List adapter base that keeps its items in a List and lets subclasses render them in getView;
 * refresh and remove change the list and call notifyDataSetChanged so the attached view redraws.
 */
package com.cn.melvono.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cn.melvono.imageloader.ImageLoaderConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected ImageLoaderConfig config;
	/**
	 * 上下文
	 */
	protected Context mContext;
	/**
	 * 加载器
	 */
	protected LayoutInflater mInflater;
	/**
	 * 数据队列
	 */
	protected List<T> mList;
	
	/**
	 * 适配器的构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	public BaseListAdapter(Context context) {
		this(context, new ArrayList<T>());
	}
	
	public BaseListAdapter(Context context,List<T> data){
		mContext = context;
		// The caller's list is stored, not copied, so outside changes to it show up here, and
		// getData returns this same object.
		mList =data;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public T getItem(int position) {
		// Positions outside 0..size-1, or a null list, yield null instead of throwing.
		if (mList != null && position >= 0 && position < mList.size()) {
			return (T) mList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when items are added or removed.
		return position;
	}

	/**
	 * 用新的数据集合刷新，若是添加数据则是追加到列表中
	 * 
	 * @param list
	 *            数据集合
	 * @param isAdd
	 *            是否为添加数据，如果为true，则数据追加到集合中
	 * @return 当前适配器
	 */
	public BaseAdapter refresh(List<T> list, boolean isAdd) {
		if (list == null) {
			list = new ArrayList<T>();
		}

		// Example: with [a, b], refresh([c], true) gives [a, b, c] while refresh([c]) gives [c]; a
		// null list counts as empty, so refresh(null) clears.
		if (!isAdd) {
			mList.clear();
		}
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
		return this;
	}

	public BaseAdapter refresh(List<T> list) {
		refresh(list, false);
		return this;
	}

	/**
	 * 移除对象
	 * 
	 * @param object
	 *            要移除的对象
	 */
	public void remove(T object) {
		if (mList.remove(object)) {
			notifyDataSetChanged();
		}
	}

	/**
	 * 移除对象
	 * 
	 * @param position
	 *            要移除对象的位置
	 */
	public void remove(int position) {
		if (position >= 0 && position < mList.size()) {
			T object = mList.remove(position);
			if (object != null) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * 获取数据序列
	 * 
	 * @return 数据集合
	 */
	public List<T> getData() {
		return mList;
	}
	
	@Override
	public abstract View getView(int position,View convertView, ViewGroup parent);

}
