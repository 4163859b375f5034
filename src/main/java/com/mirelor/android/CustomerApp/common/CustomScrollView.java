/*
 * ScrollView that takes touch events from its children only for drags that are more vertical than
 * horizontal, so horizontally scrolling children keep their gestures.
 */
package com.mirelor.android.CustomerApp.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private GestureDetector mGestureDetector;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new ScrollGestureListener());
        setFadingEdgeLength(0);
    }

    // Return false if we're scrolling in the x direction  
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With &&, the detector sees only events the ScrollView itself would intercept.
        return super.onInterceptTouchEvent(event) && mGestureDetector.onTouchEvent(event);
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // E.g. distanceX 12 and distanceY 4 give false, so a mostly sideways drag is not
            // intercepted.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }

    }
}
