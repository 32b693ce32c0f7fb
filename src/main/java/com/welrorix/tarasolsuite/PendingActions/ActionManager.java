/*
 * Queues document workflow actions (forward, approve, finish, sign, move, recall, folder and note
 * changes), saves each one to a file, and sends them to the server when the device is online. An
 * action moves from the pending queue to the in-progress queue when performActions dispatches it.
 * It then moves to the succeeded queue, or back to pending marked Failed, when its request
 * finishes. Each add method builds an Action, then queues it, saves it and calls performActions,
 * unless its run flag asks only for the built action. restoreActions reloads saved files at
 * startup, so queued work survives a restart. A successful action may put a parent action back in
 * the queue, which chains two actions in order.
 */
package com.welrorix.tarasolsuite.PendingActions;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsCopyToItemRequest;
import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsDocumentObject;
import com.welrorix.tarasolsuite.Model.clsDocumentObjectForwardList;
import com.welrorix.tarasolsuite.Model.clsFileSignature;
import com.welrorix.tarasolsuite.Model.clsFromPosition;
import com.welrorix.tarasolsuite.Model.clsPropertyObj;
import com.welrorix.tarasolsuite.Model.clsSuccess;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppBadge;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.callbacks.MultiStatusCallback;
import com.welrorix.tarasolsuite.callbacks.ResultCallback;
import com.welrorix.tarasolsuite.callbacks.TextCallback;
import com.welrorix.tarasolsuite.callbacks.ValueCallback;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.data.DataRepository;
import com.welrorix.tarasolsuite.enums.ActionType;
import com.welrorix.tarasolsuite.pdf.FileSignTask;
import com.welrorix.tarasolsuite.pdf.SetCorrAsReadTask;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.ApiRequests;
import com.welrorix.tarasolsuite.requests.DocumentFolderApi;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * All state is static, so every caller shares the same three queues and listeners. The queues stay
 * null until ensureQueues or restoreActions creates them.
 */
public class ActionManager {
    /**
     * Holds actions waiting to be dispatched. Failed actions stay here with status Failed, and
     * performActions skips them until retryFailedActions changes that status.
     */
    private static Queue<Action> pendingActions;
    /**
     * Holds actions whose request has been sent and has not yet come back. returnToPending and
     * moveToSucceeded act only on actions found here.
     */
    private static Queue<Action> inProgressActions;
    /**
     * Holds completed actions, so findAction can still report them as Succeed.
     * clearSucceededActions and removeSucceededAction empty it; the dispatch loop never reads it.
     */
    private static Queue<Action> succeededActions;


    /**
     * Handed to every FileSignTask that performActions creates for a Sign action. Each
     * addSignAction call replaces it, so only the latest caller's callback is used.
     */
    private static MultiStatusCallback signService;
    /**
     * Set by addNoteAction and told the outcome of sendNote. A later note action replaces the
     * earlier listener.
     */
    private static ResultCallback noteListener;
    /**
     * Set by addAddToFolderAction and given the success text, or the server's "already exists"
     * message, when a folder add completes.
     */
    private static ValueCallback folderListener;
    private static TextCallback removeFolderListener;

    /**
     * Result sink for FileSignTask, the only dispatch path in this class that reports through a
     * callback. Unlike onActionSuccess and onActionFailure, it calls performActions at the end of
     * both branches, so the next pending action, or a re-queued parent, starts right away.
     */
    private static ActionResultCallback resultHandler = new ActionResultCallback() {
        @Override
        public void onResult(Boolean result, String message, Action action) {
            if (!result) {
                // The index counts failed attempts. retryFailedActions sets it back to 0.
                action.setIndex(action.getIndex() + 1);
                action.setStatus(ActionState.Failed);
                if (message != null) {
                    // A server message that names the 'signpassword' field, in any letter case, is
                    // replaced by the localized not-matching-password text. Any other message is
                    // shown as it stands, and a null message becomes "".
                    if (message.toLowerCase().contains("'signpassword'")) {
                        action.setSubject(AppUtils.getAppContext().getString(R.string.not_matching_password));
                    } else
                        action.setSubject(message);

                } else action.setSubject("");
                // The failed action goes back to the pending queue. Its Failed status keeps
                // performActions from sending it again in a loop.
                returnToPending(action);
            } else {
                Intent outdatedCorr = new Intent("refreshActivityCount");
                LocalBroadcastManager.getInstance(AppUtils.getAppContext()).sendBroadcast(outdatedCorr);

                Intent doneIntent = new Intent("refreshData");
                doneIntent.putExtra("isDirty", true);
                LocalBroadcastManager.getInstance(AppUtils.getAppContext()).sendBroadcast(doneIntent);

                // The success branch reads getItem() without a null check, while onActionSuccess
                // does check it.
                ActionFlags.enable(action.getItem().getName());
                deleteActionFile(action);
                action.setStatus(ActionState.Succeed);
                // The action file is deleted before the action moves to the succeeded queue. A
                // crash after this point will not bring it back on restore.
                moveToSucceeded(action);
                if (action.getParent() != null) {
                    var parent = action.getParent();

                    // A parent is set only by replaceAction. It is queued and saved only after its
                    // replacement succeeds, which makes the two requests run in order.
                    pendingActions.add(parent);
                    saveAction(parent);
                }


                DataBaseManager.broadcastOfflineRefresh();

            }
            performActions();
        }
    };
    /**
     * Sends the hide-copy-to request and routes the result through the shared success and failure
     * handlers. The error value is cast to ApiException before it reaches onActionFailure.
     */
    private static void hideCopyTo(Action action) {
        ApiRequests.hideCopyTo(action)
                .subscribe(
                        (success -> {
                            onActionSuccess(action, success);
                        }),
                        (exception -> {
                            ApiException e = (ApiException) exception;
                            onActionFailure(action, e);
                        }));
    }
    private static void removeFromFolder(Action action) {
        // Removes the document, found by its UID, from the folder in the action's location field.
        // On success it does its own bookkeeping instead of calling onActionSuccess, so it does
        // not touch the badge, correspondence files or a parent action.
        DocumentFolderApi.removeDocumentFromFolder(action.getCorrespondence().getUID().getValue(), action.getLocation())

                .subscribe(
                        (result -> {
                            Intent outdatedCorr = new Intent("refreshActivityCount");
                            LocalBroadcastManager.getInstance(AppUtils.getAppContext()).sendBroadcast(outdatedCorr);
                            // removeFolderListener holds the callback from the most recent
                            // addRemoveFromFolderAction call.
                            if (removeFolderListener != null) {
                                removeFolderListener.onText(AppUtils.getAppContext().getString(R.string.remove_from_folder_succeed));
                            }
                            deleteActionFile(action);
                            action.setStatus(ActionState.Succeed);
                            moveToSucceeded(action);
                            DataBaseManager.broadcastOfflineRefresh();
                        }),
                        (exception -> {
                            ApiException e = (ApiException) exception;
                            onActionFailure(action, e);
                        }));


    }



