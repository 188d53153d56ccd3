// Stand-in for MPAndroidChart's PieEntry (served by no registry here): a slice's value and label.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    public PieEntry(float value, String label) {
        super(0f, value, label);
    }

    public float getValue() { return getY(); }
    public String getLabel() { return (String) getData(); }
}
