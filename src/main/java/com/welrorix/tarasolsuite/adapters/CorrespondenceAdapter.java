/*
 * Shows a list of correspondence documents as cards and handles what happens when a card is tapped
 * or long-pressed. onBindViewHolder fills each card from the document list, and bindActions wires
 * two gestures. A tap loads the correspondence, from local storage or through
 * CorrespondenceLoader, and opens it. A long press builds a popup of allowed actions from the
 * document's command bit mask, the loaded correspondence and app settings. A chosen action goes
 * through performAction, which first uploads any locally stored image or text signatures through
 * SignatureSaver. Because the adapter is its own callback, onTextStatus resumes the action
 * afterwards and clears the cached signatures. The adapter fields selectedCorrespondence,
 * selectedDocumentId and hasSignatures are shared by every row and hold the state of the most
 * recent tap, long press or menu choice.
 */
package com.welrorix.tarasolsuite.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Activities.NewDes.NewCorrespondenceActivity;
import com.welrorix.tarasolsuite.Activities.NewDes.TextBlock;
import com.welrorix.tarasolsuite.Activities.NewDes.CanvasItem;
import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsDocuments;
import com.welrorix.tarasolsuite.Model.clsFileSignature;
import com.welrorix.tarasolsuite.Model.clsImageSign;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsSignText;
import com.welrorix.tarasolsuite.Model.clsTextColor;
import com.welrorix.tarasolsuite.PendingActions.PendingActionTrigger;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.Navigator;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.callbacks.MultiStatusCallback;
import com.welrorix.tarasolsuite.callbacks.TextCallback;
import com.welrorix.tarasolsuite.constants.FolderKind;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.requests.CorrespondenceLoader;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.data.DataRepository;
import com.welrorix.tarasolsuite.data.StatusFlags;
import com.welrorix.tarasolsuite.data.TarasolDbHelper;
import com.welrorix.tarasolsuite.dialogs.AddToFolderDialog;
import com.welrorix.tarasolsuite.dialogs.ConfirmationDialog;
import com.welrorix.tarasolsuite.dialogs.FolderListDialog;
import com.welrorix.tarasolsuite.dialogs.SignatureSaver;
import com.welrorix.tarasolsuite.enums.ActionType;
import com.welrorix.tarasolsuite.listeners.OnResultListener;
import com.welrorix.tarasolsuite.listeners.RefreshListener;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MultiStatusCallback so the adapter can hand itself to SignatureSaver as
 * actionListener and receive the save result in onTextStatus.
 */
public class CorrespondenceAdapter extends RecyclerView.Adapter<CorrespondenceAdapter.ViewHolder> implements MultiStatusCallback {
    /**
     * Holds the correspondence most recently looked up by any row's tap, long press or popup load.
     * The menu builder, the check-in, checkout and sign-stage guards, and the SendBack path all
     * read this one shared value, so it reflects whichever row acted last.
     */
    private clsCorrespondence selectedCorrespondence;
    /**
     * Set at the start of onMenuItemSelected and read later by onTextStatus, which uses it instead
     * of its own docId argument to reopen the action once signatures are saved. This means a menu
     * choice must always come before the save callback.
     */
    private String selectedDocumentId;
    /**
     * Public, and changed in place by replaceDocuments and appendDocuments, so it is the same list
     * object the caller passed to the constructor.
     */
    public List<clsDocuments> documents;
    private final Context context;
    /**
     * A single progress helper shared by every row. Taps, popup loads and the guard warnings all
     * show or dismiss progress through this one instance.
     */
    DialogHelper progressDialog;
    /**
     * Every loader subscription a row starts is added here, so the owner can dispose all of them
     * together.
     */
    private final CompositeDisposable disposables;
    public MailboxType folder;
    private final MultiStatusCallback actionListener;
    private final OnResultListener resultCallback;
    /**
     * Becomes true only when a parsed image signature has Type "Signature". It is reset before
     * forward, resend, approve and finish, and again at the start of parseSignatures, then passed
     * to the action activity.
     */
    private boolean hasSignatures = false;
    private final OnDocumentClickListener clickListener;
    private final RefreshListener refreshListener;
    /**
     * Identifier of the folder being viewed. The remove-from-folder action does something only
     * when this is non-null.
     */
    private final String folderId;

    public interface OnDocumentClickListener {
        void onDocumentClick(clsDocuments document);
    }

