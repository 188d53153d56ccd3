// Stand-in for MPAndroidChart's BubbleData (served by no registry here).
package com.github.mikephil.charting.data;

public class BubbleData extends ChartData<BubbleDataSet> {
    public BubbleData() {
        super(false);
    }
}
