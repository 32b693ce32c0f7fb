/*
 * Lists the correspondence links of a task, each row showing an underlined subject, the creator,
 * the date and whether the document is the main one. Tapping the subject opens the linked document
 * in view mode, subject to a stored privilege check. Tapping the delete icon shows a confirmation
 * dialog drawn in a custom font. Confirming sends a delete request and drops the row at once, and
 * the callback can put it back. The Context captured in onCreateViewHolder backs every toast,
 * dialog and activity start.
 */
package com.welrorix.tarasolsuite.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Activities.LogInActivity;
import com.welrorix.tarasolsuite.Activities.NewDes.NewCorrespondenceActivity;
import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsTaskCorrLinksListItem;
import com.welrorix.tarasolsuite.Model.clsTaskResponse;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.requests.CorrespondenceLinkRequests;

import java.util.ArrayList;

public class CorrLinksAdapter extends RecyclerView.Adapter<CorrLinksAdapter.CorrLinkViewHolder> {

    private ArrayList<clsTaskCorrLinksListItem> links;
    /**
     * Set on each onCreateViewHolder call; the click and dialog handlers depend on it.
     */
    private Context context;

    public CorrLinksAdapter(ArrayList<clsTaskCorrLinksListItem> correspondenceLinks) {
        this.links = correspondenceLinks;
    }

