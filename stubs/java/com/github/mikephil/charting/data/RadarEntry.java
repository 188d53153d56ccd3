// Stand-in for MPAndroidChart's RadarEntry (served by no registry here): a spoke's value and its data object.
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {
    public RadarEntry(float value, Object data) {
        super(0f, value, data);
    }

    public float getValue() { return getY(); }
}
