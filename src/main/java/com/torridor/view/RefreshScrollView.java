/*
 * A ScrollView with a pull-to-refresh header kept above all of its content. Construction inflates
 * the header into a vertical container, which becomes the only direct child, and hides the header
 * with a negative top padding equal to its measured height. Once setonRefreshListener has enabled
 * refresh, touch events drive a state value (0 release-to-refresh, 1 pull-to-refresh, 2
 * refreshing, 3 done) that sets the header's padding and look. Releasing in state 0 enters state 2
 * and calls the listener, and the owner must call onRefreshComplete to hide the header again.
 * Separately, getView binds a touch listener whose finger-lift polling through a Handler reports
 * onScrollEnd once the content bottom is reached.
 */
package com.torridor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torridor.R;

@SuppressLint("ClickableViewAccessibility")
public class RefreshScrollView extends ScrollView implements View.OnTouchListener{

	public static boolean debugEnabled = false;

	// 下拉刷新顶部控件
	private LinearLayout container;
	private LinearLayout headView;
	private int headWidth;
	private int headHeight;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private OnRefreshListener refreshListener;
	private boolean refreshEnabled;


	// 顶部动画处理
	private int state; // 下拉刷新的状态
	/**
	 * Set when a pull enters state 0 so that dropping back to state 1 plays flipDownAnimation;
	 * cleared on that flip and on every up or cancel.
	 */
	private boolean arrowFlipped;
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;

	/**
	 * True once a baseline startY has been taken while scrolled to the top; pulls that begin
	 * further down the content are ignored until then.
	 */
	private boolean isTracking; // 是否已经开始记录

	/**
	 * Set by a move handled in state 0 or 1 so that onTouchEvent consumes that event instead of
	 * passing it to the ScrollView.
	 */
	private boolean isMoving; // 本次移动是否已处理

	private int startY; // 开始滑动的坐标
	
	
	Handler handler;
	View contentView;
	private GestureDetector gestureDetector;
	
    ScrollCallback scrollCallback;

    public RefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Applies the header's visuals for the current state; any state value other than 0 to 3 leaves
     * the header untouched.
     */
    private void updateHeader() {
        switch (state) {
        case 0: // 松开刷新
            arrowImageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            tipsTextView.setVisibility(View.VISIBLE);
            lastUpdatedTextView.setVisibility(View.VISIBLE);
            arrowImageView.clearAnimation();
            arrowImageView.startAnimation(flipUpAnimation);
            // 当前是松开刷新状态
            tipsTextView.setText("松开刷新");
            Log.i("LazyScrollView", "当前状态，松开刷新");
            break;
        case 1: // 下拉刷新状态
            progressBar.setVisibility(View.GONE);
            tipsTextView.setVisibility(View.VISIBLE);
            lastUpdatedTextView.setVisibility(View.VISIBLE);
            arrowImageView.clearAnimation();
            arrowImageView.setVisibility(View.VISIBLE);
            // 是由RELEASE_To_REFRESH状态转变来的
            if (arrowFlipped) {
                arrowFlipped = false;
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(flipDownAnimation);
                tipsTextView.setText("下拉刷新");
            } else {
                tipsTextView.setText("下拉刷新");
            }
            Log.i("LazyScrollView", "当前状态，下拉刷新");
            break;

        case 2: // 正在刷新
            // Zero padding shows the header at exactly its own height, dropping any extra space
            // added by over-pulling in state 0.
            headView.setPadding(0, 0, 0, 0);
            progressBar.setVisibility(View.VISIBLE);
            arrowImageView.clearAnimation();
            arrowImageView.setVisibility(View.GONE);
            tipsTextView.setText("正在刷新...");
            lastUpdatedTextView.setVisibility(View.VISIBLE);
            Log.i("LazyScrollView", "当前状态,正在刷新...");
            break;

        case 3: // 什么都不做
            // The same negative offset used at construction, so the header sits fully above the
            // visible area.
            headView.setPadding(0, -1 * headHeight, 0, 0);
            progressBar.setVisibility(View.GONE);
            arrowImageView.clearAnimation();
            arrowImageView.setImageResource(R.drawable.triangle_down);
            tipsTextView.setText("下拉刷新");
            lastUpdatedTextView.setVisibility(View.VISIBLE);
            Log.i("LazyScrollView", "当前状态，done");
            break;
        }

    }

