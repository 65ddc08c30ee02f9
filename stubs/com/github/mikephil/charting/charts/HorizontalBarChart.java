// Stand-in for MPAndroidChart's HorizontalBarChart (the library is not served here): a View that
// holds its data and axes and draws one horizontal bar per entry, the x label on its left and the
// formatted value at its end. Animation and touch settings are kept but have no effect.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

public class HorizontalBarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private String description = "";
    private boolean pinchZoom;
    private boolean touchEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean highlightEnabled = true;

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    /**
     * Draws only the bars, x labels and values: unlike MPAndroidChart, it never draws the legend,
     * description, axis or grid lines, or the right axis, and ignores the x-axis position.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(gridBackgroundColor);
        if (data == null || data.getDataSet() == null || data.getDataSet().getEntryCount() == 0) {
            return;
        }
        int count = data.getXVals().size();
        if (count == 0) {
            return;
        }
        float max = axisLeft.getAxisMaxValue();
        if (Float.isNaN(max) || max <= 0) {
            max = 0;
            for (BarEntry entry : data.getDataSet().getYVals()) {
                max = Math.max(max, entry.getVal());
            }
        }
        float rowHeight = (float) getHeight() / count;
        // Label and value columns take fixed shares of the width, where the library measures its
        // offsets from the text.
        float labelWidth = getWidth() * 0.35f;
        float valueWidth = getWidth() * 0.15f;
        float barAreaWidth = getWidth() - labelWidth - valueWidth;

        for (BarEntry entry : data.getDataSet().getYVals()) {
            float top = entry.getXIndex() * rowHeight;
            // A negative value is clamped to a zero-length bar, whereas the library draws it on
            // the other side of zero.
            float fraction = max > 0 ? Math.max(0, Math.min(1, entry.getVal() / max)) : 0;
            float barEnd = labelWidth + barAreaWidth * fraction;

            paint.setColor(data.getDataSet().getColor());
            canvas.drawRect(labelWidth, top + rowHeight * 0.15f, barEnd, top + rowHeight * 0.85f, paint);

            float baseline = top + rowHeight * 0.65f;
            if (xAxis.isEnabled() && entry.getXIndex() < count) {
                paint.setColor(Color.BLACK);
                paint.setTextSize(spToPx(xAxis.getTextSize()));
                canvas.drawText(data.getXVals().get(entry.getXIndex()), 0, baseline, paint);
            }
            String value = data.getValueFormatter() != null
                    ? data.getValueFormatter().getFormattedValue(entry.getVal())
                    : String.valueOf(entry.getVal());
            paint.setColor(data.getValueTextColor());
            paint.setTextSize(spToPx(data.getValueTextSize()));
            canvas.drawText(value, barEnd + 4, baseline, paint);
        }
    }

    private float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
