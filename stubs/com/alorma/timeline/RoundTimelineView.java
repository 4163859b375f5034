package com.alorma.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for com.github.alorma:timelineview (not served by any registry here): one step of a
 * vertical timeline, a line through the view's height with a round indicator (a ring in the
 * indicator colour, filled with the internal colour) at its centre. Only the members this project
 * calls; inflatable from XML.
 */
public class RoundTimelineView extends View {

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInternalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundTimelineView(Context context) {
        this(context, null);
    }

    public RoundTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mLinePaint.setStrokeWidth(2 * density);
        mLinePaint.setColor(0xFF9E9E9E);
        mIndicatorPaint.setColor(0xFF9E9E9E);
        mInternalPaint.setColor(Color.WHITE);
    }

    public void setIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    public void setInternalColor(int color) {
        mInternalPaint.setColor(color);
        invalidate();
    }

    public void setLineColor(int color) {
        mLinePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(cx, 0, cx, getHeight(), mLinePaint);
        canvas.drawCircle(cx, cy, radius, mIndicatorPaint);
        canvas.drawCircle(cx, cy, radius * 0.6f, mInternalPaint);
    }
}