    @Override
    public CorrLinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_fragment_corr_links, parent, false);
        context = parent.getContext();
        return new CorrLinkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CorrLinkViewHolder holder, final int position) {
        if (links != null) {
            if (links.get(position) != null) {
                SpannableString spannableDocName = new SpannableString(links.get(position).getDocSubject());
                // The whole subject is underlined so it reads as a tappable link.
                spannableDocName.setSpan(new UnderlineSpan(), 0, spannableDocName.length(), Spanned.SPAN_PARAGRAPH);
                holder.subjectText.setText(spannableDocName);
                // Creator and date are trimmed, so both must be non-null for every row.
                holder.creatorText.setText(links.get(position).getCreationUser().trim());
                holder.dateText.setText(links.get(position).getCreationDate().trim());
                // The tag holds a fresh item with only the row's UID copied, not the full row.
                clsTaskCorrLinksListItem linked = new clsTaskCorrLinksListItem();
                linked.setUID(links.get(position).getUID());
                holder.subjectText.setTag(linked);
                // isMainDoc picks which of two label strings is shown.
                if (links.get(position).isMainDoc())
                    holder.isMainDocText.setText(context.getResources().getString(R.string.MainDoc));
                else
                    holder.isMainDocText.setText(context.getResources().getString(R.string.NotMainDoc));
                // Handlers capture the position at bind time. Deletion and restore both call
                // notifyDataSetChanged, so every row is rebound and its captured position
                // refreshed.
                holder.subjectText.setOnClickListener((view) -> openCorrespondence(position, view));
            }
            // Set outside the null check, unlike the subject handler.
            holder.deleteButton.setOnClickListener((view -> showDeleteDialog(position, view)));
        }
    }

    @Override
    public int getItemCount() {
        return links.size();
    }

    private void openCorrespondence(int position, View view) {
        // The document opens only if the decrypted content of the file under getPrivilegeFlagPath()
        // is "true" after trimming. Any other content shows the privilege toast.
        String saveSessionResponse = DataBaseManager.readDecryptedFile(DataBaseManager.getPrivilegeFlagPath());
        if (saveSessionResponse.trim().equals("true")) {
            Intent intent = new Intent(context, NewCorrespondenceActivity.class);
            // The extras mark the document as a linked correspondence, fix its type to "Internal"
            // and open it in the view mailbox mode.
            intent.putExtra("LinkedCorrespondence", true);
            intent.putExtra("activityUID", links.get(position).getActivityUID());
            intent.putExtra("DocUID", links.get(position).getDocID());
            intent.putExtra("DocType", "Internal");
            intent.putExtra("PageStatus", MailboxType.view);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, context.getString(R.string.open_correspondence_privilege), Toast.LENGTH_SHORT).show();
        }
    }

    class CorrLinkViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final TextView subjectText;
        private final TextView creatorText;
        private final TextView dateText;
        private final TextView isMainDocText;
        private final ImageView deleteButton;
        private final LinearLayout layout;

        CorrLinkViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.subjectText = itemView.findViewById(R.id.CorrSubject);
            this.creatorText = itemView.findViewById(R.id.Creation_User);
            this.isMainDocText = itemView.findViewById(R.id.Is_MainDoc);
            this.dateText = itemView.findViewById(R.id.Creation_Date);
            this.deleteButton = itemView.findViewById(R.id.DeleteCorrLink);
            this.layout = itemView.findViewById(R.id.linerlayoutfragmentcorr);
            if (AppSettings.isRtl()) {
                this.layout.setTextDirection(View.TEXT_DIRECTION_RTL);
                this.layout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }
    }


    /**
     * The row is removed as soon as the request is sent, before the server answers. An error,
     * other than an expired session, puts the row back and shows the error message.
     */
    private void deleteLink(int position, DialogInterface dialog, int which) {
        // Kept before removal so onError can put the same object back.
        final clsTaskCorrLinksListItem removedLink = links.get(position);
        CorrespondenceLinkRequests.getInstance().deleteCorrLink(links.get(position).getUID(), new ApiCallback<clsTaskResponse>() {
            @Override
            public void onError(ApiErrorCode apiErrorCode, String errorMessage) {
                // Clamped so the insert cannot go past the end. If the row sat at position 4 but
                // the list now has 2 items, it goes back at index 2, the end.
                links.add(Math.min(position, links.size()), removedLink);
                notifyDataSetChanged();
                // A null message restores the row without any toast.
                if (errorMessage != null)
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(clsTaskResponse response) {
                // A null response neither restores the row nor shows anything, so the row stays
                // removed.
                if (response != null) {
                    if (response.getExceptionMessage() == null)
                        Toast.makeText(context, R.string.LinkDeleted, Toast.LENGTH_SHORT).show();
                    else {
                        // Code "4520" shows the session-expired dialog and starts the login screen
                        // in a cleared task. The row is not put back.
                        if (response.getCode() != null && response.getCode().equals("4520")) {
                            AppUtils.showErrorDialog(context, null, context.getResources().getString(R.string.session_expired));
                            Intent i = new Intent(context, LogInActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(i);
                        } else {
                            // Other server errors go through onError, so the row is restored and
                            // the message shown.
                            onError(ApiErrorCode.UnknownError, response.getExceptionMessage());
                        }
                    }
                }
            }
        });
        // The UID was already read from this row for the request above, so removing it now does
        // not change what is sent.
        links.remove(position);
        notifyDataSetChanged();
        dialog.dismiss();
    }

    /**
     * The positive button runs deleteLink for the captured position. The negative one only closes
     * the dialog.
     */
    private AlertDialog buildDeleteDialog(int position) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.Delete)
                .setMessage(R.string.DeleteMessage)
                .setPositiveButton(R.string.DeleteBtn, (dialog, which) -> deleteLink(position, dialog, which))
                .setNegativeButton(R.string.CancelBtn, (dialog, which) -> dialog.dismiss())
                .create();
    }

    private void showDeleteDialog(int position, View view) {
        // prepare the alert view
        AlertDialog deletedialog = buildDeleteDialog(position);
        // The message, title and button views only exist once the dialog is shown, so the fonts
        // are set after show().
        deletedialog.show();
        TextView textView = (deletedialog).findViewById(android.R.id.message);
        // The font file is loaded from assets each time a dialog opens, and the same typeface goes
        // to the message, the title and both buttons.
        Typeface tf = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/kufi_font.ttf");
        textView.setTypeface(tf);
        TextView tv = deletedialog.getWindow().findViewById(R.id.alertTitle);
        tv.setTypeface(tf);
        Button button = deletedialog
                .getWindow()
                .findViewById(android.R.id.button1);
        button.setTypeface(tf);
        Button button2 = deletedialog
                .getWindow()
                .findViewById(android.R.id.button2);
        button2.setTypeface(tf);
    }
}
