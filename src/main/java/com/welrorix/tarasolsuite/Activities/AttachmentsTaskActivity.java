/*
 * Lists a task's attachments and lets the user pick a file and upload it to the task. onCreate
 * requests write-storage permission, installs a crash handler and calls loadAttachments, which
 * reads TaskID and AddAttachments from the intent and fetches the list through AttachmentService.
 * setupUploadButton runs after it because it reads the flag set there. A picked file returns
 * through onActivityResult and is checked for size, then extension, against AppSettings limits
 * before uploadAttachment sends it. A successful upload relaunches the activity with the same
 * intent so the list reloads.
 */
package com.welrorix.tarasolsuite.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsTaskAttachment;
import com.welrorix.tarasolsuite.Model.clsTaskResponse;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.FileDetails;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.UriFilesKt;
import com.welrorix.tarasolsuite.adapters.AttachmentsAdapter;
import com.welrorix.tarasolsuite.crash.LoggingCrashHandler;
import com.welrorix.tarasolsuite.requests.AttachmentService;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import org.apache.commons.io.FilenameUtils;

/*********************************************************************************
 * Lists the attachments of a task and uploads new attachments.                  *
 ********************************************************************************/
public class AttachmentsTaskActivity extends BaseActivity {
    /**
     * Static, so it holds the value from the latest loadAttachments call across instances. The
     * exact value "0" hides the upload button, and the value is also passed to the adapter.
     */
    public static String addAttachmentsFlag;
    /**
     * Replaced in onActivityResult, so the upload callbacks dismiss whichever dialog helper is
     * current when they run.
     */
    DialogHelper loader;
    ArrayList<clsTaskAttachment> attachments;
    /**
     * Becomes true only in onRequestPermissionsResult. Until the user grants the request, the
     * upload button shows "Access Denied".
     */
    boolean hasStoragePermission = false;
    ArrayList<String> allowedExtensions = new ArrayList<>();
    /**
     * Rebuilt by each isExtensionAllowed call as a comma-separated list for warning messages.
     */
    String allowedExtensionsText = "";
    private RecyclerView attachmentsList;
    /**
     * Set by loadAttachments from the intent and reused as the target of uploads.
     */
    private String taskId;

