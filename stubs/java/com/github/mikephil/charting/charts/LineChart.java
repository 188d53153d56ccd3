// Stand-in for MPAndroidChart's LineChart (served by no registry here); as a renderer it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends Chart<LineData> {
    private boolean mDrawGridBackground = true;

    public LineChart(Context context) {
        super(context);
    }

    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }
}
