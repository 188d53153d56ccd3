// Stand-in for MPAndroidChart's PieData (served by no registry here).
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {
    public PieData() {
        super(true);
    }
}
