package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

/** Stands in for OnLongPressListener of the app's customised AndroidPdfViewer fork (see PDFView). */
public interface OnLongPressListener {
    void onLongPress(MotionEvent e);
}
