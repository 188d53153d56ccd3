/*
 * Wraps an MPAndroidChart bubble chart in a view built on ChartWrapperView. The constructor
 * creates the chart and calls init. updateDatasets then reads a map with optional "XVals" labels
 * and a "DataSets" array. Each data set becomes a bubble set with one color, and every entry gives
 * an x index, a y value and a bubble size.
 */
package com.velrilor.chart;

import android.content.Context;
import android.graphics.Color;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;

import java.util.ArrayList;
import java.util.List;

public class BubbleChartView extends ChartWrapperView {

    public BubbleChartView(Context context) {
        super(context);
        mChart = new BubbleChart(context);

        mChart.getXAxis().setGranularityEnabled(true);

        this.init();
    }

    @Override
    public void updateDatasets(ReadableMap chartData) {
        // Existing chart data is reused, so each call adds its data sets after those already
        // present.
        BubbleData data = (BubbleData)mChart.getData();
        if (data == null) {
            data = new BubbleData();
        }

        // Only the label formatter is set here. The label count and axis range are left at the
        // chart's defaults.
        if (chartData.hasKey("XVals")) {
            ReadableArray xvals = chartData.getArray("XVals");

            mChart.getXAxis().setValueFormatter(new AxisValueFormatter(xvals.toArrayList()));
        }

        ReadableArray dataSetsData = chartData.getArray("DataSets");
        for(int i=0; i < dataSetsData.size(); ++i) {
            ReadableMap dsData = dataSetsData.getMap(i);
            ReadableArray entriesData = dsData.getArray("Entry");

            List<BubbleEntry> entries = new ArrayList<BubbleEntry>();

            for (int j = 0; j < entriesData.size(); ++j) {
                float val = (float)entriesData.getMap(j).getDouble("Val");
                // "Size" is passed as the bubble's size, the third argument of BubbleEntry, after
                // the x index and the y value.
                float size = (float)entriesData.getMap(j).getDouble("Size");
                int index = entriesData.getMap(j).getInt("Index");
                entries.add(new BubbleEntry(index, val, size));
            }

            BubbleDataSet dataSet = new BubbleDataSet(entries, dsData.getString("Label"));
            // Only the first entry of "Colors" is parsed. When the array is null, the color is 0.
            int dsColor = 0;
            ReadableArray colors = dsData.getArray("Colors");
            if (colors != null) {
                dsColor = Color.parseColor(colors.getString(0));
            }
            dataSet.setColor(dsColor);

            if (dsData.hasKey("YValueFontSize")) {
                dataSet.setValueTextSize((float)dsData.getDouble("YValueFontSize"));
            }

            data.addDataSet(dataSet);
        }

        mChart.setData(data);

        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTH_SIDED);
    }
}
