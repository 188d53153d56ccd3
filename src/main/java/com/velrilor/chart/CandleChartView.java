/*
 * Wraps an MPAndroidChart candlestick chart in a view built on ChartWrapperView, with the legend
 * hidden. updateDatasets reads a map with optional "XVals" labels and a "DataSets" array. Each
 * entry's "Val" is a comma-separated string holding four numbers that become one candle. Every
 * part of a data set uses the same color, so rising and falling candles differ only in fill style.
 */
package com.velrilor.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;

import java.util.ArrayList;
import java.util.List;

public class CandleChartView extends ChartWrapperView {
    public CandleChartView(Context context) {
        super(context);
        mChart = new CandleStickChart(context);

        // This keeps the first and last labels inside the chart's edges.
        mChart.getXAxis().setAvoidFirstLastClipping(true);
        mChart.getXAxis().setGranularityEnabled(true);
        mChart.getLegend().setEnabled(false);

        this.init();
    }

    @Override
    public void updateDatasets(ReadableMap chartData) {
        // Existing chart data is reused, so new data sets are added after any that are already
        // there.
        CandleData data = (CandleData)mChart.getData();
        if (data == null) {
            data = new CandleData();
        }

        if (chartData.hasKey("XVals")) {
            ReadableArray xvals = chartData.getArray("XVals");

            mChart.getXAxis().setValueFormatter(new AxisValueFormatter(xvals.toArrayList()));
            mChart.getXAxis().setLabelCount(xvals.size());
        }

        ReadableArray dataSetsData = chartData.getArray("DataSets");
        for(int i=0; i < dataSetsData.size(); ++i) {
            ReadableMap dsData = dataSetsData.getMap(i);
            ReadableArray entriesData = dsData.getArray("Entry");

            List<CandleEntry> entries = new ArrayList<CandleEntry>();

            for (int j = 0; j < entriesData.size(); ++j) {
                String val = entriesData.getMap(j).getString("Val");
                // The four parts go in order to CandleEntry as high, low, open and close. For
                // example, "12,8,9,11" gives high 12, low 8, open 9 and close 11. Fewer than four
                // parts throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
                // NumberFormatException.
                String[] valGroups = val.split(",");
                int index = entriesData.getMap(j).getInt("Index");
                entries.add(new CandleEntry(index, Float.valueOf(valGroups[0]),Float.valueOf(valGroups[1])
                        ,Float.valueOf(valGroups[2]) ,Float.valueOf(valGroups[3])));
            }

            CandleDataSet dataSet = new CandleDataSet(entries, dsData.getString("Label"));
            dataSet.setShowCandleBar(true);
            int dsColor = 0;
            // Only the first color string is used. A null "Colors" array leaves the color at 0.
            ReadableArray colors = dsData.getArray("Colors");
            if (colors != null) {
                dsColor = Color.parseColor(colors.getString(0));
            }
            dataSet.setShadowColor(dsColor);
            dataSet.setDecreasingColor(dsColor);
            dataSet.setIncreasingColor(dsColor);
            dataSet.setNeutralColor(dsColor);

            // Because every color is the same, a filled body marks a rising candle and an outlined
            // body marks a falling one.
            dataSet.setIncreasingPaintStyle(Paint.Style.FILL);
            dataSet.setDecreasingPaintStyle(Paint.Style.STROKE);
            dataSet.setDrawIcons(false);
            // Values are plotted against the left y axis.
            dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

            if (dsData.hasKey("YValueFontSize")) {
                dataSet.setValueTextSize((float)dsData.getDouble("YValueFontSize"));
            }

            data.addDataSet(dataSet);
        }

        mChart.setData(data);

        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTH_SIDED);
    }
}
