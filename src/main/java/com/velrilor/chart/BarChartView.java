/*
 * Wraps an MPAndroidChart bar chart in a view built on ChartWrapperView. The constructor creates
 * the chart and then calls init. updateDatasets turns a map with optional "XVals" labels and a
 * "DataSets" array into bar data sets. When there is more than one data set, the bars are grouped
 * side by side within each x slot. When there is only one, each bar sits on its integer index.
 */
package com.velrilor.chart;

import android.content.Context;
import android.graphics.Color;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

public class BarChartView extends ChartWrapperView {

    public BarChartView(Context context) {
        super(context);
        mChart = new BarChart(context);

        // This is only a starting minimum, because updateDatasets sets the axis range again on
        // every call.
        mChart.getXAxis().setAxisMinimum(0f);
        mChart.getXAxis().setGranularityEnabled(true);

        this.init();
    }

    @Override
    public void updateDatasets(ReadableMap chartData) {
        // Existing chart data is reused, so each call adds its data sets after any that are
        // already there.
        BarData barData = (BarData)mChart.getData();
        if (barData == null) {
            barData = new BarData();
        }
        // If there is no "XVals" key this stays 0, so the axis maximum set below becomes 0.
        int xValCount = 0;
        if (chartData.hasKey("XVals")) {
            ReadableArray xvals = chartData.getArray("XVals");

            mChart.getXAxis().setValueFormatter(new AxisValueFormatter(xvals.toArrayList()));
            mChart.getXAxis().setLabelCount(xvals.size());

            xValCount = xvals.size();
        }

        ReadableArray dataSetsData = chartData.getArray("DataSets");
        for(int i=0; i < dataSetsData.size(); ++i) {
            ReadableMap dsData = dataSetsData.getMap(i);
            ReadableArray entriesData = dsData.getArray("Entry");

            List<BarEntry> entries = new ArrayList<BarEntry>();

            for (int j = 0; j < entriesData.size(); ++j) {
                // Every entry must carry "Val" and "Index"; "Index" becomes the bar's x position.
                float val = (float)entriesData.getMap(j).getDouble("Val");
                int index = entriesData.getMap(j).getInt("Index");
                entries.add(new BarEntry(index, val));
            }

            BarDataSet dataSet = new BarDataSet(entries, dsData.getString("Label"));
            // Only the first string in "Colors" is used. If the array is null, the color stays 0.
            int dsColor = 0;
            ReadableArray colors = dsData.getArray("Colors");
            if (colors != null) {
                dsColor = Color.parseColor(colors.getString(0));
            }
            dataSet.setColor(dsColor);

            if (dsData.hasKey("YValueFontSize")) {
                dataSet.setValueTextSize((float)dsData.getDouble("YValueFontSize"));
            }

            barData.addDataSet(dataSet);
        }

        mChart.setData(barData);

        if (barData.getDataSets().size() > 1) {
            // Grouped bars start at x 0 and each group is one unit wide, so the groups span 0 up
            // to the label count.
            mChart.getXAxis().setAxisMaximum(xValCount);

            // With two data sets, barWidth is (1 - 0.08) / 2 - 0.03 = 0.43. A group is then 2 ×
            // (0.43 + 0.03) + 0.08 = 1.0, so each group fills exactly one x unit.
            float groupSpace = 0.08f;
            float barSpace = 0.03f;
            // bars share the space left after the group gap
            float barWidth = (1 - groupSpace) / barData.getDataSets().size() - barSpace;
            ((BarChart)mChart).getBarData().setBarWidth(barWidth);
            ((BarChart)mChart).groupBars(0f, groupSpace, barSpace);
            // Each label is centered under its group instead of on the group's left edge.
            mChart.getXAxis().setCenterAxisLabels(true);
            mChart.getXAxis().setAxisMinimum(0f);
        }
        else {
            mChart.getXAxis().setCenterAxisLabels(false);
            // For three values the range is -1 to 3, which leaves a unit of margin around bars at
            // 0, 1 and 2.
            mChart.getXAxis().setAxisMaximum(xValCount);
            mChart.getXAxis().setAxisMinimum(-1f);
        }

        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTH_SIDED);
    }
}
