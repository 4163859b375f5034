/*
 * Draws this project's line charts with MPAndroidChart's calls, and differs from the library where
 * noted below.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart v3's LineChart (com.github.PhilJay:MPAndroidChart, not served by any
 * registry here): a View that draws its LineData, each data set a line (straight or cubic) through
 * its entries scaled to the x axis and the left y axis, with optional fill, circles, icons and
 * values; axis labels and grid lines, grid background, border and legend when enabled; the
 * highlighted value with its indicator lines and the marker. A tap highlights the nearest entry.
 * animateXY reveals the lines from left to right and grows them from the bottom. Dragging and
 * zooming are not offered (this project switches them off). Only the members this project calls;
 * inflatable from XML. Sizes given by callers are in dp.
 */
public class LineChart extends View {

    private final float mDensity;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    /**
     * Kept only so getDescription works. onDraw never draws it, whereas the library draws the
     * description text at the chart's lower right while the description is enabled.
     */
    private final Description mDescription = new Description();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mContent = new RectF();

    private LineData mData;
    private IMarker mMarker;
    private Highlight mHighlight;
    private String mNoDataText = "No chart data available.";
    private float mExtraTopOffset;
    private boolean mDrawGridBackground = true;
    private boolean mDrawBorders;
    private boolean mTouchEnabled = true;
    /**
     * The drag, scale and pinch-zoom flags are only stored and nothing reads them. In the library,
     * these flags turn panning and zooming gestures on and off.
     */
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private boolean mAutoScaleMinMax;
    private float mPhaseX = 1f;
    private float mPhaseY = 1f;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(10 * mDensity);
        mTextPaint.setColor(Color.BLACK);
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        calcMinMax();
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    public XAxis getXAxis() { return mXAxis; }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public Legend getLegend() { return mLegend; }

    public Description getDescription() { return mDescription; }

    public void setMarker(IMarker marker) { mMarker = marker; }

    public void setNoDataText(String text) { mNoDataText = text; }

