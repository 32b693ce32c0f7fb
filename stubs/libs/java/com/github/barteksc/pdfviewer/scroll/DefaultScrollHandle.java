package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/** Stands in for AndroidPdfViewer's DefaultScrollHandle (see PDFView): the page number at the right edge, moving with the scroll. */
public class DefaultScrollHandle extends TextView {
    public DefaultScrollHandle(Context context) {
        super(context);
        setBackgroundColor(0xCC424242);
        setTextColor(Color.WHITE);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    public void setupLayout(PDFView pdfView) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pdfView.addView(this, params);
    }

    /** position: 0 at the top of the document, 1 at its end. */
    public void setScroll(float position) {
        setTranslationY(position * (((PDFView) getParent()).getHeight() - getHeight()));
    }

    public void setPageNum(int pageNum) {
        setText(String.valueOf(pageNum));
    }
}