    /**
     * Keeps the given document list by reference, not as a copy, so later replace and append calls
     * change the caller's list too.
     */
    public CorrespondenceAdapter(Context context, CompositeDisposable disposables, MailboxType folder,
                                 List<clsDocuments> docs, OnResultListener callback,
                                 OnDocumentClickListener clickListener,
                                 RefreshListener refreshListener, String folderId) {
        this.documents = docs;
        this.clickListener = clickListener;
        this.disposables = disposables;
        this.context = context;
        this.resultCallback = callback;
        this.folder = folder;
        // Points actionListener at this adapter, so signature uploads started by performAction
        // report back to onTextStatus here.
        this.actionListener = this;
        // Loads the SQLCipher native libraries. SQLCipher requires this before any encrypted
        // database is opened through it.
        SQLiteDatabase.loadLibs(context);
        this.refreshListener = refreshListener;
        this.folderId = folderId;
        this.progressDialog = new DialogHelper();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_corresondence, parent, false);
        return new ViewHolder(view);
    }



    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Clears and refills the existing list rather than swapping the reference. Neither this method
     * nor appendDocuments notifies the RecyclerView, so the caller must do that for the change to
     * show.
     */
    public void replaceDocuments(List<clsDocuments> newDocs) {
        this.documents.clear();
        this.documents.addAll(newDocs);

    }

    public void appendDocuments(List<clsDocuments> newDocs) {
        this.documents.addAll(newDocs);

    }
    /**
     * Holds the views of one card, plus the tap, long-press and popup-menu logic for the document
     * bound to it. Most steps read or write the adapter's shared selection fields, not state kept
     * per holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cardForm;
        CardView cardView;
        TextView subjectText;
        TextView dateText;
        TextView senderText;
        TextView comingFromText;
        TextView archiveText;
        ImageView priorityIcon;
        ImageView secrecyIcon;
        ImageView importanceIcon;
        ImageView hasReplyIcon;
        ImageView needReplyIcon;
        ImageView approvedIcon;
        ImageView finishedIcon;
        ImageView attachIcon;
        @SuppressLint("StaticFieldLeak")
        PopupMenu popupMenu;
        TextView currentUserText;
        TextView referenceNoText;
        TextView delegatedFromText;
        TextView delegationText;
        LinearLayout currentUserLayout;
        LinearLayout delegatedFromLayout;

        ViewHolder(View itemView) {
            super(itemView);
            cardForm = itemView.findViewById(R.id.correspondence_card_form);
            cardView = itemView.findViewById(R.id.correspondence_cardView);
            subjectText = itemView.findViewById(R.id.subject_textView);
            dateText = itemView.findViewById(R.id.date_textView);
            senderText = itemView.findViewById(R.id.sender_textView);
            comingFromText = itemView.findViewById(R.id.comming_from_textView);
            archiveText = itemView.findViewById(R.id.archive_textView);
            priorityIcon = itemView.findViewById(R.id.priority_imageView);
            secrecyIcon = itemView.findViewById(R.id.secrecy_imageView);
            importanceIcon = itemView.findViewById(R.id.importance_imageView);
            hasReplyIcon = itemView.findViewById(R.id.has_reply_imageView);
            needReplyIcon = itemView.findViewById(R.id.need_reply_imageView);
            approvedIcon = itemView.findViewById(R.id.approved_imageView);
            finishedIcon = itemView.findViewById(R.id.finished_imageView);
            attachIcon = itemView.findViewById(R.id.attach_imageView);
            currentUserText = itemView.findViewById(R.id.current_user_textView);
            referenceNoText = itemView.findViewById(R.id.referenceNo_textView);
            delegatedFromText = itemView.findViewById(R.id.delegatedFrom_textView);
            delegationText = (TextView) itemView.findViewById(R.id.delegation_textView);
            currentUserLayout = itemView.findViewById(R.id.current_user_linearLayout);
            delegatedFromLayout = itemView.findViewById(R.id.delegatedFrom_layout);

        }

        /**
         * Runs on the worker thread started by onItemClick. For the search folder, a cached
         * correspondence is opened directly only while offline. When online, or when nothing is
         * cached, it is fetched again and the result is observed on the main thread. For every
         * other folder, a cached copy is always used if one exists, and the loader runs only when
         * the repository returns null.
         */
        private void loadCorrespondence(clsDocuments doc) {
            if(folder.getFolder().equals(FolderKind.search)){
                selectedCorrespondence = DataRepository.getCorrespondence(doc.getUID(),folder);
                // Example: a cached entry while offline opens at once. The same cached entry while
                // connected still goes through the loader below.
                if (selectedCorrespondence != null && !AppUtils.isConnected()) {
                    Navigator.openCorrespondenceWithRead(context, folder, doc.getUID(),
                            "CorrespondenceActivity", doc.getActivityUID(), doc.isUnread());
                    progressDialog.dismissProgress();
                    return;
                }
                disposables.add(
                        CorrespondenceLoader.loadCorrespondenceForDocument(
                                doc.getUID(),
                                doc.getActivityUID(),
                                folder.getFolder(),
                                "",
                                "false",
                                doc
                        ).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                                correspondence -> onCorrespondenceLoaded(doc, correspondence),
                                error -> onLoadError(error)
                        )
                );
            }else{
                selectedCorrespondence = DataRepository.getCorrespondence(doc.getUID(), folder);
                if (selectedCorrespondence != null) {
                    // A cached entry with no body, in either the copy-to-inbox decision mailbox or
                    // the circulate mailbox, shows the moved warning instead of opening.
                    if (selectedCorrespondence.getBody() == null &&
                            (folder.getName().equals(MailboxType.copyToInboxDecision.getName()) ||
                                    folder.getName().equals(MailboxType.copyToInboxCirculate.getName()))) {
                        Log.d("Body", "run: Not Null");
                        ((Activity) context).runOnUiThread(() -> showMovedMessage());
                    } else {
                        // Even with a cached record, the correspondence opens only if its local
                        // sub-path for this document and folder name exists on disk. Otherwise the
                        // not-loaded-offline warning is posted to the UI thread.
                        String path = DataBaseManager.getInternalCorrespondenceSubPath(doc.getUID(), folder.getFolder().getName());
                        File cPath = new File(path);
                        if (cPath.exists()) {
                            progressDialog.dismissProgress();
                            Navigator.openCorrespondenceWithRead(context, folder, doc.getUID(),
                                    "CorrespondenceActivity", doc.getActivityUID(), doc.isUnread());
                        } else {
                            ((Activity) context).runOnUiThread(() -> showNotLoadedOffline());
                        }
                    }
                    // Returning here keeps the cached path from also falling through to a server
                    // load.
                    return;
                }
                // Unlike the search branch, this subscription has no observeOn, so onOpenSuccess
                // and onOpenError run on whatever thread the loader emits on.
                disposables.add(
                        CorrespondenceLoader.loadCorrespondenceForDocument(
                                doc.getUID(),
                                doc.getActivityUID(),
                                folder.getFolder(),
                                "",
                                "false",
                                doc
                        ).subscribe(
                                correspondence -> onOpenSuccess(doc, correspondence),
                                error -> onOpenError(error)
                        )
                );
            }

        }

        /**
         * Dismisses the progress shown by onItemClick and opens the correspondence screen, passing
         * the document's activity UID and unread state. onOpenSuccess does the same for the
         * non-search branch.
         */
        private void onCorrespondenceLoaded(clsDocuments doc, clsCorrespondence corr) {
            Log.i("RxCorr", "Success: " + corr.getUID().getValue());
            progressDialog.dismissProgress();
            Navigator.openCorrespondenceWithRead(context, folder, doc.getUID(),
                    "CorrespondenceActivity", doc.getActivityUID(), doc.isUnread());
        }

        /**
         * Any load failure dismisses progress, logs the message locally and through LogSender, and
         * shows it in an error dialog. The correspondence screen is not opened.
         */
        private void onLoadError(Throwable t) {
            progressDialog.dismissProgress();
            Log.e("RxCorr", "" + t.getMessage());
            LogSender.logEvent("CorrespondenceRecyclerViewAdapter ", "bind", "Exception", t.getMessage(), "Exception");
            AppUtils.showCustomDialog(context, context.getResources().getString(R.string.title_error),
                    t.getMessage(), context.getResources().getString(R.string.button_ok));
        }

        private void onOpenSuccess(clsDocuments doc, clsCorrespondence corr) {
            Log.i("RxCorr", "Success: " + corr.getUID().getValue());
            progressDialog.dismissProgress();
            Navigator.openCorrespondenceWithRead(context, folder, doc.getUID(),
                    "CorrespondenceActivity", doc.getActivityUID(), doc.isUnread());
        }

        private void onOpenError(Throwable t) {
            progressDialog.dismissProgress();
            Log.e("RxCorr", "" + t.getMessage());
            LogSender.logEvent("CorrespondenceRecyclerViewAdapter ", "bind", "Exception", t.getMessage(), "Exception");
            AppUtils.showCustomDialog(context, context.getResources().getString(R.string.title_error),
                    t.getMessage(), context.getResources().getString(R.string.button_ok));
        }

        /**
         * Shows the warning first and dismisses the progress after it, so progress does not stay
         * on screen when a cached record has no local file.
         */
        private void showNotLoadedOffline() {
            progressDialog.showWarning(context, context.getResources().getString(R.string.Correspondence_not_loaded_offline_msg));
            progressDialog.dismissProgress();
        }

        /**
         * Uses the helper call that shows the warning and dismisses progress together.
         */
        private void showMovedMessage() {
            progressDialog.showWarningDismissingProgress(context, context.getResources().getString(R.string.correspondence_was_moved));
        }


        /**
         * Stores the freshly loaded correspondence as the shared selection before the menu is
         * built, because buildMenu and the menu handlers read selectedCorrespondence rather than a
         * parameter.
         */
        private void onPopupLoaded(View anchor, clsDocuments doc, clsCorrespondence corr) {
                Log.i("RxCorr", "Success: " + corr.getUID().getValue());
                progressDialog.dismissProgress();
                selectedCorrespondence = corr;
                showPopupMenu(anchor, doc);
        }

        /**
         * On failure no popup is shown. Progress is dismissed, and the error is logged under the
         * popup method name and displayed.
         */
        private void onPopupError(Throwable t) {
            progressDialog.dismissProgress();
            Log.e("RxCorr", "" + t.getMessage());
            LogSender.logEvent("CorrespondenceRecyclerViewAdapter ", "onPopupClick", "Exception", t.getMessage(), "Exception");
            AppUtils.showCustomDialog(context, context.getResources().getString(R.string.title_error),
                    t.getMessage(), context.getResources().getString(R.string.button_ok));
        }


        /**
         * Called from every bind, so recycled holders always capture the current document in their
         * listeners. The current-user row shows only in the sent-items or search folders, and only
         * when the document's current user is not an empty string.
         */
        void bindActions(final clsDocuments doc, final OnDocumentClickListener listener) {

            if ((folder.getFolder().equals(FolderKind.sentItem)
                    || folder.getFolder().equals(FolderKind.search))
                    && !doc.getCurrentUser().equals("")) {
                currentUserLayout.setVisibility(View.VISIBLE);
            } else {
                currentUserLayout.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(v -> onItemClick(listener, doc, v));

            itemView.setOnLongClickListener(v -> onItemLongClick(doc, v));
        }

        /**
         * Shows progress and tells the listener first, then runs loadCorrespondence on a new
         * thread so the click handler returns at once. That is why UI work inside the load is
         * posted with runOnUiThread. Each success, warning and error path later dismisses this
         * progress.
         */
        private void onItemClick(OnDocumentClickListener listener, clsDocuments doc, View v) {
            progressDialog.showProgress(context);

            listener.onDocumentClick(doc);
            new Thread(() -> loadCorrespondence(doc)).start();
        }

        /**
         * Returns true so the long press is consumed and the tap listener does not also fire.
         */
        private boolean onItemLongClick(clsDocuments doc, View v) {
            Log.d("Body", "onLongClick:correspondence not null ");
            showActionsPopup(itemView, doc);
            return true;
        }

        /**
         * Looks up the cached correspondence first. If none exists, it shows progress and loads it
         * with "true" as the fifth loader argument, where a tap passes "false". The menu is then
         * built in onPopupLoaded. With a cached record, the menu is built at once.
         */
        void showActionsPopup(View anchor, clsDocuments doc) {
            selectedCorrespondence = DataRepository.getCorrespondence(doc.getUID(), folder);
            if (selectedCorrespondence == null) {
                progressDialog.showProgress(context);
                disposables.add(
                        CorrespondenceLoader.loadCorrespondenceForDocument(
                                doc.getUID(),
                                doc.getActivityUID(),
                                folder.getFolder(),
                                "",
                                "true",
                                doc
                        ).subscribe(
                                correspondence -> onPopupLoaded(anchor, doc, correspondence),
                                error -> onPopupError(error)
                        )
                );
            } else {
                showPopupMenu(anchor, doc);
            }

        }

        /**
         * Handles a chosen popup item. selectedDocumentId is recorded before anything else,
         * because onTextStatus needs it later. Every branch returns true, even when a guard blocks
         * the action, so the click always counts as handled. The guards run in a fixed order:
         * check-in, then sign stage for next-stage moves, then checkout by another user. The first
         * guard that fires shows its own warning and ends the branch.
         */
        private boolean onMenuItemSelected(clsDocuments doc, File cPath, MenuItem item) {
            selectedDocumentId = doc.getUID();
            int itemId = item.getItemId();

            if (itemId == R.id.route_item) {
                // Routing needs a server connection. Offline it only shows the requires-server
                // warning and starts nothing.
                if (AppUtils.isConnected()) {
                PendingActionTrigger.startRoute(
                        context,
                        doc.getUID(),
                        doc.getActivityUID(),
                        doc.isExpiredDocument(),
                        resultCallback
                );} else {
                    new DialogHelper().showWarning(context,context.getResources().getString(R.string.requires_server));
                }
                return true;
            } else if (itemId == R.id.forward_item) {
                if (isCheckedIn() || isCheckedOutByOther(doc)) return true;

                // Reset so that a value left by an earlier action does not reach this one.
                // parseSignatures may set it again if signatures are found.
                hasSignatures = false;
                // Forwarding runs only when the correspondence's local file exists. The existence
                // check happens at click time, against the path captured when the menu was shown.
                if (cPath.exists()) {
                    ((Activity) context).runOnUiThread(() -> forward(doc));
                }
                return true;
            } else if (itemId == R.id.resend_item) {
                if (isCheckedIn() || isCheckedOutByOther(doc)) return true;

                hasSignatures = false;
                if (cPath.exists()) {
                    ((Activity) context).runOnUiThread(() -> resend(doc));
                }
                return true;
            } else if (itemId == R.id.approve_item) {
                if (isCheckedIn() || isCheckedOutByOther(doc)) return true;

                hasSignatures = false;

                // Approve, send back and finish all need a loaded correspondence with a sender
                // position. Without one, they show the no-position error instead.
                if (hasCorrespondence(selectedCorrespondence) && selectedCorrespondence.getSenderPosition() != null) {
                    performAction(ActionType.Approve, doc.getUID());
                } else {
                    AppUtils.showNoPositionError(context);
                }
                return true;
            } else if (itemId == R.id.send_back_item) {
                if (isCheckedIn() || isCheckedOutByOther(doc)) return true;

                if (hasCorrespondence(selectedCorrespondence) && selectedCorrespondence.getSenderPosition() != null) {
                    // With the confirm-before-actions setting on, send back waits for the dialog's
                    // approval. With it off, the action runs straight away.
                    if (AppSettings.confirmBeforeActions()) {
                        ConfirmationDialog dialog = new ConfirmationDialog(context);
                        dialog.showApproveDialog(context.getString(R.string.confirm_send_back), () -> sendBack(doc));
                    } else {
                        performAction(ActionType.SendBack, doc.getUID());
                    }
                } else {
                    AppUtils.showNoPositionError(context);
                }
                return true;
            } else if (itemId == R.id.finish_item) {
                if (isCheckedIn() || isCheckedOutByOther(doc)) return true;

                hasSignatures = false;

                if (hasCorrespondence(selectedCorrespondence) && selectedCorrespondence.getSenderPosition() != null) {
                    performAction(ActionType.Finish, doc.getUID());
                } else {
                    AppUtils.showNoPositionError(context);
                }
                return true;
            } else if (itemId == R.id.procedure_item) {
                // Reads the correspondence from the repository again instead of using
                // selectedCorrespondence before opening the procedure page.
                clsCorrespondence corr = DataRepository.getCorrespondence(doc.getUID(), folder);
                NewCorrespondenceActivity.openMinisterPage(context, corr, folder);
                return true;
            } else if (itemId == R.id.add_to_folder_item) {
                AddToFolderDialog addToFolderDialog = new AddToFolderDialog(context);
                addToFolderDialog.showAddToFolder(context, doc.getSubject(), doc.getUID());
                return true;
            } else if (itemId == R.id.remove_from_folder_item) {
                // The toast callback is attached only when online. Offline, the removal request
                // starts with a null callback, so showToast and the list refresh are not triggered
                // from here.
                if (folderId != null) {
                    TextCallback textCallback = null;
                    if (AppUtils.isConnected()) {
                        textCallback = text -> showToast(text);
                    }
                    if (AppSettings.confirmBeforeActions()) {
                        TextCallback finalTextCallback = textCallback;
                        new ConfirmationDialog(context).showApproveDialog(
                                context.getResources().getString(R.string.areYouSureRemoveFromFolder), () -> removeFromFolder(doc, finalTextCallback));
                    } else {
                        PendingActionTrigger.startRequest(
                                context, doc.getSubject(), doc.getUID(), folderId, textCallback);
                    }
                }
                return true;
            } else if (itemId == R.id.hide_item) {
                PendingActionTrigger.startView(context, doc.getUID(), folder);
                return true;
            } else if (itemId == R.id.next_item) {
                // Moving to the next stage also checks for a pending sign stage, which blocks in
                // document mode when the current user has not signed.
                if (isCheckedIn() || isSignStagePending() || isCheckedOutByOther(doc)) return true;

                // The confirmation title is the are-you-sure string, a space, the trimmed
                // next-stage name and " ?". Without a loaded correspondence, or with confirmation
                // off, the move runs immediately.
                if (hasCorrespondence(selectedCorrespondence) && AppSettings.confirmBeforeActions()) {
                    ConfirmationDialog dialog = new ConfirmationDialog(context);
                    String title = context.getResources().getString(R.string.areYousure) + " "
                            + selectedCorrespondence.getNextStageNameText().trim() + " ?";
                    dialog.showApproveDialog(title, () -> moveNext(doc));
                } else {
                    performAction(ActionType.MoveNext, doc.getUID());
                }
                return true;
            } else if (itemId == R.id.Previous_item) {
                if (isCheckedIn() || isCheckedOutByOther(doc)) return true;

                if (hasCorrespondence(selectedCorrespondence) && AppSettings.confirmBeforeActions()) {
                    ConfirmationDialog dialog = new ConfirmationDialog(context);
                    String title = context.getResources().getString(R.string.areYousure) + " "
                            + selectedCorrespondence.getPreviousStageNameText().trim() + " ?";
                    dialog.showApproveDialog(title, () -> movePrevious(doc));
                } else {
                    performAction(ActionType.MovePrevious, doc.getUID());
                }
                return true;
            } else if (itemId == R.id.folders_item) {
                // Shows the document's own folder list, not the correspondence's. It is still
                // gated on a loaded correspondence.
                if (hasCorrespondence(selectedCorrespondence)) {
                    FolderListDialog folderDialog = new FolderListDialog(context);
                    folderDialog.showFolders(context, doc.getDocFolders());
                } else {
                    AppUtils.showNoPositionError(context);
                }
                return true;
            } else if (itemId == R.id.recall_item) {
                // Recall goes straight to PendingActionTrigger, with no check-in guard and no
                // confirmation dialog.
                PendingActionTrigger.startRecallQuiet(context, ActionType.Recall, doc.getUID(), folder, false);
                return true;
            }

            return true;
        }

        /**
         * Calls the refresh listener, if one was given, before showing the toast text returned by
         * the removal request.
         */
        private void showToast(String text) {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }

        private void removeFromFolder(clsDocuments doc, TextCallback textCallback) {
            PendingActionTrigger.startRequest(
                    context, doc.getSubject(), doc.getUID(), folderId, textCallback);
        }

        /**
         * Builds the menu items, then computes the local correspondence path once. The click
         * listener captures that path, so forward and resend check it at click time. Showing is
         * posted to the UI thread because this method can be reached from a loader callback that
         * has no observeOn.
         */
        private void showPopupMenu(View anchor, clsDocuments doc) {
            popupMenu = new PopupMenu(context, anchor);
            buildMenu(doc);
            final File cPath = new File(
                    DataBaseManager.getInternalCorrespondenceSubPath(doc.getUID(), folder.getFolder().getName()));

            popupMenu.setOnMenuItemClickListener(item -> onMenuItemSelected(doc, cPath, item));

            ((Activity) context).runOnUiThread(this::showPopup);
        }

        /**
         * Adds items based on three kinds of checks: isActionable (unread or online), bits of the
         * document's command list, and settings combined with the current mailbox.
         * selectedCorrespondence is read throughout, so it must be set before this runs.
         */
        private void buildMenu(clsDocuments doc) {
            if (isActionable(doc)) {
                String language = AppSettings.isArabic() ? "ar" : "en";
                Locale locale = new Locale(language);
                Configuration config = new Configuration(context.getResources().getConfiguration());
                // The locale is a new object, so this reference comparison never
                // matches. The app language is therefore applied to the default locale and
                // resources on every build, before any localized title is read.
                if (config.locale != locale) {
                    Locale.setDefault(locale);
                    config.locale = locale;
                    context.getResources().updateConfiguration(
                            config, context.getResources().getDisplayMetrics());
                }
                if (doc.hasCommandFlag4()) {
                    popupMenu.getMenu().add(1, R.id.forward_item, 1,
                            context.getResources().getString(R.string.menu_item_forward));
                }
                if (doc.hasCommandFlag1000000()) {
                    popupMenu.getMenu().add(1, R.id.resend_item, 1,
                            context.getString(R.string.action_resend_title));
                }
                if (doc.hasCommandFlag8()) {
                    popupMenu.getMenu().add(1, R.id.approve_item, 1,
                            AppUtils.getLocalizedString("menu_item_approve"));
                }
                // Send back is offered only when the repository finds a sender record for this
                // correspondence UID and its sender position value.
                if (selectedCorrespondence.getSenderPosition() != null
                        && hasCorrespondence(selectedCorrespondence)
                        && DataRepository.findFoundSender(
                        selectedCorrespondence.getUID().getValue(),
                        selectedCorrespondence.getSenderPosition().getValue()) != null) {
                    popupMenu.getMenu().add(1, R.id.send_back_item, 1,
                            context.getString(R.string.menu_item_send_back));
                }
            }
            // The command list is a bit mask of the actions allowed on the document
            if ((Integer.parseInt(doc.getCommandList()) & 0x00000010) == 0x00000010) {
                // The command list is parsed as a decimal integer, so a non-numeric value throws
                // NumberFormatException and stops the build. Route depends only on bit 0x10, not
                // on isActionable.
                popupMenu.getMenu().add(1, R.id.route_item, 1,
                        AppUtils.getLocalizedString("menu_item_route"));
            }
            if (isActionable(doc)) {
                // Finish appears when bit 0x400 is set and bit 0x200 is clear, or when bit 0x200
                // is set, so it is added at most once. Example: "1040" is 0x410. Masking with
                // 0x600 gives 0x400, so the first test matches, and masking with 0x200 gives 0, so
                // the second does not. "1536" (0x600) fails the first test and matches the second.
                if ((Integer.parseInt(doc.getCommandList()) & 0x00000600) == 0x00000400) {
                    popupMenu.getMenu().add(1, R.id.finish_item, 1,
                            context.getString(R.string.menu_item_finish));
                }
                if ((Integer.parseInt(doc.getCommandList()) & 0x00000200) == 0x00000200) {
                    popupMenu.getMenu().add(1, R.id.finish_item, 1,
                            context.getString(R.string.menu_item_finish));
                }
                // Procedure is offered only outside document mode, in the incoming mailbox, and
                // when the correspondence is not instance-locked.
                if (!AppSettings.isDocumentMode()
                        && folder.equals(MailboxType.inComing)
                        && !selectedCorrespondence.isInstanteLock()) {
                    popupMenu.getMenu().add(1, R.id.procedure_item, 1,
                            context.getString(R.string.menu_item_procedure));
                }
            }

            // The expired state comes from the loaded correspondence. With none loaded, the
            // document counts as not expired, so add-to-folder can still appear.
            boolean isExpired = hasCorrespondence(selectedCorrespondence) && selectedCorrespondence.isExpiredDocument();

            if (AppSettings.isFoldersEnabled() && !isExpired
                    && (AppSettings.isDocumentMode()
                    || folder.equals(MailboxType.internal)
                    || folder.equals(MailboxType.outGoing)
                    || folder.equals(MailboxType.inComing)
                    || folder.equals(MailboxType.folder2)
                    || folder.equals(MailboxType.sentAllItem)
                    || folder.equals(MailboxType.decisionDraft)
                    || folder.equals(MailboxType.complaint)
                    || folder.equals(MailboxType.transmittal))) {
                popupMenu.getMenu().add(1, R.id.add_to_folder_item, 1,
                        AppUtils.getLocalizedString("add_to_folder"));
            }
            // Offered whenever the folder2 mailbox is shown, but the handler acts only when
            // folderId is non-null.
            if (folder.equals(MailboxType.folder2)) {
                popupMenu.getMenu().add(1, R.id.remove_from_folder_item, 1,
                        AppUtils.getLocalizedString("remove_from_folder"));
            }
            if (isActionable(doc)) {
                // Bit 0x2 adds hide and bit 0x8000 adds recall. Both also need the document to be
                // actionable.
                if ((Integer.parseInt(doc.getCommandList()) & 0x00000002) == 0x00000002) {
                    popupMenu.getMenu().add(1, R.id.hide_item, 1,
                            context.getString(R.string.menu_item_hide));
                }
                if ((Integer.parseInt(doc.getCommandList()) & 0x00008000) == 0x00008000) {
                    popupMenu.getMenu().add(1, R.id.recall_item, 1,
                            context.getString(R.string.Recall));
                }
                // Stage moves need a non-empty workflow ID on the selected correspondence.
                if (selectedCorrespondence != null
                        && selectedCorrespondence.getWorkflowIDText() != null
                        && !selectedCorrespondence.getWorkflowIDText().isEmpty()) {
                    String nextStage = selectedCorrespondence.getNextStageNameText();
                    String previousStage = selectedCorrespondence.getPreviousStageNameText();
                    // Takes the first dependency named "NextStage" and enables the move only if it
                    // is both visible and editable. If no such dependency exists, blockingGet
                    // returns the default false. Example: a visible but non-editable NextStage
                    // gives false, so the item is hidden even when the stage name is non-empty.
                    boolean isEnableNextStage = Observable.fromArray(
                            selectedCorrespondence.getDependencies())
                            .filter(d -> "NextStage".equals(d.getFieldName()))
                            .firstElement()
                            .map(d -> d.isVisible() && d.isEditable())
                            .blockingGet(false);
                    boolean isEnablePreviousStage = Observable.fromArray(
                            selectedCorrespondence.getDependencies())
                            .filter(d -> "PreviousStage".equals(d.getFieldName()))
                            .firstElement()
                            .map(d -> d.isVisible() && d.isEditable())
                            .blockingGet(false);
                    if (isEnableNextStage && !nextStage.isEmpty()) {
                        // The stage name itself becomes the menu title. The same item id is
                        // reused, whatever the name.
                        popupMenu.getMenu().add(1, R.id.next_item, 1, nextStage);
                    }
                    if (isEnablePreviousStage && !previousStage.isEmpty()) {
                        popupMenu.getMenu().add(1, R.id.Previous_item, 1, previousStage);
                    }
                }
            }
            // The folders entry appears only when a correspondence is loaded and the document
            // lists at least one folder.
            if (hasCorrespondence(selectedCorrespondence)) {
                if (doc.getDocFolders() != null && !doc.getDocFolders().isEmpty()) {
                    popupMenu.getMenu().add(1, R.id.folders_item, 1,
                            AppUtils.getLocalizedString("folders"));
                }
            }
        }

        /**
         * A document counts as actionable when it is unread or the app is in online mode. This
         * single test gates most action items.
         */
        private boolean isActionable(clsDocuments doc) {
            return doc.isUnread() || AppSettings.isOnline();
        }

        /**
         * A correspondence counts as loaded only when it is non-null and has a UID object.
         */
        private boolean hasCorrespondence(clsCorrespondence corr) {
            return corr != null && corr.getUID() != null;
        }

        private void showPopup() {
            popupMenu.show();
        }

        private void movePrevious(clsDocuments doc) {
            performAction(ActionType.MovePrevious, doc.getUID());
        }

        private void forward(clsDocuments doc) {
            // Skipped if the activity is finishing, since this runnable is posted to the UI thread
            // and may run after the activity has begun closing.
            if (!((Activity) context).isFinishing()) {
                performAction(ActionType.Forward, doc.getUID());
            }
        }

        private void resend(clsDocuments doc) {
            if (!((Activity) context).isFinishing()) {
                performAction(ActionType.Resend, doc.getUID());
            }
        }

        private void sendBack(clsDocuments doc) {
            performAction(ActionType.SendBack, doc.getUID());
        }

        private void moveNext(clsDocuments doc) {
            performAction(ActionType.MoveNext, doc.getUID());
        }
    }

    /**
     * If either signature table has rows and this document has image or text signatures, they are
     * parsed and handed to SignatureSaver with the action's server name, and the method returns.
     * The action then resumes in onTextStatus. Otherwise the action is dispatched directly: send
     * back forwards the shared correspondence, stage moves start a move with an empty completion,
     * and every other action opens the action activity.
     */
    private void performAction(ActionType action, String docId) {
        if (!TarasolDbHelper.getInstance(context).isTableEmpty("signature")
                || !TarasolDbHelper.getInstance(context).isTableEmpty("textSignature")) {

            final JSONArray imageSigns = TarasolDbHelper.getInstance(context).getSignatures(docId);
            final JSONArray textSigns = TarasolDbHelper.getInstance(context).getTextSignatures(docId);
            if (imageSigns.length() > 0 || textSigns.length() > 0) {
                final List<clsFileSignature> signaturesAll = parseSignatures(imageSigns, textSigns);
                if (signaturesAll.size() > 0) {
                    // A separate progress dialog wraps the save call and is dismissed as soon as
                    // saveSignatureList returns.
                    DialogHelper dialog = new DialogHelper();
                    dialog.showProgress(context);
                    SignatureSaver.saveSignatureList(
                            context, docId, folder, actionListener,
                            action.getServerName(), signaturesAll);
                    dialog.dismissProgress();
                }
                return;
            }
        }

        switch (action) {
            case SendBack:
                AppUtils.forwardCorrespondence(context, selectedCorrespondence, folder, false, resultCallback);
                break;

            case MoveNext:
            case MovePrevious:
                PendingActionTrigger.startMove(
                        context, action, docId, folder, false, () -> {});
                break;

            default:
                PendingActionTrigger.openActionActivity(
                        context, "activity", docId, folder, action, false, false, hasSignatures, false);
                break;
        }
    }

    /**
     * Resumes an action once SignatureSaver reports. The action name is matched to the same
     * dispatch as performAction, and only Approve passes true as the last flag. It acts on
     * selectedDocumentId, then deletes this document's cached signatures on a background executor.
     * When success is false, nothing is dispatched and the cached signatures stay.
     */
    @Override
    public void onTextStatus(boolean success, String docId, String actionName) {
        if (success) {
            switch (actionName) {
                case "Forward":
                    PendingActionTrigger.openActionActivity(context, "activity",
                            selectedDocumentId, folder, ActionType.Forward, true, true, hasSignatures, false);
                    break;
                case "Resend":
                    PendingActionTrigger.openActionActivity(context, "activity",
                            selectedDocumentId, folder, ActionType.Resend, true, true, hasSignatures, false);
                    break;
                case "Approve":
                    PendingActionTrigger.openActionActivity(context, "activity",
                            selectedDocumentId, folder, ActionType.Approve, true, true, hasSignatures, true);
                    break;
                case "SendBack":
                    AppUtils.forwardCorrespondence(context, selectedCorrespondence, folder, false, resultCallback);
                    break;
                case "Finish":
                    PendingActionTrigger.openActionActivity(context, "activity",
                            selectedDocumentId, folder, ActionType.Finish, true, true, hasSignatures, false);
                    break;
                case "MoveNext":
                    PendingActionTrigger.startMove(
                            context, ActionType.MoveNext, selectedDocumentId, folder, false, () -> {});
                    break;
                case "MovePrevious":
                    PendingActionTrigger.startMove(
                            context, ActionType.MovePrevious, selectedDocumentId, folder, false, () -> {});
                    break;
            }

            try {
                Log.d("Sql", "DeleteSignatureFromDb:onFinish ");
                // AsyncTask.execute runs the deletion on the shared background executor. The catch
                // covers only scheduling, not failures inside clearSignatureCache.
                AsyncTask.execute(() -> clearSignatureCache(docId));
            } catch (Exception e) {
                LogSender.logEvent("CorrespondenceActivity", "SaveAsDraft: ", " Exception ::", e.getMessage(), "Exception");
                Log.d("Exception", "SaveAsDraft: " + e.getMessage());
            }
        }
    }

    @SuppressLint({"ResourceAsColor", "SetTextI18n"})
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String subject = documents.get(position).getSubject();
        // Long subjects are cut to their first 30 characters plus "...". Example: a 35-character
        // subject is shown as 33 characters.
        if (subject.length() > 30) {
            subject = subject.substring(0, 30) + "...";
            holder.subjectText.setText(subject);
        } else {
            holder.subjectText.setText(subject);
        }

        holder.referenceNoText.setText(documents.get(position).getReferenceNo());
        holder.currentUserText.setText(documents.get(position).getCurrentUser());

        if (!documents.get(position).getDbcreationDate().equals("")) {
            holder.dateText.setText(documents.get(position).getDbcreationDate());
        } else {
            holder.dateText.setText("");
        }
        // The sender line is hidden when the from-user name is empty, but its text is still set
        // below.
        if (!documents.get(position).getFromUserName().equals("")) {
            holder.senderText.setVisibility(View.VISIBLE);
        } else {
            holder.senderText.setVisibility(View.GONE);
        }

        holder.senderText.setText(documents.get(position).getFromUserName());

        // Only the coming-from label is colored. The span runs from 0 to the label's length with
        // the theme's primary_text color, while the sender name after the space keeps the view's
        // default color.
        if (documents.get(position).getPostFrom() != null) {
            holder.comingFromText.setVisibility(View.VISIBLE);
            String from = context.getString(R.string.coming_from);
            SpannableString spannable = new SpannableString(
                    from + " " + documents.get(position).getPostFrom().getName());
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(R.attr.primary_text, typedValue, true);
            spannable.setSpan(new ForegroundColorSpan(typedValue.data), 0, from.length(), 0);
            holder.comingFromText.setText(spannable, TextView.BufferType.SPANNABLE);
        } else {
            holder.comingFromText.setVisibility(View.GONE);
        }

        // The delegated-from row needs a delegation object whose name is non-null and non-empty.
        // Otherwise the whole layout is hidden.
        if (documents.get(position).getDelegatedFrom() != null
                && documents.get(position).getDelegatedFrom().getName() != null
                && !documents.get(position).getDelegatedFrom().getName().equals("")) {
            holder.delegatedFromLayout.setVisibility(View.VISIBLE);
            holder.delegatedFromText.setText(documents.get(position).getDelegatedFrom().getName());
        } else {
            holder.delegatedFromLayout.setVisibility(View.GONE);
        }

        // The status names turn the message status into labels. Each of the four icons below shows
        // only when its exact label is in the list.
        List<String> statusMessages = StatusFlags.getStatusNames(context, documents.get(position).getMessageStatus());
        String archiveText;
        // The archive text is the archived or not-archived string wrapped in square brackets.
        if (documents.get(position).isArchived()) {
            archiveText = "[" + context.getString(R.string.text_view_archived) + "]";
        } else {
            archiveText = "[" + context.getString(R.string.text_view_no_archived) + "]";
        }

        if (!statusMessages.contains("NeedsReply")) {
            holder.needReplyIcon.setVisibility(View.GONE);
        } else {
            holder.needReplyIcon.setVisibility(View.VISIBLE);
        }
        if (!statusMessages.contains("Replied")) {
            holder.hasReplyIcon.setVisibility(View.GONE);
        } else {
            holder.hasReplyIcon.setVisibility(View.VISIBLE);
        }
        if (!statusMessages.contains("Approved")) {
            holder.approvedIcon.setVisibility(View.GONE);
        } else {
            holder.approvedIcon.setVisibility(View.VISIBLE);
        }
        if (!statusMessages.contains("Finished")) {
            holder.finishedIcon.setVisibility(View.GONE);
        } else {
            holder.finishedIcon.setVisibility(View.VISIBLE);
        }

        holder.archiveText.setText(archiveText);

        // The attachment icon is hidden only when the count string is exactly "0". Any other
        // string, including an empty one, shows it.
        if (documents.get(position).getAttachmentCount().equals("0")) {
            holder.attachIcon.setVisibility(View.GONE);
        } else {
            holder.attachIcon.setVisibility(View.VISIBLE);
        }

        if (documents.get(position).getImportance() != null) {
            // The importance icon shows only for value "3". The priority and secrecy icons below
            // show for "2" or "3". A null object hides each icon.
            if (documents.get(position).getImportance().getValue().equals(Integer.toString(3))) {
                holder.importanceIcon.setVisibility(View.VISIBLE);
            } else {
                holder.importanceIcon.setVisibility(View.GONE);
            }
        } else {
            holder.importanceIcon.setVisibility(View.GONE);
        }

        if (documents.get(position).getPriority() != null) {
            if (documents.get(position).getPriority().getValue().equals(Integer.toString(2))
                    || documents.get(position).getPriority().getValue().equals(Integer.toString(3))) {
                holder.priorityIcon.setVisibility(View.VISIBLE);
            } else {
                holder.priorityIcon.setVisibility(View.GONE);
            }
        } else {
            holder.priorityIcon.setVisibility(View.GONE);
        }

        if (documents.get(position).getSecrecy() != null) {
            if (documents.get(position).getSecrecy().getValue().equals(Integer.toString(2))
                    || documents.get(position).getSecrecy().getValue().equals(Integer.toString(3))) {
                holder.secrecyIcon.setVisibility(View.VISIBLE);
            } else {
                holder.secrecyIcon.setVisibility(View.GONE);
            }
        } else {
            holder.secrecyIcon.setVisibility(View.GONE);
        }

        // Rebinding here replaces the tap and long-press listeners, so a recycled holder acts on
        // the document now at this position.
        holder.bindActions(documents.get(position), clickListener);
        // The subject uses the theme's primary color for unread documents and in the search or
        // sent-items folders. Otherwise it uses a fixed color.
        if (documents.get(position).isUnread()
                || folder.getFolder().equals(FolderKind.search)
                || folder.getFolder().equals(FolderKind.sentItem)) {
            holder.subjectText.setTextColor(AppUtils.resolveThemeColor(context, android.R.attr.colorPrimary));
        } else {
            holder.subjectText.setTextColor(Color.parseColor("#880000"));
        }
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    /**
     * Only onTextStatus is used; this callback and onFlag do nothing.
     */
    @Override
    public void onIndexedStatus(boolean success, int count, String errorMessage) {

    }

    @Override
    public void onFlag(boolean success) {

    }

    /**
     * Applies only in document mode. If the selected correspondence reports a pending signature
     * for the current user, it shows a warning, dismisses progress and returns true to block the
     * move.
     */
    private boolean isSignStagePending() {
        if (!AppSettings.isDocumentMode()) {
            return false;
        }
        clsLogin currentLogin = SessionManager.getCurrentLogin();
        if (selectedCorrespondence.isSignPending(currentLogin.getUserName())) {
            progressDialog.showWarningDismissingProgress(context,
                    context.getString(R.string.sign_stage_and_not_signed_message));
            return true;
        }
        return false;
    }

    /**
     * Blocks when the document's instance is being processed. The warning names the user taken
     * from the shared selectedCorrespondence.
     */
    private boolean isCheckedOutByOther(clsDocuments doc) {
        if (doc.isInstanceProcessing()) {
            progressDialog.showWarningDismissingProgress(context, String.format(
                    context.getString(R.string.another_user_working_on_corr),
                    selectedCorrespondence.getInstanteUsernameText()));
            return true;
        }
        return false;
    }

    /**
     * Returns true and shows a warning only in document mode, and only when the check-out flag's
     * value equals "true" ignoring case. The current owner gets a personal message. Anyone else
     * gets the generic message, a newline and the owner's name, since the concatenation binds only
     * to the second branch of the conditional. Any exception while reading these values is logged
     * and treated as not checked in.
     */
    public boolean isCheckedIn() {
        try {
            if (!AppSettings.isDocumentMode() ||
                    !selectedCorrespondence.getIsCheckOut().getValue().toLowerCase().equals("true")) {
                return false;
            }
            boolean isCurrentUserOwner = SessionManager.getCurrentLogin().getUserName()
                    .equals(selectedCorrespondence.getCheckOutUserName().getValue());
            String message = isCurrentUserOwner
                    ? context.getResources().getString(R.string.corr_is_checked_in_message_me)
                    : context.getResources().getString(R.string.corr_is_checked_in_message)
                    + "\n" + selectedCorrespondence.getCheckOutUserName().getValue();
            progressDialog.showWarningDismissingProgress(context, message);
            return true;
        } catch (Exception e) {
            Log.d("Exception", "popupSelectAction: " + e.getMessage());
        }
        return false;
    }

    /**
     * Builds the upload list with image signatures first, then text signatures, resetting
     * hasSignatures first. If parsing throws, it stops, dismisses its progress and returns the
     * entries parsed so far.
     */
    private List<clsFileSignature> parseSignatures(JSONArray signArray, JSONArray textArray) {
        hasSignatures = false;
        DialogHelper dialog = new DialogHelper();
        dialog.showProgress(context);
        List<clsFileSignature> signatureList = new LinkedList<>();
        clsLogin currentLogin = SessionManager.getCurrentLogin();

        try {
            addImageSignatures(signArray, signatureList, currentLogin);
            addTextSignatures(textArray, signatureList, currentLogin);
        } catch (Exception e) {
            dialog.dismissProgress();
            LogSender.logEvent("CorrespondenceActions", "getSignCorrespondence: ", " Exception ::", e.getMessage(), "Exception");
            Log.d("Exception", "getSignCorrespondence: " + e.getMessage());
            return signatureList;
        }
        dialog.dismissProgress();
        return signatureList;
    }

    /**
     * Turns each stored image-signature row into a signature entry. A missing key throws
     * JSONException and a non-numeric field throws NumberFormatException, and both end the loop
     * and reach parseSignatures. Page numbers are stored one lower, so "Page" "0" becomes page 1.
     */
    private void addImageSignatures(JSONArray signArray, List<clsFileSignature> signatureList, clsLogin currentLogin)
            throws JSONException, NumberFormatException {
        if (signArray == null || signArray.length() <= 0) {
            return;
        }

        for (int i = 0; i < signArray.length(); i++) {
            clsFileSignature signature = new clsFileSignature();
            JSONObject signObj = signArray.getJSONObject(i);
            String signType = signObj.getString("Type");

            if (signType.equals("Signature")) {
                hasSignatures = true;
            }

            signature.setUserName(currentLogin.getUserName());
            signature.setPageNumber(Integer.parseInt(signObj.getString("Page")) + 1);
            String imgSource = signObj.getString("ImageSource");

            // Signatures are rendered with their text into a single image before upload
            if ("Signature".equals(signType)) {
                // Builds a canvas item from the same four column bounds, the font size, the text
                // value and the color. It decodes the stored image, renders the annotation and
                // re-encodes it, replacing imgSource with the rendered result.
                CanvasItem canvasItem = new CanvasItem();
                canvasItem.setTextBlock(new TextBlock());
                canvasItem.bounds = new Rect(
                        Integer.parseInt(signObj.getString("Column_left")),
                        Integer.parseInt(signObj.getString("Column_top")),
                        Integer.parseInt(signObj.getString("Column_right")),
                        Integer.parseInt(signObj.getString("Column_bottom"))
                );
                canvasItem.getTextBlock().size = Integer.valueOf(
                        signObj.getString("Column_TextSignature_FontSize"));
                canvasItem.getTextBlock().text = signObj.getString("Column_TextSignature_Value");
                int alpha = Integer.parseInt(signObj.getString("Column_TextSignature_Color_A"));
                int red = Integer.parseInt(signObj.getString("Column_TextSignature_Color_R"));
                int green = Integer.parseInt(signObj.getString("Column_TextSignature_Color_G"));
                int blue = Integer.parseInt(signObj.getString("Column_TextSignature_Color_B"));
                // Packs the four stored channels into one ARGB int. Example: alpha 255 with red,
                // green and blue at 0 gives opaque black.
                canvasItem.getTextBlock().order = Color.argb(alpha, red, green, blue);
                canvasItem.image = AppUtils.decodeBase64ToBitmap(signObj.getString("ImageSource"));
                imgSource = AppUtils.encodeBitmapToBase64(NewCorrespondenceActivity.renderAnnotation(canvasItem));
            }

            signature.setX1(Integer.parseInt(signObj.getString("Column_left")));
            signature.setX2(Integer.parseInt(signObj.getString("Column_right")));
            signature.setY1(Integer.parseInt(signObj.getString("Column_top")));
            signature.setY2(Integer.parseInt(signObj.getString("Column_bottom")));
            signature.setSignatureDate("");
            // Image entries use signature type 1 and image format 1. Text entries below use
            // signature type 0.
            signature.setSignatureType(1);
            clsImageSign imageSignature = new clsImageSign();
            imageSignature.setSignatureFormat(1);
            imageSignature.setSignatureImageContent(imgSource);
            signature.setImageSign(imageSignature);
            // Inserting at the current size appends, so image entries keep their stored order.
            signatureList.add(signatureList.size(), signature);
        }
    }

    /**
     * Each text row becomes a type-0 signature entry. A JSONException in one row is printed and
     * only that row is skipped. A NumberFormatException is not caught here, so it escapes to
     * parseSignatures and ends all parsing.
     */
    private void addTextSignatures(JSONArray textArray, List<clsFileSignature> signatureList, clsLogin currentLogin)
            throws NumberFormatException {
        if (textArray.length() < 0) {
            return;
        }

        for (int i = 0; i < textArray.length(); i++) {
            try {
                clsFileSignature signature = new clsFileSignature();
                JSONObject signObj = textArray.getJSONObject(i);
                signature.setUserName(currentLogin.getUserName());
                signature.setPageNumber(Integer.parseInt(signObj.getString("Page")) + 1);
                signature.setX1(Integer.parseInt(signObj.getString("Column_left")));
                signature.setY1(Integer.parseInt(signObj.getString("Column_top")));
                signature.setX2(Integer.parseInt(signObj.getString("Column_right")));
                signature.setY2(Integer.parseInt(signObj.getString("Column_bottom")));
                signature.setSignatureDate("");
                signature.setSignatureType(0);

                clsTextColor color = new clsTextColor();
                int alpha = Integer.parseInt(signObj.getString("Column_TextSignature_Color_A"));
                int red = Integer.parseInt(signObj.getString("Column_TextSignature_Color_R"));
                int green = Integer.parseInt(signObj.getString("Column_TextSignature_Color_G"));
                int blue = Integer.parseInt(signObj.getString("Column_TextSignature_Color_B"));
                color.setB(blue);
                color.setA(alpha);
                color.setR(red);
                color.setG(green);
                // Every text signature uses the same fixed background and border color. Only the
                // text color comes from the stored channels.
                clsTextColor altColor = new clsTextColor();
                altColor.setB(1);
                altColor.setA(255);
                altColor.setR(255);
                altColor.setG(255);

                clsSignText text = new clsSignText();
                text.setText(signObj.getString("Column_TextSignature_Value"));
                text.setBorderWidth(30);
                text.setTextColor(color);
                text.setBackgroundColor(altColor);
                text.setBorderColor(altColor);
                text.setBold(false);
                text.setItalic(false);
                text.setStriked(false);
                text.setUnderlined(false);
                text.setFilled(false);
                // The font is always Arial. The size set next is 65 percent of the stored size,
                // cut to an int: 20 gives 13, and 15 gives 9 because 9.75 is truncated.
                text.setFontFamily("Arial");
                // Stored font size is scaled down for the rendered text signature
                text.setFontSize((int) (0.65 * Integer.parseInt(
                        signObj.getString("Column_TextSignature_FontSize"))));

                signature.setTextSign(text);
                signatureList.add(i, signature);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes this document's rows from each signature table, skipping any table that is already
     * empty.
     */
    private void clearSignatureCache(String docId) {
        if (!TarasolDbHelper.getInstance(context).isTableEmpty("signature")) {
            TarasolDbHelper.getInstance(context).deleteSignature(docId);
        }
        if (!TarasolDbHelper.getInstance(context).isTableEmpty("textSignature")) {
            TarasolDbHelper.getInstance(context).deleteTextSignature(docId);
        }
    }
}