    private void uploadAttachment(Uri uri, FileDetails fileDetails) throws IOException {
        // Builds the multipart request part from the file content
        RequestBody file = RequestBody.create(UriFilesKt.readBytes(uri, activityContext), MediaType.get("*/*"));

        String ex = fileDetails.getName();
        // Takes the text from the last dot, for example ".pdf" from "report.pdf". A name without a
        // dot makes substring(-1) throw, and onActivityResult catches the exception.
        String type = ex.substring(ex.lastIndexOf("."));
        ex = ex.replace(type, "");
        // Base names longer than 25 characters are shortened. For example,
        // "abcdefghijklmnopqrstuvwxyz1234.pdf" has a 30-character base and becomes
        // "abcdefghijklmnopqrstuvwxy...pdf". Shorter names are sent unchanged.
        String fileName = ex.length() > 25 ? ex.substring(0, 25) + ".." + type : fileDetails.getName();
        // URLEncoder with UTF-8 turns spaces into "+" and percent-encodes non-ASCII characters in
        // the part's file name; the part is sent under the form field "upload".
        MultipartBody.Part multipartFile = MultipartBody.Part.createFormData("upload", URLEncoder.encode(fileName, "UTF-8"), file);

        // Instance of the Attachment API service
        new AttachmentService(activityContext);
        // Uploading attachment to API Server
        AttachmentService.getInstance().uploadObjectAttachment( multipartFile, taskId, new ApiCallback<clsTaskResponse>() {
            @Override
            public void onSuccess(clsTaskResponse object) {
                loader.dismissProgress();
                // Activity will be refreshed once attachment uploaded
                if (object != null) {
                    // A null exception message means success. Finishing and starting the same
                    // intent reloads the list with the new file, keeping TaskID and
                    // AddAttachments. A null response only dismisses the progress dialog.
                    if (object.getExceptionMessage() == null) {
                        AttachmentsTaskActivity.this.finish();
                        AttachmentsTaskActivity.this.startActivity(getIntent());
                    } else if (object.getCode() != null && object.getCode().equals("4520")) {
                        AppUtils.showErrorDialog(AttachmentsTaskActivity.this, null, getResources().getString(R.string.session_expired));
                        Intent toLogin = new Intent(getApplicationContext(), LogInActivity.class);
                        // These flags clear the task, so Back cannot return to this screen after
                        // the session has expired.
                        toLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(toLogin);
                    } else {
                        Toast.makeText(activityContext, R.string.ErrorUpload, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(ApiErrorCode errorCode, String message) {
                loader.dismissProgress();
                Toast.makeText(activityContext, R.string.ErrorUpload, Toast.LENGTH_SHORT).show();
                LogSender.logEvent("AttachmentsTaskActivity", "onFailed", "errorCode :"+errorCode, "message"+message, "Exception");
                // After the toast and the log entry, the error code is also passed to the shared
                // error handler.
                errorHandler.handleError(errorCode, message);
            }
        });

        Log.d("AsyncTask", "Task Started");
    }

    private void onUploadClick(Context context, View view) {
        // try to select file if permission granted // not granted
        if (hasStoragePermission) {
            openFilePicker();
        } else {
            Toast.makeText(context, "Access Denied", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupUploadButton(Context context) {
        ImageView uploadButton = findViewById(R.id.UploadFile);

        // Only the exact string "0" hides the button; any other value leaves it visible.
        if (addAttachmentsFlag.equals("0")) {
            uploadButton.setVisibility(View.GONE);
        }

        uploadButton.setOnClickListener((View view) -> onUploadClick(context, view));
    }

    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            // Request code 0 is the value onActivityResult checks for.
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    0);
        } catch (android.content.ActivityNotFoundException ex) {
            // No file manager is available
            AppUtils.showErrorDialog(activityContext, null, getResources().getString(R.string.File_Manager));
        }
    }

    /**
     * A null or empty allowed list accepts any file. Matching is exact and case-sensitive, so
     * "PDF" does not match "pdf". The loop continues past a match, so the text is always complete;
     * for example, [pdf, docx] gives "pdf,docx".
     */
    public boolean isExtensionAllowed(FileDetails fileDetails) {
        allowedExtensions = AppSettings.getAllowedExtensions();

        allowedExtensionsText = "";
        boolean result = false;

        // check if the file extension is in the allowed list
        String sFileName = fileDetails.getName();
        String extension = FilenameUtils.getExtension(sFileName);

        if (allowedExtensions != null && allowedExtensions.size() > 0) {
            for (int iCnt = 0; iCnt < allowedExtensions.size(); iCnt++) {
                if (allowedExtensions.get(iCnt).equals(extension)) {
                    result = true;
                }
                // Store Extensions string  (will be used in client message)
                allowedExtensionsText = allowedExtensionsText + ((iCnt == 0) ? "" : ",") + allowedExtensions.get(iCnt);
            }
        } else {
            return true;
        }

        return result;
    }

    /**
     * Compares the size divided by 1024 with the configured limit in KB. For example, a limit of
     * 2048 accepts 2,097,152 bytes. A missing or non-numeric limit makes parseInt throw, the
     * exception is caught, and every file is rejected.
     */
    public boolean isSizeAllowed(FileDetails fileDetails) {
        boolean result = false;

        try {
            if (fileDetails.getSize() / 1024 <= Integer.parseInt(AppSettings.getMaxAttachmentSizeKb())) {
                result = true;
            }
        } catch (Exception ex) {
            //  ignore
        }
        return result;
    }

    public void loadAttachments() {
        if (loader == null)
            loader = new DialogHelper();
        // The progress dialog is dismissed in both callbacks below.
        loader.showProgress(this);

        Intent intent = getIntent();

        // retrieve intent parameters
        taskId = intent.getStringExtra("TaskID");
        addAttachmentsFlag = intent.getStringExtra("AddAttachments");

        // instance of the Attachment service
        new AttachmentService(activityContext);
        // Loading attachment list from API server
        AttachmentService.getInstance().getAttachment(taskId, new ApiCallback<ArrayList<clsTaskAttachment>>() {

            @Override
            public void onError(ApiErrorCode errorCode, String message) {
                // Guards against a missing dialog helper before dismissing it.
                if (loader == null) {
                    loader = new DialogHelper();
                }
                loader.dismissProgress();
                errorHandler.handleError(errorCode, message);
            }

            @Override
            public void onSuccess(ArrayList<clsTaskAttachment> list) {
                loader.dismissProgress();

                TextView emptyView = findViewById(R.id.emptyListTxtView);

                // The server reports a failure inside the first element of the list, so that
                // element decides between showing the list and handling an error.
                if (!list.isEmpty()) {
                    // To check if success without any exception form the server
                    if (list.get(0).getExceptionMessage() == null) {
                        attachments = list;
                        AttachmentsAdapter adapter =
                                new AttachmentsAdapter(activityContext, list, addAttachmentsFlag);
                        attachmentsList.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        attachmentsList.setAdapter(adapter);

                        // Scrolls to the last attachment, which the server places at the end of
                        // the list.
                        attachmentsList.smoothScrollToPosition(attachments.size() - 1);

                    } else if (list.get(0).getCode() != null && list.get(0).getCode().equals("4520")) {

                        AppUtils.showErrorDialog(AttachmentsTaskActivity.this, null, getResources().getString(R.string.session_expired));
                        Intent toLogin = new Intent(getApplicationContext(), LogInActivity.class);
                        toLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(toLogin);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    attachmentsList.setVisibility(View.GONE);
                    emptyView.setText(activityContext.getResources().getString(R.string.noAttachments));
                    loader.dismissProgress();

                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 0 from the file chooser is handled.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                try {
                    Uri uri = data.getData();
                    // A new dialog helper is created for each picked file and replaces the one
                    // from loadAttachments.
                    loader = new DialogHelper();
                    FileDetails fileDetails = UriFilesKt.getFileDetails(uri, activityContext);

                    if (fileDetails == null) {
                        loader.showWarning(activityContext, getResources().getString(R.string.file_not_found));
                        loader.dismissProgress();
                        return;
                    }

                    // Size is checked before extension, so a file that fails both checks shows
                    // only the size warning.
                    if (!isSizeAllowed(fileDetails)) {
                        loader.showWarning(activityContext, this.getResources().getString(R.string.max_attachment_size));
                        loader.dismissProgress();
                    } else if (!isExtensionAllowed(fileDetails)) {
                        if (!allowedExtensionsText.isEmpty())
                            loader.showWarning(activityContext, this.getResources().getString(R.string.null_extension_attachment_size));
                        loader.dismissProgress();
                    } else {

                        loader.showProgress(this);
                        uploadAttachment(uri, fileDetails);
                    }
                } catch (Exception ex) {
                    loader.dismissProgress();

                    if (ex.getMessage() != null) {

                        if (ex.getMessage().contains("open failed")) {
                            loader.showWarning(activityContext, this.getResources().getString(R.string.null_extension_attachment_size));
                        } else {
                            loader.showWarning(activityContext, ex.getMessage());
                        }
                    }
                }
            }
        }

        // The superclass receives every result, including the cases handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The permission is requested before super.onCreate; the answer arrives later in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        super.onCreate(savedInstanceState);

        // Replaces the default uncaught-exception handler for all threads of the process, not only
        // this screen.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingCrashHandler(this));

        activityContext = AttachmentsTaskActivity.this;
        setContentView(R.layout.task_activity_attachments);

        attachmentsList =  findViewById(R.id.AttachmentsList);
        attachmentsList.addItemDecoration(new DividerItemDecoration(activityContext, DividerItemDecoration.VERTICAL));

        setActivityTitle(getString(R.string.attachments));

        loadAttachments();
        // Must follow loadAttachments, which sets addAttachmentsFlag synchronously before its
        // network call.
        setupUploadButton(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. A denial leaves uploads blocked, and the permission is
        // not requested again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            hasStoragePermission = true;
        }
    }
}
