/*
 * Pie chart version of the wrapper, built on a library pie subclass with extra side offsets before
 * init. updateDatasets turns entries into labelled slices, applies colors, and moves values
 * outside the slices when any slice is under a tenth of its set's total. That decision is kept in
 * isValueOusideSlice, which the overridden setProperties reads so that it does not turn slice
 * labels back on. setProperties also picks percent or plain value formatting, but only for data
 * that already exists when it runs.
 */
package com.velrilor.chart;

import android.content.Context;
import android.graphics.Color;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.teaanddogdog.mpandroidchartutil.PieChartFixCover;

import java.util.ArrayList;

public class PieChartView extends ChartWrapperView {

    /**
     * Recomputed for each set in updateDatasets, so it holds the last set's result.
     */
    private boolean isValueOusideSlice = false;     //是否外部显示，主要看显示的占比是否过低
    /**
     * Reset to false on every setProperties call before UsePercentValues is read.
     */
    private boolean isPercentFormat = false;
    private Context mcontext = null;
    public PieChartView(Context context) {
        super(context);
        mcontext = context;
        mChart = new PieChartFixCover(context);
        mChart.setExtraOffsets(26, 5, 26, 5);

        this.init();
    }

    @Override
    public void setProperties(ReadableMap properties) {
        // Base description, no-data and touch settings are applied first; the pie-specific options
        // follow.
        super.setProperties(properties);

        if(properties.hasKey("CenterText")) ((PieChart)mChart).setCenterText(properties.getString("CenterText"));

        if(properties.hasKey("DrawCenterText"))
        {
            if(!properties.getBoolean("DrawCenterText"))
                ((PieChart)mChart).setDrawCenterText(false);
            else
                ((PieChart)mChart).setDrawCenterText(true);
        }
        else
            ((PieChart)mChart).setDrawCenterText(true);

        isPercentFormat = false;    //默认不显示百分比
        if(properties.hasKey("UsePercentValues"))
        {
            if(properties.getBoolean("UsePercentValues")) {
                ((PieChart) mChart).setUsePercentValues(true);
                isPercentFormat = true;
            }
            else
                ((PieChart) mChart).setUsePercentValues(false);
        }
        else
            ((PieChart) mChart).setUsePercentValues(false);

        // Only data already present gets this formatter. A PieData created later by updateDatasets
        // does not get it until setProperties runs again.
        if(mChart != null && mChart.getData() != null)
        {
            if(isPercentFormat) {
                mChart.getData().setValueFormatter(new PercentFormatter());
            }
            else {
                // One decimal digit, e.g. 12.345 is shown as 12.3.
                mChart.getData().setValueFormatter(new DefaultValueFormatter(1));
            }
        }

        // A false DrawSliceText turns labels off. True, or a missing key, turns them on only when
        // values are not outside the slices; otherwise the off state set by updateDatasets stays.
        if(properties.hasKey("DrawSliceText"))
        {
            if(!properties.getBoolean("DrawSliceText"))
                ((PieChart)mChart).setDrawSliceText(false);
            else if(!isValueOusideSlice) {
                ((PieChart) mChart).setDrawSliceText(true);
            }
        }
        else if(!isValueOusideSlice) {
            ((PieChart) mChart).setDrawSliceText(true);
        }
    }

    @Override
    public void updateDatasets(ReadableMap chartData)
    {
        PieData data = (PieData)mChart.getData();
        if(data == null)
            data = new PieData();

        ReadableArray xVals = null;
        // XVals supplies the slice labels. An entry whose Index is not below its size is dropped
        // and does not count toward the total; without XVals every entry is kept, unlabelled.
        if(chartData.hasKey("XVals")) {
            xVals = chartData.getArray("XVals");
        }

        ReadableArray dataSets = chartData.getArray("DataSets");

        for(int i=0; i<dataSets.size(); i++) {
            ReadableMap dataSet = dataSets.getMap(i);
            ReadableArray entries = dataSet.getArray("Entry");
            // Sums only the entries that are kept, and feeds the one-tenth test below.
            float totoalValue = 0;
            ArrayList<PieEntry> yVals = new ArrayList<PieEntry>();
            for(int j=0; j<entries.size();j++) {
                float val = (float)entries.getMap(j).getDouble("Val");
                int index = entries.getMap(j).getInt("Index");
                if(xVals == null || index < xVals.size()) {
                    // With XVals ["A","B"], an entry with Index 1 is labelled "B", and one with
                    // Index 2 is skipped.
                    yVals.add(new PieEntry(val, xVals == null ? null : xVals.getString(index)));
                    totoalValue += val;
                }
            }
            PieDataSet set = new PieDataSet(yVals, dataSet.getString("Label"));

            //设置组件所显示数据的颜色，可以多种颜色
            ReadableArray colorsStr = dataSet.getArray("Colors");
            // Every listed color is parsed; one bad string aborts the whole block. Without Colors
            // the set keeps its default color.
            if (colorsStr != null) {
                int [] colors = new int[colorsStr.size()];
                for(int k=0;k<colorsStr.size(); k++) {
                    colors[k] = Color.parseColor(colorsStr.getString(k));
                }
                // Colors are applied to slices in order by the library, one per listed color.
                set.setColors(colors);
            }

            if(dataSet.hasKey("YValueFontSize")) set.setValueTextSize((float)dataSet.getDouble("YValueFontSize"));

            // Appended to any sets the chart already holds.
            data.addDataSet(set);

            //任一值占比低于十分之一时，将数值显示在扇区外
            isValueOusideSlice = false;
            for(int k=0; k<yVals.size(); k++)
            {
                // Values 50, 45 and 5 give a total of 100, and 5 < 10, so values go outside.
                // Values 40, 35 and 25 have none below 10, so they stay inside.
                if(yVals.get(k).getValue() < totoalValue/10)
                {
                    isValueOusideSlice = true;
                    break;
                }
            }

            // Slice labels are turned off for the whole chart, and the value text of every set in
            // the data turns black, not only this set's. When the test fails, nothing here is
            // changed.
            if(isValueOusideSlice) {
                ((PieChart) mChart).setDrawSliceText(false);
                set.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                data.setValueTextColor(Color.BLACK);
            }
        }
        mChart.setData(data);
    }
}
