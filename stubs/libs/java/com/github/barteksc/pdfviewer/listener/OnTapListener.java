package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

/** Stands in for OnTapListener of the app's customised AndroidPdfViewer fork (see PDFView); the fork adds the page and its offsets, true when the tap is used. */
public interface OnTapListener {
    boolean onTap(MotionEvent e, int page, int offsetX, int offsetY);
}
