// Stand-in for MPAndroidChart's DefaultValueFormatter (served by no registry here): a value with a
// fixed number of decimal digits.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class DefaultValueFormatter extends ValueFormatter {
    private final DecimalFormat mFormat;

    public DefaultValueFormatter(int digits) {
        mFormat = new DecimalFormat(digits > 0 ? "0." + "0".repeat(digits) : "0");
    }

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value);
    }
}
