/*
 * Checks the chart view manager for each React chart class by setting its props as React Native
 * does: JSON text is turned into bridge maps and arrays and passed through updateProperties. The
 * dataSource prop carries a list of blocks applied in order: "update" adds data sets and sets
 * Legend and XAxis, "del" removes a set by index, and "clean" clears the data. The properties prop
 * sets the description, touch and pie options. driveChart runs one sequence on each chart type
 * with a per-type check of the built entries, and further tests cover bar grouping, pie value
 * placement and bad input.
 */
package com.velrilor.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.RadarEntry;
import com.velrilor.host.JsInstance;
import com.velrilor.host.ReactHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ChartViewManagerTest {
    private final ReactHost host = ReactHost.start();
    /**
     * Set by create() and used by prop(), so create() must run before any prop is set.
     */
    private ChartViewManager manager;
    private ChartWrapperView view;

    @After
    public void stop() {
        host.destroy();
    }

    /** The chart view, created as React Native creates it through the package's view manager. */
    private Chart<?> create(String reactClass) {
        manager = (ChartViewManager) host.viewManager(reactClass);
        // Tag 7 is the view's React tag; driveChart later expects it as the first argument of the
        // event call.
        view = (ChartWrapperView) manager.createView(7, host.themedContext(), null, null, null);
        return view.mChart;
    }

    /** Sets a prop as React Native does, from its JavaScript value as JSON. */
    private void prop(String name, Object value) {
        // Each call sends a diff holding a single prop, as one prop change from JavaScript would.
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(name, value)));
    }

    private void properties(String json) throws Exception {
        prop("properties", js(new JSONObject(json)));
    }

    private void dataSource(String blocks) throws Exception {
        prop("dataSource", js(new JSONObject("{dataSource:[" + blocks + "]}")));
    }

    private static String update(String dataSets, String more) {
        // For example, update("{Label:'a'}", "") gives
        // {type:'update',dataBlob:{ChartData:{XVals:['Jan','Feb','Mar'],DataSets:[{Label:'a'}]}}};
        // a non-empty more must start with a comma to add Legend or XAxis next to ChartData.
        return "{type:'update',dataBlob:{ChartData:{XVals:['Jan','Feb','Mar'],DataSets:[" + dataSets + "]}" + more + "}}";
    }

    /**
     * Converts parsed JSON recursively into the JavaOnlyMap and JavaOnlyArray types the bridge
     * reads, returning any other value as it is. The JSON text in these tests uses unquoted keys
     * and single quotes, which org.json's lenient parser accepts.
     */
    private static Object js(Object value) {
        if (value instanceof JSONObject) {
            List<Object> keysAndValues = new ArrayList<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                keysAndValues.add(key);
                keysAndValues.add(js(((JSONObject) value).opt(key)));
            }
            // JavaOnlyMap.of takes keys and values in turn, hence the flat list.
            return JavaOnlyMap.of(keysAndValues.toArray());
        }
        if (value instanceof JSONArray) {
            Object[] items = new Object[((JSONArray) value).length()];
            for (int i = 0; i < items.length; i++) items[i] = js(((JSONArray) value).opt(i));
            return JavaOnlyArray.of(items);
        }
        return value;
    }

    /**
     * Drives one chart: "update" with XVals, a data set "a" (set is its Entry and extra keys),
     * Legend and XAxis; check of the set's entries; selection of x 1 sent as topSelect; the
     * properties; a second set "b", "del" of set 0, and "clean".
     */
    private void driveChart(String reactClass, String set, Consumer<DataSet<?>> check) throws Exception {
        Chart<?> chart = create(reactClass);
        String a = "{Label:'a',Colors:['#ff0000'],YValueFontSize:12," + set + "}";
        dataSource(update(a, ",Legend:{Position:'ABOVE_CHART_RIGHT',TextColor:'#00ff00'},XAxis:{Position:'BOTTOM',TextSize:9}"));
        DataSet<?> dataSet = chart.getData().getDataSetByIndex(0);
        assertEquals(1, chart.getData().getDataSetCount());
        assertEquals("a", dataSet.getLabel());
        // Candle sets are not checked against the first colour.
        if (!(dataSet instanceof CandleDataSet)) assertEquals(Color.RED, dataSet.getColor());
        assertEquals(12f, dataSet.getValueTextSize(), 0f);
        check.accept(dataSet);
        assertEquals(Legend.LegendPosition.ABOVE_CHART_RIGHT, chart.getLegend().getPosition());
        assertEquals(Color.GREEN, chart.getLegend().getTextColor());
        assertEquals(XAxis.XAxisPosition.BOTTOM, chart.getXAxis().getPosition());
        assertEquals(9f, chart.getXAxis().getTextSize(), 0f);
        // Pie charts have no x-axis labels to check; for the other charts index 1 is Feb, and
        // index 3, past the three XVals, formats as an empty string.
        if (!(chart instanceof PieChart)) {
            assertEquals("Feb", chart.getXAxis().getFormattedLabel(1));
            assertEquals("", chart.getXAxis().getFormattedLabel(3));
        }

        // Highlighting x 1 of data set 0 must send exactly one topSelect event with those indices,
        // on the view with tag 7, which JavaScript receives as onSelect.
        chart.highlightValue(1, 0);
        List<Object> events = host.events("topSelect");
        assertEquals(1, events.size());
        assertEquals(0, ((ReadableMap) events.get(0)).getInt("datasetIndex"));
        assertEquals(1, ((ReadableMap) events.get(0)).getInt("entryIndex"));
        List<JsInstance.JsCall> calls = host.jsCalls();
        assertEquals(7, calls.get(calls.size() - 1).args[0]);
        assertEquals("onSelect", ((Map<?, ?>) manager.getExportedCustomDirectEventTypeConstants().get("topSelect")).get("registrationName"));

        // Enabled is the string 'False', not a boolean, and still turns touch off; the no-data
        // text is the manager's fixed string.
        properties("{Description:'Sales',DescriptionColor:'#0000ff',Enabled:'False'}");
        assertEquals("Sales", chart.getDescription().getText());
        assertEquals(Color.BLUE, chart.getDescription().getTextColor());
        assertFalse(chart.isTouchEnabled());
        assertEquals("没有数据", chart.getNoDataText());

        // The update adds set b as a second set, then del removes index 0, leaving only b.
        dataSource(update(a.replace("'a'", "'b'"), "") + ",{type:'del',dataBlob:{ChartData:{DataSets:[{Index:0}]}}}");
        assertEquals(1, chart.getData().getDataSetCount());
        assertEquals("b", chart.getData().getDataSetByIndex(0).getLabel());
        dataSource("{type:'clean'}");
        // After clean the chart has no data at all.
        assertNull(chart.getData());
    }

    private static Entry entry(DataSet<?> set, int i) {
        return set.getEntries().get(i);
    }

    @Test
    public void barChart() throws Exception {
        // Index becomes the entry's x and Val its y.
        driveChart("RNBarChart", "Entry:[{Index:0,Val:5},{Index:1,Val:7.5}]", set -> {
            assertEquals(1f, entry(set, 1).getX(), 0f);
            assertEquals(7.5f, entry(set, 1).getY(), 0f);
        });
    }

    @Test
    public void lineChart() throws Exception {
        // DrawFilled, DrawFilledColor and CubicEnabled map onto the line set's fill and its
        // drawing mode.
        driveChart("RNLineChart", "Entry:[{Index:0,Val:5},{Index:1,Val:7}],DrawFilled:true,DrawFilledColor:'#0000ff',CubicEnabled:true", set -> {
            LineDataSet line = (LineDataSet) set;
            assertEquals(7f, entry(set, 1).getY(), 0f);
            assertEquals(LineDataSet.Mode.CUBIC_BEZIER, line.getMode());
            assertTrue(line.isDrawFilledEnabled());
            assertEquals(Color.BLUE, line.getFillColor());
        });
    }

    @Test
    public void pieChart() throws Exception {
        // Index 3 lies past the three XVals, so only two slices are built, each labelled with its
        // XVal.
        driveChart("RNPieChart", "Entry:[{Index:0,Val:40},{Index:1,Val:60},{Index:3,Val:9}]", set -> {
            assertEquals(2, set.getEntries().size());
            assertEquals("Feb", ((PieEntry) entry(set, 1)).getLabel());
            assertEquals(60f, ((PieEntry) entry(set, 1)).getValue(), 0f);
        });
    }

    @Test
    public void bubbleChart() throws Exception {
        driveChart("RNBubbleChart", "Entry:[{Index:0,Val:5,Size:2},{Index:1,Val:7,Size:3}]", set -> {
            assertEquals(7f, entry(set, 1).getY(), 0f);
            assertEquals(3f, ((BubbleEntry) entry(set, 1)).getSize(), 0f);
        });
    }

    @Test
    public void candleChart() throws Exception {
        // A candle Val holds four comma-separated numbers, read as high, low, open and close:
        // '12,8,9,11' gives high 12, low 8, open 9 and close 11.
        driveChart("RNCandleChart", "Entry:[{Index:0,Val:'10,6,7,9'},{Index:1,Val:'12,8,9,11'}]", set -> {
            CandleEntry candle = (CandleEntry) entry(set, 1);
            assertEquals(1f, candle.getX(), 0f);
            assertEquals(12f, candle.getHigh(), 0f);
            assertEquals(8f, candle.getLow(), 0f);
            assertEquals(9f, candle.getOpen(), 0f);
            assertEquals(11f, candle.getClose(), 0f);
        });
    }

    @Test
    public void radarChart() throws Exception {
        // Radar entries keep their Index as data: the second entry came from Index 2.
        driveChart("RNRadarChart", "Entry:[{Index:0,Val:5},{Index:2,Val:7}]", set -> {
            assertEquals(7f, ((RadarEntry) entry(set, 1)).getValue(), 0f);
            assertEquals(2, entry(set, 1).getData());
        });
    }

    @Test
    public void barChartsGroupTwoDataSetsAndSetTheAxisRange() throws Exception {
        BarChart chart = (BarChart) create("RNBarChart");
        String set = "{Colors:['#ff0000'],Entry:[{Index:0,Val:5},{Index:1,Val:7}]}";
        // With one set, bars stay at their Index and the x axis runs from -1 to 3 around the three
        // labels at 0, 1 and 2.
        dataSource(update(set, ""));
        BarData data = chart.getBarData();
        assertEquals(1f, entry(data.getDataSetByIndex(0), 1).getX(), 0f);
        assertFalse(chart.getXAxis().isCenterAxisLabelsEnabled());
        assertEquals(-1f, chart.getXAxis().getAxisMinimum(), 0f);
        assertEquals(3f, chart.getXAxis().getAxisMaximum(), 0f);

        // A second update adds a second set to the same BarData, and the two sets are grouped.
        // Each bar is 0.43 wide, and within the group for x the bars sit at x + 0.27 and x + 0.73:
        // 0.46 apart, which is the bar width plus 0.03. Labels are then centred on the groups, and
        // the axis runs from 0 to 3, one unit per label.
        dataSource(update(set, ""));
        assertEquals(0.43f, data.getBarWidth(), 1e-6f);
        assertEquals(0.27f, entry(data.getDataSetByIndex(0), 0).getX(), 1e-5f);
        assertEquals(0.73f, entry(data.getDataSetByIndex(1), 0).getX(), 1e-5f);
        assertEquals(1.27f, entry(data.getDataSetByIndex(0), 1).getX(), 1e-5f);
        assertEquals(1.73f, entry(data.getDataSetByIndex(1), 1).getX(), 1e-5f);
        assertTrue(chart.getXAxis().isCenterAxisLabelsEnabled());
        assertEquals(0f, chart.getXAxis().getAxisMinimum(), 0f);
        assertEquals(3f, chart.getXAxis().getAxisMaximum(), 0f);
    }

    @Test
    public void pieValuesMoveOutsideBelowATenthAndFormatAsPercent() throws Exception {
        PieChart chart = (PieChart) create("RNPieChart");
        // 5 out of a total of 100 is below a tenth, so values are drawn outside the slices, in
        // black.
        dataSource(update("{Colors:['#ff0000','#00ff00'],Entry:[{Index:0,Val:5},{Index:1,Val:30},{Index:2,Val:65}]}", ""));
        PieDataSet set = chart.getData().getDataSetByIndex(0);
        assertEquals(PieDataSet.ValuePosition.OUTSIDE_SLICE, set.getYValuePosition());
        assertEquals(Color.BLACK, set.getValueTextColor());
        // While values sit outside, slice text stays off even when DrawSliceText asks for it.
        properties("{DrawSliceText:true,UsePercentValues:true,CenterText:'total'}");
        assertFalse(chart.isDrawSliceTextEnabled());
        assertTrue(chart.isUsePercentValuesEnabled());
        assertEquals("total", chart.getCenterText());
        // Percent mode formats 25 as '25.0 %'; the empty properties turn percent mode off, and
        // plain values then get one decimal, so 12.345 becomes '12.3'.
        assertEquals("25.0 %", set.getValueFormatter().getFormattedValue(25f));
        properties("{}");
        assertFalse(chart.isUsePercentValuesEnabled());
        assertEquals("12.3", set.getValueFormatter().getFormattedValue(12.345f));

        // 40 and 60 are both at least a tenth of 100, so values go back inside the slices and
        // slice text comes back on.
        dataSource("{type:'clean'}," + update("{Colors:['#ff0000'],Entry:[{Index:0,Val:40},{Index:1,Val:60}]}", ""));
        assertEquals(PieDataSet.ValuePosition.INSIDE_SLICE, chart.getData().getDataSetByIndex(0).getYValuePosition());
        properties("{}");
        assertTrue(chart.isDrawSliceTextEnabled());

        // without XVals the slices are kept, unlabelled
        dataSource("{type:'clean'},{type:'update',dataBlob:{ChartData:{DataSets:[{Colors:['#ff0000'],Entry:[{Index:0,Val:5},{Index:7,Val:30}]}]}}}");
        assertEquals(2, chart.getData().getDataSetByIndex(0).getEntries().size());
    }

    @Test
    public void aCandleValNotOfFourNumbersStopsTheBlocksAndUnknownPositionsFallBack() throws Exception {
        Chart<?> chart = create("RNCandleChart");
        // Val '12,8,9' has only three numbers: the first block fails, no data is set, and the next
        // block, which would set the x axis to BOTTOM, is never applied.
        dataSource(update("{Entry:[{Index:0,Val:'12,8,9'}]}", "") + ",{type:'update',dataBlob:{XAxis:{Position:'BOTTOM'}}}");
        assertNull(chart.getData());
        assertNotEquals(XAxis.XAxisPosition.BOTTOM, chart.getXAxis().getPosition());

        dataSource(update("{Entry:[{Index:0,Val:'12,8,9,11'}]}", ",Legend:{Position:'ABOVE_CHART_RIGHT'},XAxis:{Position:'BOTTOM'}"));
        // Names with no matching position fall back: the legend's LEFT gives BELOW_CHART_LEFT,
        // replacing ABOVE_CHART_RIGHT, and the x axis's MIDDLE gives BOTH_SIDED.
        dataSource("{type:'update',dataBlob:{Legend:{Position:'LEFT'},XAxis:{Position:'MIDDLE'}}}");
        assertEquals(Legend.LegendPosition.BELOW_CHART_LEFT, chart.getLegend().getPosition());
        assertEquals(XAxis.XAxisPosition.BOTH_SIDED, chart.getXAxis().getPosition());
    }
}
