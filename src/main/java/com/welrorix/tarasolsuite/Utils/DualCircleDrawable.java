/*
 * Draws two equal, overlapping filled circles side by side across the drawable's width, sharing
 * one paint whose alpha and colour filter apply to both.
 */
package com.welrorix.tarasolsuite.Utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DualCircleDrawable extends Drawable {

    private int leftColor,rightColor;

    private Paint paint;

    public DualCircleDrawable(int color1,int color2){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        leftColor = color1;
        rightColor = color2;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();

        // The right circle is painted first so the left one overlaps it. Radius is 0.3 of the
        // width, with centres at 0.3 and 0.7 of the width: at width 100 the circles span 0–60 and
        // 40–100 and overlap between 40 and 60. Coordinates start at 0, not bounds.left.
        paint.setColor(rightColor);
        canvas.drawCircle(0.7f * bounds.width(),0.5f * bounds.height(),0.3f * bounds.width(),paint);

        paint.setColor(leftColor);
        canvas.drawCircle(0.3f * bounds.width(),0.5f * bounds.height(),0.3f * bounds.width(),paint);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }
}
