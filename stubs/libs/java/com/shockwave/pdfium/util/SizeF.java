package com.shockwave.pdfium.util;

/** Stands in for PdfiumAndroid's SizeF (PdfiumAndroid's native library can't load on the JVM). */
public class SizeF {
    private final float width, height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
