/* Stand-in for the chart library's Highlight: the selected x index of a line. */
package com.github.mikephil.charting.utils;

public class Highlight {

    private final int xIndex, dataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }
}
