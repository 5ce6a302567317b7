/* Stand-in for the chart library's Highlight: the selected x index of a line (the app reads none of it). */
package com.github.mikephil.charting.utils;

public class Highlight {

    public Highlight(int xIndex, int dataSetIndex) {
    }
}
