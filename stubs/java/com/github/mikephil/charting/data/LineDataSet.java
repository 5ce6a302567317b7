/* Stand-in for the chart library's LineDataSet: a labelled line of entries in one colour. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {

    private final List<Entry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /** The stand-in draws no value texts. */
    public void setValueTextColor(int color) {
    }

    public String getLabel() {
        return label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public int getEntryCount() {
        return entries.size();
    }

    /** The entry at that x index, or the nearest one before it. */
    public Entry getEntryForXIndex(int xIndex) {
        Entry found = null;
        for (Entry e : entries) {
            if (e.getXIndex() <= xIndex && (found == null || e.getXIndex() >= found.getXIndex())) {
                found = e;
            }
        }
        return found;
    }

    public float getYMax() {
        float max = 0;
        for (Entry e : entries) {
            max = Math.max(max, e.getVal());
        }
        return max;
    }
}
