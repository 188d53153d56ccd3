/*
 * Wraps an MPAndroidChart chart in a LinearLayout so React Native can drive it. A subclass
 * constructor creates mChart, configures it, then calls init, which sizes the chart to fill this
 * layout, adds it as a child, and sends value taps to JavaScript as "topSelect" events.
 * setProperties applies the description, the no-data text and the touch setting. setDataSource
 * walks a list of commands of type "update", "del" or "clean": chart data goes to the subclass's
 * updateDatasets, and this class applies the legend and x-axis options itself. Both methods catch
 * any exception, log it and still redraw with whatever was applied before the failure.
 */
package com.velrilor.chart;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class ChartWrapperView extends LinearLayout {
    /**
     * Each subclass constructor assigns this before calling init. Every method here dereferences
     * it without a null check, so none of them may run before it is set.
     */
    public Chart mChart = null;

    private final EventDispatcher mEventDispatcher;

    public ChartWrapperView(Context context) {
        super(context);
        // The context is cast to ReactContext, so this view can only be built with a React
        // context; a plain Context throws ClassCastException here.
        mEventDispatcher = ((ReactContext)context).getNativeModule(UIManagerModule.class).getEventDispatcher();
    }

    public void clearDatasets() {
        // Drops the chart's data object, so the next updateDatasets sees getData() return null and
        // starts from a fresh data object.
        mChart.clear();
    }

    public void removeDatasets(int dataSetIndex) {
        // Removes by position in the current data set list, so the sets after it shift down by
        // one; getData() must be non-null here.
        mChart.getData().removeDataSet(dataSetIndex);
    }

    public void init() {
        // Fills this layout in both directions so the chart takes the whole wrapper.
        this.mChart.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.mChart.setFocusable(true);
        this.mChart.setFocusableInTouchMode(true);
        // Blank until setProperties replaces it with the supplied text or its default message.
        this.mChart.setNoDataText("");

        //图例换行显示
        this.mChart.getLegend().setWordWrapEnabled(true);

        //添加选定图表值的监听
        this.mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                //发送自定义event
                WritableMap event = Arguments.createMap();
                // The highlight's x is truncated to an int. For a line chart this is the Index the
                // entry was built with, e.g. x 3.0 sends entryIndex 3.
                event.putInt("datasetIndex", h.getDataSetIndex());
                event.putInt("entryIndex", (int) h.getX());
                ReactContext reactContext = (ReactContext)getContext();
                // Delivered under the name "topSelect" to the view whose id matches this wrapper's
                // React tag.
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topSelect", event);
            }
            @Override
            public void onNothingSelected() {

            }
        });
        // init must run once per wrapper: adding the same chart a second time throws, because it
        // already has a parent.
        this.addView(this.mChart);
    }

    public void setProperties(ReadableMap properties) {
        try{
            // A new Description is built on each call, so options not supplied fall back to the
            // library defaults rather than keeping earlier values; e.g. omitting
            // DescriptionFontSize after once setting it resets the size.
            Description desc = new Description();
            if(properties.hasKey("NoDataTextDescription"))
            {
                mChart.setNoDataText(properties.getString("NoDataTextDescription"));
            }
            else
            {
                // The default message is used whenever the key is absent, replacing the empty text
                // set in init.
                mChart.setNoDataText("没有数据");
            }

            if(properties.hasKey("Description")) {
                desc.setText(properties.getString("Description"));
            }
            else {
                // An empty string replaces the library's default description label, so no
                // description is drawn.
                desc.setText("");
            }

            if(properties.hasKey("DescriptionFontSize")) desc.setTextSize(properties.getInt("DescriptionFontSize"));

            // Color.parseColor takes forms such as "#RRGGBB" and throws IllegalArgumentException
            // otherwise. That jumps to the catch, which skips setDescription and the Enabled
            // handling, so touch keeps its previous state.
            if(properties.hasKey("DescriptionColor")) desc.setTextColor(Color.parseColor(properties.getString("DescriptionColor")));

            mChart.setDescription(desc);

            // Enabled is read as a string, and only the exact text "False" disables touch; any
            // other string, e.g. "false", enables it.
            if(properties.hasKey("Enabled") && properties.getString("Enabled").equals("False"))
                mChart.setTouchEnabled(false);
            else
                mChart.setTouchEnabled(true);
        }
        catch(Exception e)
        {
            Log.d(e.toString(), "");
        }
        // Runs even after an exception, so the settings applied before the failure are drawn.
        mChart.invalidate();
    }

    public void setDataSource(ReadableMap dataSource)
    {
        try
        {
            // Without the key this returns at once, skipping the notify and redraw at the end as
            // well.
            if(!dataSource.hasKey("dataSource"))
                return;
            ReadableArray datas = dataSource.getArray("dataSource");
            // Commands run in array order. A "clean" followed by an "update" rebuilds from empty
            // data, while an "update" followed by a "clean" leaves the chart empty.
            for(int i=0;i<datas.size();i++)
            {
                ReadableMap data = datas.getMap(i);
                // A command without a type throws, which stops all remaining commands. An unknown
                // type matches no branch and is ignored.
                String updateType = data.getString("type");
                ReadableMap dataBlob = data.hasKey("dataBlob") ? data.getMap("dataBlob") : null;
                ReadableMap chartData = (dataBlob != null && dataBlob.hasKey("ChartData")) ? dataBlob.getMap("ChartData") : null;
                ReadableMap legend = (dataBlob != null && dataBlob.hasKey("Legend"))     ? dataBlob.getMap("Legend") : null;
                ReadableMap xAxis  = (dataBlob != null && dataBlob.hasKey("XAxis"))      ? dataBlob.getMap("XAxis") : null;

                // Read only by the "del" branch.
                ReadableArray dataSets = (chartData != null && chartData.hasKey("DataSets")) ? chartData.getArray("DataSets") : null;

                //更新
                if(updateType.equals("update")) {
                    // The subclass appends the new sets to whatever data the chart already holds;
                    // it does not replace that data.
                    if (chartData != null)
                        updateDatasets(chartData);
                    // Each legend option is applied only when its key is present, so omitted
                    // options keep their current values across updates.
                    if (legend != null) {
                        if (legend.hasKey("FormSize"))
                            mChart.getLegend().setFormSize((float)legend.getDouble("FormSize"));
                        if (legend.hasKey("Enabled"))
                            mChart.getLegend().setEnabled(legend.getBoolean("Enabled"));
                        if (legend.hasKey("XOffset"))
                            mChart.getLegend().setXOffset((float)legend.getDouble("XOffset"));
                        if (legend.hasKey("YOffset"))
                            mChart.getLegend().setYOffset((float)legend.getDouble("YOffset"));
                        if (legend.hasKey("TextSize"))
                            mChart.getLegend().setTextSize((float)legend.getDouble("TextSize"));
                        if (legend.hasKey("TextColor")) {
                            int color = Color.parseColor(legend.getString("TextColor"));
                            mChart.getLegend().setTextColor(color);
                        }
                        if (legend.hasKey("XEntrySpace"))
                            mChart.getLegend().setXEntrySpace((float)legend.getDouble("XEntrySpace"));
                        if (legend.hasKey("YEntrySpace"))
                            mChart.getLegend().setYEntrySpace((float)legend.getDouble("YEntrySpace"));
                        if (legend.hasKey("Position"))
                            mChart.getLegend().setPosition(GetLegendPosition(legend.getString("Position")));
                    }
                    // This runs after updateDatasets, so a Position given here overrides the
                    // BOTH_SIDED position that the line and radar subclasses set while adding
                    // data.
                    if (xAxis != null) {
                        if (xAxis.hasKey("Enabled"))
                            mChart.getXAxis().setEnabled(xAxis.getBoolean("Enabled"));
                        if (xAxis.hasKey("XOffset"))
                            mChart.getXAxis().setXOffset((float)xAxis.getDouble("XOffset"));
                        if (xAxis.hasKey("YOffset"))
                            mChart.getXAxis().setYOffset((float)xAxis.getDouble("YOffset"));
                        if (xAxis.hasKey("TextSize"))
                            mChart.getXAxis().setTextSize((float)xAxis.getDouble("TextSize"));
                        if (xAxis.hasKey("TextColor")) {
                            int color = Color.parseColor(xAxis.getString("TextColor"));
                            mChart.getXAxis().setTextColor(color);
                        }
                        if (xAxis.hasKey("DrawAxisLine"))
                            mChart.getXAxis().setDrawAxisLine(xAxis.getBoolean("DrawAxisLine"));
                        if (xAxis.hasKey("DrawGridLines"))
                            mChart.getXAxis().setDrawGridLines(xAxis.getBoolean("DrawGridLines"));
                        if (xAxis.hasKey("DrawLabels"))
                            mChart.getXAxis().setDrawLabels(xAxis.getBoolean("DrawLabels"));
                        if (xAxis.hasKey("GridLineWidth"))
                            mChart.getXAxis().setGridLineWidth((float)xAxis.getDouble("GridLineWidth"));
                        if (xAxis.hasKey("AxisLineWidth"))
                            mChart.getXAxis().setAxisLineWidth((float)xAxis.getDouble("AxisLineWidth"));
                        if (xAxis.hasKey("GridColor")) {
                            int color = Color.parseColor(xAxis.getString("GridColor"));
                            mChart.getXAxis().setGridColor(color);
                        }
                        if (xAxis.hasKey("AxisLineColor")) {
                            int color = Color.parseColor(xAxis.getString("AxisLineColor"));
                            mChart.getXAxis().setAxisLineColor(color);
                        }
                        if (xAxis.hasKey("Position"))
                            mChart.getXAxis().setPosition(GetXAixsLabelPosition(xAxis.getString("Position")));
                        if (xAxis.hasKey("LabelRotationAngle"))
                            mChart.getXAxis().setLabelRotationAngle((float)xAxis.getDouble("LabelRotationAngle"));
                    }
                }
                //删除
                else if(updateType.equals("del")) {
                    // Indexes are applied one after another to the shrinking list. With sets A, B
                    // and C, removing 0 and then 1 removes A and C, not A and B.
                    for(int j=0; j<dataSets.size(); j++) {
                        ReadableMap dataSet = dataSets.getMap(j);
                        int index = dataSet.getInt("Index");
                        removeDatasets(index);
                    }
                }
                //清空
                else if(updateType.equals("clean")) {
                    clearDatasets();
                }
            }
        }
        catch(Exception e)
        {
            Log.d("", e.toString());
        }
        // The additions and removals above change the data object directly, so the chart is told
        // to recompute from it before the redraw.
        mChart.notifyDataSetChanged();
        mChart.invalidate();
    }

    /**
     * Called by setDataSource with a non-null ChartData map. Implementations build sets from its
     * DataSets and store the result on mChart.
     */
    public abstract void updateDatasets(ReadableMap chartData);

    /**
     * Maps a name to the enum constant of the same spelling. Calling equals on the literal keeps a
     * null argument from throwing. Null, or any unmatched string such as the lower-case
     * "below_chart_left", yields BELOW_CHART_LEFT.
     */
    public static Legend.LegendPosition GetLegendPosition(String position) {
        if("RIGHT_OF_CHART".equals(position))
            return Legend.LegendPosition.RIGHT_OF_CHART;
        else if("RIGHT_OF_CHART_CENTER".equals(position))
            return Legend.LegendPosition.RIGHT_OF_CHART_CENTER;
        else if("RIGHT_OF_CHART_INSIDE".equals(position))
            return Legend.LegendPosition.RIGHT_OF_CHART_INSIDE;
        else if("LEFT_OF_CHART".equals(position))
            return Legend.LegendPosition.LEFT_OF_CHART;
        else if("LEFT_OF_CHART_CENTER".equals(position))
            return Legend.LegendPosition.LEFT_OF_CHART_CENTER;
        else if("LEFT_OF_CHART_INSIDE".equals(position))
            return Legend.LegendPosition.LEFT_OF_CHART_INSIDE;
        else if("BELOW_CHART_LEFT".equals(position))
            return Legend.LegendPosition.BELOW_CHART_LEFT;
        else if("BELOW_CHART_RIGHT".equals(position))
            return Legend.LegendPosition.BELOW_CHART_RIGHT;
        else if("BELOW_CHART_CENTER".equals(position))
            return Legend.LegendPosition.BELOW_CHART_CENTER;
        else if("ABOVE_CHART_LEFT".equals(position))
            return Legend.LegendPosition.ABOVE_CHART_LEFT;
        else if("ABOVE_CHART_RIGHT".equals(position))
            return Legend.LegendPosition.ABOVE_CHART_RIGHT;
        else if("ABOVE_CHART_CENTER".equals(position))
            return Legend.LegendPosition.ABOVE_CHART_CENTER;
        else if("PIECHART_CENTER".equals(position))
            return Legend.LegendPosition.PIECHART_CENTER;
        else
            return Legend.LegendPosition.BELOW_CHART_LEFT;
    }

    /**
     * Same exact-spelling match as GetLegendPosition; null or any unmatched string yields
     * BOTH_SIDED.
     */
    public static XAxis.XAxisPosition GetXAixsLabelPosition(String position) {
        if("TOP".equals(position))
            return XAxis.XAxisPosition.TOP;
        else if("BOTTOM".equals(position))
            return XAxis.XAxisPosition.BOTTOM;
        else if("BOTH_SIDED".equals(position))
            return XAxis.XAxisPosition.BOTH_SIDED;
        else if("TOP_INSIDE".equals(position))
            return XAxis.XAxisPosition.TOP_INSIDE;
        else if("BOTTOM_INSIDE".equals(position))
            return XAxis.XAxisPosition.BOTTOM_INSIDE;
        else
            return XAxis.XAxisPosition.BOTH_SIDED;
    }
}
