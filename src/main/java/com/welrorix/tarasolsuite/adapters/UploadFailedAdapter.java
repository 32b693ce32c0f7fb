/*
 * Lists files to upload for a scan attachment and lets the user pick a replacement file for any
 * row through the system document picker. Tapping a row stores its holder and starts the picker;
 * the host must forward the result to onActivityResult, which reads the whole file into memory and
 * passes it to uploadFile. uploadFile checks the extension against the allowed list, makes every
 * file the same kind as the first through fileTypeMatch, and enforces a total size limit before
 * handing a multipart part to the UploadListener. Per-row sizes live in fileSizesKb and
 * totalSizeKb, and deleting a row subtracts its size and reports the change.
 */
package com.welrorix.tarasolsuite.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.enums.FileType;
import com.welrorix.tarasolsuite.listeners.EnableListener;
import com.welrorix.tarasolsuite.listeners.UploadListener;

import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class UploadFailedAdapter extends RecyclerView.Adapter<UploadFailedAdapter.UploadFailedViewHolder> {
    private static long lastClickTime = 0;
    /**
     * Request code that onActivityResult matches to recognise this adapter's picker result.
     */
    private static final int PICK_FILE_REQUEST = 3;
    /**
     * Static, so every instance shares it; it holds the row tapped last until the picker result
     * arrives.
     */
    @SuppressLint("StaticFieldLeak")
    private static UploadFailedViewHolder selectedViewHolder;
    /**
     * Running sum of the KB sizes in fileSizesKb, starting at 0.
     */
    private double totalSizeKb;
    private int maxSizeKb;
    /**
     * Null until a first file's kind is known; after that it holds the FileType.isKnownType result
     * that later files must match.
     */
    private Boolean fileTypeMatch = null;
    private ArrayList<String> fileNames ;
    private ArrayList<Double> fileSizesKb;
    ArrayList<String> allowedTypes = new ArrayList<>();
    Context context;
    private DialogHelper dialogHelper ;
    private EnableListener uploadStateListener;
    private UploadListener uploader;

    @SuppressLint("UseSparseArrays")

    public UploadFailedAdapter(Context context, Boolean fileTypeMatch, ArrayList<String> names,
                               EnableListener uploadStateListener, UploadListener uploader) {


        this.context = context;
        this.fileTypeMatch = fileTypeMatch;
        this.uploadStateListener = uploadStateListener;
        this.uploader = uploader;
        dialogHelper = new DialogHelper();
        fileNames = names;
        totalSizeKb = 0.0;
        fileSizesKb = new ArrayList<>();
        // The setting must be a whole-number string, or parseInt throws NumberFormatException and
        // the adapter is not created.
        maxSizeKb = Integer.parseInt(AppSettings.getMaxAttachmentSizeKb());
        allowedTypes = AppSettings.getAllowedExtensions();
    }

    /**
     * The second argument is the extension from uploadFile. Returns true, storing the kind, when
     * no kind is set yet and this one is known, or when the kind equals the stored one. An unknown
     * or different kind hides the row's progress, disables upload, shows a warning and returns
     * false; an exception also returns false.
     */
    private boolean checkFileType(UploadFailedViewHolder holder, String mimeType){

        try {

            if (fileTypeMatch == null) {
                if (FileType.isKnownType(mimeType) != null) {
                    fileTypeMatch = FileType.isKnownType(mimeType);
                    return true;
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                    uploadStateListener.onEnabled(false);
                    dialogHelper.showWarning(context, context.getResources().getString(R.string.null_extension_attachment_size));
                    return false;
                }
            }else if (FileType.isKnownType(mimeType) == null) {
                holder.progressBar.setVisibility(View.GONE);
                uploadStateListener.onEnabled(false);
                dialogHelper.showWarning(context, context.getResources().getString(R.string.null_extension_attachment_size));
                return false;
            }else if ((fileTypeMatch && !FileType.isKnownType(mimeType)) || (
                        !fileTypeMatch && FileType.isKnownType(mimeType))) {
                holder.progressBar.setVisibility(View.GONE);
                uploadStateListener.onEnabled(false);
                dialogHelper.showWarning(context, context.getResources().getString(R.string.change_type_scan_attachment_Warning));
                return false;

            } else {
                return true;
            }

        }catch (Exception e){
            Log.d("Exception", "ConvertFileToMultipart: "+e.getMessage());
        }
        return false;
    }

    @SuppressWarnings("CheckResult")
    private void uploadFile(byte[] fileContent, String mimeType,UploadFailedViewHolder holder)
    {

        try{
            RequestBody reqFile = RequestBody.create(fileContent, MediaType.get("*/*"));
            // The picked name carries the extension, e.g. "report.pdf" gives "pdf"; a name without
            // a dot gives an empty string.
            String realExt = FilenameUtils.getExtension(mimeType);
            String strTypes = "";
            if(allowedTypes != null
                    && allowedTypes.size()>0
            ) {
                boolean contains = false;
                // Comparison is exact, so case must match. It also builds a comma list for the
                // warning, e.g. ["pdf", "jpg"] gives "pdf,jpg". A null or empty allowed list skips
                // this check.
                for (int i = 0; i < allowedTypes.size(); i++) {
                    if (allowedTypes.get(i).equals(realExt)) {
                        contains = true;
                    }
                    if (i == 0) {
                        strTypes = strTypes + allowedTypes.get(i);
                    } else {
                        strTypes = strTypes + "," + allowedTypes.get(i);
                    }
                }
                if (!contains) {
                    dialogHelper.showWarning(context, context.getResources().getString(R.string.attachment_settings_type_message_warning) + "\n" + strTypes);
                    holder.progressBar.setVisibility(View.GONE);
                    return;
                }
            }

            if(!checkFileType(holder,realExt)){
                return;
            }
            // The part is named after the row position, e.g. "File_2", and carries the trimmed
            // file name.
            MultipartBody.Part bodyFile = MultipartBody.Part.createFormData("File_"+holder.getAdapterPosition(), mimeType.trim(), reqFile);

            // Integer division rounds down to whole KB, e.g. 1500 bytes count as 1 and 1023 bytes
            // as 0.
            double newFileSize = Double.parseDouble((String.valueOf(fileContent.length /1024)));


            double fileSizeSum = totalSizeKb;
            final double mFilesSizeWithNew = fileSizeSum + newFileSize;
            Log.d("fileSizeSum", "fileSizeSum: " + fileSizeSum);
            Log.d("fileSizeSum", "this fileSize: " + newFileSize);
            Log.d("fileSizeSum", "mFilesSizeWithNew: " + mFilesSizeWithNew);
            Log.d("fileSizeSum", "MaxSize: " + maxSizeKb);
            // Reaching the limit also rejects: with a 5120 KB limit, 4096 KB already counted and a
            // 1024 KB file, 5120 >= 5120 is refused.
            if (mFilesSizeWithNew >= maxSizeKb) {
                holder.progressBar.setVisibility(View.GONE);
                uploadStateListener.onEnabled(false);
                dialogHelper.showWarning(context, context.getResources().getString(R.string.max_attachment_size));
                return ;
            }

            if (fileTypeMatch != null) {

                // The size is counted only after every check passes. The row's entry is replaced,
                // and any earlier rows without one are filled with 0 first.
                int position = holder.getAdapterPosition();
                while (fileSizesKb.size() <= position) {
                    fileSizesKb.add(0.0);
                }
                totalSizeKb = totalSizeKb - fileSizesKb.get(position) + newFileSize;
                Log.d("fileSizeSum", "adddd fileSizeSum +: " + totalSizeKb);
                fileSizesKb.set(position, newFileSize);
                holder.progressBar.setVisibility(View.GONE);
                // Hands the part, the kind and the file name to the UploadListener; the refresh
                // that follows rebinds the rows.
                uploader.onUploadResult(bodyFile, fileTypeMatch, mimeType,holder.getAdapterPosition());
                notifyDataSetChanged();
                return;
            }else{
                holder.progressBar.setVisibility(View.GONE);
                uploadStateListener.onEnabled(false);
                dialogHelper.showWarning(context, context.getResources().getString(R.string.null_extension_attachment_size));
                return;
            }
        } catch (Exception err){
            err.printStackTrace();
            holder.progressBar.setVisibility(View.GONE);
            uploadStateListener.onEnabled(false);
        }



    }



    private void pickFile(UploadFailedViewHolder holder, View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Kept so that onActivityResult, which the host calls later, knows which row the picked
        // file is for.
        selectedViewHolder = holder;
        openFilePicker();
    }

    private void onDeleteFile(UploadFailedViewHolder holder, int index, View view){

        if ( SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // A row with no name has nothing to remove, so the tap does nothing.
        if(!holder.nameView.getText().toString().isEmpty()){

            try {
                double deletedFileSize = fileSizesKb.get(index);
                // The size is subtracted and its entry removed only when the total covers it;
                // later entries shift down by one, matching the removed row. An index with no size
                // entry throws and is logged, but the listener is still told.
                if (totalSizeKb > 0 && totalSizeKb >= deletedFileSize) {
                    totalSizeKb = totalSizeKb - deletedFileSize;
                    Log.d("fileSizeSum", "deleteScanAttachImage sum: ---" + totalSizeKb);
                    if (fileSizesKb.size()>0){
                        fileSizesKb.remove(index);
                    }


                }
            } catch (Exception e) {
                Log.d("Exception", "onBindViewHolder: "+e.getMessage());
            }

            uploader.onStatusChanged(index,fileTypeMatch);

        }
    }


    private void openFilePicker(){

        Intent getIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // Every MIME type is offered, because the extension is checked only after the file is
        // read. context must be an Activity, or the cast throws.
        getIntent.setType("*/*");
        ((Activity) context).startActivityForResult(getIntent, PICK_FILE_REQUEST);
    }



    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data){


        if (requestCode == PICK_FILE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // A missing URI, or no selected row, ends here without touching the enabled
                    // state.
                    if (data.getData() == null) return;
                    selectedViewHolder.progressBar.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    Log.d("Exception", "onActivityResult: e"+e.getMessage());
                    return;
                }

                // try-with-resources closes the stream. Upload is enabled before reading, and a
                // failure while reading or checking the file hides the progress and disables it
                // again.
                try(InputStream iStream =   context.getContentResolver().openInputStream(data.getData())) {
                    uploadStateListener.onEnabled(true);
                    byte[] inputData = IOUtils.toByteArray(iStream);
                    uploadFile(inputData, AppUtils.getFileNameFromUri(context, data.getData()),selectedViewHolder );
                }catch (Exception e) {
                    Log.d("Exception", "onActivityResult: "+e.getMessage());
                    selectedViewHolder.progressBar.setVisibility(View.GONE);
                    uploadStateListener.onEnabled(false);
                }

            }
        }

    }

    @Override
    public void onBindViewHolder(UploadFailedViewHolder holder, int position) {
        // Delete uses the position captured at bind time, while the pick path reads the holder's
        // adapter position once the file arrives.
        holder.layout.setOnClickListener(v -> pickFile(holder,v));
        holder.nameView.setText(fileNames.get(position).toString());

        holder.deleteButton.setOnClickListener(v -> onDeleteFile(holder, position, v));



        // Delete is shown only for rows that have a name.
        boolean isEmptyName = holder.nameView.getText().toString().isEmpty();
        holder.deleteButton.setVisibility(isEmptyName ? View.GONE : View.VISIBLE);

    }

    @Override
    public UploadFailedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_scan_upload_failed_create_attachment, parent,false);

        return new UploadFailedViewHolder(view);
    }
    @Override
    public int getItemCount() {

        // an empty or mismatched single entry resets the detected file type
        if(fileTypeMatch != null){
            // E.g. fileNames [""] with a stored kind resets it to null, and so does a single row
            // while the kind is false, so the next picked file sets the kind again. RecyclerView
            // calls this method during layout, so that is when the reset happens.
            if(fileNames.size() == 1 &&
                    ((fileNames.get(0).equals(""))|| !fileTypeMatch )){
                fileTypeMatch = null;
            }
        }
        return fileNames.size() ;
    }

    static class UploadFailedViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        TextView nameView;
        ImageButton deleteButton;
        ProgressBar progressBar;

        UploadFailedViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.attachment_scan_upload_name);
            this.deleteButton = itemView.findViewById(R.id.delete_scan_upload_attachment);
            this.layout =itemView.findViewById(R.id.upload_scan_attachment_layout);
            this.progressBar=itemView.findViewById(R.id.progressBar_scan_Attachment);

        }

    }
}
