package com.velrilor.chart;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * X-axis labels from the chart's XVals: the label at index i is the i-th item, and positions
 * outside the list have no label. A position between indices (centred group labels) takes the
 * index below it.
 */
public class AxisValueFormatter extends ValueFormatter {
    private final List labels;

    public AxisValueFormatter(List labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value) {
        int index = (int) Math.floor(value);
        return index >= 0 && index < labels.size() ? String.valueOf(labels.get(index)) : "";
    }
}
