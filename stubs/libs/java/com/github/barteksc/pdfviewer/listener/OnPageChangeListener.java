package com.github.barteksc.pdfviewer.listener;

/** Stands in for OnPageChangeListener of the app's customised AndroidPdfViewer fork (see PDFView). */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
