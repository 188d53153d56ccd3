// Stand-in for MPAndroidChart's ChartData (served by no registry here): a chart's data sets, with
// settings that apply to all of them, and the entry a selection points at.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<T> mDataSets = new ArrayList<>();
    /** Pie and radar entries have no x: a selection's x is the entry's place in its set. */
    private final boolean mXIsIndex;

    protected ChartData(boolean xIsIndex) {
        mXIsIndex = xIsIndex;
    }

    public List<T> getDataSets() { return mDataSets; }
    public T getDataSetByIndex(int index) { return mDataSets.get(index); }
    public int getDataSetCount() { return mDataSets.size(); }
    public void addDataSet(T dataSet) { mDataSets.add(dataSet); }

    /** False, and nothing removed, when there is no data set at the index. */
    public boolean removeDataSet(int index) {
        if (index < 0 || index >= mDataSets.size()) return false;
        mDataSets.remove(index);
        return true;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        for (T set : mDataSets) set.setValueFormatter(formatter);
    }

    public void setValueTextColor(int color) {
        for (T set : mDataSets) set.setValueTextColor(color);
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T set : mDataSets) for (Entry e : set.getEntries()) min = Math.min(min, e.getX());
        return min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T set : mDataSets) for (Entry e : set.getEntries()) max = Math.max(max, e.getX());
        return max;
    }

    /** The entry at the highlight's x in its data set, or null when there is none. */
    public Entry getEntryForHighlight(Highlight h) {
        if (h.getDataSetIndex() < 0 || h.getDataSetIndex() >= mDataSets.size()) return null;
        List<? extends Entry> entries = mDataSets.get(h.getDataSetIndex()).getEntries();
        for (int i = 0; i < entries.size(); i++) {
            if ((mXIsIndex ? i : entries.get(i).getX()) == h.getX()) return entries.get(i);
        }
        return null;
    }
}
