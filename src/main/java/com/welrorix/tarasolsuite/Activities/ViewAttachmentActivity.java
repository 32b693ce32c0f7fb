/*
 * Shows a single attachment, chosen by the "type" extra. ".pdf" renders a file from the internal
 * correspondence attachments directory in PDFView. "image" loads the "uri" extra through Glide
 * with no disk cache. "openRoute" decrypts route.png, Base64-decodes it and shows the bitmap.
 * "SCAN_TYPE" decrypts and decodes a scanned image and writes it to 0_temp.png, then decodes that
 * file to show it. Each case shows only one of the two views, and any other type shows neither.
 */
package com.welrorix.tarasolsuite.Activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.request.RequestOptions;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.github.chrisbanes.photoview.PhotoView;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.data.DataBaseManager;

import java.io.File;

/**
 * Registered as the PDF load and page-error listener, though both callbacks do nothing.
 */
public class ViewAttachmentActivity extends MasterActivity implements OnLoadCompleteListener, OnPageErrorListener {
    /**
     * Filled from the launching intent's extras in onCreate.
     */
    String value, documentName, uri, type, docUid;
    int pageCount;
    PDFView pdfView;
    String fileExtension;
    PhotoView imageView;

    Context activityContext;
    DialogHelper loader;
    private boolean isExpiredDocument;

    /**
     * Dismisses any progress dialog before closing.
     */
    @Override
    public void onBackPressed() {
        loader.dismissProgress();
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_attachment);
        setupToolbar("");
        activityContext = this;
        Bundle extras = getIntent().getExtras();
        pdfView = findViewById(R.id.pdfView_attachments);
        imageView = findViewById(R.id.image_attachments);
        loader = new DialogHelper();


        // The switch below needs the "type" extra: a String switch on null throws
        // NullPointerException.
        if (extras != null) {
            docUid = extras.getString("docUID");
            value = extras.getString("value");
            type = extras.getString("type");
            documentName = extras.getString("nameDocument");
            fileExtension = extras.getString("extension");
            pageCount = extras.getInt("pageCount");
            isExpiredDocument = extras.getBoolean("isExpiredDocument");
            uri = extras.getString("uri");
            getSupportActionBar().setTitle(documentName);

        }
        switch (type) {
            case ".pdf":
                loader.showProgress(activityContext);
                pdfView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                File fileInt = new File(DataBaseManager.getInternalCorrespondenceAttachmentsDir(docUid) + "/" + fileExtension);
                // A missing or zero-length PDF closes the screen instead of rendering.
                if (fileInt.exists() && fileInt.length() > 0) {
                    pdfView.useBestQuality(true);
                    pdfView.setBackgroundColor(Color.LTGRAY);
                    pdfView.enableAntialiasing(true);
                    pdfView.setPageFling(false);
                    Uri file = Uri.fromFile(fileInt);
                    // Opens on the first page with annotations, a scroll handle and 1 dp spacing,
                    // and fits each page to both width and height.
                    pdfView.fromUri(file).defaultPage(0)
                            .enableAnnotationRendering(true).onLoad(this)
                            .scrollHandle(new DefaultScrollHandle(activityContext)).spacing(1)
                            .autoSpacing(false).onPageError(this)
                            .pageFitPolicy(FitPolicy.BOTH).load();
                } else {
                    finish();
                }
                // Dismissed as soon as load() has been called, since loadComplete does nothing.
                loader.dismissProgress();
                break;
            case "image":
                pdfView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);

                // Without a "uri" extra the image view stays empty.
                if (uri != null) {
                    // Spinner used as Glide's placeholder: 5 dp stroke, 30 dp radius, grey.
                    androidx.swiperefreshlayout.widget.CircularProgressDrawable circularProgressDrawable = new androidx.swiperefreshlayout.widget.CircularProgressDrawable(activityContext);
                    circularProgressDrawable.setStrokeWidth(AppUtils.dpToPixels(5));
                    circularProgressDrawable.setCenterRadius(AppUtils.dpToPixels(30));
                    circularProgressDrawable.setColorSchemeColors(Color.GRAY);
                    circularProgressDrawable.start();
                    // No disk cache, so each open fetches the image again. A failed load shows the
                    // empty drawable.
                    RequestOptions requestOptions = new RequestOptions()
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)

                            .placeholder(circularProgressDrawable)
                            .error(R.drawable.empty);

                    com.bumptech.glide.Glide.with(activityContext).load(uri).apply(requestOptions).into(imageView);

                }
                break;
            case "openRoute":
                showRoute();
                break;
            case "SCAN_TYPE":
                showScanImage();
                break;
        }

    }

    /**
     * Reads route.png from the general attachments directory, not the internal correspondence
     * directory the PDF case uses. The file holds Base64 text. An empty result shows nothing, and
     * any exception is logged through LogSender and Logcat.
     */
    private void showRoute() {
        try {
            pdfView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle(AppUtils.getLocalizedString("menu_item_route"));
            String filecontent = DataBaseManager.readDecryptedFile(DataBaseManager.getAttachmentsDirectory(docUid) + "/route.png");
            if (filecontent.length() != 0) {
                byte[] decodedString = Base64.decode(filecontent, Base64.DEFAULT);
                // decodeByteArray returns null for bytes it cannot decode, which leaves the view
                // without a bitmap.
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                imageView.setImageBitmap(decodedByte);
            }
        } catch (Exception e) {
            LogSender.logEvent("AttachmentsTaskActivity", "viewImage: ", " Exception ::", e.getMessage(), "Exception");
            Log.e("Exception", "viewImage: " + e.getMessage());
        }
    }


    @Override
    public void onPageError(int page, Throwable t) {
    }

    @Override
    public void loadComplete(int nbPages) {
    }

    private void showScanImage() {
        String filecontent = null;
        try {
            // Only SCAN_TYPE reads the file, named by the "extension" extra as in the PDF case.
            // Otherwise filecontent stays null, and the length check throws into the catch below.
            if (type.equals("SCAN_TYPE"))
                filecontent = DataBaseManager.readDecryptedFile(DataBaseManager.getAttachmentsDirectory(docUid) + "/" + fileExtension);

            // Base64 text is decoded, written to disk, and then read back from that file.
            if (filecontent.length() != 0) {
                byte[] imageByte = Base64.decode(filecontent, Base64.DEFAULT);
                // Each scan view overwrites the same 0_temp.png under the document's attachments
                // directory.
                DataBaseManager.saveImage(imageByte, docUid, "0_temp.png");
                File fileAtt = new File(DataBaseManager.getAttachmentsDirectory(docUid));
                // The path is built under the app's files directory from the attachments directory
                // path.
                String path = new File(getFilesDir(), fileAtt + "/0_temp.png").getPath();
                // decodeFile returns null if the file is missing or cannot be decoded, leaving the
                // view empty.
                Bitmap bitmap = BitmapFactory.decodeFile(path.toString());
                imageView.setImageBitmap(bitmap);

            }


        } catch (Exception e) {
            LogSender.logEvent("AttachmentsTaskActivity", "viewImageScanType: ", " Exception ::", e.getMessage(), "Exception");
            Log.e("Exception", "viewImageScanType: " + e.getMessage());
        }
    }
}
