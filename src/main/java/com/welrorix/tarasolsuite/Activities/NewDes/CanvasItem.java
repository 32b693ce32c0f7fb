/*
 * Holds the data for one item placed on a canvas: its kind, selection flag, two rectangles, two
 * bitmaps, rotation angle, scale, optional text settings and paint strokes. Fields are public and
 * also reached through plain getters and setters, and nothing here checks or derives a value.
 */
package com.welrorix.tarasolsuite.Activities.NewDes;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.welrorix.tarasolsuite.Paintees.PaintStroke;

import java.util.ArrayList;

public class CanvasItem {
    public enum ItemType {
        Signature,
        Text,
        Draw;
        /**
         * Returns the constant's name as a label; each of the three constants has its own case, so
         * the empty starting value is not returned for any of them.
         */
        public String getLabel() {
            String _label = "";
            switch (this) {
                case Signature:
                    _label = "Signature";
                    break;
                case Text:
                    _label = "Text";
                    break;
                case Draw:
                    _label = "Draw";
                    break;
            }
            return _label;
        }
    }
    /**
     * The boxed Integer and Float fields start as null, so getIndex, getAngle and getScale return
     * null until a value is set.
     */
    public Integer index;
    public ItemType type;
    public boolean selected;
    public Bitmap thumbnail;
    public Rect bounds;
    public String name;
    public Rect frame;
    public Bitmap image;
    public Float angle;
    public Float scale;
    public TextBlock textBlock;
    /**
     * Package-private and without an accessor in this class, so only code in this package can
     * reach the strokes.
     */
    ArrayList <PaintStroke> paintStrokes;
    public String getName() {
        return this.name;
    }
    public Bitmap getThumbnail() {
        return thumbnail;
    }
    public Bitmap getImage() {
        return image;
    }
    public Integer getIndex() {
        return index;
    }
    public Float getScale() {
        return scale;
    }
    public Float getAngle() {
        return angle;
    }
    public ItemType getType() {
        return type;
    }
    public TextBlock getTextBlock() {
        return textBlock;
    }
    public void setScale(Float scale) {
        this.scale = scale;
    }
    public void setAngle(Float angle) {
        this.angle = angle;
    }
    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }
    public void setTextBlock(TextBlock textBlock) {
        this.textBlock = textBlock;
    }
}
