package com.github.barteksc.pdfviewer.listener;

/** Stands in for OnLoadCompleteListener of the app's customised AndroidPdfViewer fork (see PDFView). */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
