/*
 * Draws a row of dot images that marks the current page of a pager. init reads the normal and
 * selected dot drawables from layout attributes. initView(size) rebuilds the dots with the first
 * one selected, and onChange moves the selection by finding dots through ids equal to their index.
 * setBackgroundResource only swaps the stored ids, so existing dots keep their images until the
 * next initView or onChange.
 */
package com.torridor.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torridor.R;
import com.torridor.utils.PixelsUtil;

public class SimpleIndicator extends LinearLayout{
    /**
     * item之间的右边距
     */
    private int mItemMarginPx = 5;
    private int mItemMarginDip = 0;
    /**
     * DOT背景
     */
    private int mDotResId;
    /**
     * DOT选中背景
     */
    private int mDotSelectedResId;
    private int mSize = 0;
    private int mCurrentIndex = 0;




    public SimpleIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public SimpleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The 5 in mItemMarginPx is treated as dip and converted to pixels. The result, stored in
        // mItemMarginDip, becomes each dot's right margin.
        mItemMarginDip = PixelsUtil.convertDipToPx(getContext(), mItemMarginPx);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YoDaUi);
        // 得到资源ID
        if (typedArray.hasValue(0)) {
            // A value that cannot be resolved falls back to -1, and checkResId then stops any dot
            // image being set.
            mDotResId = typedArray.getResourceId(0, -1);
        }
        if (typedArray.hasValue(1)) {
            mDotSelectedResId = typedArray.getResourceId(1, -1);
        }
        typedArray.recycle();
    }

    public void initView(int size) {
        mSize = size;
        mCurrentIndex = 0; //默认选中第一个
        initViews();
    }

    /**
     * 初始化DOT
     */
    private void initViews() {
        this.setVisibility(VISIBLE);
        this.removeAllViews();
        // One LayoutParams instance is shared by all dots, since every dot gets the same size and
        // margin.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.rightMargin = mItemMarginDip;
        for (int i = 0; i < mSize; i++) {
            ImageView iv = new ImageView(getContext());
            //设置默认ScaleType
            iv.setScaleType(ImageView.ScaleType.CENTER);
            iv.setLayoutParams(lp);
            // Each dot's id equals its index, from 0 to size-1, which is how onChange finds it.
            iv.setId(i);
            //设置DOT默认样式
            if (checkResId()) {
                iv.setImageResource(i == mCurrentIndex ? mDotSelectedResId : mDotResId);
            }
            //添加到当前父ViewGroup中
            addView(iv, i);
        }

    }

    /**
     * 检查DOT的BackgroundResId是否正常
     */
    private boolean checkResId() {
        return mDotResId != -1 && mDotSelectedResId != -1;
    }

    public void onChange(int position) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.rightMargin = mItemMarginDip;
        // Moving from 0 to 2 resets dot 0 to the normal image and gives dot 2 the selected one. A
        // position with no matching dot is skipped, but still becomes mCurrentIndex.
        ImageView lastSelected = (ImageView) findViewById(mCurrentIndex);
        if (lastSelected != null && checkResId()) {
            lastSelected.setImageResource(mDotResId);
        }

        ImageView selected = (ImageView) findViewById(position);
        if (selected != null && checkResId()) {
            selected.setImageResource(mDotSelectedResId);
        }
        mCurrentIndex = position;
    }

    /**
     * Does not repaint existing dots; the new images appear at the next initView or onChange.
     */
    public void setBackgroundResource(int resId, int selectedResId) {
        mDotResId = resId;
        mDotSelectedResId = selectedResId;
    }
}
