// Stand-in for MPAndroidChart's YAxis (served by no registry here): the y axis a data set is drawn against.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT }
}