    /**
     * 根据触摸过程设置下筐部分的距离并显示
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
    	
        if (refreshEnabled) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A baseline is only taken at scroll position 0, so the header can only be pulled
                // out from the top of the content.
                if (getScrollY() == 0 && !isTracking) {
                    isTracking = true;
                    startY = (int) event.getY();
                    Log.i("LazyScrollView", "在down时候记录当前位置‘");
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (state != 2 && state != 4) {

                    // A cancel is checked before state 0, so a cancelled gesture ends in state 3
                    // and never starts a refresh.
                    if (state == 1 || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        state = 3;
                        updateHeader();
                        Log.i("LazyScrollView", "由下拉刷新状态，到done状态");
                    }
                    // 松开刷新
                    if (state == 0) {
                        state = 2;
                        updateHeader();
                        notifyRefresh();
                        Log.i("LazyScrollView", "由松开刷新状态，到done状态");
                    }

                }

                // Resetting here lets the next down or move at the top take a fresh baseline.
                isTracking = false;
                arrowFlipped = false;
                break;

            case MotionEvent.ACTION_MOVE:
                int tempY = (int) event.getY();
                // 如果没有开始工作并且还在最顶部，那么开始记录点
                if (!isTracking && getScrollY() == 0) {
                    Log.i("LazyScrollView", "在move时候记录下位置");
                    isTracking = true;
                    startY = tempY;
                }

                if (state != 2 && isTracking && state != 4) { // 如果是正在刷新的状态，则不用管了

                    // 如果推拉的距离（负数）小于toppadding的距离，则置为DONE状态，这里会一直跟着手指的拖动而一直触发——很重要！
                    if (state == 0) {
                        isMoving = true;
                        // The drag is scaled by a third with integer division. With headHeight 60
                        // and a drag of 150 px, 150/3 = 50 < 60, so the header falls back to state
                        // 1.
                        if ((tempY - startY) / 3 < headHeight && tempY - startY > 0) {
                            state = 1;
                            updateHeader();
                            Log.i("LazyScrollView", "由松开刷新状态转变到下拉刷新状态");
                        }
                        // 这里的逻辑需要检查，要负数 不能是正数
                        else if (tempY - startY <= 0) {
                            state = 3;
                            updateHeader();
                            Log.i("LazyScrollView", "由松开刷新状态转变到done状态");
                        }
                    }

                    // 上推到顶了
                    if (state == 1) {
                        isMoving = true;
                        // With headHeight 60 a drag of at least 180 px gives 180/3 = 60, which
                        // reaches release-to-refresh.
                        if ((tempY - startY) / 3 >= headHeight) {
                            state = 0;
                            arrowFlipped = true;
                            updateHeader();
                            Log.i("LazyScrollView", "由done或者下拉刷新状态转变到松开刷新");
                        }
                        // 定，不用刷新了
                        else if (tempY - startY <= 0) {
                            state = 3;
                            updateHeader();
                            Log.i("LazyScrollView", "由DOne或者下拉刷新状态转变到done状态");
                        }
                        // 什么都不做不变。。
                    }

                    // done状态下
                    if (state == 3) {
                        // Any downward drag from the baseline leaves state 3. This switch does not
                        // set isMoving, so that event still reaches the ScrollView.
                        if (tempY - startY > 0) {
                            state = 1;
                            updateHeader();
                        }
                        // 理论上不应罢..上推什么都不发生
                    }

                    // 更新headView的size
                    if (state == 1) {
                        // Padding grows from -headHeight toward 0 as the finger moves. Example:
                        // headHeight 60 and a 90 px drag give -60 + 30 = -30.
                        headView.setPadding(0, -1 * headHeight + (tempY - startY) / 3, 0, 0);
                    }

                    // 更新headView的paddingTop
                    if (state == 0) {
                        // In state 0 the padding becomes positive, pushing the header below its
                        // natural position. Example: a 240 px drag with headHeight 60 gives 80 -
                        // 60 = 20.
                        headView.setPadding(0, (tempY - startY) / 3 - headHeight, 0, 0);
                    }
                    
                    // Consuming the event skips super.onTouchEvent, so the content does not scroll
                    // while the header is being pulled.
                    if(isMoving){
                    	// 可以松手去刷新了
                    	isMoving = false;
                    	return true;
                    }
                    
                }

                break;

            }

        }

       // Down, up, cancel, and moves not consumed above reach the ScrollView for normal scrolling.
       boolean result = super.onTouchEvent(event);

        return result;
    }

    /**
     * Measures the header before layout so its natural height is known at construction. The width
     * spec comes from an unspecified parent spec of size 0. A positive fixed height is measured
     * exactly, and any other height is unspecified.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();

        if (p == null) {
            // A view inflated with a null root has no layout params, so match-parent width and
            // wrap-content height are assumed.
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;

        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else if (lpHeight == LayoutParams.MATCH_PARENT) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);
    }

    // 初始化头部视图和动画
    @SuppressLint("InflateParams")
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);

        headView = (LinearLayout) inflater.inflate(R.layout.bbs_scrollview_head, null);

        arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
        progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

        // 为了headview的visiable
        measureView(headView);
        // headHeight is both the hiding offset and the pull threshold used in onTouchEvent.
        headHeight = headView.getMeasuredHeight();
        headWidth = headView.getMeasuredWidth();
        headView.setPadding(0, -1 * headHeight, 0, 0);
        headView.invalidate();
        Log.i("size", "width:" + headWidth + " height:" + headHeight);
        container.addView(headView);

        // There are no children yet, so the addView override passes the container to ScrollView as
        // its single child.
        this.addView(container);

        // 初始化箭头旋转动画
        flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // Both rotations pivot on the arrow's centre, and fillAfter keeps the arrow at its final
        // angle after the animation ends.
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(200);
        flipDownAnimation.setFillAfter(true);

        // Touch handling for refresh stays off until setonRefreshListener is called.
        state = 3;// 初始为done状态
        refreshEnabled = false;// 是否启用刷新 先暂时不设置为true
        isMoving = false;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());

    }
    
    /**
     * Callbacks for scrolling driven by touches on this view; they are only delivered after
     * getView has bound the listeners.
     */
    public interface ScrollCallback {

