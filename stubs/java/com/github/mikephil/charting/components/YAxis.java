/* Stand-in for the chart library's YAxis: its minimum, labels and colour. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis {

    public enum AxisDependency { LEFT, RIGHT }

    boolean enabled = true;
    int textColor = Color.BLACK;
    float axisMinValue = Float.NaN;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void removeAllLimitLines() {
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }

    /**
     * Ignored in this stub, whose LineChart labels only the minimum and maximum. The library draws
     * about this many labels.
     */
    public void setLabelCount(int count) {
    }

    public void setShowOnlyMinMax(boolean enabled) {
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
