/*
 * Shows a form's attachment slots as a list that grows one row at a time, and uploads or deletes
 * the file behind each slot through AttachmentService. The adapter shares three pieces of state
 * with its callbacks: lastIndex sets how many rows exist, uploading plus pendingPosition pick the
 * row that shows a spinner, and uploadStatus records which slots have finished uploading. Adding a
 * file takes three steps: a row click stores its holder and opens the system picker, the hosting
 * Activity passes the result into onActivityResult, and that method checks size and extension
 * before uploadFile sends the bytes. After each server reply the item's value is updated,
 * changeListener is told, and the row is rebound.
 */
package com.welrorix.tarasolsuite.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsDependencies;
import com.welrorix.tarasolsuite.PendingActions.ActionDoneCallback;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.FileDetails;
import com.welrorix.tarasolsuite.Utils.UriFilesKt;
import com.welrorix.tarasolsuite.dialogs.ConfirmationDialog;
import com.welrorix.tarasolsuite.listeners.CancelListener;
import com.welrorix.tarasolsuite.requests.AttachmentService;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.apache.commons.io.FilenameUtils;

public class AttachmentAdapter2 extends RecyclerView.Adapter<AttachmentAdapter2.AttachmentViewHolder> {

    private Context context;
    private List<clsDependencies> items;
    private String sessionToken;
    /**
     * Index of the last row that exists; getItemCount returns one more than this, so at least one
     * row always shows.
     */
    private  int lastIndex = 0;
    private CancelListener changeListener;

     private boolean rtl = false;
    private DialogHelper notifier;
    private HashMap<String, Boolean> flags; // Permission flags such as Attachmentadd and AttachmentDelete
    /**
     * Keyed by adapter position; a false entry blocks the list from growing until that slot
     * uploads successfully.
     */
    private Map<Integer, Boolean> uploadStatus;
    private boolean uploading = false;
    /**
     * Row that started the picker; onActivityResult reads it because the picker result arrives
     * without any row information.
     */
    private AttachmentViewHolder pendingHolder;
    private int pendingPosition = 0;
    private int maxSizeKb;

