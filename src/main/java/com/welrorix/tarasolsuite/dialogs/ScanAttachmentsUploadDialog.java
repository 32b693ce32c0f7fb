/*
 * Lets the user pick files for a scan through an UploadFailedAdapter list and sends them together
 * in one merge request. Two lists move in step: selectedFiles holds the multipart parts to send,
 * and fileNames holds the shown names, with a trailing empty name standing for the slot the user
 * can fill next. The first pick sets the limit (ten slots for images, one otherwise) and the
 * warning text; deletions shrink both lists, and once only the empty slot is left that choice is
 * cleared. The upload button calls mergeScanFiles with this dialog's request id, and the result or
 * error is reported to the CompletionListener.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.adapters.UploadFailedAdapter;
import com.welrorix.tarasolsuite.listeners.CompletionListener;
import com.welrorix.tarasolsuite.listeners.UploadListener;
import com.welrorix.tarasolsuite.requests.DocumentFolderApi;

import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

import okhttp3.MultipartBody;

public class ScanAttachmentsUploadDialog extends Dialog {

    private Context context;
    private TextView warningTextView;
    private boolean imageFlag = false;
    /**
     * A random id is generated once per dialog; it is sent with the merge request and handed to
     * the listener on success.
     */
    private String requestId;
    private String taskId;
    private String ownerId;
    private UploadFailedAdapter attachmentsAdapter;
    private String title;
    private DialogHelper loader;
    private CompletionListener uploadListener;
    /**
     * Parts are kept in the same order as the names in fileNames. Both lists outlive dismissals,
     * so reopening with showDialog shows the earlier picks again.
     */
    private ArrayList<MultipartBody.Part> selectedFiles;
    /**
     * Null until a file is picked, then records whether that file was an image. It is passed to
     * each new adapter and reset to null when the list empties.
     */
    private Boolean imageSelection = null;
    private ArrayList<String> fileNames;
    /**
     * Each pick sets this to 10 or 1, and it is read when deciding whether to add another empty
     * slot.
     */
    private int maxAttachments = 10;
    private boolean windowFeatureRequested = false;
    String typeNames = "";


    public ScanAttachmentsUploadDialog(Context context, String id, String title, String ownerId, CompletionListener listener) {
        super(context);

        this.context = context;
        loader = new DialogHelper();
        this.title = title;
        this.requestId = UUID.randomUUID().toString();
        this.taskId = id;
        this.ownerId = ownerId;
        uploadListener = listener;

        selectedFiles = new ArrayList<>();
        fileNames = new ArrayList<>();

    }

    @SuppressLint("LongLogTag")
    private void upload(ScanAttachmentsUploadDialog dialog) {
        // fileNames always holds at least the empty slot, so the count of parts is what decides
        // whether anything can be sent.
        if (selectedFiles.size() > 0) {

            loader.showProgress(context);


            DocumentFolderApi.mergeScanFiles(selectedFiles, taskId, requestId, ownerId)
                    .subscribe(
                            (result) -> handleUploadResponse(dialog, result),
                            (error) -> handleUploadError(error)
                    );

        } else {
            Toast.makeText(context, context.getResources().getString(R.string.at_least_to_upload), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Joins the allowed extensions with ", ", so a list of pdf and jpg gives "pdf, jpg". A null or
     * empty list, or any exception, leaves an empty string, which later selects the default
     * warning texts.
     */
    public void buildTypeNames() {

        try {
            typeNames = "";
            ArrayList<String> filteredExtensions = new ArrayList<>();
            filteredExtensions = AppSettings.getAllowedExtensions();
            if (filteredExtensions != null && filteredExtensions.size() > 0) {
                for (int i = 0; i < (filteredExtensions.size()); i++) {
                    if (i == 0)
                        typeNames += filteredExtensions.get(i);
                    else
                        typeNames += ", " + filteredExtensions.get(i);
                }
            }
        } catch (Exception e) {
            typeNames = "";
        }
    }

    /**
     * Forwards the result to the adapter, which is only created in showDialog, so showDialog must
     * have run first.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        attachmentsAdapter.onActivityResult(context, requestCode, resultCode, data);
    }

    public void showDialog() {

        // Showing again rebuilds the content view, so an open dialog is dismissed first.
        if (isShowing()) {
            dismiss();
        }
        // requestWindowFeature has to run before setContentView, so only on the first show.
        if (!windowFeatureRequested) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            windowFeatureRequested = true;
        }
        this.setCancelable(true);
        setContentView(R.layout.dialog_layout_scan_attachments_upload);

        this.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The window is sized to fill the screen in both directions.
        lp.copyFrom(Objects.requireNonNull(this.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
        this.show();

        final Button upload = (Button) this.findViewById(R.id.upload_scan_file);
        Button cancel = (Button) this.findViewById(R.id.cancel_upload_scan_file);

        cancel.setOnClickListener(view -> onCancelClick(view));

        ScanAttachmentsUploadDialog dialog = this;
        upload.setOnClickListener(view -> onUploadClick(dialog, view));

        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view_scan_uploads);

        TextView dialogTitle = (TextView) this.findViewById(R.id.dialogTitle);
        warningTextView = this.findViewById(R.id.message_warning);
        dialogTitle.setText(title);
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);

        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(defaultItemAnimator);

        View close = (View) findViewById(R.id.close_btn);
        close.setOnClickListener(view -> onCloseClick(view));

        // An empty list is given one blank slot so the adapter has a row to pick into.
        if (fileNames.isEmpty()) {
            fileNames.add("");
        }
        buildTypeNames();
        // A new adapter is built on each show but over the same fileNames list, so it displays
        // whatever has already been chosen.
        attachmentsAdapter = new UploadFailedAdapter(context, imageSelection, fileNames, (isImageFile) -> {
            setImageFlag(isImageFile);
        }, new UploadListener() {
            @Override
            public void onUploadResult(MultipartBody.Part selectedFile, Boolean isimage, String fileName, int position) {
                TextView warningTV;
                imageSelection = isimage;
                String message = "";
                // With extension settings present, the warning lists the allowed types; without
                // them, a message is chosen by whether the file is an image.
                if (!typeNames.equals("")) {
                    if (isimage) {
                        maxAttachments = 10;
                    } else maxAttachments = 1;
                    warningTV = (TextView) warningTextView;
                    message = context.getResources().getString(R.string.attachment_settings_type_message_title) + " " + typeNames;
                } else {

                    if (isimage) {
                        maxAttachments = 10;
                        warningTV = (TextView) warningTextView;
                        message = context.getResources().getString(R.string.Image_type_count_scan_attachment_Warning);
                    } else {
                        maxAttachments = 1;
                        warningTV = (TextView) warningTextView;
                        message = context.getResources().getString(R.string.non_Image_type_count_scan_attachment_Warning);
                    }
                }
                warningTV.setText(message);

                // The name list serves as the bounds check. The parts list may be shorter, so a
                // get past its end throws and the part is appended instead of replaced.
                if (fileNames.size() > position) {
                    try {
                        if (selectedFiles.get(position) != null) {
                            selectedFiles.remove(position);
                            selectedFiles.add(position, selectedFile);
                        } else {
                            selectedFiles.add(selectedFile);
                        }
                    } catch (Exception e) {
                        selectedFiles.add(selectedFile);
                    }
                    fileNames.remove(position);
                    fileNames.add(position, fileName.trim());

                    // A fresh blank slot is added only when the last row is filled and the limit
                    // is not reached. For images, picking into the blank of [""] gives ["a.jpg"]
                    // and then ["a.jpg", ""]; for a non-image, the limit of 1 stops at
                    // ["doc.pdf"].
                    if (!fileNames.get((fileNames.size() - 1)).equals("") && fileNames.size() < maxAttachments) {
                        fileNames.add("");
                    }

                    attachmentsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStatusChanged(int position, Boolean fromDeleteClick) {
                try {
                    // With a one-file limit there is no blank row, so one is added before the
                    // removal: ["doc.pdf"] becomes ["doc.pdf", ""] and then [""] after the delete.
                    if (maxAttachments == 1) {
                        fileNames.add("");
                    }
                    if (fileNames.get(position) != null) {
                        try {
                            // A failure to remove the part is logged, and the name is still
                            // removed below.
                            selectedFiles.remove(position);
                        } catch (Exception e) {
                            Log.e("Exception", "SendDelete: " + e.getMessage());
                        }
                        fileNames.remove(position);
                    }
                    // After an image is removed the list may end on a filled row, so a blank slot
                    // is restored.
                    if (!fileNames.get((fileNames.size() - 1)).equals("") && maxAttachments > 1) {
                        fileNames.add("");
                    }
                    // When only the blank slot is left nothing is chosen, so the warning returns
                    // to its default and the next pick may again be an image or not.
                    if ((fileNames.size() <= 1) && fileNames.get(0).equals("")) {
                        warningTextView.setText(context.getResources().getString(R.string.Upload_scan_attachment_Warning));
                        imageSelection = null;
                    }
                    attachmentsAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.d("Exception", "SendDelete: " + e.getMessage());
                }

            }
        });
        recyclerView.setAdapter(attachmentsAdapter);
    }

    /**
     * Static, so this debounce time is shared by every instance of this dialog.
     */
    private static long lastClickTime;

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onUploadClick(ScanAttachmentsUploadDialog dialog, View v) {
        // ignore repeated taps within 500 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 500l) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        upload(dialog);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void setImageFlag(Boolean isimage) {
        this.imageFlag = isimage;
    }

    /**
     * The response must carry a boolean "result" and a string "message"; a missing key throws and
     * is handled in the catch as a failure.
     */
    private void handleUploadResponse(ScanAttachmentsUploadDialog dialog, JsonObject response) {

        try {
            boolean result = response.get("result").getAsBoolean();
            String message = response.get("message").getAsString();

            if (result) {

                // On success the dialog closes and the listener receives the request id before the
                // success notice is shown.
                dialog.dismiss();
                uploadListener.onComplete(true, requestId);
                this.loader.dismissProgress();
                this.loader.showSuccessDismissingProgress(this.context, this.context.getString(R.string.Done));

            } else {
                // A rejected merge reports failure with a null id, and the warning only appears
                // when the server sent a non-empty message.
                uploadListener.onComplete(false, null);
                this.loader.dismissProgress();

                if (message.length() > 0) {
                    this.loader.showWarningDismissingProgress(this.context, message);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            uploadListener.onComplete(false, null);
            this.loader.showWarningDismissingProgress(this.context, e.getMessage());
        }

    }

    private void handleUploadError(Throwable error) {

        // A transport error reports failure but still passes the request id.
        uploadListener.onComplete(false, requestId);
        loader.dismissProgress();
        loader.showWarning(context, error.getMessage());
    }
}
