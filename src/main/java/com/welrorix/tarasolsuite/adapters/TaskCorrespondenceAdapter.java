/*
 * Lists documents that can be linked to a task, each with a button that either adds a link from
 * the task to the document or removes an existing one. The button's tag holds the state. With 0
 * (not linked), a tap inserts a link for activityUid. With 1 (linked), a tap finds the matching
 * entry in links and deletes it by that entry's UID. The request callbacks update both the
 * documents and links lists and flip the tag, so a later tap takes the other branch.
 * updateDocuments replaces or extends the lists between loads, and holders are kept out of
 * recycling so each row keeps its own button state.
 */
package com.welrorix.tarasolsuite.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Activities.LogInActivity;
import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsTaskCorrLinksListItem;
import com.welrorix.tarasolsuite.Model.clsTaskCorrespondenceDocuments;
import com.welrorix.tarasolsuite.Model.clsTaskResponse;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.requests.CorrespondenceLinkRequests;

import java.util.ArrayList;
import java.util.List;

public class TaskCorrespondenceAdapter extends RecyclerView.Adapter<TaskCorrespondenceAdapter.TaskCorrespondenceViewHolder> {
    private ArrayList<clsTaskCorrespondenceDocuments> documents;
    /**
     * UID of the task that new links are inserted under.
     */
    private String activityUid;
    private Context context;
    /**
     * Matched against document UIDs to find the link to delete, and appended to after each insert.
     */
    private ArrayList<clsTaskCorrLinksListItem> links;

    public TaskCorrespondenceAdapter(ArrayList<clsTaskCorrespondenceDocuments> documents, String activityUid, ArrayList<clsTaskCorrLinksListItem> correspondenceLinks) {
        this.documents = documents;
        this.activityUid = activityUid;
        this.links = correspondenceLinks;
    }

    /**
     * With cleanList, the given list becomes the adapter's own and must really be an ArrayList for
     * the cast. Otherwise its items are appended to the current list. links is replaced in both
     * cases, and nothing is notified here, so the caller must refresh the view.
     */
    public void updateDocuments(List<clsTaskCorrespondenceDocuments> newDocuments, boolean cleanList, ArrayList<clsTaskCorrLinksListItem> links) {
        if (cleanList) {
            this.documents = (ArrayList<clsTaskCorrespondenceDocuments>) newDocuments;
        } else {
            this.documents.addAll(newDocuments);
        }
        this.links = links;
    }

