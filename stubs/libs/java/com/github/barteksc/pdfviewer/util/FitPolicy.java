package com.github.barteksc.pdfviewer.util;

/** Stands in for AndroidPdfViewer's FitPolicy (see PDFView): what a page is fitted to in the view. */
public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