        public void onScrollStart();
        
        public void onScrollEnd();
        
        public void onScrollChanged();

    }
    
    
    /**
     * Reports onScrollChanged for every touch event. On finger lift it posts message 1 after 200
     * ms, which starts the handler's end-of-scroll polling. When the detector returns false, the
     * view's own onTouchEvent still runs.
     */
    OnTouchListener touchListener = new OnTouchListener() {

    	@Override
    	public boolean onTouch(View view, MotionEvent event) {
    		if (scrollCallback != null) {
    			scrollCallback.onScrollChanged();
    		}
    		switch (event.getAction()) {
    		case MotionEvent.ACTION_UP:
    			if (contentView != null && scrollCallback != null) {
    				handler.sendMessageDelayed(
    						handler.obtainMessage(1), 200);
    			}
    			break;
    		default:
    			break;
    		}
    		return gestureDetector.onTouchEvent(event);
    	}

    };
	
    /**
     * Registers the touch and click listeners and creates the polling Handler on the calling
     * thread's looper; the touch listener posts to this handler, so this must run before any
     * finger lift is handled.
     */
    @SuppressLint({
    		"ClickableViewAccessibility", "HandlerLeak"
    })
	private void bindListeners() {
    		setOnTouchListener(touchListener);
    		setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Toast.makeText(getContext(), "测试", Toast.LENGTH_SHORT).show();
    			}
    		});
    		handler = new Handler() {
    			@Override
    			public void handleMessage(android.os.Message msg) {
    				contentView = getChildAt(0);
    				// Example: content 2000 px tall, scrollY 1200 and view height 800 give 0, so
    				// onScrollEnd fires.
    				int scrollDistance = contentView.getMeasuredHeight()
    						- getScrollY() - getHeight();
    				if (scrollDistance == 0) {
    					scrollCallback.onScrollEnd();
    				} else {
    					// Re-checks every 5 ms, starting 200 ms after the finger lifts, until the
    					// content's measured height minus scrollY and the view height is exactly 0. Any other value
    					// schedules another check.
    					handler.sendMessageDelayed(handler.obtainMessage(1), 5);
    				}
    			}
    		};
    }
    
    
    /**
     * The first child is the header's container, added in initView. The owner calls this to bind
     * the scroll listeners.
     */
    public void getView() {
    	contentView = getChildAt(0);
    	if (contentView != null) {
    		bindListeners();
    	}
    }
    
    public void setOnScrollListener(ScrollCallback listener) {
    	scrollCallback = listener;
    }

	/**
	 * Same finger-lift scheduling as touchListener, but without the onScrollChanged call.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (contentView != null && scrollCallback != null) {
				handler.sendMessageDelayed(
						handler.obtainMessage(1), 200);
			}
			break;
		default:
			break;
		}
		return gestureDetector.onTouchEvent(event);
	}
	// 提供接口给外界
	public interface OnRefreshListener {
		public void onRefresh();
	}
    /**
     * This is the only place that enables refresh handling in onTouchEvent.
     */
    public void setonRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        refreshEnabled = true;
    }

    // 下拉刷新的简单回调
    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * The owner calls this when its refresh has finished: the header collapses and the next pull
     * can refresh again.
     */
    public void onRefreshComplete() {
        state = 3;
        updateHeader();
    }

    /**
     * The first child is the header's container, the one child a ScrollView allows. Content
     * declared in a layout or added in code goes into it, below the header.
     */
    @Override
    public void addView(View child) {
        if (getChildCount() == 0) super.addView(child); else container.addView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() == 0) super.addView(child, params); else container.addView(child, params);
    }

}
