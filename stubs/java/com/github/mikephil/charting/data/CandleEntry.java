// Stand-in for MPAndroidChart's CandleEntry (served by no registry here): high, low, open and close
// at an x position; its value is the middle of high and low.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float mHigh;
    private final float mLow;
    private final float mOpen;
    private final float mClose;

    public CandleEntry(float x, float high, float low, float open, float close) {
        super(x, (high + low) / 2f);
        mHigh = high;
        mLow = low;
        mOpen = open;
        mClose = close;
    }

    public float getHigh() { return mHigh; }
    public float getLow() { return mLow; }
    public float getOpen() { return mOpen; }
    public float getClose() { return mClose; }
}
