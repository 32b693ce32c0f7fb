/*
 * Keeps the picked colour as an HSV triple plus a separate alpha. setInitialColor and touches
 * change those fields, then emit reports the composed colour to every subscriber, always with
 * shouldPropagate true, and redraws. A touch's horizontal position sets the amount, and its
 * vertical band picks hue, brightness or alpha.
 */
package top.defaults.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for ColorPickerView (top.defaults.colorpicker, not on Maven Central): stacked strips
 * for hue, then brightness and alpha when enabled, and a swatch circle of the colour when enabled.
 * Touching a strip sets that part of the colour and tells the observers.
 */
public class ColorPickerView extends View {
    private final List<ColorObserver> observers = new ArrayList<>();
    private final float[] hsv = {0f, 1f, 1f};
    private int alpha = 255;
    private boolean alphaEnabled;
    private boolean brightnessEnabled = true;
    private boolean circleColorEnabled = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnabledAlpha(boolean enable) {
        alphaEnabled = enable;
        invalidate();
    }

    public void setEnabledBrightness(boolean enable) {
        brightnessEnabled = enable;
        if (!enable) hsv[2] = 1f;
        invalidate();
    }

    public void setEnabledCircleColor(boolean enable) {
        circleColorEnabled = enable;
        invalidate();
    }

    public void subscribe(ColorObserver observer) {
        observers.add(observer);
    }

    public void setInitialColor(int color) {
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        emit(false);
    }

    private int color() {
        return Color.HSVToColor(alpha, hsv);
    }

    private void emit(boolean fromUser) {
        for (ColorObserver observer : observers) observer.onColor(color(), fromUser, true);
        invalidate();
    }

    private int rows() {
        return 1 + (brightnessEnabled ? 1 : 0) + (alphaEnabled ? 1 : 0);
    }

    private float stripWidth() {
        return circleColorEnabled ? getWidth() - getHeight() : getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = stripWidth(), h = getHeight() / (float) rows();
        int opaque = Color.HSVToColor(hsv);
        int[][] strips = {{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED},
                {Color.BLACK, Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f})}, {opaque & 0x00FFFFFF, opaque}};
        int row = 0;
        for (int i = 0; i < 3; i++) {
            if (i == 1 && !brightnessEnabled || i == 2 && !alphaEnabled) continue;
            paint.setShader(new LinearGradient(0, 0, w, 0, strips[i], null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, row * h, w, ++row * h, paint);
        }
        paint.setShader(null);
        if (circleColorEnabled) {
            paint.setColor(color());
            canvas.drawCircle(w + getHeight() / 2f, getHeight() / 2f, getHeight() / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float f = Math.max(0f, Math.min(1f, event.getX() / stripWidth()));
        int row = (int) Math.min(rows() - 1, Math.max(0, event.getY() * rows() / getHeight()));
        if (row == 0) hsv[0] = f * 359.9f;
        else if (row == 1 && brightnessEnabled) hsv[2] = f;
        else alpha = (int) (f * 255);
        if (row == 0 && hsv[1] == 0f) hsv[1] = 1f;
        emit(true);
        return true;
    }
}
