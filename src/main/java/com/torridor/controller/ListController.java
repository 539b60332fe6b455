/*
 * Connects a pull-to-refresh list or grid to an adapter through a Callback that fetches pages and
 * reads and writes a cache. initData can show the refresh spinner, then loads cached items on a
 * background AsyncTask and passes them to onRefreshUI with isNotCache false. Pull-down resets the
 * shared Pager to page 1 and pull-up advances it, and each asks the callback to fetch that page.
 * onRefreshUI replaces or appends adapter data according to the Pager, saves the list in the
 * background, and shows or hides the empty view.
 */
package com.torridor.controller;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.torridor.view.pulltorefresh.library.PullToRefreshBase;
import com.torridor.view.pulltorefresh.library.PullToRefreshGridView;
import com.torridor.view.pulltorefresh.library.PullToRefreshListView;
import com.torridor.adapter.BaseListAdapter;

import java.util.Collections;
import java.util.List;

public class ListController<T> implements PullToRefreshBase.OnRefreshListener2 {
    /**
     * onLoadCache and onSaveData are called from AsyncTask background threads; onLoadData and
     * onRefreshUI run on the thread that triggers them.
     */
    public interface Callback<T> {
        public void onLoadData(Pager page);

        public void onSaveData(List<T> list);

        public List<T> onLoadCache(Pager page);

        public void onRefreshUI(List<T> list, boolean isNotCache);
    }

    protected final Activity mContext;
    protected final BaseListAdapter<T> mAdapter;
    protected final PullToRefreshBase<?> mPullToRefreshView;

    protected Callback<T> mCallback;
    /**
     * Starts at page 1 with 24 items per page; the callback receives this object and can read both
     * fields.
     */
    protected Pager mPager = new Pager(1, 24);
    protected Dialog mLoadingDialog = null;
    protected View mEmptyView = null;
    /**
     * When false, showing the cache is followed at once by a page-1 load.
     */
    private boolean mIsListView;

    /**
     * Registers this controller so the view's pull gestures reach onPullDownToRefresh and
     * onPullUpToRefresh.
     */
    public ListController(Activity context, PullToRefreshBase<?> pullToRefreshView, BaseListAdapter<T> adapter) {
        this.mContext = context;
        this.mAdapter = adapter;
        this.mPullToRefreshView = pullToRefreshView;
        this.mPullToRefreshView.setOnRefreshListener(this);
        mIsListView = true;
    }
    

