/*
 * Binds each clsTaskAttachment in the caller's list to a row that shows its caption. The download
 * button opens the local copy or fetches it first, and a long press on the row deletes the
 * attachment. A download goes through TaskApi into the internal task attachments directory and is
 * observed on the main thread. Running downloads are kept in a CompositeDisposable that is cleared
 * when the adapter is detached from its RecyclerView. A delete asks for confirmation and calls
 * AttachmentService. On success it removes the item from the same list the caller passed in and
 * tells the RecyclerView the row is gone.
 */
package com.welrorix.tarasolsuite.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsTaskAttachment;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.dialogs.ConfirmationDialog;
import com.welrorix.tarasolsuite.requests.AttachmentService;
import com.welrorix.tarasolsuite.requests.TaskApi;

import java.io.File;
import java.util.ArrayList;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Lists a task's attachments. The download button opens the local copy, fetching it first when
 * missing. A long press deletes the attachment, unless the add-attachments flag is "0".
 */
public class AttachmentsAdapter extends RecyclerView.Adapter<AttachmentsAdapter.AttachmentViewHolder> {
    private final Context context;
    private final ArrayList<clsTaskAttachment> attachments;
    /**
     * Only the exact string "0" blocks deleting; any other value, null included, allows it.
     */
    private final String addAttachmentsFlag;
    /**
     * Holds running download subscriptions so they can be dropped when the adapter is detached.
     */
    private final CompositeDisposable downloads = new CompositeDisposable();

    public AttachmentsAdapter(Context context, ArrayList<clsTaskAttachment> attachments, String addAttachmentsFlag) {
        this.context = context;
        this.attachments = attachments;
        this.addAttachmentsFlag = addAttachmentsFlag;
    }

    /**
     * Only the caption's last path part is used as the file name, so it stays inside the task
     * attachments directory.
     */
    private void onDownloadClick(clsTaskAttachment attachment) {
        // For example, a caption "docs/report.pdf" maps to report.pdf in that directory.
        File file = new File(DataBaseManager.getInternalTaskAttachmentsDirectory(), new File(attachment.getFileCaption()).getName());
        if (file.exists()) {
            // Any existing file with that name is opened without a download, so attachments whose
            // captions end in the same name share one local copy.
            context.startActivity(AppUtils.createFileOpenIntent(context, file));
            return;
        }
        // On success this shows a notification for the returned path rather than opening the file;
        // on failure the error message appears as a toast.
        downloads.add(TaskApi.downloadFile(file.getPath(), attachment.getFileUID(), false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> AppUtils.showDownloadNotification(context, new File(path)),
                        e -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show()));
    }

    private boolean onLongClick(clsTaskAttachment attachment) {
        // Returning false leaves the long press unconsumed, so no dialog appears.
        if ("0".equals(addAttachmentsFlag)) return false;
        new ConfirmationDialog(context).showApproveDialog(context.getString(R.string.delete_attachment), () -> {
            // The new instance is not kept; the request below goes through getInstance instead.
            new AttachmentService(context);
            AttachmentService.getInstance().deleteAttachment(attachment.getUID(), attachment.getFileUID(), new ApiCallback<Object>() {
                @Override
                public void onSuccess(Object response) {
                    // The position is looked up again when the response arrives, because rows may
                    // have moved since binding. If the item is already gone, the list is left
                    // unchanged.
                    int position = attachments.indexOf(attachment);
                    if (position >= 0) {
                        attachments.remove(position);
                        notifyItemRemoved(position);
                    }
                }

                @Override
                public void onError(ApiErrorCode errorCode, String message) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        });
        return true;
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttachmentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_attachment, parent, false));
    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, int position) {
        clsTaskAttachment attachment = attachments.get(position);
        holder.captionText.setText(attachment.getFileCaption());
        // The listeners capture the attachment object, not its position, so they still act on the
        // right item after removals shift the rows.
        holder.downloadButton.setOnClickListener(v -> onDownloadClick(attachment));
        holder.itemView.setOnLongClickListener(v -> onLongClick(attachment));
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // clear disposes pending downloads so their toast or notification never fires after
        // detach; unlike dispose, it leaves the container usable if the adapter is attached again.
        downloads.clear();
    }

    static class AttachmentViewHolder extends RecyclerView.ViewHolder {
        final TextView captionText;
        final ImageButton downloadButton;

        AttachmentViewHolder(View view) {
            super(view);
            captionText = view.findViewById(R.id.contentTextView);
            downloadButton = view.findViewById(R.id.downloadAttachment_btn);
        }
    }
}
