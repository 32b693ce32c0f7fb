/*
 * Lists scanned attachments for a form, one row per display name, with buttons to upload a scan
 * into an empty slot, rename it and delete it through AttachmentService. Three parallel lists are
 * read at the same row position: attachmentFileNames holds the shown names and sets the row count,
 * attachmentNames holds the stored names with an empty string for a slot not yet uploaded, and
 * isOldFlags marks which stored names were present when syncIsOldFlags ran. A rename typed before
 * upload is kept in attachmentFileNames and its index is recorded in pendingIndexes, then sent
 * once the upload dialog reports the stored name. Scan results must reach the adapter through
 * onActivityResult, and changes are reported to the OnSelectionListener.
 */
package com.welrorix.tarasolsuite.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.forms.FormBuilder;

import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.requests.AttachmentService;
import com.welrorix.tarasolsuite.listeners.OnSelectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScanAttachmentAdapter extends RecyclerView.Adapter<ScanAttachmentAdapter.ScanAttachmentViewHolder> {

    /**
     * Static, so the 500 ms tap guard is shared by every instance and by both the rename and the
     * upload buttons.
     */
    private static long lastClickTime = 0;
    private List<String> attachmentNames;
    private ArrayList<Boolean> isOldFlags = new ArrayList<>();
    /**
     * Row indexes kept as strings, e.g. "2", for rows renamed before their file was uploaded.
     */
    private List<String> pendingIndexes ;

    private FormBuilder changeNotifier;
    private com.welrorix.tarasolsuite.dialogs.ScanAttachmentsUploadDialog attachmentPicker;
    private OnSelectionListener attachmentListener;
    private HashMap<String,Boolean> featureFlags ;
    private  ArrayList<String> attachmentFileNames;
    private DialogHelper dialogHelper ;
    private List<Boolean> disabledFlags;
    private Context context;
    private String token, userId;

    @SuppressLint("UseSparseArrays")
    public ScanAttachmentAdapter(Context context, HashMap<String,Boolean> featureFlags, FormBuilder changeNotifier, ArrayList<String>attachmentFileNames, ArrayList<Boolean> isEnabled, String token, String userId,List<String> names, OnSelectionListener attachmentListener ) {
        this.context = context;
        this.token = token;
        this.userId = userId;
        this.changeNotifier = changeNotifier;
        this.featureFlags = featureFlags;
        this.attachmentNames = names;
        this.attachmentListener = attachmentListener;
        this.attachmentFileNames = attachmentFileNames;
        // A true entry at a position hides that row's upload button in onBindViewHolder.
        this.disabledFlags = isEnabled;
        dialogHelper = new DialogHelper();
        if (attachmentNames == null)
            attachmentNames = new ArrayList<>();
        // An empty list gets one blank slot so a first upload can be offered; the list passed in
        // is the one that receives it.
        if (attachmentNames.isEmpty()){
            attachmentNames.add("");
        }
        // Runs after the blank-slot padding so that slot gets an isOld flag of false.
        syncIsOldFlags();
        pendingIndexes = new ArrayList<>();

    }

    private void deleteAttachment(String name, final int index) {
        dialogHelper.showProgress(context);

        if(!AppSettings.isFeatureAvailable()){
            // Without the feature, the stored name is cut at its first dot, e.g. "scan.v2.pdf"
            // becomes "scan".
            name = name.split("\\.")[0];
        }

        // The call is asynchronous, so the lists change only in onSuccess; on error the lists and
        // the listener are left alone while a warning replaces the progress dialog.
        AttachmentService.getInstance().addFileToPage(context, token, "Attachments", name, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                // isOldFlags and attachmentNames both shrink by one, so later entries keep their
                // own flags.
                isOldFlags.remove(index);
                attachmentNames.remove(index);
                dialogHelper.dismissProgress();
                attachmentListener.onSelectionChanged(attachmentNames,index,false,true);
            }

            @Override
            public void onError(ApiErrorCode error, String message) {
                dialogHelper.showWarningDismissingProgress(context,message);
            }
        });

    }

    @SuppressLint({"SetTextI18n"})
    @Override
    public void onBindViewHolder(ScanAttachmentViewHolder holder, int position) {
        try {
            // With no feature flags this block sets neither button; the upload button is still
            // decided further down.
            if (featureFlags != null) {

                if (featureFlags.get("ScanAttachmentAdd") != null &&
                        featureFlags.get("ScanAttachmentAdd")) {

                    holder.uploadButton.setVisibility(View.VISIBLE);
                    holder.uploadButton.setOnClickListener(v -> {
                        openScanDialog(position,v);

                    });
                } else {
                    holder.uploadButton.setVisibility(View.GONE);
                }
                // Delete is offered when ScanDelete is on, when the slot is blank, or when the
                // stored name was not there at sync time; with the flag off, only a row with an
                // old stored name hides it. Unboxing a missing flag or reading past isOldFlags
                // throws, and the catch below logs it and skips the rest of this block.
                if (featureFlags.get("ScanDelete") != null &&
                featureFlags.get("ScanDelete")
                        || attachmentNames.get(position).isEmpty() ||
                            !isOldFlags.get(position)) {

                            holder.deleteButton.setVisibility(View.VISIBLE);
                            holder.deleteButton.setOnClickListener(v -> {
                                onDeleteClicked(position, v);

                            });
                }else if (attachmentNames.get(position).isEmpty()) {
                            attachmentNames.remove(position);
                            notifyDataSetChanged();
                        }
                else {
                    holder.deleteButton.setVisibility(View.GONE);
                        }
            }
        } catch (Exception e) {
            Log.d("Exception", "onBindViewHolder: "+e.getMessage());
        }

        // The shown text comes from attachmentFileNames, which can hold a name typed before
        // upload.
        holder.nameView.setText(attachmentFileNames.get(position));
        // Tapping the name to rename it works only while ScanAttachmentAdd is on.
        if(featureFlags != null &&( featureFlags.get("ScanAttachmentAdd") != null &&
                featureFlags.get("ScanAttachmentAdd"))){
            holder.nameView.setOnClickListener(v -> showNameDialog(holder,position,v));
        }else {
            try {
                holder.nameView.setOnClickListener(null);
            } catch (Exception e){
                Log.d("Exception", "onBindViewHolder: "+e.getMessage());
            }

        }
        // Overrides the upload visibility set above: upload is hidden for a disabled row or a slot
        // that already has a stored name, so it shows only on a blank, enabled slot with
        // ScanAttachmentAdd on.
        try {
            if (disabledFlags != null &&
                    disabledFlags.get(position)|| (attachmentNames != null && !attachmentNames.get(position).isEmpty())){
                holder.uploadButton.setVisibility(View.GONE);
            }else
                if(featureFlags != null && (featureFlags.get("ScanAttachmentAdd") != null &&
                    featureFlags.get("ScanAttachmentAdd"))){
                        holder.uploadButton.setVisibility(View.VISIBLE);
            }else{
                    holder.uploadButton.setVisibility(View.GONE);
            }
        } catch (Exception e){
            Log.d("Exception", "onBindViewHolder: "+e.getMessage());
        }


    }

    @NonNull
    @Override
    public ScanAttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_scan_create_attachment, parent, false);

        return new ScanAttachmentViewHolder(view);
    }

    /**
     * The host must forward results here; they go to the picker created by the latest
     * openScanDialog call.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data){
        attachmentPicker.onActivityResult(context,requestCode,resultCode,data );
    }

    private void showNameDialog(@NonNull ScanAttachmentViewHolder holder, final int index,
                                @NonNull  View view) {
        // Taps within 500 ms of the last guarded tap are ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        new com.welrorix.tarasolsuite.dialogs.AddValueDialog(context,
                context.getString(R.string.Attachment_name_hint),
                context.getString(R.string.Attachment_name_hint), holder.nameView.getText().toString(),
                context.getString(R.string.Attachment_name_required),
                (hasValue, value) -> onNameEntered(index, hasValue, value)).showDialog();
    }

    private void openScanDialog(int index,View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // The current display name is offered as the default, and the dialog's result comes back
        // through onScanNamed with this index.
        attachmentPicker = new com.welrorix.tarasolsuite.dialogs.ScanAttachmentsUploadDialog(context, token,
                context.getResources().getString(R.string.upload_new_file_title),
                attachmentFileNames.get(index), (hasValue, value) -> onScanNamed(index, hasValue, value));
        attachmentPicker.showDialog();
    }

    private void onDeleteClicked(int index, View view){
        // An empty list reports a failed removal to the listener without any server call.
        if(!attachmentNames.isEmpty()){
            try {
                String toBeDeletedName = attachmentNames.get(index);
                // A blank slot was never uploaded, so it is reported as removed without contacting
                // the server.
                if(!toBeDeletedName.isEmpty()){
                    deleteAttachment(toBeDeletedName,index);
                }else{
                    attachmentListener.onSelectionChanged(attachmentNames,index,false,true);
                }
            }catch (Exception e ) {
                Log.d("Exception", "onBindViewHolder: " + e.getMessage());
                attachmentListener.onSelectionChanged(attachmentNames,index,false,false);
            }

            // Runs right after the delete request is sent, before its callback shrinks the lists,
            // so pendingIndexes is compared with pre-delete positions; a waiting rename is dropped
            // for this row when the row has a stored name.
            if (!pendingIndexes.isEmpty()) {
                for (int i = 0; i < pendingIndexes.size();i++){

                    int pendingI = Integer.parseInt(pendingIndexes.get(i));
                    if (pendingI==index && !attachmentNames.get(pendingI).isEmpty()) {
                        pendingIndexes.remove(i);
                    }
                }
            }

        }else {
            attachmentListener.onSelectionChanged(attachmentNames,index,false,false);
        }

    }

    private void onNameEntered(int index, boolean hasValue, String value) {
        try{
            String name = attachmentNames.get(index);


            if (!name.isEmpty()) {
                // isOldFlags is padded with false up to the size of attachmentNames so the lookup
                // at index stays in range, e.g. names of size 3 and flags of size 1 gain two false
                // entries.
                if (attachmentNames.size() > 0 && isOldFlags.size() < attachmentNames.size()) {
                    for (int i = isOldFlags.size(); i < attachmentNames.size(); i++) {
                        isOldFlags.add(false);
                    }
                }
                // Sends the stored name and the new text; the display name changes only after the
                // server answers.
                renameAttachment(isOldFlags.get(index), name, value, index);

            } else {
                // attachment not uploaded yet: keep the new name until the upload happens
                pendingIndexes.add(index+"");
                attachmentFileNames.remove(index);
                attachmentFileNames.add(index, value);
                notifyDataSetChanged();
            }
        } catch (Exception e){
            Log.d("Exception", "onBindViewHolder: "+e.getMessage());
        }

    }

    /**
     * When success is false, nothing happens. A null name, or one that cannot be stored, is reported
     * to the listener with false.
     */
    private void onScanNamed(int index,Boolean success, String name) {

        if (success) {
            if (name != null) {

                try {

                    if (!AppSettings.isFeatureAvailable()) {
                        name = name.split("\\.")[0];
                    }

                    try {
                        // The entry at index is replaced only when it is not the last, so the
                        // trailing slot is kept and the new name is inserted before it. E.g. ["x",
                        // ""] with index 0 becomes ["new", ""], while ["a", ""] with index 1
                        // becomes ["a", "new", ""].
                        if (attachmentNames.size() > 0 && index < attachmentNames.size()-1) {
                            if(attachmentNames.get(index) != null){
                                attachmentNames.remove(index);
                            }


                        }
                    } catch (Exception e){

                    }

                    attachmentNames.add(index, name);



                    try {
                        // pendingIndexes is searched for index. A name typed earlier, held in
                        // attachmentFileNames, is sent with isOld false for the file just
                        // uploaded.
                        int pendingPos = pendingIndexes.indexOf(index + "");
                        if (!pendingIndexes.isEmpty() && pendingPos >= 0) {

                            if(!pendingIndexes.get(pendingPos).isEmpty()) {
                                renameAttachment(false, attachmentNames.get(index), attachmentFileNames.get(index),index);
                                pendingIndexes.remove(pendingPos);
                            }

                        }
                    }catch (Exception e) {
                        Log.d("Exception", "onBindViewHolder: "+e.getMessage());
                    }
                }catch (Exception e) {
                    attachmentListener.onSelectionChanged(attachmentNames,index,true,false);
                    return;
                }

                // Reached once the name is stored, whether or not a pending rename was sent.
                attachmentListener.onSelectionChanged(attachmentNames,index,true,true);
            }else {
                attachmentListener.onSelectionChanged(attachmentNames,index,true,false);
            }
        }

    }

    private void renameAttachment(boolean isOld, String name, String value, final int index){
        dialogHelper.showProgress(context);
        // isOld is passed through to the service; name is the stored name and value is the new
        // display name.
        AttachmentService.getInstance().uploadAttachment(isOld, context, userId, token, "Attachments", name, value, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                // A null response only closes the progress dialog and leaves the display name
                // unchanged.
                if(response != null){
                    try {
                        attachmentFileNames.remove(index);
                        attachmentFileNames.add(index,value);
                        // Tells the form builder that the form content changed.
                        changeNotifier.notifyChanged();
                    } catch (Exception e){

                    }
                    try {
                        dialogHelper.dismissProgress();
                        notifyDataSetChanged();
                    }catch (Exception e ){
                        Log.d("Exception ", "onSuccess: "+e.getMessage());
                        e.printStackTrace();
                    }

                } else {
                    dialogHelper.dismissProgress();
                }

            }

            @Override
            public void onError(ApiErrorCode msg, String message) {
                dialogHelper.showWarningDismissingProgress(context,message);
            }
        });
    }

    /**
     * Brings isOldFlags up to the length of attachmentNames. If attachmentNames is shorter than
     * the flags, blank slots are added one per recursive call; then each new position gets true
     * when it holds a name and false when it is blank. E.g. names ["a.pdf", ""] with no flags
     * gives [true, false]. Flags already present are never rewritten.
     */
    public void syncIsOldFlags(){
        try {
            int isOldSize = isOldFlags.size();
            if(attachmentNames.size() < isOldSize){
                attachmentNames.add("");
                syncIsOldFlags();
            }else {
                if (attachmentNames.size() > 0) {
                    for (int i = isOldSize; i < attachmentNames.size(); i++) {
                        if (attachmentNames.get(i).isEmpty()) {
                            isOldFlags.add(false);
                        } else {
                            isOldFlags.add(true);
                        }
                    }
                }
            }
        } catch (Exception e){
            Log.d("Exception", "setNumberOfIsOld: " + e.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the display names, while attachmentNames, isOldFlags and
        // disabledFlags are read at the same positions; an index past their end is caught in
        // onBindViewHolder.
        return attachmentFileNames.size();
    }

    static class ScanAttachmentViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        AppCompatTextView nameView;
        AppCompatImageButton deleteButton;
        AppCompatImageButton uploadButton;
        ProgressBar progressBar;

        ScanAttachmentViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.nameView = itemView.findViewById(R.id.attachment_scan_name);
            this.deleteButton = itemView.findViewById(R.id.delete_scan_attachment);
            this.uploadButton = itemView.findViewById(R.id.upload_scan_attachment);
            this.progressBar =itemView.findViewById(R.id.progressBar_scan_Attachment);

        }

    }
}
