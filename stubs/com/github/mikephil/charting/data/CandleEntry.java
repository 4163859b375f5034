package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart v3 (com.github.PhilJay:MPAndroidChart, not served by any registry
 * here): an entry of a candle chart; its y is the middle of its shadow. Only the members this
 * project calls.
 */
public class CandleEntry extends Entry {

    private final float mShadowHigh;

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close) {
        super(x, (shadowH + shadowL) / 2f, null, null);
        mShadowHigh = shadowH;
    }

    /** The top of the shadow. */
    public float getHigh() {
        return mShadowHigh;
    }
}