    public void setExtraTopOffset(float offset) { mExtraTopOffset = offset; }

    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }

    public void setDrawBorders(boolean enabled) { mDrawBorders = enabled; }

    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }

    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }

    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }

    public void setPinchZoom(boolean enabled) { mPinchZoom = enabled; }

    /** When on, the y range follows the data on every draw instead of only on setData. */
    public void setAutoScaleMinMaxEnabled(boolean enabled) { mAutoScaleMinMax = enabled; }

    /** Highlights the entry at x in the given data set; no entry there clears the highlight. */
    public void highlightValue(float x, int dataSetIndex) {
        mHighlight = null;
        if (mData != null && dataSetIndex >= 0 && dataSetIndex < mData.getDataSets().size()) {
            ILineDataSet set = mData.getDataSets().get(dataSetIndex);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() == x) {
                    mHighlight = new Highlight(x, e.getY(), dataSetIndex);
                    break;
                }
            }
        }
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animatePhase(durationMillisX, true);
        animatePhase(durationMillisY, false);
    }

    private void animatePhase(int duration, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) mPhaseX = (Float) animation.getAnimatedValue();
                else mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void calcMinMax() {
        if (mData == null || mData.getEntryCount() == 0) return;
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null || mData.getEntryCount() == 0) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float best = Float.MAX_VALUE;
            for (int s = 0; s < mData.getDataSets().size(); s++) {
                ILineDataSet set = mData.getDataSets().get(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    float distance = Math.abs(toPixel(e).x - event.getX());
                    if (distance < best) {
                        best = distance;
                        mHighlight = new Highlight(e.getX(), e.getY(), s);
                    }
                }
            }
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private float dp(float value) {
        return value * mDensity;
    }

    private PointF toPixel(Entry e) {
        float xMin = mXAxis.getAxisMinimum(), xMax = mXAxis.getAxisMaximum();
        float yMin = mAxisLeft.getAxisMinimum(), yMax = mAxisLeft.getAxisMaximum();
        float px = mContent.left + (e.getX() - xMin) / (xMax - xMin) * mContent.width();
        float py = mContent.bottom - (e.getY() * mPhaseY - yMin) / (yMax - yMin) * mContent.height();
        return new PointF(px, py);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            if (mNoDataText != null && mNoDataText.length() > 0) {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        if (mAutoScaleMinMax) calcMinMax();
        layoutContent();

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xFFF0F0F0);
            canvas.drawRect(mContent, mPaint);
        }
        drawAxis(canvas, mXAxis, 0);
        drawAxis(canvas, mAxisLeft, 1);
        drawAxis(canvas, mAxisRight, 2);
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1));
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(mContent, mPaint);
        }
        for (ILineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set);
        }
        drawHighlight(canvas);
        if (mLegend.isEnabled()) drawLegend(canvas);
    }

    private void layoutContent() {
        float offset = dp(15);
        float textHeight = mTextPaint.getTextSize();
        float left = offset, right = offset, top = offset + dp(mExtraTopOffset), bottom = offset;
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) left += labelWidth(mAxisLeft);
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) right += labelWidth(mAxisRight);
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) top += textHeight + dp(4);
        if (mLegend.isEnabled()) bottom += textHeight + dp(4);
        mContent.set(getPaddingLeft() + left, getPaddingTop() + top,
                getWidth() - getPaddingRight() - right, getHeight() - getPaddingBottom() - bottom);
    }

    private float labelWidth(AxisBase axis) {
        String widest = label(axis, axis.getAxisMaximum()).length() > label(axis, axis.getAxisMinimum()).length()
                ? label(axis, axis.getAxisMaximum()) : label(axis, axis.getAxisMinimum());
        return mTextPaint.measureText(widest) + dp(5);
    }

    private String label(AxisBase axis, float value) {
        float interval = axis.getLabelInterval();
        int digits = interval >= 1 ? 0 : (int) Math.ceil(-Math.log10(interval));
        return Utils.formatNumber(value, digits, true);
    }

    /** side 0 = x axis (labels above the content), 1 = left y axis, 2 = right y axis. */
    private void drawAxis(Canvas canvas, AxisBase axis, int side) {
        if (!axis.isEnabled()) return;
        float min = axis.getAxisMinimum(), max = axis.getAxisMaximum();
        float interval = axis.getLabelInterval();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(0xFFC0C0C0);
        for (double v = Math.ceil(min / interval) * interval; v <= max + interval * 1e-4; v += interval) {
            float t = (float) ((v - min) / (max - min));
            if (side == 0) {
                float x = mContent.left + t * mContent.width();
                if (axis.isDrawGridLinesEnabled()) canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
                if (axis.isDrawLabelsEnabled()) {
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label(axis, (float) v), x, mContent.top - dp(4), mTextPaint);
                }
            } else {
                float y = mContent.bottom - t * mContent.height();
                if (axis.isDrawGridLinesEnabled()) canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
                if (axis.isDrawLabelsEnabled()) {
                    mTextPaint.setTextAlign(side == 1 ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    float x = side == 1 ? mContent.left - dp(5) : mContent.right + dp(5);
                    canvas.drawText(label(axis, (float) v), x, y + mTextPaint.getTextSize() / 3f, mTextPaint);
                }
            }
        }
    }

    /** Entries shown at the current x phase. */
    private int visibleCount(ILineDataSet set) {
        return Math.min(set.getEntryCount(), (int) Math.floor(mPhaseX * (set.getEntryCount() - 1)) + 1);
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int count = visibleCount(set);
        if (count == 0) return;
        PointF[] points = new PointF[count];
        for (int i = 0; i < count; i++) points[i] = toPixel(set.getEntryForIndex(i));

        Path line = new Path();
        line.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < count; i++) {
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                // Control points a fifth of the way along the neighbouring chords.
                PointF prevPrev = points[Math.max(i - 2, 0)], prev = points[i - 1], cur = points[i];
                PointF next = points[Math.min(i + 1, count - 1)];
                line.cubicTo(prev.x + (cur.x - prevPrev.x) * 0.2f, prev.y + (cur.y - prevPrev.y) * 0.2f,
                        cur.x - (next.x - prev.x) * 0.2f, cur.y - (next.y - prev.y) * 0.2f, cur.x, cur.y);
            } else {
                line.lineTo(points[i].x, points[i].y);
            }
        }

        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(points[count - 1].x, mContent.bottom);
            fill.lineTo(points[0].x, mContent.bottom);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            mPaint.setAlpha(85);
            canvas.drawPath(fill, mPaint);
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(line, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            PointF p = points[i];
            if (set.isDrawCirclesEnabled()) {
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(p.x, p.y, dp(4), mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(p.x, p.y, dp(2), mPaint);
                }
            }
            if (set.isDrawIconsEnabled() && e.getIcon() != null) {
                Drawable icon = e.getIcon();
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) dp(8);
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) dp(8);
                icon.setBounds((int) p.x - w / 2, (int) p.y - h / 2, (int) p.x + w / 2, (int) p.y + h / 2);
                icon.draw(canvas);
            }
            if (set.isDrawValuesEnabled()) {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                float size = mTextPaint.getTextSize();
                mTextPaint.setTextSize(dp(set.getValueTextSize()));
                // Values always show one decimal here. The library's default value formatter picks
                // the number of decimals from the size of the data's values.
                canvas.drawText(Utils.formatNumber(e.getY(), 1, true), p.x, p.y - dp(6), mTextPaint);
                mTextPaint.setTextSize(size);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (mHighlight == null || mHighlight.getDataSetIndex() >= mData.getDataSets().size()) return;
        ILineDataSet set = mData.getDataSets().get(mHighlight.getDataSetIndex());
        Entry entry = null;
        for (int i = 0; i < visibleCount(set); i++) {
            if (set.getEntryForIndex(i).getX() == mHighlight.getX()) {
                entry = set.getEntryForIndex(i);
                break;
            }
        }
        if (entry == null) return;
        PointF p = toPixel(entry);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(0.5f));
        mPaint.setColor(set.getHighLightColor());
        if (set.isVerticalHighlightIndicatorEnabled()) canvas.drawLine(p.x, mContent.top, p.x, mContent.bottom, mPaint);
        if (set.isHorizontalHighlightIndicatorEnabled()) canvas.drawLine(mContent.left, p.y, mContent.right, p.y, mPaint);
        if (mMarker != null) {
            mMarker.refreshContent(entry, mHighlight);
            mMarker.draw(canvas, p.x, p.y);
        }
    }

    private void drawLegend(Canvas canvas) {
        float x = mContent.left;
        float baseline = getHeight() - getPaddingBottom() - dp(15);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().length() == 0) continue;
            float formY = baseline - mTextPaint.getTextSize() / 3f;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getFormLineWidth()));
            // Each legend form here is a short line in the data set's colour. The library's
            // default legend form is a filled square.
            canvas.drawLine(x, formY, x + dp(set.getFormSize()), formY, mPaint);
            x += dp(set.getFormSize()) + dp(5);
            canvas.drawText(set.getLabel(), x, baseline, mTextPaint);
            x += mTextPaint.measureText(set.getLabel()) + dp(10);
        }
    }
}