    /**
     * Sends a Send_To action whose correspondence was set up in addSendToAction, with the shared
     * success and failure handlers.
     */
    private static void sendTo(Action action) {
        ApiRequests.sendTo(action)
                .subscribe(
                        (success -> {
                            onActionSuccess(action, success);
                        }),
                        (exception -> {
                            ApiException e = (ApiException) exception;
                            onActionFailure(action, e);
                        }));


    }

    /**
     * Drops finished actions from memory only. Their files were already deleted when they
     * succeeded.
     */
    static void clearSucceededActions() {
        if (succeededActions != null)
            succeededActions.clear();
    }
    /**
     * Deletes the saved file and removes the action from the pending and succeeded queues,
     * matching by Action.equals. The in-progress queue is not changed.
     */
    public static void removeAction(Action action) {
        deleteActionFile(action);
        if (pendingActions != null && pendingActions.size() > 0)
            pendingActions.remove(action);
        if (succeededActions != null)
            succeededActions.remove(action);
    }
    /**
     * Returns a fresh list of pending actions followed by in-progress ones. Succeeded actions are
     * left out, so restoreActions uses this list to skip files for work already in memory.
     */
    public static List<Action> getAllActions() {
        List<Action> actions = new LinkedList<>();
        if (pendingActions != null)
            actions.addAll(pendingActions);
        if (inProgressActions != null)
            actions.addAll(inProgressActions);

        return actions;
    }
    /**
     * Returns the stored instance equal to the argument, or null. It searches the pending queue if
     * that queue has any entries. Otherwise it searches the in-progress queue, and otherwise the
     * succeeded queue. Matches from the last two queues get their status reset to InProgress or
     * Succeed to match the queue they were found in.
     */
    public static Action findAction(Action action) {
        Action foundAction = null;
        if (pendingActions != null && pendingActions.size() > 0) {
            // The queue is copied to a list because Queue has no indexOf or positional get.
            ArrayList<Action> p = new ArrayList<>(pendingActions);
            int index = p.indexOf(action);
            if (index >= 0) foundAction = p.get(index);
        } else if (inProgressActions != null && inProgressActions.size() > 0) {
            ArrayList<Action> p = new ArrayList<>(inProgressActions);
            int index = p.indexOf(action);
            if (index >= 0) {
                foundAction = p.get(index);
                foundAction.setStatus(ActionState.InProgress);
            }
        } else if (succeededActions != null && succeededActions.size() > 0) {
            ArrayList<Action> p = new ArrayList<>(succeededActions);
            int index = p.indexOf(action);
            if (index >= 0) {
                foundAction = p.get(index);
                foundAction.setStatus(ActionState.Succeed);
            }
        }
        return foundAction;
    }

