/*
 * Stand-in for the chart library's LineChart (the library's registry can't be reached here): a
 * View that draws each LineDataSet as a line in its colour over the x labels (at the x axis's
 * position, in its colour), the left axis's minimum and maximum when it is enabled, the data sets'
 * labels right of the chart when the legend is enabled, and the description; or its no-data text
 * when it has no data. The other axis, grid, label and legend settings are taken and not drawn.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

public class LineChart extends View {

    private LineData data;
    private String noDataText = "No chart data available.";
    private String description = "";
    private boolean drawGridBackground;
    private final XAxis xAxis = new XAxis();
    private final YAxis leftAxis = new YAxis();
    private final YAxis rightAxis = new YAxis();
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener selectedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getLineData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Both durations are ignored and the chart only redraws, while the library animates the lines
     * in over these durations.
     */
    public void animateXY(int durationX, int durationY) {
        invalidate();
    }

    /**
     * Empty in this stub, which never zooms or pans; the library resets any zoom and pan here.
     */
    public void fitScreen() {
    }

    /**
     * When set, this stub draws a faint translucent rectangle behind the lines.
     */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? leftAxis : rightAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectedListener = listener;
    }

    private boolean hasValues() {
        if (data == null) {
            return false;
        }
        for (LineDataSet set : data.getDataSets()) {
            if (set != null && set.getEntryCount() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
        paint.setStyle(Paint.Style.FILL);
        if (!hasValues()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float left = 28 * density, top = 8 * density;
        float right = getWidth() - 8 * density - (legend.isEnabled() ? 70 * density : 0);
        float bottom = getHeight() - 28 * density;
        float min = Float.isNaN(leftAxis.getAxisMinValue()) ? 0 : leftAxis.getAxisMinValue();
        float max = min + 1;
        for (LineDataSet set : data.getDataSets()) {
            max = Math.max(max, set.getYMax());
        }
        int count = Math.max(2, data.getXVals().size());
        float stepX = (right - left) / (count - 1);
        if (drawGridBackground) {
            paint.setColor(Color.argb(60, 240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(xAxis.getTextColor());
        float labelY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + 12 * density : top;
        int every = Math.max(1, data.getXVals().size() / 8);
        for (int i = 0; i < data.getXVals().size(); i += every) {
            canvas.drawText(data.getXVals().get(i), left + i * stepX, labelY, paint);
        }
        if (leftAxis.isEnabled()) {
            paint.setColor(leftAxis.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(String.valueOf((int) max), left - 3 * density, top + 10 * density, paint);
            canvas.drawText(String.valueOf((int) min), left - 3 * density, bottom, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        for (LineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            Entry previous = null;
            for (Entry e : set.getEntries()) {
                if (previous != null) {
                    canvas.drawLine(left + previous.getXIndex() * stepX, y(previous, min, max, top, bottom),
                            left + e.getXIndex() * stepX, y(e, min, max, top, bottom), paint);
                }
                previous = e;
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        if (legend.isEnabled()) {
            float legendY = top + 10 * density;
            for (LineDataSet set : data.getDataSets()) {
                paint.setColor(set.getColor());
                canvas.drawRect(right + 4 * density, legendY - 8 * density, right + 12 * density, legendY, paint);
                paint.setColor(xAxis.getTextColor());
                canvas.drawText(String.valueOf(set.getLabel()), right + 15 * density, legendY, paint);
                legendY += 14 * density;
            }
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, getWidth() - 4 * density, getHeight() - 4 * density, paint);
    }

    private static float y(Entry e, float min, float max, float top, float bottom) {
        return bottom - (e.getVal() - min) / (max - min) * (bottom - top);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && selectedListener != null && hasValues()) {
            int count = Math.max(2, data.getXVals().size());
            float left = 28 * getResources().getDisplayMetrics().density;
            int xIndex = Math.round((event.getX() - left) / (getWidth() - 2 * left) * (count - 1));
            // Only data set 0 is searched here, and onValueSelected always gets data set index 0.
            // The library looks for the touched value in any data set.
            Entry e = data.getDataSets().get(0).getEntryForXIndex(xIndex);
            if (e == null) {
                selectedListener.onNothingSelected();
            } else {
                selectedListener.onValueSelected(e, 0, new Highlight(e.getXIndex(), 0));
            }
        }
        return super.onTouchEvent(event);
    }
}
