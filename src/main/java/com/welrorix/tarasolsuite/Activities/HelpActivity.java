package com.welrorix.tarasolsuite.Activities;

import android.graphics.Color;
import android.os.Bundle;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.m.a_2;
import com.welrorix.tarasolsuite.R;

/**
 * Shows the help manual PDF named below.
 */
public class HelpActivity extends MasterActivity {
    PDFView pdfView;

    public void loadPdf()

    {

        pdfView.f0(true);

        pdfView.setBackgroundColor(Color.GRAY);

        pdfView.r(true);
        pdfView.setPageFling(false);
        // The file name must match exactly, spaces included, or nothing is shown.
        pdfView.x("Tarasol Suite App Manual Ar.pdf").b(0)

                .c(true)

                .n(new a_2(context))

                .o(1)

                .l(com.github.barteksc.pdfviewer.o.c_2.BOTH)

                .d();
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