    @Override
    public TaskCorrespondenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_correspondence_item, parent, false);
        context = parent.getContext();
        return new TaskCorrespondenceViewHolder(view);
    }


    class TaskCorrespondenceViewHolder extends RecyclerView.ViewHolder {
        private final TextView subjectText;
        private final TextView creatorText;
        private final TextView dateText;
        private final Button addDeleteButton;
        private final LinearLayout rootLayout;

        private TaskCorrespondenceViewHolder(View itemView) {
            super(itemView);
            addDeleteButton = itemView.findViewById(R.id.add_delete_Corr_btn);
            subjectText = itemView.findViewById(R.id.CorrSubject_Txt);
            creatorText = itemView.findViewById(R.id.Creation_User);
            dateText = itemView.findViewById(R.id.Creation_Date);
            rootLayout = itemView.findViewById(R.id.linercorritem);
            if (AppSettings.isRtl()) {
                rootLayout.setTextDirection(View.TEXT_DIRECTION_RTL);
                rootLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }

    }

    @Override
    public void onBindViewHolder(TaskCorrespondenceViewHolder holder, final @SuppressLint("RecyclerView") int position) {
        // The holder is kept out of the recycled pool, so the tag, visibility and enabled state
        // set below and in the callbacks are not carried into another row.
        holder.setIsRecyclable(false);
        if (documents != null) {
            holder.subjectText.setText(documents.get(position).getSubject());
            holder.creatorText.setText(documents.get(position).getCurrentUser());
            holder.dateText.setText(documents.get(position).getCreationDate());
            // A linked document hides its button and tags it 1. An unlinked one is tagged 0 and
            // its visibility is left as it is.
            if (documents.get(position).isChecked()) {
                holder.addDeleteButton.setVisibility(View.INVISIBLE);
                holder.addDeleteButton.setTag(1);
            } else {
                holder.addDeleteButton.setTag(0);
            }
            holder.addDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled while a request is in flight so repeated taps don't send it twice.
                    // It is re-enabled on error or on a success without an exception message, and
                    // stays disabled when the server returns a session-expired message.
                    holder.addDeleteButton.setEnabled(false);
                    // The tag is a boxed Integer, so equals(1) compares it with the Integer 1 set
                    // on bind or after an insert.
                    if (holder.addDeleteButton.getTag().equals(1)) {
                        String corrDocUID = null;
                        // The loop does not stop at the first match, so the last link whose DocID
                        // equals the document UID wins. With matches at indexes 0 and 3, the UID
                        // from index 3 is used.
                        for (int i = 0; i < links.size(); i++) {
                            if (documents.get(position).getUID().equals(links.get(i).getDocID())) {
                                corrDocUID = links.get(i).getUID();
                            }
                        }
                        // With no match, no request is sent and only a generic error dialog is
                        // shown.
                        if (corrDocUID != null) {
                            CorrespondenceLinkRequests.getInstance().deleteCorrLink(corrDocUID,
                                    new ApiCallback<clsTaskResponse>() {
                                        @Override
                                        public void onError(ApiErrorCode apiErrorCode, String errorMessage) {
                                            // onError shows no message here and only turns the
                                            // button back on.
                                            holder.addDeleteButton.setEnabled(true);
                                        }

                                        @Override
                                        public void onSuccess(clsTaskResponse response) {
                                            if (response != null) {
                                                // A null exception message means the link was
                                                // deleted. Code "4520" means the session expired;
                                                // other codes show the message.
                                                if (response.getExceptionMessage() == null) {
                                                    // Unchecking and tagging 0 make the next tap insert
                                                    // a link again.
                                                    documents.get(position).setChecked(false);
                                                    AppUtils.showSuccessDialog(context, context.getResources().getString(R.string.Done), context.getResources().getString(R.string.LinkDeleted));
                                                    holder.addDeleteButton.setEnabled(true);
                                                    holder.addDeleteButton.setTag(0);
                                                } else {
                                                    // The session-expired dialog is shown and the login
                                                    // screen is started in a cleared task.
                                                    if (response.getCode() != null && response.getCode().equals("4520")) {
                                                        AppUtils.showErrorDialog(context, null, context.getResources().getString(R.string.session_expired));
                                                        Intent i = new Intent(context, LogInActivity.class);
                                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        context.startActivity(i);
                                                    } else {
                                                        AppUtils.showErrorDialog(context, null, response.getExceptionMessage());
                                                        holder.addDeleteButton.setEnabled(true);
                                                    }
                                                }
                                            }
                                        }
                                    });
                        } else {
                            AppUtils.showErrorDialog(context, null, context.getResources().getString(R.string.ErrorUpload));
                        }

                    } else {
                        // The document is fixed at tap time, and its UID is sent together with the
                        // task UID.
                        final clsTaskCorrespondenceDocuments selectedDoc = documents.get(position);
                        CorrespondenceLinkRequests.getInstance().insertCorrLink(activityUid, selectedDoc.getUID(),
                                new ApiCallback<clsTaskResponse>() {
                                    @Override
                                    public void onError(ApiErrorCode apiErrorCode, String errorMessage) {
                                        holder.addDeleteButton.setEnabled(true);
                                    }

                                    @Override
                                    public void onSuccess(clsTaskResponse response) {
                                        if (response != null) {
                                            if (response.getExceptionMessage() == null) {
                                                // The returned value becomes the document UID and
                                                // both the DocID and UID of the new link. Tracing a
                                                // value "X": the document UID and the link's DocID
                                                // are both "X", so the loop above finds this link on
                                                // the next tap and deletes it by UID "X".
                                                documents.get(position).setUID(response.getValue());
                                                clsTaskCorrLinksListItem link = new clsTaskCorrLinksListItem();
                                                link.setDocID(response.getValue());
                                                link.setUID(response.getValue());
                                                links.add(link);
                                                documents.get(position).setChecked(true);
                                                AppUtils.showSuccessDialog(context, context.getResources().getString(R.string.Done), context.getResources().getString(R.string.LinkInserted));
                                                // The button is hidden once the document is linked.
                                                holder.addDeleteButton.setVisibility(View.INVISIBLE);
                                                holder.addDeleteButton.setEnabled(true);
                                                holder.addDeleteButton.setTag(1);
                                            } else {
                                                // On the insert path, an expired session is handled
                                                // by showErrorDialogWithLogin rather than by
                                                // starting the login activity here.
                                                if (response.getCode() != null && response.getCode().equals("4520")) {
                                                    AppUtils.showErrorDialogWithLogin(context, null, context.getResources().getString(R.string.session_expired));
                                                } else {
                                                    AppUtils.showErrorDialog(context, null, response.getExceptionMessage());
                                                    holder.addDeleteButton.setEnabled(true);
                                                }
                                            }
                                        }

                                    }
                                });
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // documents must be non-null here.
        return documents.size();
    }
}