    /**
     * Creates any queue that is still null. Every add method calls this first, so queue access
     * after it needs no null checks.
     */
    private static void ensureQueues() {
        if (pendingActions == null)
            pendingActions = new LinkedList<>();
        if (succeededActions == null)
            succeededActions = new LinkedList<>();
        if (inProgressActions == null)
            inProgressActions = new LinkedList<>();
    }
    /**
     * Builds a MoveNext or MovePrevious request. In document mode only the document UID is sent,
     * with an empty activity UID. Otherwise it also copies files, type, subject, classification
     * and a sender position, and sends the result as Gson JSON.
     */
    private static void moveAction(Action action) {
        var correspondence = new clsCorrespondence();
        var activityUid = new clsPropertyObj();
        var docUid = new clsPropertyObj();
        docUid.setValue(action.getCorrespondence().getUID().getValue());
        Log.d("Karim", "CallMoveApi: ");

        if (AppSettings.isDocumentMode())
            activityUid.setValue("");
        else {
            activityUid.setValue(action.getCorrespondence().getActivityUID().getValue());
            correspondence.setEZIFiles(action.getCorrespondence().getEZIFiles());
            correspondence.setDocTypeID(action.getCorrespondence().getDocTypeID());
            correspondence.setSubject(action.getCorrespondence().getSubject());
            correspondence.setClassificationID(action.getCorrespondence().getClassificationID());
            // The user's current positions, used to check the stored sender position.
            List<clsFromPosition> list = DataRepository.getFromPositionsList();

            // Keep the sender position only if it is still one of the user's positions
            Boolean isExist = Observable.fromIterable(list).map(clsFromPosition::getUID).contains(action.getCorrespondence().getFromPosID().getValue()).blockingGet();
            // A stored sender position that is no longer in the list is replaced by the first
            // listed position. If the list is empty, get(0) throws, and the exception handler in
            // performActions marks the action Failed.
            if (isExist) {
                correspondence.setFromPosID(action.getCorrespondence().getFromPosID());

            } else {
                clsPropertyObj obj = new clsPropertyObj();
                obj.setValue(list.get(0).getUID());
                correspondence.setFromPosID(obj);
            }


        }

        correspondence.setActivityUID(activityUid);
        correspondence.setUID(docUid);

        // Gson leaves null fields out of this JSON, so in document mode only the UID and the empty
        // activity UID appear.
        var json = (new Gson()).toJson(correspondence);

        ApiRequests.moveDocument(action, json)
                .subscribe(
                        (success) -> {
                            onActionSuccess(action, success);
                        }, (exception) -> {

                            ApiException e = (ApiException) exception;
                            onActionFailure(action, e);
                        });
    }
    /**
     * Builds a recall request from the correspondence's activity UID, need-reply flag, workflow ID
     * and UID. The sender position is passed to recallDocument as a separate argument, not inside
     * the JSON.
     */
    private static void recallAction(Action action) {
        var correspondence = new clsCorrespondence();
        var activityUid = new clsPropertyObj();
        var docUid = new clsPropertyObj();
        docUid.setValue(action.getCorrespondence().getUID().getValue());
        Log.d("Rania", "CallRecallApi: ");



        String fromPosId =action.getCorrespondence().getFromPosID().getValue();
            correspondence.setActivityUID(action.getCorrespondence().getActivityUID());
            correspondence.setNeedReply(action.getCorrespondence().getNeedReply());
            correspondence.setWorkflowID(action.getCorrespondence().getWorkflowID());
            correspondence.setUID(action.getCorrespondence().getUID());


        var json = (new Gson()).toJson(correspondence);

        ApiRequests.recallDocument(action,json,fromPosId)
                .subscribe(
                        (success) -> {
                            onActionSuccess(action, success);
                        }, (exception) -> {

                            ApiException e = (ApiException) exception;
                            onActionFailure(action, e);
                        });
    }
    /**
     * Makes newAction run first and makes oldAction its parent. When newAction succeeds, the
     * parent is put back in the pending queue and saved. This needs the queues to exist already,
     * because ensureQueues is not called here. removeAction clears any earlier copy of newAction,
     * so the queue does not hold it twice.
     */
    static void replaceAction(Action oldAction, Action newAction) {
        removeAction(newAction);
        newAction.setParent(oldAction);
        pendingActions.add(newAction);
        saveAction(newAction);
        performActions();
    }
    /**
     * Reloads saved actions from the actions directory into the pending queue. It then calls
     * performActions, even if the directory listing throws.
     */
    public static void restoreActions(Context ctx) {
        List<Action> actions;
        if (pendingActions == null)
            ensureQueues();
        // Takes a snapshot of the actions already in memory (pending and in-progress), so a file
        // for an action already held is not loaded twice. The check uses Action.equals.
        actions = getAllActions();

        String storeDirectory = ctx.getFilesDir() + "/" + DataBaseManager.getActionsDirectory() + "/";
        File actionsDir = new File(storeDirectory);
        try {
            File[] ls = actionsDir.listFiles();
            if (ls != null) {
                for (File f : ls) {
                    try {
                    String string = DataBaseManager.readDecryptedFile(DataBaseManager.getActionPath(f.getName()));
                    // Removes a double quote that sits right before an opening brace or bracket,
                    // or right after a closing one, before Gson parses the text. For example,
                    // "[...]" becomes [...], so a nested value saved as a quoted string is read as
                    // a structure.
                    string = string.replace("\"{", "{").replace("}\"", "}").replace("\"[", "[").replace("]\"", "]");
                    Action action = new Gson().fromJson(string, Action.class);
                    // A file that fails to decrypt or parse is logged and skipped, and the other
                    // files still load.
                    if (!actions.contains(action))
                        pendingActions.add(action);
                    } catch (Exception e) {
                        Log.d("Exception", "restoreActions: " + e.getMessage());
                    }
                }
            }
            performActions();
        } catch (Exception e) {
            performActions();
        }
    }


    /**
     * Handles an API error according to its code. A canceled session shows a toast and starts
     * login. In that case the action is neither marked Failed nor moved, so it stays in the
     * in-progress queue. Every other error marks the action Failed, stamps the time into its
     * remark and puts it back in pending. This method does not call performActions.
     */
    private static void onActionFailure(Action currentAction, ApiException exception) {
        var errorCode = exception.getErrorCode();
        var msg = exception.getMessage();
        LogSender.logEvent("ActionController", "onFailure", "Error", msg, "Exception");
        Log.d("message", msg);

        if (errorCode == ApiErrorCode.CanceledSession) {
            try {
                AppUtils.showToastAndLogin(AppUtils.getAppContext(), msg);
            } catch (Exception e) {
                LogSender.logEvent("ActionController", "onFailed", "Exception", e.getMessage(), "Exception");
                Log.d("Exception", "onFailed: " + e.getMessage());
            }

        } else if (errorCode == ApiErrorCode.InvalidParameterValue) {
            // Invalid-parameter errors show a fixed localized message in place of the server text.
            currentAction.setIndex(currentAction.getIndex() + 1);
            currentAction.setStatus(ActionState.Failed);
            currentAction.setSubject(AppUtils.getAppContext().getString(R.string.error_invalid_parameter_value));
            currentAction.setRemark(AppUtils.getDisplayDateTime());
            Log.d("currentAction", "onFailed: " + currentAction.getKey());
            returnToPending(currentAction);
        } else {
            currentAction.setIndex(currentAction.getIndex() + 1);
            currentAction.setStatus(ActionState.Failed);
            // Same 'signpassword' check as in resultHandler. Here msg is used without a null
            // check.
            if (msg.toLowerCase().contains("'signpassword'")) {
                currentAction.setSubject(AppUtils.getAppContext().getString(R.string.not_matching_password));
            } else
                currentAction.setSubject(msg);
            currentAction.setRemark(AppUtils.getDisplayDateTime());
            Log.d("currentAction", "onFailed: " + currentAction.getKey());
            returnToPending(currentAction);
        }
    }
    /**
     * Shared success path for request-based actions. It clears cached correspondence files (only
     * while connected), broadcasts refresh intents, lowers the app badge by one, and moves the
     * action to succeeded with its file deleted. A parent action is queued but not started here,
     * because this method does not call performActions.
     */
    private static void onActionSuccess(Action action, clsSuccess data) {
        if (AppUtils.isConnected()) {
            try {
                // The UID comes from the server reply, or, for the "already exists" case in
                // forward, from the clsSuccess built there.
                AppUtils.deleteCorrespondenceFiles(data.getDocUID());
            } catch (Exception e) {
                Log.e("Exception", "onSuccess: " + e.getMessage());
            }
        }
        Intent outdatedCorr = new Intent("refreshActivityCount");
        LocalBroadcastManager.getInstance(AppUtils.getAppContext()).sendBroadcast(outdatedCorr);

        Intent doneIntent = new Intent("refreshData");
        doneIntent.putExtra("isDirty", true);
        LocalBroadcastManager.getInstance(AppUtils.getAppContext()).sendBroadcast(doneIntent);
        // Reads the badge count, subtracts one and writes it back. For example, a count of 3
        // becomes 2. Nothing here stops the value from going below 0.
        int notificationCount = AppBadge.getCount();
        notificationCount -= 1;
        AppBadge.applyCount(AppUtils.getAppContext(), notificationCount);

        if (action.getItem() != null)
            ActionFlags.enable(action.getItem().getName());
        deleteActionFile(action);
        action.setStatus(ActionState.Succeed);
        moveToSucceeded(action);
        // The parent is saved again because its file was deleted when replaceAction put the child
        // in its place.
        if (action.getParent() != null) {
            var parent = action.getParent();

            pendingActions.add(parent);
            saveAction(parent);
        }


        // Sign actions keep the local correspondence data. Every other type deletes it by the
        // correspondence UID after success.
        if (!action.getType().equals(ActionType.Sign)) {
            if (!AppSettings.isDocumentMode())
                Log.e("docUID", "SaveAsDraft: " + action.getCorrespondence().getUID().getValue());
            AppUtils.deleteCorrespondenceData(action.getCorrespondence().getUID().getValue());
        }
        DataBaseManager.broadcastOfflineRefresh();
    }


