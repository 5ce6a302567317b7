/* Stand-in for the chart library's Legend: the line labels, drawn when enabled. */
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendPosition { RIGHT_OF_CHART_INSIDE }

    boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The stand-in always draws the legend right of the chart. */
    public void setPosition(LegendPosition position) {
    }
}
