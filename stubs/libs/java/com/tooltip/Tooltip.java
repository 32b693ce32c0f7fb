/*
 * Builds a padded, rounded TextView bubble, measures it, and shows it in a PopupWindow as a
 * drop-down centred on the anchor. For Gravity.TOP it is raised by the anchor's and bubble's
 * heights. Unlike the real Tooltip, it draws no arrow, places the bubble only above or below, and
 * the returned object has no way to dismiss it.
 */
package com.tooltip;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stands in for Tooltip (com.tooltip, served from JitPack only, not Maven Central): a rounded
 * text bubble in a PopupWindow, above the anchor for Gravity.TOP, below it otherwise.
 */
public class Tooltip {
    private Tooltip(Builder builder) {
        TextView text = new TextView(builder.anchor.getContext());
        text.setText(builder.text);
        text.setTextColor(builder.textColor);
        int pad = (int) (8 * builder.anchor.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(builder.cornerRadius);
        text.setBackground(background);
        text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        PopupWindow popup = new PopupWindow(text, text.getMeasuredWidth(), text.getMeasuredHeight());
        popup.setOutsideTouchable(builder.cancelable);
        View anchor = builder.anchor;
        int x = (anchor.getWidth() - text.getMeasuredWidth()) / 2;
        popup.showAsDropDown(anchor, x, builder.gravity == Gravity.TOP ? -anchor.getHeight() - text.getMeasuredHeight() : 0);
    }

    public static class Builder {
        private final View anchor;
        private String text;
        private boolean cancelable;
        private int gravity = Gravity.BOTTOM;
        private int backgroundColor = 0xFF616161;
        private int textColor = 0xFFFFFFFF;
        private float cornerRadius;

        public Builder(View anchor) {
            this.anchor = anchor;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder setTextColor(int color) {
            textColor = color;
            return this;
        }

        public Builder setCornerRadius(float radius) {
            cornerRadius = radius;
            return this;
        }

        public Tooltip show() {
            return new Tooltip(this);
        }
    }
}
