/*
 * Plain data for a block of text: horizontal and vertical alignment, a size that stays null until
 * set, the text, and an order that defaults to zero.
 */
package com.welrorix.tarasolsuite.Activities.NewDes;

public class TextBlock {
    public enum HorizontalAlignment {
        Left,
        Right,
        Middle
    }
    public enum VerticalAlignment {
        Top,
        Bottom,
        Center
    }
    public VerticalAlignment verticalAlignment;
    public HorizontalAlignment horizontalAlignment;
    public Integer size;
    public String text;
    public int order;
}