    /**
     * Moves an action only if it is still pending. performActions calls this right after setting
     * the status to InProgress.
     */
    private static void moveToInProgress(Action action) {
        if (pendingActions.contains(action)) {
            pendingActions.remove(action);
            inProgressActions.add(action);
        }
    }
    /**
     * Dispatches each pending action that is neither Failed nor already InProgress, but only while
     * the device is connected. Results come back later through the subscribe callbacks or
     * resultHandler. An exception thrown while an action is being dispatched marks only that
     * action Failed. Any other exception is logged.
     */
    private static void performActions() {
        try {
            if (pendingActions != null && pendingActions.size() > 0) {
                // Tells outbox observers that the pending list is about to change.
                DataBaseManager.notifyOutBoxChanged();

                // Loops over an array copy, because moveToInProgress removes entries from
                // pendingActions during the loop.
                for (var action : pendingActions.toArray(new Action[0])) {
                    if (action.getStatus() == ActionState.Failed)
                        continue;
                    // When offline, nothing is dispatched and the actions stay pending until a
                    // later call such as runPendingActions.
                    if (action.getStatus() != ActionState.InProgress && AppUtils.isConnected()) {
                        action.setStatus(ActionState.InProgress);
                        // Clears any stale entry equal to this action from the in-progress queue
                        // before it is added again. Otherwise an equal action could be held twice.
                        if (inProgressActions.size() > 0) {
                            for (Action in_action : inProgressActions.toArray(new Action[0])) {
                                if (in_action.equals(action)) {
                                    inProgressActions.remove(action);
                                }
                            }
                        }
                        moveToInProgress(action);

                        // Chooses the request by type. Forward, SendBack and Resend share the
                        // forward payload, and MoveNext and MovePrevious share moveAction. A type
                        // with no branch here stays InProgress with no request sent.
                        try {
                        if (action.getType() == ActionType.Forward ||
                                action.getType() == ActionType.SendBack ||
                                action.getType() == ActionType.Resend) {
                            forward(action);
                        } else if (action.getType() == ActionType.Finish)
                            finish(action);
                        else if (action.getType() == ActionType.Send_To) {
                            sendTo(action);
                        } else if (action.getType() == ActionType.Approve) {
                            approve(action);
                        } else if (action.getType() == ActionType.Sign) {
                            // Signing goes through FileSignTask, which reports back to
                            // resultHandler and gives progress to the latest signService.
                            new FileSignTask(action, resultHandler, signService).execute();
                        } else if (action.getType() == ActionType.HideCopyTo) {
                            hideCopyTo(action);
                        } else if (action.getType() == ActionType.AddNote) {
                            sendNote(action);
                        } else if (action.getType() == ActionType.AddToFolder) {
                            addToFolder(action);
                        } else if (action.getType() == ActionType.RemoveFromFolder) {
                            removeFromFolder(action);
                        } else if (action.getType() == ActionType.MoveNext || action.getType() == ActionType.MovePrevious) {
                            moveAction(action);
                        } else if (action.getType() == ActionType.Recall) {
                            recallAction(action);
                        }
                        } catch (Exception ex) {
                            Log.d("Exception", "performActions: " + ex.getMessage());
                            // A dispatch that throws is treated like a server failure: the index
                            // is increased, the status set to Failed, the exception message (or
                            // "") shown, and the action returned to pending.
                            action.setIndex(action.getIndex() + 1);
                            action.setStatus(ActionState.Failed);
                            action.setSubject(ex.getMessage() == null ? "" : ex.getMessage());
                            returnToPending(action);
                        }
                    }
                }

            }

        } catch (Exception ex) {
            LogSender.logEvent("ActionController", "performActions", "Exception", ex.getMessage(), "Exception");
            Log.d("Exception", "performActions: " + ex.getMessage());
        }
    }



    private static void saveAction(Action action) {
        String fileName = action.getCorrespondence().getUID().getValue() + "-" + ActionType.getDisplayName(action.getType());
        String json = (new Gson()).toJson(action);
        DataBaseManager.saveFile(DataBaseManager.getActionsDirectory(), fileName, json);
    }


