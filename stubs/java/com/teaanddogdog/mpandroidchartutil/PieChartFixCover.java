// Stand-in for mpandroidchartutil's PieChartFixCover (served by no registry here), a PieChart whose
// drawing keeps values outside the slices from covering each other; as a renderer it draws nothing.
package com.teaanddogdog.mpandroidchartutil;

import android.content.Context;

import com.github.mikephil.charting.charts.PieChart;

public class PieChartFixCover extends PieChart {
    public PieChartFixCover(Context context) {
        super(context);
    }
}
