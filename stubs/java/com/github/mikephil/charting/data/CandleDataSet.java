// Stand-in for MPAndroidChart's CandleDataSet (served by no registry here): the candles' colours and styles.
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {
    private boolean mShowCandleBar = true;
    /**
     * The four colours start at 0 in this stub. MPAndroidChart starts them at
     * ColorTemplate.COLOR_SKIP, which tells the renderer to use the data set's own colour.
     */
    private int mShadowColor;
    private int mDecreasingColor;
    private int mIncreasingColor;
    private int mNeutralColor;
    private Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE;
    private Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;

    public CandleDataSet(List<CandleEntry> entries, String label) {
        super(entries, label);
    }

    public void setShowCandleBar(boolean enabled) { mShowCandleBar = enabled; }
    public void setShadowColor(int color) { mShadowColor = color; }
    public void setDecreasingColor(int color) { mDecreasingColor = color; }
    public void setIncreasingColor(int color) { mIncreasingColor = color; }
    public void setNeutralColor(int color) { mNeutralColor = color; }
    public void setIncreasingPaintStyle(Paint.Style style) { mIncreasingPaintStyle = style; }
    public void setDecreasingPaintStyle(Paint.Style style) { mDecreasingPaintStyle = style; }
}