    /**
     * Does nothing unless the action is in progress, so an action already back in pending is not
     * added a second time.
     */
    private static void returnToPending(Action action) {
        if (inProgressActions.contains(action)) {
            inProgressActions.remove(action);

            pendingActions.add(action);

        }
    }

    /**
     * Builds an Approve action. nid becomes the recipient (an empty string when null), signPin the
     * reference (sent as the last decision UID), note the description and local the title. When
     * runAction is true, the action is only built and returned, and is neither queued nor saved.
     */
    static Action addApproveAction(clsCorrespondence doc, MailboxType mailbox, String pin, clsFromPosition from_position,
                                   String nid, boolean runAction, String signPin, String note, String local) {
        ensureQueues();
        var action = new Action(
                ActionType.Approve, doc, mailbox, pin, AppUtils.getFormattedDateTime());
        action.setFromPosition(from_position);
        action.setRecipient(nid == null ? "" : nid);
        action.setReference(signPin);
        action.setDescription(note);
        action.setTitle(local);
        // Queue first, then save, then dispatch. The action must be pending before performActions
        // runs, and saving first means a crash still leaves a file for restoreActions.
        if (!runAction) {
            pendingActions.add(action);

            saveAction(action);

            performActions();
        }
        return action;
    }

    /**
     * Moves the action only if it is in the in-progress queue, for the same reason as
     * returnToPending.
     */
    private static void moveToSucceeded(Action action) {
        if (inProgressActions.contains(action)) {
            inProgressActions.remove(action);

            succeededActions.add(action);

        }
    }

    /**
     * Builds a Finish action. signPin becomes the last decision UID and note the description,
     * which finish later strips of its message header. It follows the same runAction rule as
     * addApproveAction.
     */
    static Action addFinishAction(clsCorrespondence doc, MailboxType mailbox, String pin, clsFromPosition from_position
            , boolean runAction, String signPin, String note) {
        ensureQueues();
        var action = new Action(
                ActionType.Finish, doc, mailbox, pin, AppUtils.getFormattedDateTime());
        action.setFromPosition(from_position);
        action.setReference(signPin);
        action.setDescription(note);

        if (!runAction) {
            pendingActions.add(action);

            saveAction(action);

            performActions();
        }
        return action;
    }
    /**
     * Deletes the file that saveAction wrote, using the same UID-and-type name. Errors such as a
     * missing correspondence UID are logged and ignored.
     */
    private static void deleteActionFile(Action action) {
        try {
            String fileName = action.getCorrespondence().getUID().getValue() + "-" + ActionType.getDisplayName(action.getType());
            File file = new File(AppUtils.getAppContext().getFilesDir() + "/" + DataBaseManager.getActionPath(fileName));
            DataBaseManager.deleteFileOrDirectory(file);
        } catch (Exception ex) {
            Log.d("Exception", "removeActionFromFile: " + ex.getMessage());
        }
    }
    /**
     * Builds a Forward action with the recipient list, copy-to items and reply flag. note is
     * stored as the location, which forward sends as a folder ID in document mode, and the
     * description is set to "" so forward sends null notes.
     */
    static Action addForwardAction(clsCorrespondence doc, ArrayList<clsCopyToItemRequest> copyTo,
                                   MailboxType mailbox, String pin, clsFromPosition from_position,
                                   List<clsDocumentObjectForwardList> recipients, boolean sendWioReply,
                                   boolean runAction, String signPin, String note, String local) {
        ensureQueues();
        Action action = new Action(
                ActionType.Forward, doc, mailbox, pin, AppUtils.getFormattedDateTime());
        action.setFromPosition(from_position);
        action.setForwardList(recipients);
        action.setFlagged(sendWioReply);
        action.setReference(signPin);
        action.setCopyToItems(copyTo);
        action.setLocation(note);
        action.setTitle(local);
        action.setDescription("");
        if (!runAction) {
            pendingActions.add(action);

            saveAction(action);

            performActions();
        }
        return action;
    }

    /**
     * Builds a folder-removal action with the one-argument constructor and sets its status and
     * type explicitly. It is always queued and dispatched. The listener argument replaces the
     * static removeFolderListener.
     */
    static void addRemoveFromFolderAction(clsCorrespondence correspondence, String location, TextCallback folderListener) {
        ensureQueues();
        removeFolderListener = folderListener;

        Action action = new Action(correspondence);

        action.setStatus(ActionState.Pending);
        action.setType(ActionType.RemoveFromFolder);
        action.setLocation(location);

        pendingActions.add(action);

        saveAction(action);

        performActions();
    }
    /**
     * Builds a HideCopyTo action with no pin and always queues, saves and dispatches it.
     */
    static void addHideCopyToAction(clsCorrespondence correspondence, MailboxType mailbox) {
        ensureQueues();
        Action action = new Action(
                ActionType.HideCopyTo, correspondence, mailbox, null, AppUtils.getFormattedDateTime());
        pendingActions.add(action);

        saveAction(action);

        performActions();

    }

    /**
     * Removes the action from the succeeded queue by equality. Files and other queues are not
     * changed.
     */
    public static void removeSucceededAction(Action action) {
        if (succeededActions != null)
            succeededActions.remove(action);

    }

    /**
     * Builds a MoveNext or MovePrevious action, whichever actionType is given. addLast is stored
     * as the flagged value. Unlike the other add methods, executeNow set to true skips queuing and
     * only returns the action.
     */
    static Action addMoveAction(clsCorrespondence doc, ActionType actionType, MailboxType mailbox,
                                String docUid, boolean addLast, boolean executeNow) {
        Log.d("Karim", "addMoveAction:addMoveAction ");

        ensureQueues();
        Action action = new Action(
                actionType, doc, mailbox, docUid, AppUtils.getFormattedDateTime());
        action.setFlagged(addLast);
        action.setDescription("");
        if (!executeNow) {
            pendingActions.add(action);
            saveAction(action);
            performActions();
        }
        return action;
    }

