// Stand-in for MPAndroidChart's CandleStickChart (served by no registry here); as a renderer it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.CandleData;

public class CandleStickChart extends Chart<CandleData> {
    public CandleStickChart(Context context) {
        super(context);
    }
}
