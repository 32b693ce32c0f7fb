package com.welrorix.tarasolsuite.Activities.NewDes;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import com.github.barteksc.pdfviewer.k.d_2;
import com.github.barteksc.pdfviewer.k.e_2;
import com.github.barteksc.pdfviewer.k.f_2;
import com.github.barteksc.pdfviewer.k.g_2;
import com.github.barteksc.pdfviewer.k.j_2;
import com.github.barteksc.pdfviewer.k.k_2;
import com.welrorix.tarasolsuite.Activities.CommentTaskActivity;
import com.welrorix.tarasolsuite.Activities.LogInActivity;
import com.welrorix.tarasolsuite.Activities.MasterActivity;
import com.welrorix.tarasolsuite.Activities.WorkFlowViewerRouteActivity;
import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsDocFile;
import com.welrorix.tarasolsuite.Model.clsLink;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsPropertyObj;
import com.welrorix.tarasolsuite.Model.clsTask;
import com.welrorix.tarasolsuite.Model.clsTaskGeneralComments;
import com.welrorix.tarasolsuite.PendingActions.PendingActionTrigger;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.enums.ActionType;
import com.welrorix.tarasolsuite.adapters.DocFileAdapter;
import com.welrorix.tarasolsuite.adapters.PropertyAttachmentAdapter;
import com.welrorix.tarasolsuite.callbacks.ActionResultListener;
import com.welrorix.tarasolsuite.callbacks.PageRefreshListener;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.requests.TaskApi;
import com.welrorix.tarasolsuite.dialogs.ConfirmDialog;
import com.welrorix.tarasolsuite.dialogs.LinksDialog;
import com.welrorix.tarasolsuite.dialogs.NoteDialog;
import com.welrorix.tarasolsuite.dialogs.RecipientsDialog;
import com.welrorix.tarasolsuite.dialogs.SignatureSaver;
import com.welrorix.tarasolsuite.listeners.OnResultListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NewCorrespondenceActivity extends MasterActivity implements d_2, g_2, f_2, ScrollViewListener,
        com.github.barteksc.pdfviewer.k.b_2, j_2, e_2, k_2, View.OnClickListener, OnResultListener, ActionResultListener, View.OnLongClickListener, PageRefreshListener {
    String correspondenceId;
    List<clsPropertyObj> baseProperties, extraProperties;
    MailboxType pageStatus;
    Paint paint;
    /**
     * Static, so it is shared by all instances of this activity, and opening another
     * correspondence replaces it for all of them.
     */
    static clsCorrespondence currentCorrespondence;
    Bitmap bitmap;
    float scaleFactor;
    List<clsDocFile> docFiles;
    Toolbar toolbar;
    DialogHelper loader;
    public Context activityContext;
    private List<clsPropertyObj> addressToList;
    private List<clsPropertyObj> copyProperties;
    public List<clsTask> tasks;
    private List<clsLink> links;
    /**
     * Starts empty and non-null, so the isEmpty checks in the menu handler need no null guard.
     */
    private ArrayList<CanvasItem> annotations = new ArrayList<>();
    private boolean hasChanges2 = false;
    boolean approveVisible = false;
    ImageView approveButton, forwardButton;
    View attachButton;
    private final RectF pageRect = new RectF();
    private final RectF enlargeRect = new RectF();
    List<clsPropertyObj> correspondenceProperties = new ArrayList<>();
    List<clsDocFile> docFileList = new ArrayList<>();
    private boolean canResend;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.update_correspondence) {
            // With approve hidden, or with changes but no annotations, the update runs directly.
            // In every other case the user confirms first and the page refreshes on the result.
            if (!approveVisible || (hasChanges2 && annotations.isEmpty())) {
                updateCorrespondence();
            } else {
                confirmThenRefresh((success, message) -> refreshIfNeeded(success, message));
            }
            return true;
        } else if (id == R.id.save_as_draft) {
            saveAnnotations(annotations, (success, message) -> showResultToast(success, message));
            return true;
        } else if (id == R.id.send_to_item) {
            loader.showProgress(activityContext);
            performAction(ActionType.Send_To);
            return true;
        } else if (id == R.id.resend_item) {
            loader.showProgress(activityContext);
            performAction(ActionType.Resend);
            return true;
        } else if (id == R.id.forward_item) {
            loader.showProgress(activityContext);
            performAction(ActionType.Forward);
            return true;
        } else if (id == R.id.approve_item) {
            loader.showProgress(activityContext);
            performAction(ActionType.Approve);
            return true;
        } else if (id == R.id.send_back_item) {
            // With confirmation on, a custom dialog asks first, and only its approve button
            // triggers the send back. Without it, the action runs at once.
            if (AppSettings.confirmBeforeActions()) {
                final Dialog dialog = new Dialog(activityContext);
                dialog.setContentView(R.layout.complex_dialog_raoute);
                // requireNonNull makes a dialog without a window fail here instead of at
                // setBackgroundDrawable.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView title = dialog.findViewById(R.id.Title);
                title.setText(activityContext.getResources().getString(R.string.confirm_send_back));
                dialog.show();
                Button approbtn = dialog.findViewById(R.id.ApproveBtn);
                Button cancelbtn = dialog.findViewById(R.id.cancel);
                approbtn.setOnClickListener(view -> sendBackFromDialog(dialog, view) );

                cancelbtn.setOnClickListener(view -> dialog.dismiss());
            } else {
                performAction(ActionType.SendBack);
            }
            return true;
        } else if (id == R.id.finish_item) {
            loader.showProgress(activityContext);
            performAction(ActionType.Finish);
            return true;
        } else if (id == R.id.add_note_item) {
            // The pending-action state is checked first, and requestSignature is called back from
            // there.
            PendingActionTrigger.handleActionState(this, currentCorrespondence, this::requestSignature);
            return true;
        } else if (id == R.id.show_note_item) {
            new NoteDialog(activityContext).showNote(currentCorrespondence.getNotes().getValue());
            return true;
        } else if (id == R.id.procedure_item) {
            openMinisterPage(activityContext, currentCorrespondence, pageStatus);
            return true;
        } else if (id == R.id.meta_data_item) {
            showMetaDataDialog();
            return true;
        } else if (id == R.id.route_item) {
            // The route is keyed on the document UID in document mode and on the activity UID
            // otherwise. The document UID is always passed as the first argument.
            String ActivityUID = AppSettings.isDocumentMode() ?
                    currentCorrespondence.getUID().getValue() : currentCorrespondence.getActivityUID().getValue();
            if (AppUtils.isConnected()) {
                PendingActionTrigger.startRoute(activityContext, currentCorrespondence.getUID().getValue(),
                        ActivityUID, currentCorrespondence.isExpiredDocument(), this);
            } else {
                loader.showWarning(activityContext, getResources().getString(R.string.requires_server));
            }
            return true;
        } else if (id == R.id.address_to_item) {
            String title =AppUtils.getLocalizedString("title_address_to");
            RecipientsDialog recipientsDialog = new RecipientsDialog(activityContext, title, addressToList
                    , correspondenceId, pageStatus, true);
            recipientsDialog.showRecipients();
            return true;
        } else if (id == R.id.copy_to_item) {
            String title;
            // Message type "4" switches the title from "Copy to" to "Circulate to". The texts are
            // fixed per language, not taken from resources.
            if (currentCorrespondence.getMessageTypeID().getValue().equals("4")) {
                title = AppSettings.isArabic() ? "تعميم إلى" : "Circulate to";
            } else {
                title = AppSettings.isArabic() ? "نسخة إلى" : "Copy to";
            }
            RecipientsDialog recipientsDialog = new RecipientsDialog(activityContext, title, copyProperties
                    , correspondenceId, pageStatus, false);
            recipientsDialog.showRecipients();
            return true;

        } else if (id == R.id.links_item) {
            LinksDialog dialog = new LinksDialog(activityContext, links, tasks, currentCorrespondence.getUID().getValue());
            dialog.showDialog();
            return true;
        } else if (id == R.id.comment) {
            loader.showProgress(activityContext);
            new TaskApi(activityContext);
            TaskApi.getInstance().getComments(correspondenceId, currentCorrespondence.isExpiredDocument(),
                    new ApiCallback<ArrayList<clsTaskGeneralComments>>() {
                        @Override
                        public void onError(ApiErrorCode errorCode, String message) {
                            loader.dismissProgress();
                            LogSender.logEvent("TaskDetailsTaskActivity", "onOptionsItemSelected/onFailed", "errorCode :" + errorCode, "message" + message, "Exception");
                            apiCallback.onError(errorCode, message);
                        }

                        @Override
                        public void onSuccess(ArrayList<clsTaskGeneralComments> comments) {
                            loader.dismissProgress();
                            Intent commentTask = new Intent(activityContext, CommentTaskActivity.class);
                            commentTask.putExtra("data", comments);
                            commentTask.putExtra("TaskID", correspondenceId);
                            if (currentCorrespondence.getActivityUID() != null)
                                commentTask.putExtra("ActivityUID", currentCorrespondence.getActivityUID().getValue());
                            if (currentCorrespondence.getDocTypeID() != null)
                                commentTask.putExtra("DocTypeUID", currentCorrespondence.getDocTypeID().getValue());

                            // commentSource 4 and ObjectType "6" are passed as given, and
                            // CommentTaskActivity reads them by these keys.
                            commentTask.putExtra("commentSource", 4);
                            commentTask.putExtra("isExpiredDocument", currentCorrespondence.isExpiredDocument());
                            commentTask.putExtra("ObjectType", "6");
                            // A null list does nothing past dismissing progress. An empty list, or
                            // a first item with no exception message, opens the comments screen.
                            // Only code "4520" on the first item is acted on, and any other code
                            // does nothing more.
                            if (comments != null) {
                                if (comments.size() == 0 || comments.get(0).getExceptionMessage() == null) {
                                    activityContext.startActivity(commentTask);
                                } else {
                                    if (comments.get(0).getCode() != null && comments.get(0).getCode().equals("4520")) {
                                        // Session expired
                                        AppUtils.showErrorDialog(activityContext, null, getResources().getString(R.string.session_expired));
                                        Intent ig = new Intent(activityContext, LogInActivity.class);
                                        // These flags clear the task, so the login screen becomes
                                        // the only activity and Back cannot return here.
                                        ig.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        activityContext.startActivity(ig);
                                    }
                                }
                            }
                        }
                    });
            return true;
        } else if (id == R.id.next_item) {
            // In document mode, Next is refused while the item is checked out (compared as "true"
            // case-insensitively) or while the user's signature is pending. With confirmation on,
            // moveToNext runs after approval. Otherwise control falls through to MoveNext.
            if (AppSettings.isDocumentMode()) {
                clsLogin login = SessionManager.getLogin();
                if (currentCorrespondence.getIsCheckOut().getValue().toLowerCase().equals("true")) {
                    String Corr_is_checked_in_message_;
                    if (login.getUserName().equals(currentCorrespondence.getCheckOutUserName().getValue())) {
                        Corr_is_checked_in_message_ = activityContext.getResources().getString(R.string.corr_is_checked_in_message_me);
                    } else {
                        Corr_is_checked_in_message_ = activityContext.getResources().getString(R.string.corr_is_checked_in_message)
                                + "\n" + currentCorrespondence.getCheckOutUserName().getValue();
                    }
                    loader.showWarningDismissingProgress(activityContext, Corr_is_checked_in_message_);
                    return true;
                } else if (currentCorrespondence.isSignPending(login.getUserName())) {
                    String message = getString(R.string.sign_stage_and_not_signed_message);
                    loader.showWarningDismissingProgress(activityContext, message);
                    return true;
                } else if (AppSettings.confirmBeforeActions()) {
                    final ConfirmDialog dialog = new ConfirmDialog(activityContext);
                    String msg = activityContext.getResources().getString(R.string.areYousure) +
                            " " + currentCorrespondence.getNextStageNameText().trim() + " ?";
                    dialog.showApproveDialog(msg, this::moveToNext);
                    return true;
                }
            } else if (AppSettings.confirmBeforeActions()) {
                final ConfirmDialog dialog = new ConfirmDialog(activityContext);
                String msg = activityContext.getResources().getString(R.string.areYousure) +
                        " " + currentCorrespondence.getNextStageNameText().trim() + " ?";
                dialog.showApproveDialog(msg, this::moveNext);
                return true;
            }
            performAction(ActionType.MoveNext);
            return true;

        } else if (id == R.id.CheckIn) {
            // Check-in reloads the correspondence and needs a connection, like recall and unlock
            // below.
            if (AppUtils.isConnected()) {
                loadCorrespondence();
            } else {
                loader.showWarning(activityContext, activityContext.getResources().getString(R.string.connection_error));
            }
        } else if (id == R.id.Previous_item) {
            // Previous follows the same gates as Next except the pending-signature check.
            if (AppSettings.isDocumentMode()) {
                if (currentCorrespondence.getIsCheckOut().getValue().toLowerCase().equals("true")) {
                    String Corr_is_checked_in_message_;
                    if (SessionManager.getLogin().getUserName()
                            .equals(currentCorrespondence.getCheckOutUserName().getValue())) {
                        Corr_is_checked_in_message_ = activityContext.getResources().getString(R.string.corr_is_checked_in_message_me);
                    } else {
                        Corr_is_checked_in_message_ = activityContext.getResources().getString(R.string.corr_is_checked_in_message)
                                + "\n" + currentCorrespondence.getCheckOutUserName().getValue();
                    }
                    loader.showWarningDismissingProgress(activityContext, Corr_is_checked_in_message_);
                    return super.onOptionsItemSelected(item);
                } else if (AppSettings.confirmBeforeActions()) {
                    final ConfirmDialog dialog = new ConfirmDialog(activityContext);
                    String msg = activityContext.getResources().getString(R.string.areYousure) +
                            " " + currentCorrespondence.getPreviousStageNameText().trim() + " ?";
                    dialog.showApproveDialog(msg, this::movePrevious);
                    return true;
                }
            } else if (AppSettings.confirmBeforeActions()) {
                final ConfirmDialog dialog = new ConfirmDialog(activityContext);
                String msg = activityContext.getResources().getString(R.string.areYousure) +
                        " " + currentCorrespondence.getPreviousStageNameText().trim() + " ?";
                dialog.showApproveDialog(msg, this::goToPreviousPage);
                return true;
            }
            performAction(ActionType.MovePrevious);
            return true;

        } else if (id == R.id.workflow_route_item) {
            Intent myIntent = new Intent(this, WorkFlowViewerRouteActivity.class);
            myIntent.putExtra("WorkflowID", currentCorrespondence.getWorkflowIDText());
            myIntent.putExtra("DocumentUID", currentCorrespondence.getUID().getValue());
            myIntent.putExtra("CreationDate", currentCorrespondence.getDbcreationDate().getValue());
            startActivity(myIntent);
            return true;
        } else if (id == R.id.recall) {
            if (AppUtils.isConnected()) {
                onRecallClicked();
            } else {
                loader.showWarning(activityContext, activityContext.getResources().getString(R.string.connection_error));
            }
            return super.onOptionsItemSelected(item);
        } else if (id == R.id.unlock) {

            if (AppUtils.isConnected()) {
                showUnlockDialog();
            } else {
                loader.showWarning(activityContext, activityContext.getResources().getString(R.string.connection_error));
            }
        }
        return super.onOptionsItemSelected(item);



    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // With no loader, a new DialogHelper is used only to dismiss any progress still
            // showing. Any exception while resuming is logged and swallowed so resume completes.
            if (loader == null)
                new DialogHelper().dismissProgress();
            // Listeners are attached on every resume, not only once at creation.
            approveButton.setOnClickListener(this);
            forwardButton.setOnClickListener(this);
        } catch (Exception e) {
            LogSender.logEvent("CorrespondenceActivity", "onResume: ", " Exception ::", e.getMessage(), "Exception");
            Log.d("Exception", "onResume: " + e.getMessage());
        }
    }


    /**
     * Runs an action on the open correspondence. In document mode a checked-out item is blocked
     * with a warning naming the holder, or a "checked out by you" text when the holder is the
     * logged-in user. If there are annotations, they go out with the action. Otherwise the action
     * goes straight to handleAction.
     */
    public void performAction(ActionType actionType) {
        // Any exception in the check-out test is only logged, and the action then goes on as if
        // the item were not checked out.
        try {
            if (AppSettings.isDocumentMode() && currentCorrespondence.getIsCheckOut().getValue().toLowerCase().equals("true")) {
                String Corr_is_checked_in_message_;
                if (SessionManager.getLogin().getUserName().equals(currentCorrespondence.getCheckOutUserName().getValue())) {
                    Corr_is_checked_in_message_ = activityContext.getResources().getString(R.string.corr_is_checked_in_message_me);
                } else {
                    Corr_is_checked_in_message_ = activityContext.getResources().getString(R.string.corr_is_checked_in_message)
                            + "\n" + currentCorrespondence.getCheckOutUserName().getValue();
                }
                // The approve and forward listeners are set again before the warning so those
                // buttons still respond after a blocked action.
                approveButton.setOnClickListener(this);
                forwardButton.setOnClickListener(this);
                loader.showWarningDismissingProgress(activityContext, Corr_is_checked_in_message_);
                return;
            }
        } catch (Exception e) {
            Log.d("Exception", "doAction: " + e.getMessage());
        }

        // canResend is cleared on every call and set again only when at least one annotation is a
        // signature, so it reflects only this call's annotations.
        canResend = false;
        if (annotations != null && !annotations.isEmpty()) {
            for (CanvasItem item : annotations) {
                // Items are changed in place. Rects are scaled to PDF space and text sizes are
                // replaced by their dpToPx result, so the same items must not be passed through
                // here a second time.
                scaleItemRectToPdf(item);
                if (item.getType() == CanvasItem.ItemType.Text) {
                    item.textBlock.size = dpToPx(item.textBlock.size);
                } else if (item.getType() == CanvasItem.ItemType.Signature) {
                    canResend = true;
                }
            }
            // Offline, the annotations are saved first and sendWithAction runs from the save
            // callback. Online, SignatureSaver sends them together with the action's server name
            // and reports back to this activity as the listener.
            if (!AppUtils.isConnected()) {
                saveAnnotations(annotations, (success, message) -> sendWithAction(actionType, success, message));
            } else {
                SignatureSaver.saveSignatures(
                        activityContext,
                        correspondenceId,
                        pageStatus,
                        this,
                        actionType.getServerName(),
                        annotations);
            }
        } else {
            handleAction(actionType, currentCorrespondence.getUID().getValue());
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    /**
     * Both target lists are cleared first, so repeated calls rebuild them instead of appending
     * duplicates.
     */
    public void refreshDocuments() {
        correspondenceProperties.clear();
        docFileList.clear();

        if (AppSettings.isDocumentMode()) {
            for (int i = 0; i < docFiles.size(); i++) {
                // Only doc files of type "1" are listed as attachments.
                if (docFiles.get(i).getType().equals("1")) {
                    docFileList.add(docFiles.get(i));
                }
            }

            if (docFileList != null && docFileList.size() != 0) {
                attachButton.setVisibility(View.VISIBLE);
                // Auto-open needs the setting on and either the incoming mailbox or message type
                // "2". Only the first image or PDF opens. i indexes docFileList, not docFiles.
                if (AppSettings.autoOpenAttachment() &&
                        (this.pageStatus.equals(MailboxType.inComing) ||
                                "2".equals(currentCorrespondence.getMessageTypeID().getValue()))) {
                    for (int i = 0; i < docFileList.size(); i++) {
                        if (docFileList.get(i).isImageOrPdf()) {
                            toggleSideList();
                            docFileAdapter.openDocument(i);
                            break;
                        }
                    }
                }
            } else {
                attachButton.setVisibility(View.GONE);
            }
        } else {
            if (baseProperties != null && baseProperties.size() != 0) {
                // Base properties come before extra properties, so attachment indexes count base
                // entries first.
                correspondenceProperties.addAll(baseProperties);
            }
            if (extraProperties != null && extraProperties.size() != 0) {
                if (correspondenceProperties == null) {
                    correspondenceProperties = new ArrayList<>();
                }
                correspondenceProperties.addAll(extraProperties);
            }
            // Property mode has no branch that hides the attach button, so with no properties it
            // keeps whatever visibility it already had.
            if (correspondenceProperties != null && correspondenceProperties.size() != 0) {
                attachButton.setVisibility(View.VISIBLE);
                if (AppSettings.autoOpenAttachment() &&
                        (this.pageStatus.equals(MailboxType.inComing) ||
                                "2".equals(currentCorrespondence.getMessageTypeID().getValue()))) {
                    for (int i = 0; i < correspondenceProperties.size(); i++) {
                        if (correspondenceProperties.get(i).isAttachmentFile()) {
                            toggleSideList();
                            propertyAdapter.openAttachment(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    private PropertyAttachmentAdapter propertyAdapter = null;
    private DocFileAdapter docFileAdapter = null;
    public enum EditMode { NONE, MOVE, RESIZE, Add, Draw }
}
