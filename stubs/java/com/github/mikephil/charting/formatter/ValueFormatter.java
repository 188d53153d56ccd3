// Stand-in for MPAndroidChart's ValueFormatter (served by no registry here): turns a value or an
// axis position into its text.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public abstract String getFormattedValue(float value);
}
