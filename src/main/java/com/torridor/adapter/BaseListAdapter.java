/*
 * Base for list adapters that hold a mutable item list, a LayoutInflater, the screen width in
 * pixels and an image-loader config. Subclasses replace the config through the initConfig
 * overloads and supply getView. The refresh and remove methods change the shared list and call
 * notifyDataSetChanged so the bound view redraws.
 */
package com.torridor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cn.melvono.imageloader.ImageLoaderConfig;
import com.cn.melvono.imageloader.ImageTargetSize;
import com.torridor.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList;
	protected LayoutInflater mInflater;
	protected int width;
	/**图片配置*/
	protected ImageLoaderConfig config;
	
	public BaseListAdapter(Context context) {
		// Starts from an empty ArrayList so that refresh and remove have a list they can modify.
		this(context, new ArrayList<T>());
		width = mContext.getResources().getDisplayMetrics().widthPixels;
	}
	
	public BaseListAdapter(Context context, List<T> data) {
		this.mContext = context;
		this.mList = data;
		width = mContext.getResources().getDisplayMetrics().widthPixels;
		this.mInflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Every adapter starts with the default config; a subclass constructor runs after this and
		// may overwrite it.
		initConfig();
	}

	/**
	 * 设置图片下载配置信息
	 */
	protected void setConfig(ImageLoaderConfig config) {
		this.config = config;
	}

	private void initConfig() {
		config = ImageLoaderUtils.newConfigInstance();
	}

	protected void initConfig(ImageLoaderUtils.ImgDefault imgDefault){
		config = ImageLoaderUtils.newConfigInstance(imgDefault);
	}

	protected void initConfig(ImageLoaderUtils.ImgDefault imgDefault, ImageTargetSize imageTargetSize){
		config = ImageLoaderUtils.newConfigInstance(imgDefault, imageTargetSize);
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public T getItem(int position) {
		// A negative or out-of-range position returns null instead of throwing.
		return  mList != null && position >= 0 && position < mList.size() ? mList.get(position) :  null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);
	
	public BaseAdapter refresh(List<T> list, boolean append){
		// A null list counts as empty, so refresh(null, false) just clears the rows.
		if(list == null){
			list = new ArrayList<T>();
		}
		// With append true the current rows are kept, so 10 loaded rows plus a page of 10 give 20;
		// with false the new list replaces them.
		if(!append){
			mList.clear();
		}
		if(list != null){
			mList.addAll(list);
		}
		notifyDataSetChanged();
		return this;
	}
	
	public BaseAdapter refresh(List<T> list){
		refresh(list, false);
		return this;
	}
	
	public void remove(T object){
		boolean ret = mList.remove(object);
		if(ret){
			notifyDataSetChanged();
		}
	}
	public void remove(int index){
		// An index outside 0 to size minus 1 is ignored rather than throwing.
		if (index<0 || index >= mList.size()) {
			return;
		}
		T object = mList.remove(index);
		if(object != null){
			notifyDataSetChanged();
		}
	}

	/**
	 * 获取适配器数据
	 */
	public List<T> getData(){
        // Returns the live list, not a copy; a caller that changes it must call
        // notifyDataSetChanged itself.
        return mList;
    }
}
