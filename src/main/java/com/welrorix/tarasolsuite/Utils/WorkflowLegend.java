/*
 * Draws a single constant-size status bubble in the same styles as the workflow chart: a check
 * mark, a hollow ring or a pulsing halo, chosen by setStatus. The view is always 40dp square.
 * setStatus redraws and replaces the pulse animator, which is created only for status 1 and
 * redraws on every frame until a status change or detach cancels it.
 */
package com.welrorix.tarasolsuite.Utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

import com.welrorix.tarasolsuite.Model.clsWorkFlowStage;
import com.welrorix.tarasolsuite.R;

public class WorkflowLegend extends View {
    private int status = 0, size;
    private Rect bounds;
    private Paint fillPaint, whitePaint;
    private Bitmap checkedBitmap;
    private float strokeWidth;
    private ValueAnimator pulseAnimator;

    public WorkflowLegend(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkflowLegend(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        init();
    }

    private void init(){
        checkedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_checked);

        // All measurements derive from size: bubble radius 10dp, ring stroke 4dp, and a 4dp inset
        // for the check bitmap bounds.
        size = (int) AppUtils.dpToPixels(40);
        strokeWidth = AppUtils.dpToPixels(4);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(Color.WHITE);

        int padding = (int) (0.1f * size);
        bounds = new Rect(padding,padding,size - padding,size - padding);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and always asks for size by size.
        setMeasuredDimension(size,size);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        fillPaint.setColor(clsWorkFlowStage.getStatusColor(status));

        // With a 40dp size the radius is 10dp, the hollow centre 6dp, and the halo grows to 20dp,
        // just reaching the view's edges.
        float r = size * 0.25f;

        // All
        canvas.drawCircle(getWidth() * 0.5f,getHeight() * 0.5f,r,fillPaint);

        // Status specific
        switch(status){
            // Each status draws its mark and returns; any status other than 0, 1 and 2 leaves just
            // the base circle.
            case 2: // checked mark
                canvas.drawBitmap(checkedBitmap,null,bounds,fillPaint);
                return;

            case 0: // hollow bubble
                canvas.drawCircle(getWidth() * 0.5f,getHeight() * 0.5f,r - strokeWidth,whitePaint);
                return;

            case 1: // pulsing bubble
                fillPaint.setColor((Integer) pulseAnimator.getAnimatedValue());
                canvas.drawCircle(getWidth() * 0.5f,getHeight() * 0.5f,r + pulseAnimator.getAnimatedFraction() * r,fillPaint);
                return;
        }
    }

    private void startPulse(){
        // Accent colour fading from opaque to transparent
        pulseAnimator = ValueAnimator.ofObject(ArgbEvaluator.getInstance(), 0xFF007ACC,0x00007ACC);
        pulseAnimator.setInterpolator(new DecelerateInterpolator());
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setDuration(2000);
        pulseAnimator.addUpdateListener(r -> onPulseUpdate(r));
        pulseAnimator.start();
    }

    private void onPulseUpdate(ValueAnimator valueAnimator){
        postInvalidate();
    }

    public void setStatus(int status) {
        this.status = status;
        invalidate();
        // Any running pulse is stopped before a new one starts, so at most one animator calls
        // postInvalidate.
        if(pulseAnimator != null)
            pulseAnimator.cancel();
        if(status == 1)
            startPulse();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes a pulse cancelled on detach; status 1 means setStatus has already created the
        // animator.
        if(status == 1 && !pulseAnimator.isStarted())
            pulseAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(pulseAnimator != null)
            pulseAnimator.cancel();
    }

    public int getStatus() {
        return status;
    }
}
