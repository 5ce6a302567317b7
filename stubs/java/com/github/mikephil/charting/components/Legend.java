/* Stand-in for the chart library's Legend: the line labels, drawn when enabled. */
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendPosition { RIGHT_OF_CHART_INSIDE, BELOW_CHART_LEFT }

    boolean enabled = true;
    LegendPosition position = LegendPosition.BELOW_CHART_LEFT;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }
}
