package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/** Stands in for MPAndroidChart's BarChart (served from JitPack only): plain bars 0.85 x-units wide. */
public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xSpace() {
        return 0.5f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (BarDataSet set : data.getDataSets()) {
            List<BarEntry> values = set.getValues();
            for (int i = 0; i < values.size(); i++) {
                BarEntry e = values.get(i);
                paint.setColor(set.getColor(i));
                // Each bar is fixed at 0.85 x-units wide, the library's default, which
                // MPAndroidChart lets callers change through BarData.setBarWidth.
                canvas.drawRect(px(e.getX() - 0.425f), py(e.getY()), px(e.getX() + 0.425f), py(0f), paint);
            }
        }
    }
}
