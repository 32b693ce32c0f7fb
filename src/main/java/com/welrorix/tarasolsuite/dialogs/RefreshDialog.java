/*
 * Shows a full-screen, non-cancelable progress dialog while one of three refresh jobs runs, chosen
 * by the refreshType string passed to the constructor. A full refresh opens an ActionDialog whose
 * result comes back through handleResult. A single-list refresh loads page 1 of the mailbox in
 * pageStatus, preloads its documents, and ends in onSuccess or onError. A waiting-box refresh
 * retries failed actions and reports success at once. onToggle always dismisses the dialog; when
 * it reports success it also tells the caller's ToggleListener and broadcasts a local
 * "refreshData" intent.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welrorix.tarasolsuite.Model.clsCorrespondenceHeader;
import com.welrorix.tarasolsuite.PendingActions.ActionManager;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.callbacks.ToggleCallback;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.listeners.OnValueSelectedListener;
import com.welrorix.tarasolsuite.listeners.ToggleListener;
import com.welrorix.tarasolsuite.pdf.PresenceTimer;
import com.welrorix.tarasolsuite.requests.ApiRequests;
import com.welrorix.tarasolsuite.requests.CorrespondenceLoader;
import com.welrorix.tarasolsuite.dialogs.ActionDialog;

import io.reactivex.rxjava3.core.SingleSource;

import java.util.Objects;

public class RefreshDialog extends Dialog implements ToggleCallback {

    private Context context;
    /**
     * Selects the job in showDialog: "refreshAllList", "refreshSpecificList" or
     * "refreshWaitingBox". Any other value starts no job, so nothing in this class dismisses the
     * dialog.
     */
    private String refreshType;
    private MailboxType pageStatus;
    /**
     * Compared with "ForwardListActivity" once onToggle reports success, so it must be non-null by
     * then.
     */
    private String sourceScreen;
    /**
     * May be null; every use below checks it first.
     */
    private ToggleListener callback;

    public RefreshDialog(Context context, String refreshType, MailboxType pageStatus, String sourceScreen, ToggleListener callback) {
        super(context);
        this.context = context;
        this.refreshType = refreshType;
        this.pageStatus = pageStatus;
        this.sourceScreen = sourceScreen;
        this.callback = callback;
    }

    /**
     * Callback for the ActionDialog of a full refresh. Only when the two codes are equal does it
     * report success, close this dialog and restore pending actions through ActionManager. Unequal
     * codes leave the dialog showing, and the listener argument is never read.
     */
    private void handleResult(int action, int success, OnValueSelectedListener onValueSelectedListener) {
        if (action == success) {
            if (callback != null) {
                callback.onToggle(true);
            }

            if (this.isShowing()) {
                this.dismiss();
            }

            ActionManager.restoreActions(context);
        }
    }

    /**
     * Second stage of the single-list refresh: it takes the header of the loaded page and preloads
     * its documents for the same mailbox, emitting whether that worked.
     */
    private SingleSource<Boolean> fetchCorrespondence(clsCorrespondenceHeader searchResult) {
        return CorrespondenceLoader.preloadCorrespondences(searchResult.getDocuments(), pageStatus);
    }
    private void onSuccess(Boolean succeeded) {
        onToggle(succeeded, "");
    }

    /**
     * The throwable's message, which may be null, becomes the failure text that onToggle logs and
     * parses.
     */
    private void onError(Throwable error) {
        onToggle(false, error.getMessage());
    }

    @Override
    public void onToggle(boolean success, String message) {
        if (this.isShowing()) {
            this.dismiss();
        }
        if (success) {
            if (callback != null)
                callback.onToggle(true);
            Intent LocalIntent = new Intent("refreshData");
            LocalBroadcastManager.getInstance(context).sendBroadcast(LocalIntent);
            LogSender.logEvent("RefreshDialog", "showDialog", "on Task Finished LocalBroadcastManager", "refresh data", "Information");
            // Finishing the source screen casts the context to Activity, so in that case the
            // dialog must have been built with an Activity.
            if (sourceScreen.equals("ForwardListActivity")) {
                ((Activity) context).finish();
            }
        } else {
            LogSender.logEvent("RefreshDialog", "showDialog", "on Task Finished message", message, "Information");
            // A null message or the network error text is only logged. Any other message is split
            // on "__"; when a separator is present, every piece after the first is joined without
            // separators and logged as an exception. For example, "A__B__C" logs "BC", while "A"
            // alone logs nothing further.
            if (message != null && !message.equals(context.getResources().getString(R.string.msg_please_check_network))) {
                String[] split = message.split("__");
                if (split.length > 1) {
                    StringBuilder errorMessage = new StringBuilder(split[1]);
                    for (int i = 2; i < split.length; i++) {
                        errorMessage.append(split[i]);
                    }
                    LogSender.logEvent("RefreshDialog", "onTaskFinished", "Exception", errorMessage.toString(), "Exception");
                }

            }
        }

    }

    public void showDialog() {
        try {
            // Must precede setContentView, since window features can only be requested before
            // content is added.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setCancelable(false);
            this.setContentView(R.layout.dialog_refresh);

            // The transparent background plus the MATCH_PARENT width and height below let the
            // layout cover the whole screen without the default dialog frame.
            Objects.requireNonNull(this.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            ProgressBar progressBar = this.findViewById(R.id.progressBar);
            TextView counterTextView = this.findViewById(R.id.counter_textView);
            TextView loadingTextView = this.findViewById(R.id.loading_textView);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = this.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            // Shown before any job starts, so the waiting-box branch, which calls onToggle at
            // once, can dismiss it.
            this.show();

            switch (refreshType) {
                case "refreshAllList":
                    PresenceTimer.begin();
                    // The ActionDialog reports back through handleResult; the one-element array
                    // only holds it for the dismiss listener.
                    final ActionDialog[] dialog = {new ActionDialog(context, false, (action, succeeded, onValueSelectedListener) -> handleResult(action, succeeded, onValueSelectedListener))};

                    // Dismissing this dialog, by any path, disposes the ActionDialog.
                    setOnDismissListener(dialogInterface -> dialog[0].dispose());
                    LogSender.logEvent("RefreshDialog", "showDialog", "type of refresh", "all", "Information");
                    break;
                case "refreshSpecificList":
                    LogSender.logEvent("RefreshDialog", "showDialog", "type of refresh", "specific list page status=" + this.pageStatus, "Information");

                    // Loads page 1 of the mailbox in pageStatus, then preloads its documents; the
                    // Boolean result or any error goes to onToggle.
                    ApiRequests.loadCorrespondencePage(pageStatus, 1).concatMap(this::fetchCorrespondence).subscribe(this::onSuccess, this::onError);
                    break;
                case "refreshWaitingBox":
                    ActionManager.retryFailedActions();
                    // Success is reported as soon as retryFailedActions returns, regardless of how
                    // the retries turn out.
                    onToggle(true, "");
                    break;
            }

        } catch (Exception e) {
            // Any exception during setup or while starting a job is logged and not rethrown.
            LogSender.logEvent("RefreshDialog", "showDialog", "Exception", e.getMessage(), "Exception");
        }
    }
}