    /**
     * Makes failed actions eligible again. A Failed status is changed to Succeed, which
     * performActions does not skip, and every pending action has its failure index reset to 0. The
     * dispatch pass runs only when there is at least one pending action.
     */
    public static void retryFailedActions() {
        if (pendingActions != null && pendingActions.size() > 0) {

            for (var action : pendingActions.toArray(new Action[0])) {
                if (action.getStatus() == ActionState.Failed)
                    action.setStatus(ActionState.Succeed);
                action.setIndex(0);
            }
            performActions();
        }
    }
    /**
     * Builds an AddNote action and registers callback as the note listener before queuing, so
     * sendNote can report back once the update completes.
     */
    static void addNoteAction(ResultCallback callback, clsCorrespondence correspondence,
                              MailboxType mailbox, String pin) {
        noteListener = callback;
        ensureQueues();
        Action action = new Action(ActionType.AddNote, correspondence, mailbox, pin, AppUtils.getFormattedDateTime());
        pendingActions.add(action);

        saveAction(action);

        performActions();
    }
    /**
     * Public entry point for starting a dispatch pass, for example after connectivity returns.
     */
    public static void runPendingActions() {
        performActions();
    }
    /**
     * Builds a recall action of the given type with the same flag and executeNow rules as
     * addMoveAction.
     */
    static Action addRecallAction(clsCorrespondence doc, ActionType actionType, MailboxType mailbox,
                                  String docUid, boolean addLast, boolean executeNow) {
        Log.d("Rania", "addRecallAction:addMoveAction ");
        ensureQueues();
        Action action = new Action(
                actionType, doc, mailbox, docUid, AppUtils.getFormattedDateTime());
        action.setFlagged(addLast);
        action.setDescription("");
        if (!executeNow) {
            pendingActions.add(action);
            saveAction(action);
            performActions();
        }
        return action;
    }
    /**
     * Builds a Resend action in the same way as addForwardAction. The parameter order differs, and
     * the title is not set.
     */
    static Action addResendAction(clsCorrespondence doc, ArrayList<clsCopyToItemRequest> copyTo,
                                  MailboxType mailbox, String pin, clsFromPosition from_position,
                                  List<clsDocumentObjectForwardList> recipients,
                                  String signPin, String note, boolean runAction, boolean sendWioReply) {
        ensureQueues();
        Action action = new Action(
                ActionType.Resend, doc, mailbox, pin, AppUtils.getFormattedDateTime());
        action.setFromPosition(from_position);
        action.setForwardList(recipients);
        action.setFlagged(sendWioReply);
        action.setReference(signPin);
        action.setCopyToItems(copyTo);
        action.setLocation(note);
        action.setDescription("");
        if (!runAction) {

            pendingActions.add(action);
            saveAction(action);
            performActions();
        }
        return action;
    }
    /**
     * Builds a SendBack action with an empty reference, description and location and a false flag,
     * so forward sends null notes and no folder list. It is always queued and dispatched.
     */
    static void addSendBackAction(clsCorrespondence correspondence, MailboxType mailbox, String pin, clsFromPosition from_position, List<clsDocumentObjectForwardList> recipients) {
        ensureQueues();
        Action action = new Action(
                ActionType.SendBack, correspondence, mailbox, pin, AppUtils.getFormattedDateTime());

        action.setCorrespondence(correspondence);
        action.setForwardList(recipients);
        action.setFromPosition(from_position);
        action.setReference("");
        action.setDescription("");
        action.setLocation("");
        action.setFlagged(false);
        pendingActions.add(action);

        saveAction(action);

        performActions();
    }

    /**
     * Builds a Send_To action. Before queuing, it sets the stamp users to a one-element list
     * holding "", clears the template ID and sets an empty deleted-task array on the
     * correspondence the action holds.
     */
    static Action addSendToAction(clsCorrespondence doc, MailboxType mailbox, String pin,
                                  boolean sendWioReply, boolean runAction) {
        ensureQueues();
        var action = new Action(
                ActionType.Send_To, doc, mailbox, pin, AppUtils.getFormattedDateTime());

        List<String> uids = new ArrayList<>();

        uids.add("");
        action.setCorrespondence(doc);
        action.getCorrespondence().setStampUsers(uids);
        action.getCorrespondence().setTemplateID("");
        action.getCorrespondence().setDeletedTasks(new String[]{});

        action.setFlagged(sendWioReply);
        if (!runAction) {
            pendingActions.add(action);

            saveAction(action);

            performActions();
        }
        return action;
    }
    /**
     * Builds a Sign action with the given signatures and stores callback as the shared sign
     * service. After queuing, saving and starting dispatch, it sends the action key to the
     * callback. If any of those steps throws, the exception is logged and the callback is not
     * called.
     */
    static void addSignAction(clsCorrespondence currentCorrespondence,
                              MailboxType mailbox, String uid, List<clsFileSignature> signatures,
                              MultiStatusCallback callback, String message) {
        signService = callback;
        ensureQueues();
        Action action = new Action(
                ActionType.Sign, currentCorrespondence, mailbox, uid, AppUtils.getFormattedDateTime());
        action.setSignatures(signatures);
        pendingActions.add(action);

        try {
            saveAction(action);

            performActions();

            callback.onTextStatus(true, action.getKey(), message);


        } catch (Exception ex) {
            LogSender.logEvent("ActionController", "addSignAction", "Exception", ex.getMessage(), "Exception");
            Log.d("Exception", "addSignAction: " + ex);
        }
    }
    /**
     * Builds an add-to-folder action in the same way as addRemoveFromFolderAction, storing the
     * listener in the static folderListener.
     */
    static void addAddToFolderAction(clsCorrespondence correspondence, String location, ValueCallback folderListener) {
        ensureQueues();
        ActionManager.folderListener = folderListener;

        Action action = new Action(correspondence);

        action.setStatus(ActionState.Pending);
        action.setType(ActionType.AddToFolder);
        action.setLocation(location);

        pendingActions.add(action);

        saveAction(action);

        performActions();
    }
    /**
     * Sends the whole correspondence, with its note, as the update payload. On success it also
     * marks the item read (outside document mode) and does its own bookkeeping instead of calling
     * onActionSuccess.
     */
    private static void sendNote(Action action) {
        // serializeNulls keeps null fields in the JSON, unlike the plain Gson used for the other
        // payloads.
        var objectMapper = new GsonBuilder().serializeNulls().create();

        String json = objectMapper.toJson(action.getCorrespondence());

        ApiRequests.updateCorrespondence(null, json)
                .subscribe(
                        (report) -> {
                            if (!AppSettings.isDocumentMode()) {
                                SetCorrAsReadTask.callRead(
                                        action.getCorrespondence().getActivityUID().getValue(),
                                        action.getCorrespondence().getUID().getValue(),
                                        action.getItem(),
                                        action.getCorrespondence().getInstanceUID().getValue(),
                                        "TemplateFile");
                            }


                            Intent outdatedCorr = new Intent("refreshActivityCount");
                            LocalBroadcastManager.getInstance(AppUtils.getAppContext()).sendBroadcast(outdatedCorr);

                            Intent intent = new Intent("refreshData");
                            intent.putExtra("isDirty", true);
                            LocalBroadcastManager.getInstance(AppUtils.getAppContext()).sendBroadcast(intent);

                            deleteActionFile(action);
                            action.setStatus(ActionState.Succeed);
                            moveToSucceeded(action);
                            DataBaseManager.broadcastOfflineRefresh();
                            if (noteListener != null) {
                                noteListener.onResult(true, action.getCorrespondence().getUID().getValue(), null);
                            }
                        },
                        (exception) -> {
                            ApiException e = (ApiException) exception;
                            onActionFailure(action, e);
                            // The listener gets the localized invalid-parameter text whatever the
                            // actual error was, after onActionFailure has already set the action's
                            // real message.
                            if (noteListener != null) {
                                noteListener.onResult(false, action.getCorrespondence().getUID().getValue(), AppUtils.getAppContext().getString(R.string.error_invalid_parameter_value));
                            }
                        });
    }

