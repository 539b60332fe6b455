/*
 * Loads a topic's comments into a pull-to-refresh list and keeps a comment-count label in step
 * with them. A small state machine (idle, refreshing, loading) guards onRefresh and onLoadMore so
 * only one request runs at a time. LoadData sends the request through HomeApi, and the reply ends
 * in loadSuccess or loadError, both of which return to idle. The list view, count label and
 * at-person listener must be set before any load or tap, since they are used without null checks.
 */
package com.torridor.module.inforcenter.control;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.utils.ToastUtils;
import com.cn.melvono.widget.refreshlist.PullToRefreshListView;
import com.torridor.R;
import com.torridor.adapter.CommentAdapter;
import com.torridor.model.PersonCardBrief;
import com.torridor.model.Replies;
import com.torridor.model.Topic;
import com.torridor.receiver.Broadcast;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.HomeApi;

import java.util.List;

public class LoadCommendControl implements PullToRefreshListView.PullAndRefreshListViewListener,CommentAdapter.onAtPersonClickListener {
	protected static final int STATE_IDLE = 1;

	protected static final int STATE_REFESHING = 2;

	protected static final int STATE_LOADING = 3;

	/**
	 * Besides guarding requests, this state also tells refreshAdapter whether a reply replaces the
	 * list or extends it.
	 */
	protected int mState = STATE_IDLE;

	/**
	 * Cleared when a reply reports no further pages; after that, onLoadMore only stops the footer.
	 */
	private boolean isMore = true;

	private TextView mTVCommendCount;
	
	private CommentAdapter mCommentAdapter;
	
	private PullToRefreshListView refreshListView;
	
	private String mTid;
	
	private String mCommendCount;
	
	private CommentAdapter.onAtPersonClickListener mAtPersonClickListener;
	
	protected Context mContext;
	
	public LoadCommendControl(Context context,String tid) {
		mTid = tid;
		mContext = context;
		// A format string; setCommendCount fills its argument with the count as text.
		mCommendCount = mContext.getResources().getString(R.string.comment_list_count);
		mCommentAdapter = new CommentAdapter(context);
		mCommentAdapter.setOnAtPersonClickListener(this);
	}
	
	public void setRefreshListView(PullToRefreshListView mRefreshListView) {
		this.refreshListView = mRefreshListView;
		this.refreshListView.setAdapter(mCommentAdapter);
		this.refreshListView.setPullAndRefreshListViewListener(LoadCommendControl.this);
	}
	
	public void setTVCommendCount(TextView mTVCommendCount) {
		this.mTVCommendCount = mTVCommendCount;
		// Shows the label at zero until the first reply arrives.
		setCommendCount("0");
	}
	
	public void setOnAtPersonClickListener(CommentAdapter.onAtPersonClickListener lisener) {
		mAtPersonClickListener = lisener;
	}
	

	/**
	 * A refresh sets the refreshing state itself. A next-page call keeps whatever state the caller
	 * set, so onLoadMore marks it as loading first.
	 */
	public void LoadData(boolean isNext) {
		if (!isNext) {
			mState = STATE_REFESHING;
		}
		
		HomeApi.getTopicDetail(mContext, mTid, isNext, new HttpObjListener<Topic>(Topic.class) {
			
			@Override
			public void onError(ErrorMsg e) {
				loadError(e);
			}
			
			@Override
			public void OnSuccess(Topic obj) {
				loadSuccess(obj);
			}
			
			@Override
			public Context getContext() {
				return mContext;
			}

		});
	}
	
	protected void loadError(ErrorMsg e) {
		mState = STATE_IDLE;
		ToastUtils.show(mContext,
				e.getMessage(), Toast.LENGTH_SHORT);
		stopLoadMoreOrRefresh(true);
	}
	
	protected void loadSuccess(Topic obj) {
		// Both indicators are stopped first. mState still holds the in-flight value here, so
		// refreshAdapter can tell a refresh from a page load.
		stopLoadMoreOrRefresh(true);
		if (obj != null) {
			isMore = obj.getIsMore();
			List<Replies> replies = obj.getReplies();
			refreshAdapter(replies);

			setCommendCount(obj.getReply_count());
			// The count is also broadcast with the topic id so other screens can update.
			Broadcast.sendCommendMsgCast(mContext, obj.getReply_count(), mTid);
		}
		mState = STATE_IDLE;
	}
	
	private void setCommendCount(String commendCount) {
		mTVCommendCount.setText(String.format(mCommendCount, commendCount));
	}
	
	private void refreshAdapter(List<Replies> list) {
		// Example: after onLoadMore, mState is 3, and 3 != 2 passes true; after onRefresh it is 2,
		// so false is passed.
		mCommentAdapter.refresh(list, mState != STATE_REFESHING);
	}
	
	private void stopLoadMoreOrRefresh(boolean result) {
		refreshListView.stopRefresh(result);
		refreshListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		if (mState == STATE_IDLE) {
			mState = STATE_REFESHING;
			LoadData(false);
		}
	}

	@Override
	public void onLoadMore() {
		// A pull while a request runs is dropped and the footer is left as it is. With no more
		// pages, the footer is stopped at once.
		if (mState == STATE_IDLE && isMore) {
			mState = STATE_LOADING;
			LoadData(true);
		} else if (!isMore) {
			stopLoadMoreOrRefresh(true);
		}

	}

	@Override
	public void onAtClick(PersonCardBrief atPerson) {
		// Forwards taps on an at-mention to the listener given through setOnAtPersonClickListener.
		mAtPersonClickListener.onAtClick(atPerson);
	}
}
