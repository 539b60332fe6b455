/*
 * ListView whose header holds a pull-to-refresh panel above a banner and whose footer loads more
 * on click or on an upward pull. onTouchEvent tracks raw Y between events. At the top it grows the
 * header panel by the damped drag and marks it ready past pullHeight; at the bottom it accumulates
 * footer pull. On release, a ready header starts a refresh and a ready footer starts a load
 * through IXListViewListener, and stopRefresh and stopLoadMore reset them. The list is its own
 * scroll listener and forwards to any listener given to setOnScrollListener.
 */
package com.torridor.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torridor.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的列表。头部(headerView)含刷新提示和一个广告轮播(bannerHeader)，
 * 底部(footerView)含进度(progressView)和提示(hintView)。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 拉动超过该高度(像素)松开即刷新/加载 */
	private final int pullHeight;

	public XListViewHeader headerView;
	public XListViewFooter footerView;
	public BannerHeader bannerHeader;
	/**
	 * Assigned by the footer's constructor through the enclosing instance, together with
	 * progressView.
	 */
	public TextView hintView;
	public ProgressBar progressView;

	private IXListViewListener mListener;
	private OnScrollListener mScrollListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * Raw Y of the previous event; -1 means no gesture is being tracked.
	 */
	private float mLastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		headerView = new XListViewHeader(context);
		bannerHeader = headerView.banner;
		footerView = new XListViewFooter(context);
		// Header and footer are added as unselectable rows and count in getCount and in positions.
		addHeaderView(headerView, null, false);
		addFooterView(footerView, null, false);
		// Calls super directly, because the override below only stores a listener to forward to.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// This list stays installed as the real scroll listener, and both of its callbacks forward
		// to the stored one.
		mScrollListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Disabling also collapses any open panel.
			headerView.setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			footerView.show();
		} else {
			footerView.hide();
		}
	}

	public void setRefreshTime(String time) {
		headerView.timeView.setText("最后更新：" + time);
	}

	/** 结束刷新，收起头部 */
	public void stopRefresh() {
		finishRefresh(true);
	}

	/**
	 * Does nothing unless a refresh is running. With updateTime false the time text is left
	 * unchanged.
	 */
	protected void finishRefresh(boolean updateTime) {
		if (mRefreshing) {
			mRefreshing = false;
			headerView.setState(XListViewHeader.STATE_NORMAL);
			headerView.setVisibleHeight(0);
			if (updateTime) headerView.updateRefreshTime();
		}
	}

	/** 结束加载更多 */
	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			// Only the footer state resets; whether it is hidden or shown is untouched.
			footerView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/** 显示刷新头部并开始刷新 */
	protected void startRefresh() {
		// A second start while refreshing neither resizes the header nor calls the listener again.
		if (mRefreshing) return;
		mRefreshing = true;
		// The panel is held at exactly pullHeight while the refresh runs.
		headerView.setVisibleHeight(pullHeight);
		headerView.setState(XListViewHeader.STATE_REFRESHING);
		if (mListener != null) mListener.onRefresh();
	}

	private void startLoadMore() {
		if (mLoading) return;
		mLoading = true;
		footerView.setState(XListViewFooter.STATE_LOADING);
		if (mListener != null) mListener.onLoadMore();
	}

	private boolean canRefresh() {
		// A pull refresh needs the flag on, a header not hidden by hide(), and a visible header
		// view.
		return mEnablePullRefresh && !headerView.hidden && headerView.getVisibility() == VISIBLE;
	}

	private boolean canLoad() {
		return mEnablePullLoad && !footerView.hidden && footerView.getVisibility() == VISIBLE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If this view missed the gesture's DOWN, the first event seeds the last Y, so the first
		// delta is zero.
		if (mLastY == -1) mLastY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Deltas are taken between consecutive events, not from the down point, so the panel
			// grows step by step.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Once the panel is partly open, upward moves also land here, which lets the user push
			// it closed.
			if (canRefresh() && !mRefreshing && getFirstVisiblePosition() == 0
					&& (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉，头部随手指拉出
				headerView.setVisibleHeight((int) (headerView.getVisibleHeight() + deltaY / 1.8f));
				headerView.setState(headerView.getVisibleHeight() > pullHeight
						? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
				// Keeps the first row in place, so the drag resizes the header instead of
				// scrolling the list.
				setSelection(0);
				// Consuming the move means ListView does not scroll for it.
				return true;
			} else if (canLoad() && !mLoading && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// deltaY is negative on an upward drag, so subtracting it grows pulled.
				footerView.pulled -= deltaY;
				footerView.setState(footerView.pulled > pullHeight
						? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
			}
			break;
		default:
			// Any other action, including UP and CANCEL, ends tracking and settles the pull.
			mLastY = -1;
			if (!mRefreshing && headerView.getVisibleHeight() > 0) {
				// Past the threshold the refresh starts; otherwise the panel snaps shut.
				if (canRefresh() && headerView.getVisibleHeight() > pullHeight) {
					startRefresh();
				} else {
					headerView.setVisibleHeight(0);
				}
			}
			// The footer pull starts a load only when loading is allowed; otherwise the ready hint
			// reverts.
			if (!mLoading && footerView.pulled > pullHeight && canLoad()) {
				startLoadMore();
			} else if (!mLoading) {
				footerView.setState(XListViewFooter.STATE_NORMAL);
			}
			// Reset on every release so the next gesture starts from zero.
			footerView.pulled = 0;
			break;
		}
		// Every event except a consumed header drag still reaches ListView for scrolling and
		// clicks.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) mScrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null)
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	/**
	 * 列表头部：刷新提示(箭头、提示文字、更新时间)，其下是广告轮播。
	 */
	public static class XListViewHeader extends LinearLayout {
		/**
		 * NORMAL shows the pull hint. READY shows the release hint with the arrow flipped 180
		 * degrees. REFRESHING shows the spinner.
		 */
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_REFRESHING = 2;

		private LinearLayout content;
		private ImageView arrowView;
		private ProgressBar progressBar;
		private TextView hintText;
		TextView timeView;
		boolean hidden;
		private BannerHeader banner;

		public XListViewHeader(Context context) {
			super(context);
			setOrientation(VERTICAL);
			content = new LinearLayout(context);
			content.setGravity(Gravity.CENTER);
			arrowView = new ImageView(context);
			arrowView.setImageResource(android.R.drawable.arrow_down_float);
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			progressBar.setVisibility(GONE);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER);
			hintText = new TextView(context);
			timeView = new TextView(context);
			texts.addView(hintText);
			texts.addView(timeView);
			content.addView(arrowView);
			content.addView(progressBar);
			content.addView(texts);
			// Only this panel is resized. It starts at height 0, and the banner below keeps its
			// own height.
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
			banner = new BannerHeader(context);
			addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			setState(STATE_NORMAL);
		}

		void setVisibleHeight(int height) {
			LayoutParams lp = (LayoutParams) content.getLayoutParams();
			// Negative heights clamp to 0, so an upward drag cannot close the panel further than
			// shut.
			lp.height = Math.max(0, height);
			content.setLayoutParams(lp);
		}

		int getVisibleHeight() {
			return content.getLayoutParams().height;
		}

		void setState(int state) {
			arrowView.setRotation(state == STATE_READY ? 180 : 0);
			// The arrow stays hidden while refreshing or after hideArrow, whatever the state.
			arrowView.setVisibility(state == STATE_REFRESHING || arrowHidden ? GONE : VISIBLE);
			progressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
			hintText.setText(state == STATE_READY ? "松开刷新数据" : state == STATE_REFRESHING ? "正在刷新..." : "下拉刷新");
		}

		private boolean arrowHidden;

		/** 收起头部(刷新区和轮播)，不再响应下拉 */
		public void hide() {
			// hidden makes canRefresh false, so pulls are ignored from then on.
			hidden = true;
			setVisibleHeight(0);
			banner.hide();
		}

		public void hideArrow() {
			arrowHidden = true;
			arrowView.setVisibility(GONE);
		}

		public void updateRefreshTime() {
			// Formats the current time as year-month-day with 24-hour time.
			timeView.setText("最后更新：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		}
	}

	/**
	 * 头部里的广告轮播：ChildViewPager 和指示圆点。没有图片或被 hide() 时高度为0。
	 */
	public static class BannerHeader extends FrameLayout {
		private ChildViewPager pager;
		private boolean hidden;

		public BannerHeader(Context context) {
			super(context);
			pager = new ChildViewPager(context, null);
			pager.setId(R.id.viewPager_xviewpager);
			addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			RadioGroup points = new RadioGroup(context);
			points.setId(R.id.rgSelectPoint_xviewpager);
			points.setOrientation(RadioGroup.HORIZONTAL);
			addView(points, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		}

		public void hide() {
			hidden = true;
			requestLayout();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			PagerAdapter adapter = pager.getAdapter();
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// 轮播高度为宽度的一半
			int height = hidden || adapter == null || adapter.getCount() == 0 ? 0 : width / 2;
			// EXACTLY forces this height whatever the parent's height spec was.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	/**
	 * 列表底部：进度和提示文字，点击或上拉松开加载更多。
	 */
	public class XListViewFooter extends LinearLayout {
		/**
		 * LOADING shows the spinner. The other states show hint text, with READY showing the
		 * release text.
		 */
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_LOADING = 2;

		boolean hidden;
		/**
		 * Upward drag distance that XListView accumulates during one gesture.
		 */
		float pulled;

		public XListViewFooter(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
			setPadding(0, pad, 0, pad);
			progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			hintView = new TextView(context);
			addView(progressView);
			addView(hintView);
			setState(STATE_NORMAL);
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks go through the same enable and hidden checks as pulls.
					if (canLoad()) startLoadMore();
				}
			});
		}

		void setState(int state) {
			progressView.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
			hintView.setVisibility(state == STATE_LOADING ? GONE : VISIBLE);
			hintView.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
		}

		/** 收起底部，不再加载更多 */
		public void hide() {
			hidden = true;
			setPadding(0, 0, 0, 0);
			// With padding removed and all children gone, the footer becomes a zero-height row.
			for (int i = 0; i < getChildCount(); i++) getChildAt(i).setVisibility(GONE);
		}

		public void show() {
			hidden = false;
			int pad = (int) (10 * getResources().getDisplayMetrics().density);
			setPadding(0, pad, 0, pad);
			// Shows the spinner if a load started before the footer was shown again.
			setState(mLoading ? STATE_LOADING : STATE_NORMAL);
		}
	}
}
