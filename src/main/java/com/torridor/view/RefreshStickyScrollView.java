/*
 * Extends ScrollView with two features that share its touch stream: a pull-down header that calls
 * a refresh listener, and pinned section headers. Content children go into a vertical container
 * below the header. On layout, any descendant whose tag text contains "sticky" is collected. On
 * every layout and scroll, the nearest such view above the top edge is drawn again at the top and
 * pushed up by the next one, and touches on that pinned copy are moved onto the real view.
 * onTouchEvent tracks pulling as a small state machine that sets the header's top padding; callers
 * turn pulling on by setting a refresh listener and end a refresh with onRefreshComplete.
 */
package com.torridor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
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

import com.torridor.R;

import java.util.LinkedList;
import java.util.List;

public class RefreshStickyScrollView extends ScrollView implements
        View.OnTouchListener {
    /**
     * Public and static, so one switch serves every instance; it only gates the IDLE log lines in
     * the handler.
     */
    public static boolean debugMode = false;
    /**
     * Natural measured height of the header, used both as the padding that hides it and as the
     * pull threshold in thirds of finger travel.
     */
    private int headerHeight;
    private int headerWidth;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView tipsText;
    private TextView lastUpdatedText;
    private LinearLayout headerContainer;
    private GestureDetector gestureDetector;
    /**
     * Pull state: 3 is header hidden, 1 is pulled but below the threshold, 0 is past the threshold
     * so a release refreshes, and 2 is refreshing until onRefreshComplete.
     */
    private int refreshState;
    private boolean refreshEnabled;
    /**
     * Y from which pull distance is measured; downRecorded keeps later events in the same gesture
     * from moving it.
     */
    private int downY;
    /**
     * Set when a move is handled as a pull and cleared as that move returns true, so ScrollView
     * does not also scroll it.
     */
    private boolean moved;
    private boolean downRecorded;
    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;
    /**
     * True between gestures; if a non-DOWN event arrives while it is still true, onTouchEvent
     * never saw the DOWN and fakes one.
     */
    private boolean touchFlag = true;
    /**
     * Set when the arrow turns up on entering state 0, so state 1 knows to play the flip-down
     * animation; cleared on release.
     */
    private boolean flipped;
    public interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * Inflated header; its negative top padding is what hides it or reveals part of it.
     */
    private LinearLayout headLayout;

    private OnRefreshListener refreshListener;

    public interface OnScrollStateListener {
        public void onScrollStop();
        public void onScrollStart();
        public void onScrollIdle();
    }

    // 阴影高度
    private int shadowHeight = 6;

    /**
     * Multiplies the shadow height in dp to get pixels in dispatchDraw.
     */
    private float density;

    private Drawable shadowDrawable;
    private List<View> stickyViews;
    /**
     * View currently pinned, or null when no sticky view has reached the top edge; read by drawing
     * and by touch dispatch.
     */
    View stickyView;

    /**
     * Registered by initListeners. After a finger lifts it sends message 1 for 200 ms later, when
     * the handler checks the scroll position. Every event also feeds gestureDetector, and its
     * result is returned, since true would keep the event from onTouchEvent.
     */
    View.OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (firstChild != null && scrollListener != null) {
                    handler.sendMessageDelayed(handler.obtainMessage(1), 200); // 延迟 200ms 检查滚动状态
                }
                break;

            default:
                break;
            }
            return gestureDetector.onTouchEvent(event);

        }
    };
    
    public RefreshStickyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    public RefreshStickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    /**
     * Depth-first walk that adds every descendant with "sticky" in its tag text in layout order,
     * including sticky views nested inside other sticky views.
     */
    private void collectStickyViews(ViewGroup parent) {

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            if (getTagText(child).contains("sticky")) {
                stickyViews.add(child);
            }
            
            if (child instanceof ViewGroup) {
                collectStickyViews((ViewGroup) child);
            }
        }
    }

    /**
     * A null tag gives the text "null", which never matches "sticky".
     */
    private String getTagText(View v) {
        return String.valueOf(v.getTag());
    }

    /**
     * Adds getTop of the view and of each ancestor below this scroll view, giving its y in the
     * scrolled content. Example: a view at 20 in a section at 300 in the header container at 0
     * gives 320.
     */
    private int getTopInContent(View v) {
        int top = v.getTop();
        for (Object p = v.getParent(); p != this && p instanceof View; p = ((View) p).getParent()) {
            top += ((View) p).getTop();
        }
        return top;
    }
    
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The sticky copy is drawn after the children so it covers them.
        super.dispatchDraw(canvas);

        if (stickyView != null) {
            canvas.save();
            // The canvas is in content coordinates, so adding getScrollY keeps the copy at the
            // visible top; a negative stickyOffset lifts it.
            canvas.translate(0, getScrollY() + stickyOffset);
            if (shadowDrawable != null) {
                int bottom = stickyView.getHeight();
                int right = stickyView.getWidth();
                // The shadow spans from the view's bottom edge down by shadowHeight dp, rounded:
                // density 2 gives 12 px.
                int top = bottom + (int)(shadowHeight * density + 0.5f);

                shadowDrawable.setBounds(0, bottom, right, top);
                shadowDrawable.draw(canvas);
            }
            canvas.clipRect(0, stickyOffset, stickyView.getWidth(),
                    stickyView.getHeight());
            stickyView.draw(canvas);
            canvas.restore();
        }
    }

    private boolean stickyTouch;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each DOWN restarts the test. Later events keep stickyTouch only if it held for every
        // event so far and the point is still inside the pinned area.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            stickyTouch = true;
        }

        if (stickyTouch) {
            stickyTouch = stickyView != null;
            if (stickyTouch) {
                // In this view's coordinates the pinned area spans y from 0 to the view height
                // plus stickyOffset, and x between the view's left and right.
                stickyTouch = ev.getY() <= stickyView.getHeight() + stickyOffset
                        && ev.getX() >= stickyView.getLeft()
                        && ev.getX() <= stickyView.getRight();
            }
        }

        if (stickyTouch) {
            // Moves the event from the pinned copy onto the real view. Example: scrollY 500, view
            // top 300, offset 0 and touch y 10 give y -190. ScrollView adds scrollY when it passes
            // the event to children, so it lands at content y 310, inside the view.
            ev.offsetLocation(0,
                            (getScrollY() + stickyOffset - getTopInContent(stickyView))
                                    * -1);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Splits sticky views by their top relative to the visible top. Of those at or above it, the
     * lowest is pinned; of those below it, the nearest is the one that pushes the pinned view up.
     */
    private void updateStickyView() {
        View stickyViewTouch = null, stickyViewShow = null;

        for (View v : stickyViews) {
            int top = getTopInContent(v) - getScrollY();
            if (top <= 0) {
                if(stickyViewTouch == null || top > getTopInContent(stickyViewTouch) - getScrollY()) {
                    stickyViewTouch = v;
                }
            } else {
                if (stickyViewShow == null || top < getTopInContent(stickyViewShow) - getScrollY()) {
                    stickyViewShow = v;
                }
            }
        }

        // A view that stops being pinned loses its translation, so it sits back in place.
        if (stickyView != null && stickyView != stickyViewTouch) {
            stickyView.setTranslationY(0);
        }

        if (stickyViewTouch != null) {

            // The offset is the next view's top minus the pinned height, never positive. Example:
            // pinned height 40 and the next view 25 px below the top give -15, lifting it; at 100
            // px the offset is 0.
            stickyOffset = stickyViewShow == null ? 0 : Math.min(0,
                    (getTopInContent(stickyViewShow) - getScrollY())
                            - stickyViewTouch.getHeight());

            stickyView = stickyViewTouch;
            // The translation is applied later by stickyUpdater; removeCallbacks below drops a
            // pending run so it never sees a null stickyView.
            post(stickyUpdater);
        } else {
            stickyView = null;
            removeCallbacks(stickyUpdater);
        }
    }
    
    
    /**
     * Moves the real pinned view by the same offset as the drawn copy.
     */
    private Runnable stickyUpdater = new Runnable() {

        @Override
        public void run() {
            stickyView.setTranslationY(stickyOffset);
        }
    };

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Sticky views are gathered only when the bounds changed, but the pinned view is
        // recomputed on every layout because children may have moved.
        if (changed) {
            collectStickyViews((ViewGroup) getChildAt(0));
        }
        updateStickyView();
    }

    int stickyOffset;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateStickyView();
    }
    
    /**
     * Applies refreshState to the header. State 3 hides it with padding -headerHeight and resets
     * the arrow; 0 flips the arrow up; 1 shows the pull prompt and flips the arrow back down only
     * when coming from state 0; 2 opens the header fully with the progress bar. onTouchEvent sets
     * the padding for states 0 and 1 from the pull distance.
     */
    private void updateHeaderState() {
        switch (refreshState) {
        case 3:
            int tempPadding = headerHeight * -1;
            headLayout.setPadding(0, tempPadding, 0, 0);
            progressBar.setVisibility(View.GONE);
            arrowImage.clearAnimation();
            // 还原箭头方向
            arrowImage.setImageResource(R.drawable.triangle_down);
            tipsText.setText("下拉刷新");
            lastUpdatedText.setVisibility(View.VISIBLE);
            Log.i("LazyScrollView", "当前状态，done");

            break;
        case 0:
            // 显示箭头
            arrowImage.setVisibility(View.VISIBLE);
            // 隐藏进度条圈
            progressBar.setVisibility(View.GONE);
            // 显示文字提示
            tipsText.setVisibility(View.VISIBLE);
            // 显示上次更新时间
            lastUpdatedText.setVisibility(View.VISIBLE);

            arrowImage.clearAnimation();
            // 播放动画，让箭头向上
            arrowImage.startAnimation(flipUpAnimation);
            tipsText.setText("松开刷新");
            Log.i("LazyScrollView", "当前状态，松开刷新");

            break;
        case 1:
            progressBar.setVisibility(View.GONE);
            tipsText.setVisibility(View.VISIBLE);
            lastUpdatedText.setVisibility(View.VISIBLE);
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.VISIBLE);
            // 是由RELEASE_To_REFRESH状态转变来的
            if (flipped) {
                flipped = false;
                arrowImage.clearAnimation();
                // 播放旋转动画，箭头向下
                arrowImage.startAnimation(flipDownAnimation);
                tipsText.setText("下拉刷新");
            } else {
                tipsText.setText("下拉刷新");
            }
            Log.i("LazyScrollView", "当前状态，下拉刷新");

            break;
        case 2:
            headLayout.setPadding(0, 0, 0, 0);
            progressBar.setVisibility(View.VISIBLE);
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.GONE);
            tipsText.setText("正在刷新...");
            lastUpdatedText.setVisibility(View.VISIBLE);

            Log.i("LazyScrollView", "当前状态,正在刷新...");
            break;
        }
    }

    // 测量头部视图，以便取得其高度
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 is unspecified, so the header takes its natural width unless its
        // params give a fixed one.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // Only a positive fixed height is exact; MATCH_PARENT or WRAP_CONTENT let the header
        // measure to its content.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Reverses the shift made in dispatchTouchEvent, so scrolling sees the finger's true
        // position.
        if (stickyTouch) {
            ev.offsetLocation(0,
                    getScrollY() + stickyOffset - getTopInContent(stickyView)
                    );
        }
        
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchFlag = false;
        }
        // 模拟down
        if (touchFlag) {
            // A copy of this event turned into a DOWN, so ScrollView starts tracking from the
            // current point.
            MotionEvent event = MotionEvent.obtain(ev);
            event.setAction(MotionEvent.ACTION_DOWN);
            super.onTouchEvent(event);
            touchFlag = false;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL)
            touchFlag = true;

        if (refreshEnabled) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pull distance is only measured from a point where the content is at the very
                // top.
                if (getScrollY() == 0 && !downRecorded) {
                    downRecorded = true;
                    downY = (int) ev.getY();
                    Log.i("LazyScrollView", "在down时候记录当前位置‘");

                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A release during a refresh leaves the header alone. Otherwise state 1 or any
                // cancel collapses it, and only a release in state 0 starts a refresh. A cancel in
                // state 0 becomes 3 first, so the second check fails.
                if (refreshState != 2 && refreshState != 4) {
                    if (refreshState == 1 || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                        refreshState = 3;
                        updateHeaderState();
                        Log.i("LazyScrollView", "由下拉刷新状态，到done状态");
                    }
                    
                    if (refreshState == 0) {
                        refreshState = 2;
                        updateHeaderState();
                        notifyRefresh();
                        Log.i("LazyScrollView", "由松开刷新状态，到done状态");
                    }
                }
                downRecorded = false;
                flipped = false;

                break;

            case MotionEvent.ACTION_MOVE:
                int temp = (int) ev.getY();
                // A gesture that started lower down begins measuring at the point where scrolling
                // reaches the top.
                if (!downRecorded && getScrollY() == 0) {
                    Log.i("LazyScrollView", "在move时候记录下位置");

                    downRecorded = true;
                    downY = temp;
                }
                
                if (refreshState != 2 && downRecorded
                        && refreshState != 4) {
                    if (refreshState == 0) {
                        moved = true;
                        // Travel is divided by 3 with integer division, so the threshold takes
                        // three times the header height. Example: header 60 and travel 150 give
                        // 50, back to state 1; travel 180 gives 60, state 0.
                        if ((temp - downY) / 3 < headerHeight
                                && (temp - downY) > 0) {
                            refreshState = 1;
                            updateHeaderState();
                            Log.i("LazyScrollView", "由松开刷新状态转变到下拉刷新状态");
                        } else if (temp - downY <= 0) {
                            refreshState = 3;
                            updateHeaderState();
                            Log.i("LazyScrollView", "由松开刷新状态转变到done状态");
                        }
                    }
                    if (refreshState == 1) {
                        moved = true;
                        if ((temp - downY) / 3 >= headerHeight) {
                            refreshState = 0;
                            flipped = true;
                            updateHeaderState();
                            Log.i("LazyScrollView",
                                    "由done或者下拉刷新状态转变到松开刷新");

                        } else if (temp - downY <= 0) {
                            refreshState = 3;
                            updateHeaderState();
                            Log.i("LazyScrollView",
                                    "由DOne或者下拉刷新状态转变到done状态");

                        }
                    }
                    // Any downward travel from the hidden state starts a pull.
                    if (refreshState == 3 && temp - downY > 0) {
                        refreshState = 1;
                        updateHeaderState();

                    }
                    if (refreshState == 1) {
                        // Reveals the header by a third of the travel: header 60 and travel 150
                        // give padding -10, leaving 10 px hidden. In state 0 the padding grows
                        // past 0, opening space above the header.
                        headLayout.setPadding(0,  -headerHeight
                                        + (temp - downY) / 3, 0,
                                0);
                    }
                    if (refreshState == 0) {
                        headLayout.setPadding(0,  (temp - downY)/3 - headerHeight, 0, 0);
                    }
                    // Consuming the move keeps ScrollView from scrolling while the header is
                    // pulled; a move that only went from state 3 to 1 still reaches it.
                    if (moved) {
                        moved = false;
                        return true;
                    }
                }
                break;
            }
        }
        return super.onTouchEvent(ev);
    }
    
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        
        // Through the addView override this container becomes the scroll view's one child, holding
        // the header first and content after it.
        headerContainer = new LinearLayout(context);
        android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        headerContainer.setLayoutParams(layoutParams);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        
        headLayout = (LinearLayout) inflater.inflate(R.layout.bbs_scrollview_head, null);
        arrowImage = (ImageView) headLayout
                .findViewById(R.id.head_arrowImageView);
        progressBar = (ProgressBar) headLayout
                .findViewById(R.id.head_progressBar);
        tipsText = (TextView) headLayout.findViewById(R.id.head_tipsTextView);
        lastUpdatedText = (TextView) headLayout
                .findViewById(R.id.head_lastUpdatedTextView);
        
        
        // Measured before it is attached, so headerHeight is known for hiding and for thresholds.
        measureView(headLayout);
        headerHeight = headLayout.getMeasuredHeight();
         headerWidth = headLayout.getMeasuredWidth();
         
         // 初始时把头部隐藏在顶部之上
        headLayout.setPadding(0, -1 * headerHeight, 0, 0);
        headLayout.invalidate();
        Log.i("size", "width:" + headerWidth + " height:"
                + headerHeight);
        
        headerContainer.addView(headLayout);
        addView(headerContainer);
        
        
        // 初始化刷新动画
        flipUpAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        // fillAfter keeps the arrow turned after the animation ends, until clearAnimation is
        // called.
        flipUpAnimation.setFillAfter(true);
        flipDownAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(200);
        flipDownAnimation.setFillAfter(true);

        // Starts hidden, with pulling off until a refresh listener is set.
        refreshState = 3;
        refreshEnabled = false;
        moved = false;
        
        shadowDrawable = context.getResources().getDrawable(R.drawable.sticky_shadow_default);
        stickyViews = new LinkedList<View>();
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Creates the gestureDetector and handler that the touch listener uses; the listener is
     * registered here too, so neither is used before this runs.
     */
    private void initListeners() {
        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener());
        setOnTouchListener(touchListener);
        // An empty click listener makes the view clickable.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // Message 1, sent 200 ms after a finger lifts, reports idle. The two checks split on
        // whether the content's bottom is in view, and together call onScrollIdle once whenever
        // scrollY is not 0; at the top nothing is reported. firstChild is the header container, so
        // its height is the whole content height.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {

                case 1:
                    if (getScrollY() == 0 || firstChild.getMeasuredHeight() > getScrollY()
                            + getHeight()) {
                    } else {
                        if (scrollListener != null) {
                            scrollListener.onScrollIdle();
                            if (debugMode)
                                Log.d("EndlessScrollView", "IDLE");
                        }
                    }
                    if ((firstChild.getMeasuredHeight() <= getScrollY()
                            + getHeight())) {
                    } else if (getScrollY() == 0) {
                    } else {
                        if (scrollListener != null) {
                            scrollListener.onScrollIdle();
                            if (debugMode)
                                Log.d("EndlessScrollView", "IDLE");
                        }
                    }
                default:
                    break;
                }
            }
        };
    }
    /**
     * Call after the scroll view has its child; with no child the listeners are never installed
     * and no idle report is sent.
     */
    public void getView() {
        firstChild = getChildAt(0);
        if (firstChild != null) {
            initListeners();
        }
    }

    public void setOnScrollListener(OnScrollStateListener listener) {
        this.scrollListener = listener;

    }

    /**
     * Same steps as touchListener, used only if this view is set as a touch listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            if (firstChild != null && scrollListener != null) {
                handler.sendMessageDelayed(handler.obtainMessage(1), 200); // 延迟 200ms 检查滚动状态
            }
            break;

        default:
            break;
        }
        return gestureDetector.onTouchEvent(event);
    }
    
    OnScrollStateListener scrollListener;
    Handler handler;
    View firstChild;
    
    /**
     * Setting the listener is also what turns pulling on; a null listener still enables pulling,
     * and a release then calls nothing.
     */
    public void setonRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        refreshEnabled = true;
    }
    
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
        refreshState = 3;
        updateHeaderState();
    }

    /**
     * The first child is the header's container, the one child a ScrollView allows. Content
     * declared in a layout or added in code goes into it, below the header.
     */
    @Override
    public void addView(View child) {
        if (getChildCount() == 0) super.addView(child); else headerContainer.addView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() == 0) super.addView(child, params); else headerContainer.addView(child, params);
    }

}
