// Stand-in for MPAndroidChart's LineData (served by no registry here).
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
    public LineData() {
        super(false);
    }
}
