/*
 * Lets horizontal gestures pass through to children: from each DOWN it sums the absolute x and y
 * movement, and while the x total is larger it never intercepts, leaving every other case to
 * ScrollView.
 */
package com.torridor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewExtend extends ScrollView

{
    private float totalDy;
    private float totalDx;
    private float lastX;
    private float lastY;;

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            totalDy = 0;
            totalDx = 0;
            lastX = ev.getX();
            lastY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            float currentX = ev.getX();
            float currentY = ev.getY();

            totalDx += Math.abs(currentX - lastX);
            totalDy += Math.abs(currentY - lastY);

            lastX = currentX;
            lastY = currentY;

            // Totals decide, not the last step: moves of (8,3) then (2,9) give 10 against 12, so
            // ScrollView may take over.
            if (totalDx > totalDy) {
                return false;
            }

            break;
        case MotionEvent.ACTION_UP:

            break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
