/*
 * Lets the user draw freehand strokes by touch. Each touch-down records a new PaintStroke with the
 * current color, width and blur or emboss settings, moves extend its path with smoothed curves,
 * and touch-up ends it. Every redraw paints all recorded strokes into an offscreen bitmap sized in
 * onSizeChanged and then copies that bitmap to the screen. For that reason onSizeChanged must have
 * run with a positive size before onDraw.
 */
package com.welrorix.tarasolsuite.Paintees;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class PaintView extends View {
    /**
     * Holds every stroke since the view was created, in drawing order, so later strokes paint over
     * earlier ones.
     */
    private ArrayList<PaintStroke> strokes = new ArrayList<>();

    /**
     * These settings are read at touch-down, so a change affects only strokes started afterwards.
     */
    private int color = 0xffff0000;
    private int strokeWidth;
    private boolean blur;
    private boolean emboss;



    private int backgroundColor = 0;
    /**
     * Used only to copy the offscreen bitmap to the screen, kept apart from paint so per-stroke
     * color and filters never reach it.
     */
    private Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);

    private Bitmap bitmap;
    private Canvas canvas;
    private Path currentPath;

    /**
     * Shared by all strokes; onDraw resets its color, width and mask filter for each one.
     */
    private Paint paint = new Paint();
    private MaskFilter embossFilter;
    private MaskFilter blurFilter;

    /**
     * The last accepted touch point, which serves as the control point for the next curve segment.
     */
    private float lastX;
    private float lastY;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xffff0000);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(null);
        paint.setAlpha(0xff);

        // Both filters are built once and swapped onto paint per stroke rather than created each
        // frame.
        embossFilter = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
        blurFilter = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
    }

    /**
     * Replaces the offscreen bitmap and its canvas whenever the size changes. Strokes are kept, so
     * the next onDraw repaints them at the new size. Zero sizes are skipped because
     * Bitmap.createBitmap rejects them.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(bitmap);
        }
    }

    /**
     * Ignores moves of under 4 pixels on both axes; otherwise it adds a quadratic curve through
     * the last point, ending at the midpoint. From (10,10), a move to (16,11) adds a curve ending
     * at (13,10.5) and makes (16,11) the last point, while a move to (12,13) is dropped.
     */
    private void extendStroke(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        if (dx >= 4 || dy >= 4) {
            currentPath.quadTo(lastX, lastY, (x + lastX)/2, (y + lastY)/2);
            lastX = x;
            lastY = y;
        }
    }

    /**
     * The stroke is registered before its path has any points, so the path handed to it keeps
     * growing as later moves arrive.
     */
    private void startStroke(float x, float y) {
        currentPath = new Path();
        PaintStroke stroke = new PaintStroke(color, blur, emboss, strokeWidth, currentPath);
        strokes.add(stroke);

        currentPath.reset();
        currentPath.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    /**
     * Draws the final leg from the last curve midpoint to the last accepted point; moves below the
     * threshold after that point are not included.
     */
    private void finishStroke() {
        currentPath.lineTo(lastX, lastY);
    }

    /**
     * Repaints every stroke into the offscreen canvas on each frame, then draws that bitmap onto
     * the view's canvas at the origin.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //invokes on redraw
        canvas.save();

        this.canvas.drawColor(backgroundColor);

        for (PaintStroke stroke : strokes) {
            paint.setColor(stroke.color);
            paint.setStrokeWidth(stroke.strokeWidth);
            // The filter is cleared first so a previous stroke's filter never carries over; blur
            // wins when a stroke has both flags.
            paint.setMaskFilter(null);
            if(stroke.blur){
                paint.setMaskFilter(blurFilter);
            }else if(stroke.emboss){
                paint.setMaskFilter(embossFilter);
            }
            this.canvas.drawPath(stroke.path, paint);
        }

        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

        canvas.restore();

    }

    /**
     * Returning true on ACTION_DOWN is what makes Android deliver the following move and up events
     * to this view. Each of the three handled actions triggers a redraw through invalidate.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                extendStroke(x, y);
                break;
            case MotionEvent.ACTION_UP:
                finishStroke();
                break;
            default:
                // other actions are consumed without a redraw
                return true;
        }

        invalidate();

        return true;
    }

}
