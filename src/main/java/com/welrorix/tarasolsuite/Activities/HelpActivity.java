/*
 * Shows the bundled Arabic manual, the asset "Tarasol Suite App Manual Ar.pdf", in a PDFView. It
 * opens on the first page with a scroll handle, annotation rendering, one unit of page spacing,
 * page fling off and pages fitted in both dimensions.
 */
package com.welrorix.tarasolsuite.Activities;

import android.graphics.Color;
import android.os.Bundle;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.welrorix.tarasolsuite.R;

public class HelpActivity extends MasterActivity {
    PDFView pdfView;

    /**
     * Needs pdfView assigned first, which onCreate does just before calling it.
     */
    public void loadPdf()

    {

        pdfView.useBestQuality(true);

        pdfView.setBackgroundColor(Color.GRAY);

        pdfView.enableAntialiasing(true);
        pdfView.setPageFling(false);
        pdfView.fromAsset("Tarasol Suite App Manual Ar.pdf").defaultPage(0)

                .enableAnnotationRendering(true)

                .scrollHandle(new DefaultScrollHandle(context))

                .spacing(1)

                .pageFitPolicy(FitPolicy.BOTH)

                .load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initToolbar(getString(R.string.help));
        pdfView = findViewById(R.id.pdfView);
        loadPdf();

    }


}
