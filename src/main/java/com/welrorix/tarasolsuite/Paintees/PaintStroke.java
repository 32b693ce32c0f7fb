package com.welrorix.tarasolsuite.Paintees;

import android.graphics.Path;

/**
 * One drawn stroke: its path and the paint settings it was drawn with.
 */
public class PaintStroke {
    public int color;
    public boolean blur;
    public boolean emboss;
    public int strokeWidth;
    public Path path;

    public PaintStroke(int color, boolean blur, boolean emboss, int strokeWidth, Path path) {
        this.color = color;
        this.blur = blur;
        this.emboss = emboss;
        this.strokeWidth = strokeWidth;
        this.path = path;
    }
}
