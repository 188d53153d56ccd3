// Stand-in for MPAndroidChart's LineRadarDataSet (served by no registry here): line width and fill of
// line and radar data sets; the fill colour is the line's until one is set.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class LineRadarDataSet<T extends Entry> extends DataSet<T> {
    private float mLineWidth = 2.5f;
    private boolean mDrawFilled;
    private Integer mFillColor;

    protected LineRadarDataSet(List<T> entries, String label) {
        super(entries, label);
    }

    public void setLineWidth(float width) { mLineWidth = width; }
    public boolean isDrawFilledEnabled() { return mDrawFilled; }
    public void setDrawFilled(boolean enabled) { mDrawFilled = enabled; }
    public int getFillColor() { return mFillColor == null ? getColor() : mFillColor; }
    public void setFillColor(int color) { mFillColor = color; }
}
