// Stand-in for MPAndroidChart's Chart (served by no registry here): the base of the charts. It keeps
// the data, description, legend, x axis and selection listener; as a renderer it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    private final XAxis mXAxis = new XAxis();
    private final Legend mLegend = new Legend();
    private Description mDescription = new Description();
    private String mNoDataText = "";
    private boolean mTouchEnabled = true;
    private final float[] mExtraOffsets = new float[4];
    private OnChartValueSelectedListener mListener;

    public Chart(Context context) {
        super(context);
    }

    public T getData() { return mData; }

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
    }

    /** Drops the data: getData() is null afterwards. */
    public void clear() {
        mData = null;
        invalidate();
    }

    /** Takes the x axis range from the data, where no minimum or maximum was set on the axis. */
    public void notifyDataSetChanged() {
        if (mData != null && mData.getXMin() <= mData.getXMax()) {
            mXAxis.calculate(mData.getXMin(), mData.getXMax());
        }
    }

    public XAxis getXAxis() { return mXAxis; }
    public Legend getLegend() { return mLegend; }
    public Description getDescription() { return mDescription; }
    public void setDescription(Description description) { mDescription = description; }
    public String getNoDataText() { return mNoDataText; }
    public void setNoDataText(String text) { mNoDataText = text; }
    public boolean isTouchEnabled() { return mTouchEnabled; }
    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { mListener = listener; }

    /** Selects the entry at x in the data set, as a tap does, and tells the listener. */
    public void highlightValue(float x, int dataSetIndex) {
        Highlight h = new Highlight(x, dataSetIndex);
        Entry e = mData == null ? null : mData.getEntryForHighlight(h);
        if (mListener == null) return;
        if (e == null) mListener.onNothingSelected();
        else mListener.onValueSelected(e, h);
    }
}
