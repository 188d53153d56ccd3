/*
 * Radar chart version of the wrapper: the constructor enables x-axis granularity and calls init.
 * updateDatasets appends one RadarDataSet per item of DataSets to the chart's existing data. Each
 * set is drawn with the first listed color, filled or not according to DrawFilled. Each entry
 * takes its value from Val and carries Index as the entry's attached data object.
 */
package com.velrilor.chart;

import android.content.Context;
import android.graphics.Color;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;

import java.util.ArrayList;

public class RadarChartView extends ChartWrapperView {

    public RadarChartView (Context context){
        super(context);
        mChart = new RadarChart(context);

        // Granularity keeps axis steps from going finer than the library's interval.
        mChart.getXAxis().setGranularityEnabled(true);
        this.init();
    }

    @Override
    public void updateDatasets(ReadableMap chartData)
    {
        RadarData data = (RadarData)mChart.getData();
        if(data == null)
            data = new RadarData();

        if(chartData.hasKey("XVals")) {
            ReadableArray xVals = chartData.getArray("XVals");
            // When XVals is absent, the formatter installed by an earlier update stays in place.
            mChart.getXAxis().setValueFormatter(new AxisValueFormatter(xVals.toArrayList()));
        }

        ReadableArray dataSets = chartData.getArray("DataSets");

        for(int i=0; i<dataSets.size(); i++) {
            ReadableMap dataSet = dataSets.getMap(i);
            ReadableArray entries = dataSet.getArray("Entry");
            ArrayList<RadarEntry> yVals = new ArrayList<RadarEntry>();
            for(int j=0; j<entries.size();j++) {
                float val = (float)entries.getMap(j).getDouble("Val");
                int index = entries.getMap(j).getInt("Index");
                // The second argument is the entry's data slot, so Index is stored with the entry
                // rather than passed as an x position.
                yVals.add(new RadarEntry(val, index));
            }
            RadarDataSet set = new RadarDataSet(yVals, dataSet.getString("Label"));
            set.setLineWidth(2.5f);
            ReadableArray colors = dataSet.getArray("Colors");
            // Only the first listed color is used. When Colors is null the value stays 0, a fully
            // transparent ARGB int.
            int color = 0;
            if(colors != null)
            {
                color = Color.parseColor(colors.getString(0));
            }
            set.setColor(color);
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

            if(dataSet.hasKey("YValueFontSize")) set.setValueTextSize((float)dataSet.getDouble("YValueFontSize"));

            data.addDataSet(set);
        }

        mChart.setData(data);
        // Set on every update; an XAxis Position in the same setDataSource command is applied
        // afterwards and overrides it.
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTH_SIDED);
    }
}
