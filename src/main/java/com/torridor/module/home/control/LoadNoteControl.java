/*
 * Drives a pull-to-refresh list of topics of one type: refresh and load-more gestures from the
 * list call back into this controller, which requests a page from HomeApi and feeds the result to
 * PostAdapter. A small state field (idle, refreshing, loading) keeps a new gesture from starting a
 * request while one is running, and tells loadSuccess whether the page is a fresh first page. A
 * refreshed first page also replaces the locally stored topics of that type. Call
 * setRefreshListView before any load, since every result stops the list's spinners.
 */
package com.torridor.module.home.control;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.cn.melvono.utils.ToastUtils;
import com.cn.melvono.widget.refreshlist.PullToRefreshListView;
import com.torridor.adapter.PostAdapter;
import com.torridor.dao.TopicDao;
import com.torridor.db.HaiTaoDb;
import com.torridor.model.LikedBean;
import com.torridor.model.Note;
import com.torridor.model.Topic;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.HomeApi;
import com.torridor.widgets.CustomException;
import com.elleria.yodao.DaoFactory;

import java.util.List;

public class LoadNoteControl implements PullToRefreshListView.PullAndRefreshListViewListener {


	protected Context mContext;
	protected int type;//所需加载的类型
	private PostAdapter mPostAdapter;
	private TopicDao mTopicDao;
	private PullToRefreshListView refreshListView;
	protected static final int STATE_IDLE = 1;//正常状态
	protected static final int STATE_REFESHING = 2;
	protected static final int STATE_LOADING = 3;
	/**
	 * Set to REFESHING or LOADING before a request starts and back to IDLE when it finishes;
	 * gestures start no request while it is not IDLE.
	 */
	protected int mState = STATE_IDLE;
	/**
	 * Starts true and is overwritten by each successful page, so load-more stops asking once the
	 * server reports no more.
	 */
	protected boolean isMore ;//是否有更多

	//加载缓存成功
	private boolean isLoadCacheFinished = false;
	private CustomException mCustomException;


	public LoadNoteControl(Context context, Fragment fragment, int type){
		this.mContext = context;
		this.isMore = true;
		this.type = type;
		mPostAdapter = new PostAdapter(context, this.type);
		mPostAdapter.setFragment(fragment);
		// Topic cache in the app database; written only after a refreshed first page.
		mTopicDao = DaoFactory.create(TopicDao.class, HaiTaoDb.getInstance(mContext));
	}

	public void setRefreshListView(PullToRefreshListView refreshListView){
		this.refreshListView = refreshListView;
		this.refreshListView.setAdapter(mPostAdapter);
		this.refreshListView.setPullAndRefreshListViewListener(this);
	}

	public void setCustomException(CustomException customException){
		this.mCustomException = customException;
	}

	/**
	 * isNext false asks for the first page and marks a refresh; isNext true asks for the next page
	 * and relies on onLoadMore having set LOADING. Both callbacks call loaded() on the
	 * CustomException, so setCustomException is needed first.
	 */
	public void LoadData(boolean isNext){
		if(!isNext)
			mState = STATE_REFESHING;

		HomeApi.getTopicList(mContext, type, isNext, new HttpObjListener<Note>(Note.class) {
			@Override
			public void onError(ErrorMsg e) {
				ToastUtils.show(mContext,e.getMessage(),1);
				mCustomException.loaded();
				loadError();
			}
			@Override
			public void OnSuccess(Note obj) {
				isLoadCacheFinished = true;
				mCustomException.loaded();
				loadSuccess(obj);
			}

			@Override
			public Context getContext() {
				return mContext;
			}
		});
	}

    public void loadBanner(){};


	protected void loadError(){
		mState = STATE_IDLE;
		stopLoadMoreOrRefresh(true);
	}

	protected void loadSuccess(Note note){
		// Spinners stop and the state returns to idle even when note is null.
		stopLoadMoreOrRefresh(true);
		if(note != null){
			isMore = note.getIsMore();
			List<Topic> topics = note.getTopics();
			refreshAdapter(topics);
			// refreshAdapter reads mState, so both steps must run before mState is reset below.
			// For type 3, a refresh deletes the rows saved under params type "3" and saves the new
			// page in their place; a next page leaves the cache as it is.
			if(mState == STATE_REFESHING){
				mTopicDao.deleteByParamsType(type + "");
				mTopicDao.save(topics);
			}
		}
		mState = STATE_IDLE;
	}

	private void refreshAdapter(List<Topic> topics){
		// Passes false while refreshing and true otherwise, so page 1 from a pull-to-refresh goes
		// in with false and page 2 from load-more with true.
		mPostAdapter.refresh(topics, !(mState == STATE_REFESHING));
	}


	/**
	 * Both spinners are stopped whichever gesture started the load; result is passed only to
	 * stopRefresh.
	 */
	private void stopLoadMoreOrRefresh(boolean result){
		refreshListView.stopRefresh(result);
		refreshListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		if(mState == STATE_IDLE){
			mState = STATE_REFESHING;
			LoadData(false);
		}
	}

	@Override
	public void onLoadMore() {
		// While busy and more pages remain, load-more is ignored; with no more pages the footer
		// spinner is stopped at once instead of loading.
		if(mState == STATE_IDLE && isMore){
			mState = STATE_LOADING;
			LoadData(true);
		} else if(!isMore){
			stopLoadMoreOrRefresh(true);
		}
	}

	//更新点赞状态
	public void changeLiked(LikedBean obj){
		mPostAdapter.changeLiked(obj);
	}

	//更改关注
	public void updateAttend(String uid,boolean isAttend){
		mPostAdapter.updateAttend(uid,isAttend);
	}

	//评论帖子
	public void updateRepilesCount(String tid,String count){
		mPostAdapter.changeCommendCount(tid,count);
	}
}
