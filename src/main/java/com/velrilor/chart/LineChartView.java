/*
 * Line chart version of the wrapper. The constructor creates the chart without a grid background,
 * starts the x axis at zero with granularity enabled, then calls init. updateDatasets turns each
 * item of DataSets into a LineDataSet, with x from each entry's Index and y from its Val. It
 * styles the set from that item's options and appends it to the chart's existing data.
 */
package com.velrilor.chart;

import android.content.Context;
import android.graphics.Color;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

public class LineChartView extends ChartWrapperView {

    public LineChartView(Context context) {
        super(context);
        mChart = new LineChart(context);
        ((LineChart)mChart).setDrawGridBackground(false);

        // Starting the axis at zero puts Index 0 at the left edge, and granularity keeps axis
        // steps from going finer than the library's interval.
        mChart.getXAxis().setAxisMinimum(0f);
        mChart.getXAxis().setGranularityEnabled(true);

        // init runs last, so the chart it adds is already configured.
        this.init();
    }

    @Override
    public void updateDatasets(ReadableMap chartData)
    {
        LineData data = (LineData)mChart.getData();
        // On the first update, or after a "clean", the chart has no data and a fresh object is
        // started; otherwise new sets pile onto the old ones.
        if(data == null)
            data = new LineData();

        if(chartData.hasKey("XVals")) {
            ReadableArray xVals = chartData.getArray("XVals");
            // When XVals is absent, the formatter installed by an earlier update stays in place.
            mChart.getXAxis().setValueFormatter(new AxisValueFormatter(xVals.toArrayList()));
        }

        ReadableArray dataSets = chartData.getArray("DataSets");

        for(int i=0; i<dataSets.size(); i++) {
            ReadableMap dataSet = dataSets.getMap(i);
            ReadableArray entries = dataSet.getArray("Entry");
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            for(int j=0; j<entries.size();j++) {
                float val = (float)entries.getMap(j).getDouble("Val");
                int index = entries.getMap(j).getInt("Index");
                // Entry takes x then y, so {"Index": 2, "Val": 4.5} plots at x 2 with height 4.5.
                yVals.add(new Entry(index, val));
            }
            LineDataSet set = new LineDataSet(yVals, dataSet.getString("Label"));
            set.setLineWidth(2.0f);
            set.setCircleRadius(3f);
            set.setDrawCircleHole(false);
            ReadableArray colors = dataSet.getArray("Colors");
            // Only the first listed color is used, for both the line and the circles. When Colors
            // is null the value stays 0, which as an ARGB int is fully transparent.
            int color = 0;
            if(colors != null)
            {
                color = Color.parseColor(colors.getString(0));
            }
            set.setColor(color);
            set.setCircleColor(color);
            //填充
            if(dataSet.hasKey("DrawFilled")) {
                if(dataSet.getBoolean("DrawFilled"))
                {
                    set.setDrawFilled(true);
                    //填充区域颜色，如不设置默认和线条相同
                    if(dataSet.hasKey("DrawFilledColor")) {
                        int fillColor = Color.parseColor(dataSet.getString("DrawFilledColor"));
                        set.setFillColor(fillColor);
                    }
                }
                else
                    set.setDrawFilled(false);
            }
            else
                set.setDrawFilled(false);
            //线条模式，线性or曲线
            if(dataSet.hasKey("CubicEnabled")) {
                if(dataSet.getBoolean("CubicEnabled"))
                    set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                else
                    set.setMode(LineDataSet.Mode.LINEAR);
            }
            else
                set.setMode(LineDataSet.Mode.LINEAR);

            if(dataSet.hasKey("YValueFontSize")) set.setValueTextSize((float)dataSet.getDouble("YValueFontSize"));

            data.addDataSet(set);
        }

        mChart.setData(data);
        // Set on every update; an XAxis Position in the same setDataSource command is applied
        // afterwards and wins.
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTH_SIDED);
    }
}
