package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;

/** Stands in for OnDrawListener of the app's customised AndroidPdfViewer fork (see PDFView); the fork adds the zoom. */
public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage, float zoom);
}
