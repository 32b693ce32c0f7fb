package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/** Stands in for MPAndroidChart's LineChart (served from JitPack only): a plain line with a dot per entry. */
public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xSpace() {
        return 0f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> values = set.getValues();
            int shown = (int) Math.ceil(values.size() * phaseX);
            Path path = new Path();
            for (int i = 0; i < shown; i++) {
                Entry e = values.get(i);
                if (i == 0) path.moveTo(px(e.getX()), py(e.getY()));
                else path.lineTo(px(e.getX()), py(e.getY()));
                paint.setColor(set.getColor(i));
                // Dots are solid and take the set's colours here, while the library by default
                // draws them in its own circle colour with a hole in the middle.
                canvas.drawCircle(px(e.getX()), py(e.getY()), 4 * density, paint);
            }
            paint.setColor(set.getColor(0));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
