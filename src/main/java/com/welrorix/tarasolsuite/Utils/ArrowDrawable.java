/*
 * Paints a filled, soft-shadowed panel whose top edge rises to a centred triangular pointer, with
 * every corner rounded by the same radius. The constructor sets up one shared paint and the sizes;
 * draw rebuilds a single reused path from the current bounds on each call, and setAlpha and
 * setColorFilter pass straight to that paint.
 */
package com.welrorix.tarasolsuite.Utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ArrowDrawable extends Drawable{

    private Paint paint;
    private Path path;
    private float arrowWidth,arrowHeight,cornerRadius;

    public ArrowDrawable(float aw,float ah,float cr,int c){
        arrowWidth = aw;
        arrowHeight = ah;
        cornerRadius = cr;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Plain Color.GRAY is swapped for the darker opaque grey 0xFF666666; any other colour is
        // used as given.
        paint.setColor(c == Color.GRAY ? 0xFF666666 : c);
        paint.setShadowLayer(12,0,0,Color.GRAY);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(new CornerPathEffect(cornerRadius));

        path = new Path();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bound = new Rect(getBounds());
        // Shrinks left, right and bottom by the corner radius, then restores top so the pointer
        // tip stays on the top edge. Example: bounds 0,0,200,100 with radius 8 give a box from x 8
        // to 192 ending at y 92, with the tip at x 100.
        bound.inset((int)cornerRadius,(int)cornerRadius);
        bound.top = getBounds().top;

        path.reset();

        // Tip and pointer base use absolute y values 0 and arrowHeight, not bounds.top; with
        // arrowWidth 20 and arrowHeight 10 the base spans x 90 to 110 at y 10.
        path.moveTo(bound.centerX(),0);
        path.lineTo(bound.centerX() + 0.5f * arrowWidth,arrowHeight);
        path.lineTo(bound.right,arrowHeight);
        path.lineTo(bound.right,bound.bottom);
        path.lineTo(bound.left,bound.bottom);
        path.lineTo(bound.left,arrowHeight);
        path.lineTo(bound.centerX() - 0.5f * arrowWidth,arrowHeight);
        path.lineTo(bound.centerX(),0);
        path.close();

        canvas.drawPath(path,paint);
    }

    @Override
    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
