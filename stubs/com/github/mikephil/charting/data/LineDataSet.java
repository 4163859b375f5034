package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart v3 (com.github.PhilJay:MPAndroidChart, not served by any registry
 * here): the entries of one line and how it is drawn (sizes in dp). Only the members this project
 * calls, and the getters the chart reads.
 */
public class LineDataSet implements ILineDataSet {

    public enum Mode { LINEAR, CUBIC_BEZIER }

    private final List<Entry> mEntries;
    private final String mLabel;
    private Mode mMode = Mode.LINEAR;
    private int mColor = 0xFF8CEAFF;
    private float mLineWidth = 1f;
    private boolean mDrawFilled;
    private int mFillColor = 0xFF8CEAFF;
    private boolean mDrawCircles = true;
    private int mCircleColor = 0xFF8CEAFF;
    private boolean mDrawCircleHole = true;
    private boolean mDrawValues = true;
    private float mValueTextSize = 10f;
    private boolean mDrawIcons = true;
    private int mHighLightColor = 0xFFFFBB73;
    private boolean mDrawHorizontalHighlight = true;
    private boolean mDrawVerticalHighlight = true;
    private float mFormSize = 8f;
    private float mFormLineWidth = 3f;

    public LineDataSet(List<Entry> entries, String label) {
        mEntries = entries != null ? entries : new ArrayList<Entry>();
        mLabel = label;
    }

    public void setMode(Mode mode) { mMode = mode; }

    public void setColor(int color) { mColor = color; }

    /**
     * The width is stored exactly as given. The library limits it to the range 0 to 10 and
     * converts it from dp to pixels.
     */
    public void setLineWidth(float width) { mLineWidth = width; }

    public void setDrawFilled(boolean filled) { mDrawFilled = filled; }

    public void setFillColor(int color) { mFillColor = color; }

    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }

    public void setCircleColor(int color) { mCircleColor = color; }

    public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }

    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

    public void setValueTextSize(float size) { mValueTextSize = size; }

    public void setDrawIcons(boolean enabled) { mDrawIcons = enabled; }

    public void setHighLightColor(int color) { mHighLightColor = color; }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) { mDrawHorizontalHighlight = enabled; }

    public void setDrawVerticalHighlightIndicator(boolean enabled) { mDrawVerticalHighlight = enabled; }

    public void setFormSize(float size) { mFormSize = size; }

    public void setFormLineWidth(float width) { mFormLineWidth = width; }

    @Override public String getLabel() { return mLabel; }

    @Override public int getEntryCount() { return mEntries.size(); }

    @Override public Entry getEntryForIndex(int index) { return mEntries.get(index); }

    /**
     * The minimum and maximum are worked out again from the entries on every call. The library
     * instead returns the range it stored when the set was built or last told its entries changed.
     */
    @Override public float getXMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : mEntries) min = Math.min(min, e.getX());
        return min;
    }

    @Override public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : mEntries) max = Math.max(max, e.getX());
        return max;
    }

    @Override public float getYMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : mEntries) min = Math.min(min, e.getY());
        return min;
    }

    @Override public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : mEntries) max = Math.max(max, e.getY());
        return max;
    }

    @Override public Mode getMode() { return mMode; }

    @Override public int getColor() { return mColor; }

    @Override public float getLineWidth() { return mLineWidth; }

    @Override public boolean isDrawFilledEnabled() { return mDrawFilled; }

    @Override public int getFillColor() { return mFillColor; }

    @Override public boolean isDrawCirclesEnabled() { return mDrawCircles; }

    @Override public int getCircleColor() { return mCircleColor; }

    @Override public boolean isDrawCircleHoleEnabled() { return mDrawCircleHole; }

    @Override public boolean isDrawValuesEnabled() { return mDrawValues; }

    @Override public float getValueTextSize() { return mValueTextSize; }

    @Override public boolean isDrawIconsEnabled() { return mDrawIcons; }

    @Override public int getHighLightColor() { return mHighLightColor; }

    @Override public boolean isHorizontalHighlightIndicatorEnabled() { return mDrawHorizontalHighlight; }

    @Override public boolean isVerticalHighlightIndicatorEnabled() { return mDrawVerticalHighlight; }

    @Override public float getFormSize() { return mFormSize; }

    @Override public float getFormLineWidth() { return mFormLineWidth; }
}
