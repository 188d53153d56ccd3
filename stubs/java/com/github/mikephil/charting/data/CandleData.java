// Stand-in for MPAndroidChart's CandleData (served by no registry here).
package com.github.mikephil.charting.data;

public class CandleData extends ChartData<CandleDataSet> {
    public CandleData() {
        super(false);
    }
}