	public ListController(Activity context, PullToRefreshBase<?> pullToRefreshView, BaseListAdapter<T> adapter, boolean isListView) {
		this.mContext = context;
		this.mAdapter = adapter;
		this.mPullToRefreshView = pullToRefreshView;
		this.mPullToRefreshView.setOnRefreshListener(this);
		mIsListView = isListView;
	}
    
    
	/**
	 * Only the list and grid variants receive the empty view; for other view types it is only
	 * stored, for onRefreshUI to toggle.
	 */
	public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        if (mPullToRefreshView != null) {
            if (mPullToRefreshView instanceof PullToRefreshListView) {
                ((PullToRefreshListView) mPullToRefreshView).setEmptyView(mEmptyView);
            }
            if (mPullToRefreshView instanceof PullToRefreshGridView) {
                ((PullToRefreshGridView) mPullToRefreshView).setEmptyView(mEmptyView);
            }
        }
    }

    public void initData() {
        initData(true);
    }

    public void initData(boolean isShowRefresh) {
        onInitData(isShowRefresh);
    }

    /**
     * The mode is switched to PULL_FROM_START only for the setRefreshing call, so the top
     * indicator is shown, and then restored. The cache load below runs whether or not the spinner
     * was shown.
     */
    public void onInitData(boolean isShowRefresh) {
        if (isShowRefresh) {
            if (!mPullToRefreshView.isRefreshing()) {
                PullToRefreshBase.Mode oldMode = mPullToRefreshView.getMode();
                mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mPullToRefreshView.setRefreshing();
                mPullToRefreshView.setMode(oldMode);
                System.out.println("oninitData");
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(View.GONE);
                }
            }
            
        }
        
        // Each call starts a new task; a task started earlier keeps running.
        mLoadCacheTask = new LoadCacheTask();
        mLoadCacheTask.execute();

    }

    protected LoadCacheTask mLoadCacheTask;
    protected SaveCacheTask mSaveCacheTask;

    public List<T> onLoadCache() {
        return mCallback != null ? mCallback.onLoadCache(mPager) : null;
    }

    /**
     * Example: a pull-up to page 3 that yields null with isNotCache true shows the toast, appends
     * an empty list and hides the empty view; the empty view appears only for fresh data on page 1
     * with no items.
     */
    public void onRefreshUI(List<T> list, boolean isNotCache) {
        if (list == null) {
            if (isNotCache) {
            	Toast.makeText(mContext.getApplicationContext(), "没有数据了", Toast.LENGTH_SHORT).show();
            }
            list = Collections.emptyList();
        }
        // Every list that arrives is saved, including one that was just read from the cache and
        // appended pages.
        mSaveCacheTask = new SaveCacheTask();
        mSaveCacheTask.execute(list);
        mAdapter.refresh(list, mPager.mAppend);
        // 数据为空显示空视图
        if (isNotCache && mPager.pageNumber == 1 && (list == null || list.isEmpty())) {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
        }

        if (mCallback != null) {
            mCallback.onRefreshUI(list, isNotCache);
        }
    }

    public void onLoadData() {
    	
    	System.out.println("载入新数据onLoadData");
        if (mCallback != null) {
            mCallback.onLoadData(mPager);
        }
    }

    public void onSaveCache(List<T> list) {
        if (mCallback != null) {
            mCallback.onSaveData(list);
        }
    }

    /**
     * The cache result goes through onRefreshUI with isNotCache false, so an empty cache gives no
     * toast and no empty view.
     */
    class LoadCacheTask extends AsyncTask<Void, Integer, List<T>> {
    	@Override
    	protected List<T> doInBackground(Void... params) {
    		return onLoadCache();
    	}
    	
    	@Override
    	protected void onPostExecute(List<T> result) {
    		onRefreshUI(result, false);
    		
    		// Grid mode: once cached items are shown, page 1 is requested straight away.
    		if(!mIsListView){
				onPullDownToRefresh(mPullToRefreshView);
			}
    	}
    }

    class SaveCacheTask extends AsyncTask<List<T>, Integer, Void> {
        @Override
        protected Void doInBackground(List<T>... params) {
            // Saves only the first list passed in; a call with no argument saves nothing.
            if (params != null && params.length > 0) {
                onSaveCache(params[0]);
            }
            return null;
        }
    }

    public BaseListAdapter<T> getAdapter() {
        return mAdapter;
    }

    public void setCallback(Callback<T> callback) {
        this.mCallback = callback;
    }

    public void setPager(Pager pager) {
        this.mPager = pager;
    }

    public Pager getPager() {
        return mPager;
    }

	/**
	 * resetPage clears mAppend, so the next onRefreshUI replaces the adapter contents instead of
	 * appending.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		
		System.out.println("onPullDownToRefresh");
		mPager.resetPage();
        onLoadData();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		System.out.println("onPullUpToRefresh");
		mPager.nextPage();
        onLoadData();
	}

    /** 分页：下拉回到第一页并替换列表，上拉翻到下一页并追加 */
    public static class Pager {
        /**
         * Pages are numbered from 1: resetPage returns here and the empty-view check tests for 1.
         */
        public int pageNumber;
        public int pageSize;
        public boolean mAppend = false;

        public Pager(int pageNumber, int pageSize) {
            this.pageNumber = pageNumber;
            this.pageSize = pageSize;
        }

        public void resetPage() {
            pageNumber = 1;
            mAppend = false;
        }

        /**
         * No upper bound; pages keep advancing for as long as the user pulls up.
         */
        public void nextPage() {
            pageNumber++;
            mAppend = true;
        }
    }
}
