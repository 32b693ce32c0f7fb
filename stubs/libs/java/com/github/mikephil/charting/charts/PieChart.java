/*
 * Slices here cannot be rotated by dragging, and a selected slice is not pulled out, whereas the
 * library does both by default.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for MPAndroidChart's PieChart (served from JitPack only): plain slices from twelve
 * o'clock, values inside or outside on a two-part line, an optional hole, and the legend below.
 */
public class PieChart extends Chart<PieData> {
    private boolean drawHole = true, drawEntryLabels = true, usePercentValues;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    /** Legend rows: the entries each row holds, filled up to the width when word wrap is on. */
    private List<List<Integer>> legendRows() {
        List<List<Integer>> rows = new ArrayList<>();
        if (data == null || !getLegend().isEnabled()) return rows;
        paint.setTextSize(11 * density);
        List<PieEntry> values = data.getDataSet().getValues();
        float width = 0f;
        for (int i = 0; i < values.size(); i++) {
            float w = 18 * density + paint.measureText(String.valueOf(values.get(i).getLabel()));
            if (rows.isEmpty() || getLegend().isWordWrapEnabled() && width + w > getWidth()) {
                rows.add(new ArrayList<>());
                width = 0f;
            }
            rows.get(rows.size() - 1).add(i);
            width += w;
        }
        return rows;
    }

    private float radius() {
        float r = Math.min(getWidth(), getHeight() - legendRows().size() * 16 * density) / 2f;
        return data.getDataSet().getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE ? r * 0.6f : r * 0.9f;
    }

    private float centerY() {
        return (getHeight() - legendRows().size() * 16 * density) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        PieDataSet set = data.getDataSet();
        List<PieEntry> values = set.getValues();
        float sum = data.getYValueSum(), r = radius(), cx = getWidth() / 2f, cy = centerY(), angle = 270f;
        paint.setTextSize(set.getValueTextSize() * density);
        for (int i = 0; i < values.size(); i++) {
            float value = values.get(i).getValue(), sweep = value / sum * 360f * phaseX * phaseY;
            paint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), angle, sweep, true, paint);
            double mid = Math.toRadians(angle + sweep / 2);
            float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
            String text = set.getValueFormatter().getFormattedValue(usePercentValues ? value / sum * 100f : value);
            paint.setColor(set.getValueTextColor());
            if (set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE) {
                float r1 = r * (1 + set.getValueLinePart1Length()), x1 = cx + cos * r1, y1 = cy + sin * r1;
                float x2 = x1 + Math.signum(cos) * set.getValueLinePart2Length() * r;
                canvas.drawLine(cx + cos * r, cy + sin * r, x1, y1, paint);
                canvas.drawLine(x1, y1, x2, y1, paint);
                paint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(text, x2, y1, paint);
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, cx + cos * r * 0.7f, cy + sin * r * 0.7f, paint);
            }
            if (drawEntryLabels) {
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setColor(Color.WHITE);
                canvas.drawText(values.get(i).getLabel(), cx + cos * r * 0.5f, cy + sin * r * 0.5f, paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            // Only the white hole is drawn here, while the library by default also draws a
            // translucent ring just outside it.
            canvas.drawCircle(cx, cy, r * 0.5f, paint);
        }
        drawLegend(canvas, set);
    }

    private void drawLegend(Canvas canvas, PieDataSet set) {
        Legend legend = getLegend();
        paint.setTextAlign(Paint.Align.LEFT);
        List<List<Integer>> rows = legendRows();
        float y = getHeight() - rows.size() * 16 * density;
        for (List<Integer> row : rows) {
            float width = 0f;
            for (int i : row) width += 18 * density + paint.measureText(String.valueOf(set.getValues().get(i).getLabel()));
            float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT ? 0f
                    : legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER ? (getWidth() - width) / 2f : getWidth() - width;
            y += 16 * density;
            for (int i : row) {
                paint.setColor(set.getColor(i));
                if (legend.getForm() == Legend.LegendForm.CIRCLE) canvas.drawCircle(x + 5 * density, y - 8 * density, 4 * density, paint);
                else canvas.drawRect(x + density, y - 12 * density, x + 9 * density, y - 4 * density, paint);
                paint.setColor(legend.getTextColor());
                String label = String.valueOf(set.getValues().get(i).getLabel());
                canvas.drawText(label, x + 14 * density, y - 4 * density, paint);
                x += 18 * density + paint.measureText(label);
            }
        }
    }

    @Override
    protected Entry entryAt(float x, float y) {
        float dx = x - getWidth() / 2f, dy = y - centerY();
        if (Math.hypot(dx, dy) > radius()) return null;
        float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) - 270f + 720f) % 360f), start = 0f;
        for (PieEntry e : data.getDataSet().getValues()) {
            start += e.getValue() / data.getYValueSum() * 360f;
            if (angle < start) return e;
        }
        return null;
    }
}
