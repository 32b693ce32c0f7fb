package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

/** Stands in for OnTouchListener of the app's customised AndroidPdfViewer fork (see PDFView), its listener for every touch on a page; true keeps the event from scrolling and zooming. */
public interface OnTouchListener {
    boolean onTouch(MotionEvent e, int page, int offsetX, int offsetY);
}