    @SuppressLint("UseSparseArrays")
    public AttachmentAdapter2(Context context, HashMap<String, Boolean> flags, List<clsDependencies> items, String token, CancelListener changeListener) {
        this.context = context;
        this.items = items;
        this.flags = flags;
        this.sessionToken = token;

        // A later filled item overwrites the index set by an earlier one. With three items where
        // only item 0 is filled and adding is allowed, lastIndex becomes 1, so rows 0 and 1 show;
        // with no filled items it stays 0 and one row shows.
        for (int i = 0; i < items.size(); i++) {
            clsDependencies item = items.get(i);

            // Only items that already hold an uploaded file move the last visible index
            if (item.getValue() != null && !item.getValue().isEmpty()) {
                if (flags.get("Attachmentadd") != null && flags.get("Attachmentadd")) {
                    // If Attachmentadd is true, also show the next empty item
                    lastIndex = i == (items.size() - 1) ? i : i + 1;
                } else {
                    lastIndex = i;
                }
            }
        }

        this.changeListener = changeListener;
        notifier= new DialogHelper();

        this.uploadStatus = new HashMap<>();

        // Parsed once here for the check in uploadFile; a value that is not a number throws from
        // the constructor.
        this.maxSizeKb = Integer.parseInt(AppSettings.getMaxAttachmentSizeKb());

        rtl = AppSettings.isArabic();

    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_create_attachment, parent, false);
        return new AttachmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, @SuppressLint("RecyclerView") int position) {
        clsDependencies item = items.get(position);
        if(position <= lastIndex) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.requestFocus(View.FOCUS_RIGHT);
        }
        else
            holder.itemView.setVisibility(View.GONE);

        // Set click listener for the entire item view and the plus button
        View.OnClickListener clickListener = v -> onAddClicked(item, holder, v);
        holder.itemView.setOnClickListener(clickListener);
        holder.uploadButton.setOnClickListener(clickListener);

        // A filled slot shows its file name and may be deleted, while an empty slot shows its
        // caption and may take an upload, so a row never offers both buttons.
        if (item.getValue() != null && !item.getValue().isEmpty()) {
            holder.attachmentName.setText(item.getValue());
            if (flags.get("AttachmentDelete") != null && flags.get("AttachmentDelete")) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
            holder.uploadButton.setVisibility(View.GONE);
        } else {
            String caption = item.getCaption();
            if(rtl){
                //change the caption words name from Attachment To مرفق
               caption = caption.replace("Attachment", "مرفق");
            }
            holder.attachmentName.setText(caption);
            holder.deleteButton.setVisibility(View.GONE);

            if (flags.get("Attachmentadd") != null && flags.get("Attachmentadd")) {
                holder.uploadButton.setVisibility(View.VISIBLE);
            } else {
                holder.uploadButton.setVisibility(View.GONE);
            }
        }

        // The spinner follows the position rather than the holder, so it stays on the right row
        // when holders are recycled.
        if(uploading && position == pendingPosition)
            holder.progressBar.setVisibility(View.VISIBLE);
        else
            holder.progressBar.setVisibility(View.GONE);


        // The position is captured at bind time; deleteAttachment later uses it both to look up
        // the item and to notify the row.
        holder.deleteButton.setOnClickListener(v -> onDeleteClicked(holder, position, v));
    }

    @Override
    public int getItemCount() {
        return lastIndex + 1;
    }

    static class AttachmentViewHolder extends RecyclerView.ViewHolder {
        TextView attachmentName;
        ImageButton deleteButton;
        ImageButton uploadButton;
        ProgressBar progressBar;

        AttachmentViewHolder(View itemView) {
            super(itemView);
            attachmentName = itemView.findViewById(R.id.attachment_name);
            deleteButton = itemView.findViewById(R.id.delete_attachment);
            uploadButton = itemView.findViewById(R.id.upload_attachment);
            progressBar = itemView.findViewById(R.id.progressBarAttachment);
        }
    }

    private void onAddClicked(clsDependencies item, AttachmentViewHolder holder, View view) {
        if (flags.get("Attachmentadd") != null && flags.get("Attachmentadd")) {
            // Logic for when the item is empty
            if (item.getValue() == null || item.getValue().isEmpty()) {
                // Clears any error left by an earlier failed upload on this row.
                holder.attachmentName.setError(null);
                pendingHolder = holder;

                // Open file explorer to pick a file
                openFilePicker();
            }
        }
    }

    private void onDeleteClicked(AttachmentViewHolder holder, int position, View view) {
        holder.attachmentName.setError(null);
        // Nothing is sent until the user approves; the spinner is turned on first so the row shows
        // progress while the request runs.
        new ConfirmationDialog(context).showApproveDialog(context.getResources().getString(R.string.delete_attachment), new ActionDoneCallback() {
            @Override
            public void onDone() {

                uploading=true;
                pendingPosition = position;
                notifyItemChanged(pendingPosition);

                deleteAttachment(position);
            }
        });
    }

    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // Request code 4 must match the check in onActivityResult. The cast requires the context
        // to be an Activity.
        intent.setType("*/*");
        ((Activity) context).startActivityForResult(intent, 4);
    }

    private void deleteAttachment(int position){

        // Setting this to false stops uploads in other slots from adding a new row until this slot
        // is filled again.
        uploadStatus.put(position, false);
        String caption = items.get(position).getCaption();
        // The server expects the English caption, so the Arabic word shown in RTL mode is swapped
        // back before sending.
        if(caption.contains("مرفق")){
            //change the caption words name from مرفق To attachment
            caption = caption.replace("مرفق", "Attachment");
        }

        AttachmentService.getInstance().deleteAttachment(sessionToken,caption, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                String message = "";
                try {
                    // The result is turned into JSON with Gson so that its Code and Message fields
                    // can be read. If either field is missing, message stays empty, which does not
                    // equal "Success", so a warning is shown anyway.
                    JSONObject jsonObject =new JSONObject(new Gson().toJson(result));
                    jsonObject.getString("Code");
                    message = jsonObject.getString("Message");

                } catch (JSONException e) {
                   e.printStackTrace();
                }

                if(!message.equals("Success")  ) {
                    notifier.showWarning(context,message);
                }

                uploading=false;
                // The slot is cleared whatever message came back, so the row returns to its empty,
                // uploadable state on rebind.
                clsDependencies item = items.get(position);
                // Update the value of the item
                item.setValue("");
                changeListener.onCancel();
                notifyItemChanged(pendingPosition);
            }

            @Override
            public void onError(ApiErrorCode code, String message) {
                // On error the item keeps its value and only the spinner is removed.
                uploading=false;
                notifyItemChanged(pendingPosition);
            }
        });
    }


    public boolean isExtensionAllowed(FileDetails fileDetails)
    {
        // Refills the two fields declared further down, which onActivityResult reads to build its
        // warning. A null or empty list allows every extension.
        allowedExtensions = AppSettings.getAllowedExtensions();
        allowedExtensionsText = "";
        boolean isAllowedExtension = true;

        // The extension comes without its dot, for example "pdf" from "report.pdf", and it must
        // match a list entry exactly, including letter case.
        String extension = FilenameUtils.getExtension(fileDetails.getName());

       if(allowedExtensions != null && allowedExtensions.size() > 0) {
           isAllowedExtension = false;
           for (int i = 0; i < allowedExtensions.size(); i++) {
               if (allowedExtensions.get(i).equals(extension)) {
                   isAllowedExtension = true;
               }

               // The loop runs through the whole list so that the text names every allowed type;
               // for ["pdf","docx"] it builds "pdf,docx".
               if(i == 0) //first item
                   allowedExtensionsText +=  allowedExtensions.get(i);
               else
                   allowedExtensionsText +=  "," +allowedExtensions.get(i);
           }
       }

        return isAllowedExtension;
    }

    public boolean isSizeAllowed(FileDetails fileDetails)
    {
       try {

           // Integer division rounds down, so a 2047-byte file counts as 1 KB. A setting that is
           // not a number lands in the catch and rejects the file.
           if(fileDetails.getSize() / 1024 <= Integer.parseInt(AppSettings.getMaxAttachmentSizeKb())) {
               return true;
           }
       }catch (Exception e)
       {
       }

        return false;
    }

    public boolean isUploading(){
        return uploading;
    }

    /**
     * Written by isExtensionAllowed and read right after it in onActivityResult; the text stays
     * empty when no extension list is configured.
     */
    ArrayList<String> allowedExtensions = new ArrayList<>();
    String allowedExtensionsText = "";

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Results with other request codes, and picks the user cancelled, are ignored without any
        // message.
        if (requestCode == 4) { // Pick File
            if (resultCode == Activity.RESULT_OK) {
                try {


                    if (data.getData() != null) {
                        Uri uri = data.getData();
                        FileDetails fileDetails = UriFilesKt.getFileDetails(uri,context);
                        if (fileDetails != null) {

                            //check the size.
                            if (!isSizeAllowed(fileDetails)) {
                                notifier.showWarning(context, context.getResources().getString(R.string.max_attachment_size));
                                return;
                            }
                            //Check the type:
                            if (!isExtensionAllowed(fileDetails)) {

                                // If the text is empty, the file is rejected without a message.
                                if (!allowedExtensionsText.isEmpty()) {
                                    notifier.showWarning(context, context.getResources().getString(R.string.attachment_settings_type_message_warning) + "\n" + allowedExtensionsText);
                                }
                                return;
                            }

                            // Set before the upload starts so binding shows the spinner on
                            // pendingPosition. The upload callbacks, the size check and the
                            // catch in uploadFile clear it.
                            uploading = true;
                            // The adapter position is read now, not stored at click time, so any
                            // change to the list since the click is taken into account.
                            pendingPosition = pendingHolder.getAdapterPosition();

                            notifyItemChanged(pendingPosition);

                            uploadFile(uri, fileDetails, pendingHolder, pendingPosition);


                        } else
                            notifier.showWarning(context, context.getResources().getString(R.string.file_not_found));



                    }
                }catch (Exception e){
                    Log.d("Exception", "onActivityResult: e" + e.getMessage());
                }
            }
        }

    }

    private void uploadFile(Uri uri, FileDetails fileDetails, AttachmentViewHolder holder, int position) {


        try {
            // The whole file is read into memory and sent as one request body.
            byte[] byteArray = UriFilesKt.readBytes(uri, context);

            RequestBody requestFile = RequestBody.create(byteArray, MediaType.get("*/*"));
            String fileName = fileDetails.getName();

            // fileType keeps the dot. A name without a dot makes substring throw, and the catch at
            // the end then reports the upload as failed.
            String fileType = fileName.substring(fileName.lastIndexOf("."));
            String baseName = fileName.replace(fileType, "");

            //file name maximum 25 + type
            String limitedfileName = baseName.length() > 25 ?  (baseName.substring(0, 25)) + ".." + fileType : fileName;
            MultipartBody.Part part = MultipartBody.Part.createFormData("File", URLEncoder.encode(limitedfileName, "UTF-8"), requestFile);

            //check file size.
            if (Integer.parseInt(String.valueOf(fileDetails.getSize() / 1024)) >= maxSizeKb) {

                uploading=false;
                notifyItemChanged(pendingPosition);

                notifier.showWarning(context, context.getResources().getString(R.string.max_attachment_size));

                return;
            }

            String caption = items.get(position).getCaption();
            if(rtl){
                //change the caption words name from مرفق To Attachment
                if(caption.contains("مرفق")){
                    caption = caption.replace("مرفق", "Attachment");
                }
            }

            // The callbacks use the position captured when the upload started, so they update the
            // slot that began the upload.
            AttachmentService.getInstance().uploadPageAttachment(part, sessionToken, caption, new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    uploadStatus.put(position, true);
                    boolean status = true;
                    // Every tracked slot must be true before a row is added. For example, with
                    // three items and lastIndex 0, a successful upload at 0 gives {0:true}, so
                    // lastIndex becomes 1 and {1:false} is recorded for the new empty row.
                    for (Boolean value : uploadStatus.values()) {
                        if (value.equals(false)) {
                            status = false;
                            break;
                        }
                    }

                    if (status) {
                        // all are true so add one item
                        if (lastIndex + 1 < items.size()) { // to avoid adding out of last item
                            lastIndex++;
                            uploadStatus.put(lastIndex, false);
                            notifyItemInserted(lastIndex);
                        }
                    }

                    uploading = false;
                    clsDependencies item = items.get(position);
                    // The full picked name is stored, not the shortened name that was sent.
                    item.setValue(fileDetails.getName());
                    changeListener.onCancel();
                    notifyItemChanged(pendingPosition);
                }

                @Override
                public void onError(ApiErrorCode code, String message) {
                    uploading = false;
                    notifier.showWarning(context, message);
                    // The error is shown both as a dialog and on the row, and onAddClicked clears
                    // it on the next attempt.
                    holder.attachmentName.setError(message);
                    notifyItemChanged(pendingPosition);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            uploading = false;
            notifyItemChanged(pendingPosition);
            notifier.showWarning(context, context.getResources().getString(R.string.ErrorUpload));
        }
    }



}
