/* Stand-in for the chart library's XAxis: where and how the x labels are drawn. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class XAxis {

    public enum XAxisPosition { TOP, BOTTOM }

    int textColor = Color.BLACK;
    XAxisPosition position = XAxisPosition.TOP;

    /** The stand-in spaces the labels to fit about eight across. */
    public void setSpaceBetweenLabels(int space) {
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setAdjustXLabels(boolean enabled) {
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
