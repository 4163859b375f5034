package com.mirelor.android.CustomerApp.common.libs.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker that shows a few rows of text with the selected row in the middle between two
 * lines. Dragging scrolls the rows, a fling keeps them moving, and the wheel always comes to rest
 * on a row. The listener hears only selections made by scrolling or by setSelection, not those
 * made by setItems.
 */
public class WheelView extends View {

    /**
     * Called when the wheel comes to rest on a different row than before.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int selectedIndex, String item);
    }

    private static final int VISIBLE_ROWS = 5;
    private static final int SNAP_DURATION = 200;

    private final List<String> mItems = new ArrayList<>();
    private int mSelectedIndex = 0;
    // Scroll position in pixels: row i is in the middle when mOffset equals i * mItemHeight.
    private float mOffset = 0;
    private final float mItemHeight;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mLastY;
    private OnItemSelectedListener mListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        mItemHeight = textSize * 2.2f;
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.GRAY);
        mSelectedPaint.setTextSize(textSize * 1.1f);
        mSelectedPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setColor(Color.BLACK);
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Replaces the rows and moves straight to selectedIndex. An index outside the list, such as
     * -1, selects the first row. The listener is not called.
     */
    public void setItems(List<String> items, int selectedIndex) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mScroller.forceFinished(true);
        mSelectedIndex = (selectedIndex >= 0 && selectedIndex < mItems.size()) ? selectedIndex : 0;
        mOffset = mSelectedIndex * mItemHeight;
        invalidate();
    }

    /**
     * Moves straight to the given row as if the user had scrolled there, so the listener is
     * called when the row changes.
     */
    public void setSelection(int position) {
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        mScroller.forceFinished(true);
        mOffset = position * mItemHeight;
        invalidate();
        select(position);
    }

    /**
     * Returns the text of the selected row, or null when there are no rows.
     */
    public String getSelectedItem() {
        return mItems.isEmpty() ? null : mItems.get(mSelectedIndex);
    }

    public int getSelectedPosition() {
        return mSelectedIndex;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        int height = resolveSize((int) (mItemHeight * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float half = mItemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mLinePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mLinePaint);
        if (mItems.isEmpty()) {
            return;
        }
        int middle = Math.round(mOffset / mItemHeight);
        int rowsEachSide = VISIBLE_ROWS / 2 + 1;
        for (int i = middle - rowsEachSide; i <= middle + rowsEachSide; i++) {
            if (i < 0 || i >= mItems.size()) {
                continue;
            }
            float rowCenter = centerY + i * mItemHeight - mOffset;
            Paint paint = (i == middle) ? mSelectedPaint : mTextPaint;
            // Rows fade as they move away from the middle.
            float distance = Math.min(1f, Math.abs(rowCenter - centerY) / (centerY == 0 ? 1 : centerY));
            paint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            float baseline = rowCenter - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(mItems.get(i), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastY = event.getY();
                // Keeps an enclosing scroll view from taking over the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset = clamp(mOffset + mLastY - event.getY());
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getYVelocity();
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    mScroller.fling(0, (int) mOffset, 0, -velocity, 0, 0, 0, (int) maxOffset());
                    invalidate();
                } else {
                    settle();
                }
                releaseVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                settle();
                return true;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mOffset = clamp(mScroller.getCurrY());
            if (mScroller.isFinished()) {
                settle();
            } else {
                invalidate();
            }
        }
    }

    /**
     * Snaps to the nearest row, animating when the wheel is between rows, and selects it once
     * the wheel is at rest.
     */
    private void settle() {
        int nearest = Math.round(mOffset / mItemHeight);
        nearest = Math.max(0, Math.min(mItems.size() - 1, nearest));
        int target = (int) (nearest * mItemHeight);
        if (Math.abs(target - mOffset) >= 1) {
            mScroller.startScroll(0, (int) mOffset, 0, target - (int) mOffset, SNAP_DURATION);
            invalidate();
            return;
        }
        mOffset = nearest * mItemHeight;
        invalidate();
        select(nearest);
    }

    private void select(int index) {
        if (index == mSelectedIndex) {
            return;
        }
        mSelectedIndex = index;
        if (mListener != null) {
            mListener.onItemSelected(index, mItems.get(index));
        }
    }

    private float maxOffset() {
        return Math.max(0, (mItems.size() - 1) * mItemHeight);
    }

    private float clamp(float offset) {
        return Math.max(0, Math.min(maxOffset(), offset));
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