    /**
     * Adds the document to the folder in the action's location field. A reply that says the
     * document is already in the folder counts as success.
     */
    private static void addToFolder(Action action) {
        DocumentFolderApi.addDocumentToFolder(action.getCorrespondence().getUID().getValue(),action.getLocation())
                .subscribe(
                        (result) -> {
                            Intent outdatedCorr = new Intent("refreshActivityCount");
                            LocalBroadcastManager.getInstance(AppUtils.getAppContext()).sendBroadcast(outdatedCorr);

                            if (folderListener != null) {
                                folderListener.onValue(AppUtils.getLocalizedString("add_to_folder_succeed"));
                            }
                            deleteActionFile(action);
                            action.setStatus(ActionState.Succeed);
                            moveToSucceeded(action);
                            DataBaseManager.broadcastOfflineRefresh();
                        },
                        (exception) -> {
                            // The error message is read before any cast, so the "already exists"
                            // check works even when the error is not an ApiException.
                            String msg = exception.getMessage();

                            // An "already exists" reply is handled as a success
                            if (msg != null &&
                                    (msg.trim().equalsIgnoreCase("already exists")||
                                            msg.trim().equalsIgnoreCase("already exist") ||
                                            msg.trim().equalsIgnoreCase("موجودة مسبقاً"))){
                                clsSuccess companySettings  = new clsSuccess();
                                companySettings.setCode(200);
                                companySettings.setMessage(msg);
                                companySettings.setDocUID(action.getCorrespondence().getUID().getValue());
                                Intent outdatedCorr = new Intent("refreshActivityCount");
                                LocalBroadcastManager.getInstance(AppUtils.getAppContext()).sendBroadcast(outdatedCorr);
                                deleteActionFile(action);
                                action.setStatus(ActionState.Succeed);
                                moveToSucceeded(action);
                                DataBaseManager.broadcastOfflineRefresh();
                                if (folderListener != null) {
                                    folderListener.onValue(msg);
                                }

                            }else {
                                var e = (ApiException) exception;
                                onActionFailure(action, e);
                            }
                        });
    }

