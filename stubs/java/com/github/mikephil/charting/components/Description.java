// Stand-in for MPAndroidChart's Description (served by no registry here): the chart's description text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String mText = "Description Label";

    public String getText() { return mText; }
    public void setText(String text) { mText = text; }
}
