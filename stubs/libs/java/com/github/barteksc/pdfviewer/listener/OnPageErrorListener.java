package com.github.barteksc.pdfviewer.listener;

/** Stands in for OnPageErrorListener of the app's customised AndroidPdfViewer fork (see PDFView). */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