    /**
     * Builds the approve payload from the sender position and department, the document and
     * activity UIDs (activity only outside document mode), the flag, the notes and the last
     * decision UID. It is sent as documentObject.toString().
     */
    private static void approve(Action action) {
        clsDocumentObject documentObject = new clsDocumentObject();

        clsPropertyObj uidFromPosition = new clsPropertyObj();
        clsPropertyObj uidFromDepartment = new clsPropertyObj();
        clsPropertyObj docUid = new clsPropertyObj();
        clsPropertyObj activityUid = new clsPropertyObj();
        uidFromPosition.setValue(action.getFromPosition().getUID());
        uidFromDepartment.setValue(action.getFromPosition().getDepartmentUID());

        clsPropertyObj recipientUid = new clsPropertyObj();
        clsPropertyObj notes = new clsPropertyObj();


        notes.setValue(action.getDescription());

        documentObject.setNotes(notes);

        if (action.getRecipient() != null)
            recipientUid.setValue(action.getRecipient());
        docUid.setValue(action.getCorrespondence().getUID().getValue());
        if (!AppSettings.isDocumentMode()) {
            activityUid.setValue(action.getCorrespondence().getActivityUID().getValue());
            documentObject.setActivityUID(activityUid);
        }


        documentObject.setUIDFromPosition(uidFromPosition);
        documentObject.setUIDFromDepartment(uidFromDepartment);
        documentObject.setDocUID(docUid);

        documentObject.setFlagged(action.isFlagged());


        // The stored recipient value serves as the signing credential. It is sent as a digital
        // signature when that setting is "true", otherwise as the sign password when a password
        // exists, and otherwise an empty password is sent.
        if (AppUtils.getDigitalSignatureSetting().equals("true"))
            documentObject.setDigitalSign(recipientUid);
        else if (AppUtils.getSignaturePasswordExist().equals("true"))
            documentObject.setSignPassword(recipientUid.getValue(), AppSettings.isDocumentMode());
        else
            documentObject.setSignPassword("", AppSettings.isDocumentMode());
        clsPropertyObj lastDecisionUid = new clsPropertyObj();
        lastDecisionUid.setValue(action.getReference());
        documentObject.setLastDecisionUID(lastDecisionUid);
        ApiRequests.approveDocument(action, documentObject.toString())
                .subscribe(success -> {
                    onActionSuccess(action, success);
                }, exception -> {
                    ApiException e = (ApiException) exception;
                    onActionFailure(action, e);
                });
    }
    /**
     * Builds the finish payload. In document mode the ActivityUID field carries the document UID,
     * because there is no activity. The position's department UID fills UIDFromDepartment.
     */
    private static void finish(Action action) {
        clsDocumentObject documentObject = new clsDocumentObject();

        clsPropertyObj actUID = new clsPropertyObj();
        actUID.setName("ActivityUID");
        actUID.setValue((!AppSettings.isDocumentMode()) ? action.getCorrespondence().getActivityUID().getValue() : action.getCorrespondence().getUID().getValue());


        documentObject.setActivityUID(actUID);

        clsPropertyObj docUID = new clsPropertyObj();
        docUID.setName("UID");
        docUID.setValue(action.getCorrespondence().getUID().getValue());
        documentObject.setDocUID(docUID);


        Log.d("documentObject", documentObject.toString());

        clsPropertyObj recipientUid = new clsPropertyObj();
        clsPropertyObj uidFromPosition = new clsPropertyObj();

        uidFromPosition.setValue(action.getFromPosition().getUID());
        recipientUid.setValue(action.getFromPosition().getDepartmentUID());
        documentObject.setUIDFromDepartment(recipientUid);
        documentObject.setUIDFromPosition(uidFromPosition);
        Log.d("actionbbDId", action.getReference() + "ll");
        Log.d("actionbbUId", action.getKey());

        clsPropertyObj lastDecisionUid = new clsPropertyObj();
        lastDecisionUid.setValue(action.getReference());
        documentObject.setLastDecisionUID(lastDecisionUid);


        clsPropertyObj notes = new clsPropertyObj();
        // Removes the message header from the stored description before it is sent as notes.
        notes.setValue(AppUtils.stripMessageHeader(action.getDescription()));
        documentObject.setNotes(notes);
        Log.d("noterr", notes.toString() + "nn");

        Log.d("actionbbGUID", action.getKey());
        Log.d("documentObject2", documentObject.toString() + "ff");

        ApiRequests.finishDocument(action, documentObject.toString())
                .subscribe(success -> {
                    onActionSuccess(action, success);
                }, exception -> {
                    ApiException e = (ApiException) exception;
                    onActionFailure(action, e);
                });
    }
    /**
     * Builds the shared payload for Forward, SendBack and Resend. In document mode the activity
     * UID is empty, and a non-empty location is sent as a single folder entry whose ID is that
     * location. Otherwise the correspondence's activity UID is used.
     */
    private static void forward(Action action) {

        var actUID = new clsPropertyObj();
        var docUID = new clsPropertyObj();

        docUID.setValue(action.getCorrespondence().getUID().getValue());
        clsPropertyObj recipientUid = new clsPropertyObj();
        clsPropertyObj uidFromPosition = new clsPropertyObj();

        clsPropertyObj notes = new clsPropertyObj();
        // An empty description becomes null notes. The add methods here all set the description to
        // "", so these actions send null notes.
        notes.setValue(action.getDescription().equals("") ? null : action.getDescription());

        uidFromPosition.setValue(action.getFromPosition().getUID());
        recipientUid.setValue(action.getFromPosition().getDepartmentUID());
        clsDocumentObject document = new clsDocumentObject();

        if (AppSettings.isDocumentMode()) {

            actUID.setValue("");
            if (action.getLocation() != null && !action.getLocation().isEmpty()) {
                var clsPropertyObj = new clsPropertyObj();
                clsPropertyObj.setId(action.getLocation());
                document.setFolderList(Collections.singletonList(clsPropertyObj));
            }
        } else
            actUID.setValue(action.getCorrespondence().getActivityUID().getValue());

        document.setUIDFromDepartment(recipientUid);

        document.setNotes(notes);
        document.setUIDFromPosition(uidFromPosition);
        document.setActivityUID(actUID);
        document.setDocUID(docUID);

        document.setForwardList(action.getForwardList());

        document.setFlagged(action.isFlagged());


        clsPropertyObj lastDecisionUid = new clsPropertyObj();
        lastDecisionUid.setValue(action.getReference());
        document.setLastDecisionUID(lastDecisionUid);


        document.setCopyToItems(action.getCopyToItems());

        ApiRequests.forwardDocument(action, (new Gson()).toJson(document))
                .subscribe(
                        (success) -> {
                            onActionSuccess(action, success);
                        },
                        (exception) -> {
                            // Matches "already exists", "already exist" or the Arabic equivalent,
                            // ignoring case and outer spaces. It then builds a clsSuccess with
                            // code 200 and the document UID, so onActionSuccess runs its full
                            // success path, including clearing the correspondence files for that
                            // UID.
                            String msg = exception.getMessage();

                            // An "already exists" reply is handled as a success
                            if (msg != null &&
                                    (msg.trim().equalsIgnoreCase("already exists")||
                                            msg.trim().equalsIgnoreCase("already exist") ||
                                            msg.trim().equalsIgnoreCase("موجودة مسبقاً"))){
                                clsSuccess companySettings  = new clsSuccess();
                                companySettings.setCode(200);
                                companySettings.setMessage(msg);
                                companySettings.setDocUID(action.getCorrespondence().getUID().getValue());
                                onActionSuccess(action,companySettings);
                            }else {
                                var e = (ApiException) exception;
                                onActionFailure(action, e);
                            }
                        });
    }


}
