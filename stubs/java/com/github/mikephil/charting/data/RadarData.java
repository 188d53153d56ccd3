// Stand-in for MPAndroidChart's RadarData (served by no registry here).
package com.github.mikephil.charting.data;

public class RadarData extends ChartData<RadarDataSet> {
    public RadarData() {
        super(true);
    }
}
