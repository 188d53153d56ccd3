// Stand-in for MPAndroidChart's RadarChart (served by no registry here); as a renderer it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.RadarData;

public class RadarChart extends Chart<RadarData> {
    public RadarChart(Context context) {
        super(context);
    }
}
