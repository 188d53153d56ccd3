// Stand-in for MPAndroidChart's PieChart (served by no registry here): keeps the centre text and the
// value and slice text settings; as a renderer it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {
    private CharSequence mCenterText = "";
    private boolean mDrawCenterText = true;
    private boolean mUsePercentValues;
    private boolean mDrawSliceText = true;

    public PieChart(Context context) {
        super(context);
    }

    public CharSequence getCenterText() { return mCenterText; }
    public void setCenterText(CharSequence text) { mCenterText = text; }
    public void setDrawCenterText(boolean enabled) { mDrawCenterText = enabled; }
    public boolean isUsePercentValuesEnabled() { return mUsePercentValues; }
    public void setUsePercentValues(boolean enabled) { mUsePercentValues = enabled; }
    public boolean isDrawSliceTextEnabled() { return mDrawSliceText; }
    public void setDrawSliceText(boolean enabled) { mDrawSliceText = enabled; }
}
