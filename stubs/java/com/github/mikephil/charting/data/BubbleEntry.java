// Stand-in for MPAndroidChart's BubbleEntry (served by no registry here): a value with a bubble size.
package com.github.mikephil.charting.data;

public class BubbleEntry extends Entry {
    private final float mSize;

    public BubbleEntry(float x, float y, float size) {
        super(x, y);
        mSize = size;
    }

    public float getSize() { return mSize; }
}
