// Stand-in for MPAndroidChart's BubbleChart (served by no registry here); as a renderer it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.BubbleData;

public class BubbleChart extends Chart<BubbleData> {
    public BubbleChart(Context context) {
        super(context);
    }
}
