/*
 * Lets one manager class serve several chart types by taking the React name and a view constructor
 * as parameters. all() builds the six managers. React then calls createViewInstance, which runs
 * the factory, and passes the "properties" and "dataSource" props to the view's setters.
 * getExportedCustomDirectEventTypeConstants maps the native event "topSelect" to the JavaScript
 * prop onSelect.
 */
package com.velrilor.chart;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The view manager of one chart type: its React class name and the view it creates. Props
 * "properties" and "dataSource"; a selected value reaches JavaScript as onSelect.
 */
public class ChartViewManager extends SimpleViewManager<ChartWrapperView> {
    /**
     * Returned by getName, so it must match the component name that JavaScript uses.
     */
    private final String name;
    /**
     * Called once per view instance, with the context of the screen that view belongs to.
     */
    private final Function<ThemedReactContext, ChartWrapperView> factory;

    public ChartViewManager(String name, Function<ThemedReactContext, ChartWrapperView> factory) {
        this.name = name;
        this.factory = factory;
    }

    /** One manager per chart type, for SmcPackage. */
    public static List<ViewManager> all() {
        return Arrays.asList(
                new ChartViewManager("RNBarChart", BarChartView::new),
                new ChartViewManager("RNLineChart", LineChartView::new),
                new ChartViewManager("RNPieChart", PieChartView::new),
                new ChartViewManager("RNBubbleChart", BubbleChartView::new),
                new ChartViewManager("RNCandleChart", CandleChartView::new),
                new ChartViewManager("RNRadarChart", RadarChartView::new));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    protected ChartWrapperView createViewInstance(ThemedReactContext context) {
        return factory.apply(context);
    }

    /**
     * The maps go to the view unchanged; ChartWrapperView decides what they mean.
     */
    @ReactProp(name = "properties")
    public void setProperties(ChartWrapperView view, ReadableMap properties) {
        view.setProperties(properties);
    }

    @ReactProp(name = "dataSource")
    public void setDataSource(ChartWrapperView view, ReadableMap dataSource) {
        view.setDataSource(dataSource);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // A direct event: only this view's own onSelect prop receives it, and it does not bubble.
        return MapBuilder.<String, Object>of("topSelect", MapBuilder.of("registrationName", "onSelect"));
    }
}
