// Stand-in for MPAndroidChart's BarChart (served by no registry here): places grouped bars; as a
// renderer it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

public class BarChart extends Chart<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarData getBarData() { return mData; }

    /**
     * Groups the i-th entries of all data sets from fromX on. Each group spans
     * (barWidth + barSpace) * dataSetCount + groupSpace: half the group space, then one slot of
     * barWidth + barSpace per data set with its bar centred in it, then the other half.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        BarData data = getBarData();
        float barWidth = data.getBarWidth();
        float interval = (barWidth + barSpace) * data.getDataSetCount() + groupSpace;
        int groups = 0;
        for (BarDataSet set : data.getDataSets()) groups = Math.max(groups, set.getEntries().size());
        for (int g = 0; g < groups; g++) {
            float x = fromX + g * interval + groupSpace / 2f;
            for (BarDataSet set : data.getDataSets()) {
                if (g < set.getEntries().size()) set.getEntries().get(g).setX(x + (barSpace + barWidth) / 2f);
                x += barWidth + barSpace;
            }
        }
        notifyDataSetChanged();
    }
}
