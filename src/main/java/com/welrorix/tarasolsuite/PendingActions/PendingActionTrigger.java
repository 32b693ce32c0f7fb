/*
 * Decides, for a user request on one correspondence, whether to queue a new offline action at once
 * or to deal first with an action already recorded for it. Each public start method resolves the
 * correspondence through findCorrespondence and looks up any existing action with
 * ActionManager.findAction. It then branches on that action's type, parent and state. No action
 * means queue now; a pending or failed one is removed or replaced after an attention dialog; an
 * in-progress one blocks; a succeeded one shows a success dialog. The two static fields hold the
 * latest correspondence and found action, and the private helpers read pendingAction when
 * replacing, so a lookup must come first.
 */
package com.welrorix.tarasolsuite.PendingActions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrorix.tarasolsuite.Activities.ActionActivity;
import com.welrorix.tarasolsuite.Activities.LogInActivity;
import com.welrorix.tarasolsuite.Model.clsCopyToItemRequest;
import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsDocumentObjectForwardList;
import com.welrorix.tarasolsuite.Model.clsFileSignature;
import com.welrorix.tarasolsuite.Model.clsFromPosition;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsPropertyObj;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.callbacks.MultiStatusCallback;
import com.welrorix.tarasolsuite.callbacks.ResultCallback;
import com.welrorix.tarasolsuite.callbacks.TextCallback;
import com.welrorix.tarasolsuite.callbacks.ValueCallback;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.requests.GeneralApi;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.data.DataRepository;
import com.welrorix.tarasolsuite.dialogs.AttentionDialog;
import com.welrorix.tarasolsuite.enums.ActionType;
import com.welrorix.tarasolsuite.listeners.OnResultListener;
import com.welrorix.tarasolsuite.pdf.RouteTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Static-only holder; all of its state lives in the two fields below, which every caller shares
 * and each lookup overwrites.
 */
public class PendingActionTrigger {
    /**
     * Action found by the most recent findAction call. The operation helpers pass it to
     * replaceAction, and the dialog callbacks read it only when the user answers, so a later call
     * made before that answer changes which action gets replaced.
     */
    private static Action pendingAction;
    /**
     * Correspondence last resolved by findCorrespondence. Several methods take a parameter of the
     * same name, which hides this field inside them.
     */
    private static clsCorrespondence currentCorrespondence;

    /**
     * Queues a send-back action with the page guide stored for the correspondence UID. It never
     * calls replaceAction, so an existing Sign action stays in the queue beside the new one.
     */
    private static void startForwardOperation(clsCorrespondence currentCorrespondence, MailboxType status, clsFromPosition activePosition, List<clsDocumentObjectForwardList> attachmentList) {
        ActionManager.addSendBackAction(currentCorrespondence, status, DataBaseManager.getPageGuide(currentCorrespondence.getUID().getValue()), activePosition, attachmentList);
    }

    /**
     * canUpdateSignType is passed for both boolean parameters of addSendToAction. When it is true
     * the new action takes the place of the static pendingAction; when it is false the new action
     * is only added.
     */
    private static void startSignOperation(clsCorrespondence currentCorrespondence, MailboxType status, boolean canUpdateSignType) {
        Action curerentAction = ActionManager.addSendToAction(currentCorrespondence, status, DataBaseManager.getPageGuide(currentCorrespondence.getUID().getValue()), canUpdateSignType, canUpdateSignType);
        if (canUpdateSignType)
            ActionManager.replaceAction(curerentAction, pendingAction);
    }


    /**
     * Queues a file-signing action carrying the entries. Results reach the caller through the
     * MultiStatusCallback handed to ActionManager, not through this method.
     */
    private static void startSignFilesOperation(clsCorrespondence currentCorrespondence, MailboxType status, List<clsFileSignature> entries, MultiStatusCallback callback, String signTypeName) {
        ActionManager.addSignAction(currentCorrespondence, status, DataBaseManager.getPageGuide(currentCorrespondence.getUID().getValue()), entries, callback, signTypeName);
    }

    /**
     * Queues a move unless an existing action needs the user's answer first. A Sign action with no
     * parent is replaced at once (canUpdate true). One with a parent is replaced after OK on the
     * offline dialog. Pending and failed actions are removed on OK before the move. Paths ending
     * in return either call onDone from the dialog or not at all; the others fall through to the
     * onDone at the end.
     */
    public static void startMove(Context context, ActionType type, String correspondenceId, MailboxType status, boolean isDraft, ActionDoneCallback callback) {
        currentCorrespondence = findCorrespondence(correspondenceId, status);
        pendingAction = ActionManager.findAction(new Action(currentCorrespondence));
        if (pendingAction == null) {
            // Nothing is queued for this correspondence, so the move is added as a fresh action.
            startMoveOperation(type, currentCorrespondence, status, false, isDraft);
        } else if (pendingAction.getType() == ActionType.Sign && pendingAction.getParent() == null) {
            startMoveOperation(type, currentCorrespondence, status, true, isDraft);
        } else if (pendingAction.getType() == ActionType.Sign && pendingAction.getParent() != null) {
            // Worked case: the Sign action A has a parent and the user presses OK.
            // replaceAction(null, A) runs first, then startMoveOperation runs with canUpdate true
            // and calls replaceAction(newMove, A). Cancel does nothing, and onDone is not called.
            showOfflineAttention(context, pendingAction, true, noteResultFlag -> {
                if (noteResultFlag) {
                    startMoveOperation(type, currentCorrespondence, status, true, isDraft);
                    callback.onDone();
                }
            });
            return;
        } else if (pendingAction.getStatus() == ActionState.Pending) {
            // The flag is not read here, so the move and onDone follow either button; only OK
            // removes the old action first.
            showOfflineAttention(context, pendingAction, false, noteResultFlag -> {
                startMoveOperation(type, currentCorrespondence, status, false, isDraft);
                callback.onDone();
            });
            return;
        } else if (pendingAction.getStatus() == ActionState.InProgress) {
            // Only informs the user. No move is queued, but this path still reaches the onDone
            // below.
            showInProgressAttention(context);
        } else if (pendingAction.getStatus() == ActionState.Succeed) {
            // The success dialog calls onDone itself when OK is pressed, hence the return.
            showSuccessMessage(context, callback);
            return;
        } else if (pendingAction.getType() == ActionType.Sign && pendingAction.getStatus() == ActionState.Failed) {
            Toast.makeText(context, R.string.pre_action_sign_faild, Toast.LENGTH_LONG).show();
            return;
        } else if (pendingAction.getStatus() == ActionState.Failed) {
            // On OK the failed action is removed and then the move is queued. Cancel leaves the
            // failed action in place and skips onDone.
            showFailedAttention(context, pendingAction, false, noteResultFlag -> {
                if (noteResultFlag) {
                    startMoveOperation(type, currentCorrespondence, status, false, isDraft);
                    callback.onDone();
                }
            });
            return;
        } else {
            return;
        }
        // Reached only by the no-action, parentless-Sign and in-progress paths.
        callback.onDone();

    }

    /**
     * Logs in again with the stored credentials when a connection exists. On success it saves the
     * new token and login, then retries failed actions. With no connection nothing happens. With a
     * missing or empty user name or password the login screen opens instead, which needs context
     * to be an Activity.
     */
    public static void refreshSession(Context context) {
        DialogHelper progressDialog = new DialogHelper();

        if (AppUtils.isConnected()) {
            clsLogin login = SessionManager.getLogin();

            // Both values must be non-null before isEmpty is called. Example: a user name of ""
            // with any password goes to the login screen.
            if ((login.getUserName() != null && login.getPassword() != null) && (!login.getUserName().isEmpty() && !login.getPassword().isEmpty())) {

                progressDialog.showProgress(context);

                // Values are never put into this editor; it is only applied in the error branch.
                SharedPreferences sharedPreferences = context.getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The push-messaging token kept in settings is sent along with the login request.
                String sesTone = AppSettings.getFirebaseToken();

                // The request sends the stored login name, not the user name checked above. The
                // response arrives in the subscribe callbacks, so this method returns before it
                // does.
                GeneralApi.login(login.getUserLoginName(), login.getPassword(), AppUtils.getAppLanguage(), sesTone, false, "", false).subscribe(loginResponse -> {
                    progressDialog.dismissProgress();
                    Log.d("RefreshSessionService", "Login _ success");
                    // The password and login name are copied from the stored login onto the
                    // response before the response replaces it. A missing user name falls back to
                    // the login name.
                    loginResponse.setPassword(login.getPassword());
                    loginResponse.setUserLoginName(login.getUserLoginName());
                    if (loginResponse.getUserName() == null) loginResponse.setUserName(login.getUserLoginName());
                    // Token and login are saved before retryFailedActions, so the retried actions
                    // run under the new session.
                    SessionManager.saveToken(loginResponse.getToken());
                    SessionManager.saveLogin(loginResponse);
                    ActionManager.retryFailedActions();
                }, error -> {
                    // On error the progress dialog closes and the stored session stays as it was.
                    progressDialog.dismissProgress();
                    editor.apply();
                    Log.d("RefreshSessionService", "Login _ failed");
                });

            } else {
                openLoginActivity(context);

            }
        }
    }

    /**
     * Same decision flow as startMove, keyed on Recall instead of Sign. A parentless Recall is
     * replaced at once, and one with a parent is replaced after OK. Pending or failed actions are
     * removed after OK before the recall is queued. The in-progress path falls through to onDone,
     * as in startMove.
     */
    public static void startRecall(Context context, ActionType type, String correspondenceId, MailboxType status, boolean isDraft, ActionDoneCallback callback) {
        currentCorrespondence = findCorrespondence(correspondenceId, status);
        pendingAction = ActionManager.findAction(new Action(currentCorrespondence));
        if (pendingAction == null) {
            startRecallOperation(type, currentCorrespondence, status, false, isDraft);
        } else if (pendingAction.getType() == ActionType.Recall && pendingAction.getParent() == null) {
            startRecallOperation(type, currentCorrespondence, status, true, isDraft);
        } else if (pendingAction.getType() == ActionType.Recall && pendingAction.getParent() != null) {
            showOfflineAttention(context, pendingAction, true, noteResultFlag -> {
                if (noteResultFlag) {
                    startRecallOperation(type, currentCorrespondence, status, true, isDraft);
                    callback.onDone();
                }
            });
            return;
        } else if (pendingAction.getStatus() == ActionState.Pending) {
            // As in startMove, both buttons lead to the recall and onDone.
            showOfflineAttention(context, pendingAction, false, noteResultFlag -> {
                startRecallOperation(type, currentCorrespondence, status, false, isDraft);
                callback.onDone();
            });
            return;
        } else if (pendingAction.getStatus() == ActionState.InProgress) {
            showInProgressAttention(context);
        } else if (pendingAction.getStatus() == ActionState.Succeed) {
            showSuccessMessage(context, callback);

            return;
        } else if (pendingAction.getType() == ActionType.Recall && pendingAction.getStatus() == ActionState.Failed) {
            Toast.makeText(context, R.string.pre_action_sign_faild, Toast.LENGTH_LONG).show();
            return;
        } else if (pendingAction.getStatus() == ActionState.Failed) {
            showFailedAttention(context, pendingAction, false, noteResultFlag -> {
                if (noteResultFlag) {
                    startRecallOperation(type, currentCorrespondence, status, false, isDraft);
                    callback.onDone();
                }
            });
            return;
        } else {
            return;
        }
        callback.onDone();

    }


    /**
     * Variant of startRecall with no completion callback. The branches mirror startRecall, but
     * nothing is reported back, and a succeeded action is left as it is with no dialog.
     */
    public static void startRecallQuiet(Context context, ActionType type, String correspondenceId, MailboxType status, boolean isDraft) {
        currentCorrespondence = findCorrespondence(correspondenceId, status);
        pendingAction = ActionManager.findAction(new Action(currentCorrespondence));
        if (pendingAction == null) {
            startRecallOperation(type, currentCorrespondence, status, false, isDraft);
        } else if (pendingAction.getType() == ActionType.Recall && pendingAction.getParent() == null) {
            startRecallOperation(type, currentCorrespondence, status, true, isDraft);
        } else if (pendingAction.getType() == ActionType.Recall && pendingAction.getParent() != null) {
            showOfflineAttention(context, pendingAction, true, noteResultFlag -> {
                if (noteResultFlag)
                    startRecallOperation(type, currentCorrespondence, status, true, isDraft);
            });
        } else if (pendingAction.getStatus() == ActionState.Pending) {
            // Either button queues the recall; OK also removes the pending action first.
            showOfflineAttention(context, pendingAction, false, noteResultFlag -> startRecallOperation(type, currentCorrespondence, status, false, isDraft));
        } else if (pendingAction.getStatus() == ActionState.InProgress) {
            showInProgressAttention(context);
        } else if (pendingAction.getStatus() == ActionState.Succeed) {
            // Do nothing
        } else if (pendingAction.getType() == ActionType.Recall && pendingAction.getStatus() == ActionState.Failed) {
            Toast.makeText(context, R.string.pre_action_sign_faild, Toast.LENGTH_LONG).show();
        } else if (pendingAction.getStatus() == ActionState.Failed) {
            showFailedAttention(context, pendingAction, false, noteResultFlag -> {
                if (noteResultFlag)
                    startRecallOperation(type, currentCorrespondence, status, false, isDraft);
            });
        }

    }

    /**
     * Queues a send-to action after setting the correspondence's copy-to list and clearing its
     * body. A parentless Sign action is replaced only when canSign is true. One with a parent is
     * replaced after OK. Pending and failed actions are removed after OK. In-progress and
     * succeeded actions end the call with a dialog.
     */
    public static void startSignWithProperties(Context context, String correspondenceId, MailboxType status, ArrayList<clsPropertyObj> copyToList, boolean canSign, ActionDoneCallback callback) {

        // findCorrespondence also stores this object in the static field, so the copy-to list and
        // null body set next are seen there too.
        clsCorrespondence correspondence = findCorrespondence(correspondenceId, status);
        correspondence.setCopyTo(copyToList);
        // The body is cleared before the lookup and before queuing, so the correspondence handed
        // to the action has no body.
        correspondence.setBody(null);
        pendingAction = ActionManager.findAction(new Action(correspondence));

        if (pendingAction == null) {
            startSignOperation(correspondence, status, canSign);

        } else if (pendingAction.getType() == ActionType.Sign && pendingAction.getParent() == null) {
            // When canSign is false, the new action is added beside the parentless Sign action
            // instead of replacing it.
            startSignOperation(correspondence, status, canSign);
        } else if (pendingAction.getType() == ActionType.Sign && pendingAction.getParent() != null) {
            showOfflineAttention(context, pendingAction, true, noteResultFlag -> {
                if (noteResultFlag) {
                    // After OK the replacement always passes true, whatever canSign was.
                    startSignOperation(correspondence, status, true);
                    callback.onDone();
                }
            });
            return;
        } else if (pendingAction.getStatus() == ActionState.Pending) {
            showOfflineAttention(context, pendingAction, false, noteResultFlag -> {
                if (noteResultFlag) {
                    startSignOperation(correspondence, status, false);
                    callback.onDone();
                }
            });
            return;
        } else if (pendingAction.getStatus() == ActionState.InProgress) {
            // Returns without onDone, unlike the in-progress path in startMove.
            showInProgressAttention(context);
            return;
        } else if (pendingAction.getStatus() == ActionState.Succeed) {
            showSuccessMessage(context, callback);

            return;
        } else if (pendingAction.getType() == ActionType.Sign && pendingAction.getStatus() == ActionState.Failed) {
            Toast.makeText(context, R.string.pre_action_sign_faild, Toast.LENGTH_LONG).show();
        } else if (pendingAction.getStatus() == ActionState.Failed) {
            showFailedAttention(context, pendingAction, false, noteResultFlag -> {
                if (noteResultFlag) {
                    startSignOperation(correspondence, status, false);
                    callback.onDone();
                }
            });
            return;
        } else {
            return;
        }
        // Reached by the no-action and parentless-Sign paths.
        callback.onDone();


    }

    /**
     * True only when a dependency named "Signs" is both visible and editable. Null entries are
     * skipped. Returns false when no entry matches or the array is empty.
     */
    public static boolean hasCompletedSigns(clsCorrespondence correspondence) {
        // getDependencies() is read again on every access. A null array throws a
        // NullPointerException before the loop starts.
        for (int i = 0; i < correspondence.getDependencies().length; i++) {
            if (correspondence.getDependencies()[i] != null && correspondence.getDependencies()[i].getFieldName().equals("Signs")) {
                Log.d("Signs", correspondence.getDependencies()[i].isVisible() + "    " + correspondence.getDependencies()[i].isEditable());
                // A "Signs" entry that is visible but not editable does not end the loop. Example:
                // with two "Signs" entries, the first (visible, not editable) and the second (both
                // true), the method still returns true.
                if (correspondence.getDependencies()[i].isVisible() && correspondence.getDependencies()[i].isEditable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Queues a note action for a copy of the correspondence after dealing with any existing
     * action. When an existing pending, in-progress or failed action is found, the ResultCallback
     * gets false with nulls right away, before any dialog answer. In the no-action and succeeded
     * paths the callback goes to addNoteAction instead. context must be an Activity for the
     * keyboard call.
     */
    public static void resumeCorrespondence(Context context, clsCorrespondence currentCorrespondence, MailboxType status, ResultCallback callback, ActionDoneCallback actionCallback) {
        AppUtils.hideKeyboard((Activity) context);
        // Serializing to JSON and parsing it back with Gson builds a separate clsCorrespondence.
        // Later changes the caller makes to the original do not reach the queued action.
        Gson gson = new Gson();
        String json = gson.toJson(currentCorrespondence);
        Type type = new TypeToken<clsCorrespondence>() {
        }.getType();
        clsCorrespondence newCorrespondence = gson.fromJson(json, type);
        // The lookup and every later step use the copy, not the caller's object.
        pendingAction = ActionManager.findAction(new Action(newCorrespondence));
        if (pendingAction == null) {
            ActionManager.addNoteAction(callback, newCorrespondence, status, DataBaseManager.getPageGuide(newCorrespondence.getUID().getValue()));
        } else if (pendingAction.getStatus() == ActionState.Pending) {
            if (callback != null) {
                // The caller is told the note was not sent before the dialog shows. A note queued
                // after the dialog still reports through this same callback.
                callback.onResult(false, null, null);
            }

            // Both buttons queue the note, since the flag is not read; OK also removes the pending
            // action first.
            showOfflineAttention(context, pendingAction, false, noteResultFlag -> {
                ActionManager.addNoteAction(callback, newCorrespondence, status, DataBaseManager.getPageGuide(newCorrespondence.getUID().getValue()));
            });

        } else if (pendingAction.getStatus() == ActionState.InProgress) {
            if (callback != null) {
                callback.onResult(false, null, null);
            }
            showInProgressAttention(context);
        } else if (pendingAction.getStatus() == ActionState.Succeed) {
            // The dialog is not awaited. The succeeded action is removed and the note is queued at
            // once, while onDone on actionCallback runs only when OK is pressed.
            showSuccessMessage(context, actionCallback);
            ActionManager.removeAction(pendingAction);
            ActionManager.addNoteAction(callback, newCorrespondence, status, DataBaseManager.getPageGuide(newCorrespondence.getUID().getValue()));
        } else if (pendingAction.getStatus() == ActionState.Failed) {
            if (callback != null) {
                callback.onResult(false, null, null);
            }
            // After the failed-action dialog the note is queued with a null callback, because the
            // caller already got its false result above.
            showFailedAttention(context, pendingAction, false, noteResultFlag -> {
                ActionManager.addNoteAction(null, newCorrespondence, status, DataBaseManager.getPageGuide(newCorrespondence.getUID().getValue()));
            });

        }

    }

    /**
     * Queues an add-to-folder action for a correspondence built here from two ids.
     * correspondenceId becomes the UID used for the lookup, and the UID parameter is carried in
     * the subject field. Existing actions are handled through the usual dialogs. A succeeded
     * action shows the dialog with no callback, and a cancel reports nothing.
     */
    public static void startTransfer(Context context, String UID, String correspondenceId, String replyTo, ValueCallback callback) {
        clsCorrespondence correspondence = new clsCorrespondence();
        clsPropertyObj itemUid = new clsPropertyObj();
        itemUid.setValue(correspondenceId);
        correspondence.setUID(itemUid);
        clsPropertyObj subjectValueObj = new clsPropertyObj();
        subjectValueObj.setValue(UID);
        correspondence.setSubject(subjectValueObj);
        // The lookup sees only the UID and subject set above; this correspondence is never loaded
        // from the repository.
        pendingAction = ActionManager.findAction(new Action(correspondence));
        if (pendingAction == null) {
            ActionManager.addAddToFolderAction(correspondence, replyTo, callback);
        } else if (pendingAction.getStatus() == ActionState.Pending) {
            // Either button queues the action; OK also removes the pending one.
            showOfflineAttention(context, pendingAction, false, noteResultFlag -> {
                ActionManager.addAddToFolderAction(correspondence, replyTo, callback);
            });

        } else if (pendingAction.getStatus() == ActionState.InProgress) {
            showInProgressAttention(context);
        } else if (pendingAction.getStatus() == ActionState.Succeed) {
            // Only the success dialog is shown; the add-to-folder action is not queued on this
            // path.
            showSuccessMessage(context, null);
        } else if (pendingAction.getStatus() == ActionState.Failed) {
            showFailedAttention(context, pendingAction, false, noteResultFlag -> {
                ActionManager.addAddToFolderAction(correspondence, replyTo, callback);
            });

        }
    }

    /**
     * Same flow as startTransfer for a remove-from-folder action that reports through a
     * TextCallback. correspondenceId is the UID and UID goes into the subject. A pending or failed
     * action is removed on OK before queuing.
     */
    public static void startRequest(Context context, String UID, String correspondenceId, String replyTo, TextCallback callback) {
        clsCorrespondence correspondence = new clsCorrespondence();
        clsPropertyObj itemUid = new clsPropertyObj();
        itemUid.setValue(correspondenceId);
        correspondence.setUID(itemUid);
        clsPropertyObj subjectValueObj = new clsPropertyObj();
        subjectValueObj.setValue(UID);
        correspondence.setSubject(subjectValueObj);
        pendingAction = ActionManager.findAction(new Action(correspondence));
        if (pendingAction == null) {
            ActionManager.addRemoveFromFolderAction(correspondence, replyTo, callback);
        } else if (pendingAction.getStatus() == ActionState.Pending) {
            showOfflineAttention(context, pendingAction, false, noteResultFlag -> ActionManager.addRemoveFromFolderAction(correspondence, replyTo, callback));

        } else if (pendingAction.getStatus() == ActionState.InProgress) {
            showInProgressAttention(context);
        } else if (pendingAction.getStatus() == ActionState.Succeed) {
            showSuccessMessage(context, null);
        } else if (pendingAction.getStatus() == ActionState.Failed) {
            showFailedAttention(context, pendingAction, false, noteResultFlag -> {
                ActionManager.addRemoveFromFolderAction(correspondence, replyTo, callback);

            });
        }

    }


    /**
     * Queues a hide-copy-to action after handling any existing action through the standard
     * dialogs. Types and parents are not checked here, so a Sign action is handled by its state
     * alone.
     */
    public static void startView(Context context, String correspondenceId, MailboxType status) {
        currentCorrespondence = findCorrespondence(correspondenceId, status);
        pendingAction = ActionManager.findAction(new Action(currentCorrespondence));
        if (pendingAction == null) {
            startViewOperation(currentCorrespondence, status);
        } else if (pendingAction.getStatus() == ActionState.Pending) {
            showOfflineAttention(context, pendingAction, false, noteResultFlag -> {
                startViewOperation(currentCorrespondence, status);

            });

        } else if (pendingAction.getStatus() == ActionState.InProgress) {
            showInProgressAttention(context);
        } else if (pendingAction.getStatus() == ActionState.Succeed) {
            // Shows the success dialog only; the hide-copy-to action is not queued on this path.
            showSuccessMessage(context, null);
        } else if (pendingAction.getStatus() == ActionState.Failed) {
            showFailedAttention(context, pendingAction, false, noteResultFlag -> {
                startViewOperation(currentCorrespondence, status);
            });
        }
    }


    /**
     * Only the hide-copy-to action is queued. The status is its sole other input, and no existing
     * action is replaced.
     */
    private static void startViewOperation(clsCorrespondence currentCorrespondence, MailboxType status) {

        ActionManager.addHideCopyToAction(currentCorrespondence, status);
    }

    /**
     * Queues an approve action carrying the body text and reply details; context must be an
     * Activity for the keyboard call. A parentless Sign action is replaced directly. One with a
     * parent is replaced after OK. Pending and failed actions are removed after OK, each path
     * calling onDone once the approve is queued.
     */
    public static void startSend(Context context, clsFromPosition activePosition, String correspondenceId, MailboxType status, String bodyText, String replyTo, String replySubject, String formName, ActionDoneCallback callback) {
        AppUtils.hideKeyboard((Activity) context);
        currentCorrespondence = findCorrespondence(correspondenceId, status);
        pendingAction = ActionManager.findAction(new Action(currentCorrespondence));
        // A succeeded action does not block. The approve is queued alongside it and onDone runs at
        // once.
        if (pendingAction == null || pendingAction.getStatus() == ActionState.Succeed) {
            ActionManager.addApproveAction(currentCorrespondence, status, DataBaseManager.getPageGuide(currentCorrespondence.getUID().getValue()), activePosition, bodyText, false, replyTo, replySubject, formName);
            callback.onDone();
        } else if (pendingAction.getType() == ActionType.Sign && pendingAction.getParent() == null) {
            // The approve is built with its update flag set, then takes the place of the
            // parentless Sign action.
            Action action = ActionManager.addApproveAction(currentCorrespondence, status, DataBaseManager.getPageGuide(currentCorrespondence.getUID().getValue()), activePosition, bodyText, true, replyTo, replySubject, formName);
            ActionManager.replaceAction(action, pendingAction);
            callback.onDone();
        } else if (pendingAction.getType() == ActionType.Sign && pendingAction.getParent() != null) {

            showOfflineAttention(context, pendingAction, true, noteResultFlag -> {
                if (noteResultFlag) {
                    // The body text is not forwarded on this path; an empty string is passed
                    // instead.
                    Action action = ActionManager.addApproveAction(currentCorrespondence, status, DataBaseManager.getPageGuide(currentCorrespondence.getUID().getValue()), activePosition, "", true, replyTo, replySubject, formName);
                    ActionManager.replaceAction(action, pendingAction);
                    callback.onDone();
                }
            });
        } else if (pendingAction.getStatus() == ActionState.Pending) {
            showOfflineAttention(context, pendingAction, false, noteResultFlag -> {
                if (noteResultFlag) {
                    ActionManager.addApproveAction(currentCorrespondence, status, DataBaseManager.getPageGuide(currentCorrespondence.getUID().getValue()), activePosition, bodyText, false, replyTo, replySubject, formName);
                    callback.onDone();
                }
            });
        } else if (pendingAction.getStatus() == ActionState.InProgress) {
            // Any exception raised while showing the in-progress dialog is swallowed. Nothing is
            // queued, and onDone is not called.
            try {
                showInProgressAttention(context);
            } catch (Exception e) {

            }
        } else if (pendingAction.getStatus() == ActionState.Succeed) {
            showSuccessMessage(context, callback);
        } else if (pendingAction.getStatus() == ActionState.Failed) {
            showFailedAttention(context, pendingAction, false, noteResultFlag -> {
                if (noteResultFlag) {
                    ActionManager.addApproveAction(currentCorrespondence, status, DataBaseManager.getPageGuide(currentCorrespondence.getUID().getValue()), activePosition, bodyText, false, replyTo, replySubject, formName);
                    callback.onDone();

                }
            });
        }

    }

    /**
     * Reports the state of any existing action without queuing anything new. With no action,
     * onDone runs at once. A failed or pending action is removed on OK, then onDone runs. A
     * succeeded one shows the success dialog, which calls onDone on OK. An in-progress one only
     * informs the user and never calls onDone.
     */
    public static void handleActionState(Context context, clsCorrespondence currentCorrespondence, ActionDoneCallback callback) {

        pendingAction = ActionManager.findAction(new Action(currentCorrespondence));
        if (pendingAction == null) {
            callback.onDone();
            return;
        }
        // A state not listed in this switch falls out of it with no dialog and no onDone.
        switch (pendingAction.getStatus()) {
            case Failed:
                showFailedAttention(context, pendingAction, false, noteResultFlag -> {
                    if (noteResultFlag) {
                        callback.onDone();
                    }
                });
                break;
            case Succeed:

                showSuccessMessage(context, callback);
                break;
            case Pending:
                showOfflineAttention(context, pendingAction, false, noteResultFlag -> {
                    if (noteResultFlag) {
                        callback.onDone();
                    }
                });
                break;
            case InProgress:
                showInProgressAttention(context);
                break;

        }
    }

    /**
     * Queues a finish action through startDeferredAction, passing the correspondence's need-reply
     * flag, after handling any existing action. A parentless Sign action is replaced directly, and
     * one with a parent after OK. Pending and failed actions are removed on OK before finishing.
     * In-progress and succeeded actions end the call with a dialog.
     */
    public static void startOpen(Context context, String correspondenceId, MailboxType status, clsFromPosition activePosition, String replyTo, String replySubject, ActionDoneCallback callback) {


        currentCorrespondence = findCorrespondence(correspondenceId, status);
        pendingAction = ActionManager.findAction(new Action(currentCorrespondence));
        if (pendingAction == null) {
            // If need-reply is set and the setting forbids finishing, startDeferredAction shows a
            // notice and queues nothing, but onDone below still runs.
            startDeferredAction(context, currentCorrespondence, status, currentCorrespondence.isNeedReply(), activePosition, false, replyTo, replySubject);
        } else if (pendingAction.getType() == ActionType.Sign && pendingAction.getParent() == null) {
            startDeferredAction(context, currentCorrespondence, status, currentCorrespondence.isNeedReply(), activePosition, true, replyTo, replySubject);
        } else if (pendingAction.getType() == ActionType.Sign && pendingAction.getParent() != null) {
            showOfflineAttention(context, pendingAction, true, noteResultFlag -> {
                if (noteResultFlag) {
                    startDeferredAction(context, currentCorrespondence, status, currentCorrespondence.isNeedReply(), activePosition, true, replyTo, replySubject);
                    callback.onDone();
                }
            });
            return;
        } else if (pendingAction.getStatus() == ActionState.Pending) {
            showOfflineAttention(context, pendingAction, false, noteResultFlag -> {
                if (noteResultFlag) {
                    startDeferredAction(context, currentCorrespondence, status, currentCorrespondence.isNeedReply(), activePosition, false, replyTo, replySubject);
                    callback.onDone();
                }
            });
            return;
        } else if (pendingAction.getStatus() == ActionState.InProgress) {
            showInProgressAttention(context);
            return;
        } else if (pendingAction.getStatus() == ActionState.Succeed) {
            showSuccessMessage(context, callback);
            return;
        } else if (pendingAction.getStatus() == ActionState.Failed) {
            showFailedAttention(context, pendingAction, false, noteResultFlag -> {
                if (noteResultFlag) {
                    // Passes canSign false, since the failed action was already removed on OK.
                    startDeferredAction(context, currentCorrespondence, status, currentCorrespondence.isNeedReply(), activePosition, false, replyTo, replySubject);
                    callback.onDone();
                }
            });
            return;
        } else {
            return;
        }
        callback.onDone();
    }


    // Falls back to a placeholder correspondence that only carries the UID
    private static clsCorrespondence findCorrespondence(String correspondenceId, MailboxType status) {
        // Writes the static field as well as returning it, so every start method that calls this
        // also sets currentCorrespondence. A placeholder has only its UID set; its other getters
        // return what a new clsCorrespondence holds.
        currentCorrespondence = DataRepository.getCorrespondence(correspondenceId, status);
        if (currentCorrespondence == null) {
            currentCorrespondence = new clsCorrespondence();
            clsPropertyObj objUID = new clsPropertyObj();
            objUID.setValue(correspondenceId);
            currentCorrespondence.setUID(objUID);

        }
        return currentCorrespondence;
    }

    /**
     * Starts the action screen with the action type, correspondence UID, mailbox type, opening
     * mode and three signing flags as extras. With forResult it uses request code 1, so the
     * caller's onActivityResult must test for 1. mContext must be an Activity; a failed cast or
     * start is logged, and the screen does not open.
     */
    public static void openActionActivity(Context mContext, String typeOfOpening, String correspondenceUID, MailboxType mailboxType, ActionType type, boolean isHandSigned, boolean forResult, boolean isHandSignedByImage, boolean checkSignType) {
        try {
            Intent in = new Intent(mContext, ActionActivity.class);
            in.putExtra("ActionType", type);
            in.putExtra("CorrespondenceUID", correspondenceUID);
            in.putExtra("PageStatus", mailboxType);
            in.putExtra("typeOfOpening", typeOfOpening);
            in.putExtra("isHandSigned", isHandSigned);
            in.putExtra("isHandSignedByImage", isHandSignedByImage);
            in.putExtra("checkSignType", checkSignType);

            if (!forResult)
                ((Activity) mContext).startActivity(in);
            else {
                ((Activity) mContext).startActivityForResult(in, 1);
            }
        } catch (Exception e) {
            LogSender.logEvent("ActionTrigger", "openActionActivity", "Exception", e.getMessage(), "Exception");
            Log.d("Exception", "openActionActivity: " + e.getMessage());
        }

    }

    /**
     * Queues a forward to the new copy-to users with the attachments, after handling any existing
     * action. A parentless Sign action is replaced directly, and one with a parent after OK.
     * Pending and failed actions are removed on OK before the forward. In-progress and succeeded
     * actions end the call with a dialog.
     */
    public static void startCopyToItems(Context context, String sentTo, ArrayList<clsCopyToItemRequest> newCopyToUserList, String currentCorrespondenceId, MailboxType status, clsFromPosition activePosition, List<clsDocumentObjectForwardList> attachmentList, boolean isDraft, String replyTo, String bodyText, String value, ActionDoneCallback callback) {
        currentCorrespondence = findCorrespondence(currentCorrespondenceId, status);
        pendingAction = ActionManager.findAction(new Action(currentCorrespondence));
        if (pendingAction == null) {
            // The arguments after replyTo fill startCopyOperation's replySubject and value
            // parameters in order, so bodyText arrives as replySubject.
            startCopyOperation(newCopyToUserList, currentCorrespondence, status, false, activePosition, attachmentList, isDraft, replyTo, bodyText, value);
        } else if (pendingAction.getType() == ActionType.Sign && pendingAction.getParent() == null) {
            startCopyOperation(newCopyToUserList, currentCorrespondence, status, true, activePosition, attachmentList, isDraft, replyTo, bodyText, value);
        } else if (pendingAction.getType() == ActionType.Sign && pendingAction.getParent() != null) {
            showOfflineAttention(context, pendingAction, true, noteResultFlag -> {
                if (noteResultFlag) {
                    startCopyOperation(newCopyToUserList, currentCorrespondence, status, true, activePosition, attachmentList, isDraft, replyTo, bodyText, value);
                    callback.onDone();
                }
            });
            return;
        } else if (pendingAction.getStatus() == ActionState.Pending) {
            showOfflineAttention(context, pendingAction, false, noteResultFlag -> {
                if (noteResultFlag) {
                    startCopyOperation(newCopyToUserList, currentCorrespondence, status, false, activePosition, attachmentList, isDraft, replyTo, bodyText, value);
                    callback.onDone();
                }
            });
            return;
        } else if (pendingAction.getStatus() == ActionState.InProgress) {
            showInProgressAttention(context);
            return;
        } else if (pendingAction.getStatus() == ActionState.Succeed) {
            showSuccessMessage(context, callback);
            return;
        } else if (pendingAction.getType() == ActionType.Sign && pendingAction.getStatus() == ActionState.Failed) {
            Toast.makeText(context, R.string.pre_action_sign_faild, Toast.LENGTH_LONG).show();
            callback.onDone();
            return;
        } else if (pendingAction.getStatus() == ActionState.Failed) {
            showFailedAttention(context, pendingAction, false, noteResultFlag -> {
                if (noteResultFlag) {
                    startCopyOperation(newCopyToUserList, currentCorrespondence, status, false, activePosition, attachmentList, isDraft, replyTo, bodyText, value);
                    callback.onDone();
                }
            });
            return;
        } else {
            return;
        }
        callback.onDone();

    }

    /**
     * Logs the route request, shows a progress dialog and hands it, with the listener, to a new
     * RouteTask that is not kept. What the task does with the dialog, and when the listener fires,
     * depend on RouteTask. An exception during setup is logged, and this method does not call the
     * listener.
     */
    public static void startRoute(Context context, String correspondenceId, String targetFolder, boolean canRoute, OnResultListener listener) {
        try {
            LogSender.logEvent("CorrespondenceActions", "forward", "download", "route", "Information");
            DialogHelper progressDialog = new DialogHelper();
            progressDialog.showProgress(context);
            new RouteTask(context, correspondenceId, targetFolder, canRoute, progressDialog, listener);
        } catch (Exception e) {
            LogSender.logEvent("CorrespondenceActions", "route", "Exception", e.getMessage(), "Exception");
        }
    }

    /**
     * Opens the login screen and finishes the calling activity. mContext must be an Activity for
     * finish, and a failure is only logged. refreshSession uses this when credentials are missing.
     */
    static void openLoginActivity(Context mContext) {
        try {
            Intent in = new Intent(mContext, LogInActivity.class);
            // CLEAR_TASK together with NEW_TASK removes every existing activity in the task, so
            // back navigation cannot return to the screen that needed the login.
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(in);
            ((Activity) mContext).finish();
        } catch (Exception e) {
            Log.e("Exception", "openLoginActivity: " + e.getMessage());
        }
    }


    /**
     * Queues a send-back action with the chosen position and attachments, after handling any
     * existing action. A Sign action without a parent does not block and is not replaced, since
     * startForwardOperation never calls replaceAction. One with a parent is replaced with null on
     * OK. A succeeded action shows the success dialog with no callback, so onDone is not called on
     * that path.
     */
    public static void startOpenAction(Context context, String correspondenceId, MailboxType pageType, clsFromPosition positionTo, List<clsDocumentObjectForwardList> atachmentDocumentsRequestList, ActionDoneCallback callback) {
        currentCorrespondence = findCorrespondence(correspondenceId, pageType);
        pendingAction = ActionManager.findAction(new Action(currentCorrespondence));


        if (pendingAction == null) {


            startForwardOperation(currentCorrespondence, pageType, positionTo, atachmentDocumentsRequestList);


        } else if (pendingAction.getType() == ActionType.Sign && pendingAction.getParent() == null) {


            startForwardOperation(currentCorrespondence, pageType, positionTo, atachmentDocumentsRequestList);
        } else if (pendingAction.getType() == ActionType.Sign && pendingAction.getParent() != null) {
            showOfflineAttention(context, pendingAction, true, noteResultFlag -> {
                if (noteResultFlag) {
                    startForwardOperation(currentCorrespondence, pageType, positionTo, atachmentDocumentsRequestList);
                    callback.onDone();
                }
            });
            return;
        } else if (pendingAction.getStatus() == ActionState.Pending) {
            showOfflineAttention(context, pendingAction, false, noteResultFlag -> {
                if (noteResultFlag) {
                    startForwardOperation(currentCorrespondence, pageType, positionTo, atachmentDocumentsRequestList);
                    callback.onDone();
                }
            });
            return;
        } else if (pendingAction.getStatus() == ActionState.InProgress) {
            showInProgressAttention(context);
            return;
        } else if (pendingAction.getStatus() == ActionState.Succeed) {
            showSuccessMessage(context, null);
            return;
        } else if (pendingAction.getType() == ActionType.Sign && pendingAction.getStatus() == ActionState.Failed) {
            Toast.makeText(context, R.string.pre_action_sign_faild, Toast.LENGTH_LONG).show();
            return;
        } else if (pendingAction.getStatus() == ActionState.Failed) {
            showFailedAttention(context, pendingAction, false, noteResultFlag -> {
                if (noteResultFlag) {
                    startForwardOperation(currentCorrespondence, pageType, positionTo, atachmentDocumentsRequestList);
                    callback.onDone();
                }
            });
            return;
        } else {
            return;
        }
        callback.onDone();
    }

    /**
     * Queues a resend to the given users with position, attachments and reply details, handling
     * existing actions as startCopyToItems does. Parentless Sign actions are replaced directly,
     * and those with a parent after OK. sendBody is passed as startCopyRequest's final isDraft
     * parameter.
     */
    public static void startCopy(Context context, ArrayList<clsCopyToItemRequest> users, String UID, MailboxType pageType, clsFromPosition positionTo, List<clsDocumentObjectForwardList> attachmentList, String replyTo, String replySubject, ActionDoneCallback callback, boolean sendBody) {
        currentCorrespondence = findCorrespondence(UID, pageType);
        pendingAction = ActionManager.findAction(new Action(currentCorrespondence));
        if (pendingAction == null) {
            startCopyRequest(users, currentCorrespondence, pageType, positionTo, attachmentList, replyTo, replySubject, false, sendBody);

        } else if (pendingAction.getType() == ActionType.Sign && pendingAction.getParent() == null) {
            startCopyRequest(users, currentCorrespondence, pageType, positionTo, attachmentList, replyTo, replySubject, true, sendBody);

        } else if (pendingAction.getType() == ActionType.Sign && pendingAction.getParent() != null) {
            showOfflineAttention(context, pendingAction, true, noteResultFlag -> {
                if (noteResultFlag) {
                    startCopyRequest(users, currentCorrespondence, pageType, positionTo, attachmentList, replyTo, replySubject, true, sendBody);
                    callback.onDone();

                }
            });
            return;
        } else if (pendingAction.getStatus() == ActionState.Pending) {
            showOfflineAttention(context, pendingAction, false, noteResultFlag -> {
                if (noteResultFlag) {
                    startCopyRequest(users, currentCorrespondence, pageType, positionTo, attachmentList, replyTo, replySubject, false, sendBody);
                    callback.onDone();
                }
            });
            return;
        } else if (pendingAction.getStatus() == ActionState.InProgress) {
            showInProgressAttention(context);
            return;
        } else if (pendingAction.getStatus() == ActionState.Succeed) {
            showSuccessMessage(context, callback);
            return;
        } else if (pendingAction.getType() == ActionType.Sign && pendingAction.getStatus() == ActionState.Failed) {
            Toast.makeText(context, R.string.pre_action_sign_faild, Toast.LENGTH_LONG).show();
            callback.onDone();
            return;
        } else if (pendingAction.getStatus() == ActionState.Failed) {
            showFailedAttention(context, pendingAction, false, noteResultFlag -> {
                if (noteResultFlag) {
                    startCopyRequest(users, currentCorrespondence, pageType, positionTo, attachmentList, replyTo, replySubject, false, sendBody);
                    callback.onDone();
                }
            });
            return;
        } else {
            return;
        }
        callback.onDone();
    }


    /**
     * Signs the given files once any blocking action is dealt with. With no action, or any Sign
     * action, signing starts at once. A succeeded action is removed first. An in-progress action
     * stops the call. Failed and other actions go through a dialog, and Cancel reports false
     * through onFlag.
     */
    public static void startSignFiles(Context context, String correspondenceId, MailboxType status, List<clsFileSignature> entries, MultiStatusCallback callback, String signTypeName) {
        currentCorrespondence = findCorrespondence(correspondenceId, status);
        pendingAction = ActionManager.findAction(new Action(currentCorrespondence));
        if (pendingAction == null) {
            // No pending action: sign right away
        } else if (pendingAction.getType() == ActionType.Sign) {
            // The removal target is a new Action built from the correspondence with its type set
            // to Sign, rather than pendingAction itself.
            Action currentAction = new Action(currentCorrespondence);
            currentAction.setType(ActionType.Sign);
            ActionManager.removeAction(currentAction);
        } else if (pendingAction.getStatus() == ActionState.InProgress) {
            showInProgressAttention(context);
            // Returns without touching the callback, so a caller waiting on onFlag gets no result
            // from this path.
            return;
        } else if (pendingAction.getStatus() == ActionState.Succeed) {
            ActionManager.removeAction(pendingAction);
        } else if (pendingAction.getStatus() == ActionState.Failed) {

            showFailedAttention(context, pendingAction, false, noteResultFlag -> {
                if (noteResultFlag) {
                    startSignFilesOperation(currentCorrespondence, status, entries, callback, signTypeName);
                } else {
                    callback.onFlag(false);
                }

            });
            return;
        } else if (pendingAction != null) {
            // Reached for any remaining non-Sign state, such as Pending. OK removes that action
            // before signing.
            showOfflineAttention(context, pendingAction, false, noteResultFlag -> {
                if (noteResultFlag) {
                    startSignFilesOperation(currentCorrespondence, status, entries, callback, signTypeName);
                } else {
                    callback.onFlag(false);
                }
            });
            return;
        }
        // Reached by the no-action, Sign and succeeded paths, after any removal above.
        startSignFilesOperation(currentCorrespondence, status, entries, callback, signTypeName);
    }

    /**
     * Queues a finish action, or blocks it. When isFinished is true and the finish-need-reply
     * setting equals 1, it shows a notice with only OK and queues nothing. Example: isFinished
     * true with the setting at 2 queues the finish. When canSign is true, the new action replaces
     * the static pendingAction, so the caller must have looked it up first.
     */
    private static void startDeferredAction(Context context, clsCorrespondence currentCorrespondence, MailboxType status, boolean isFinished, clsFromPosition activePosition, boolean canSign, String replyTo, String replySubject) {
        if (isFinished && AppSettings.getFinishNeedReply() == 1) {
            final AttentionDialog dialog = new AttentionDialog(context);
            dialog.showDialog(
                    context.getResources().getString(R.string.title_attention),
                    context.getResources().getString(R.string.finish_prevented),
                    context.getResources().getString(R.string.button_ok),
                    context.getResources().getString(R.string.button_cancel));
            dialog.submitButton.setOnClickListener(view -> {
                dialog.dismiss();
            });
            // The cancel button is hidden after the dialog is shown, leaving OK as the only way to
            // close it.
            dialog.cancelButton.setVisibility(View.GONE);
        } else {
            Action action = ActionManager.addFinishAction(currentCorrespondence, status, DataBaseManager.getPageGuide(currentCorrespondence.getUID().getValue()), activePosition, canSign, replyTo, replySubject);
            if (canSign) {
                ActionManager.replaceAction(action, pendingAction);
            }
        }
    }

    /**
     * Queues a forward. The add call and the replacement both get the same canUpdate flag, and
     * when it is set the forward takes the place of the static pendingAction.
     */
    private static void startCopyOperation(ArrayList<clsCopyToItemRequest> newCopyToUserList, clsCorrespondence currentCorrespondence, MailboxType status, boolean canUpdate, clsFromPosition activePosition, List<clsDocumentObjectForwardList> attachmentList, boolean isDraft, String replyTo, String replySubject, String value) {
        Action action = ActionManager.addForwardAction(currentCorrespondence, newCopyToUserList, status, DataBaseManager.getPageGuide(currentCorrespondence.getUID().getValue()), activePosition, attachmentList, isDraft, canUpdate, replyTo, replySubject, value);
        if (canUpdate) ActionManager.replaceAction(action, pendingAction);
    }

    /**
     * Resend counterpart of startCopyOperation. It adds the action with canUpdate and isDraft
     * passed through, then replaces pendingAction when canUpdate is true.
     */
    private static void startCopyRequest(ArrayList<clsCopyToItemRequest> newCopyToUserList, clsCorrespondence currentCorrespondence, MailboxType status, clsFromPosition activePosition, List<clsDocumentObjectForwardList> attachmentList, String replyTo, String replySubject, boolean canUpdate, boolean isDraft) {
        Action curerentAction = ActionManager.addResendAction(currentCorrespondence, newCopyToUserList, status, DataBaseManager.getPageGuide(currentCorrespondence.getUID().getValue()), activePosition, attachmentList, replyTo, replySubject, canUpdate, isDraft);
        if (canUpdate)
            ActionManager.replaceAction(curerentAction, pendingAction);
    }

    /**
     * Adds a move of the given ActionType. With canUpdate, the new action replaces the static
     * pendingAction, which an OK on the offline dialog may already have replaced with null.
     */
    private static void startMoveOperation(ActionType type, clsCorrespondence currentCorrespondence, MailboxType status, boolean canUpdate, boolean isDraft) {

        Log.d("Karam", "addMoveAction:startMoveOperation ");

        Action curerentAction = ActionManager.addMoveAction(currentCorrespondence, type, status, DataBaseManager.getPageGuide(currentCorrespondence.getUID().getValue()), isDraft, canUpdate);
        if (canUpdate)
            ActionManager.replaceAction(curerentAction, pendingAction);

    }

    /**
     * Same pattern as startMoveOperation, for a recall action.
     */
    private static void startRecallOperation(ActionType type, clsCorrespondence currentCorrespondence, MailboxType status, boolean canUpdate, boolean isDraft) {

        Log.d("Dalia", "addRecallAction:startRecallOperation ");

        Action curerentAction = ActionManager.addRecallAction(currentCorrespondence, type, status, DataBaseManager.getPageGuide(currentCorrespondence.getUID().getValue()), isDraft, canUpdate);
        if (canUpdate)
            ActionManager.replaceAction(curerentAction, pendingAction);

    }


    /**
     * Shows the failed-action dialog. OK replaces the action with null when shouldReplace is set,
     * or removes it otherwise, then reports true and closes. Cancel reports false and leaves the
     * action. If building the dialog throws, the error is logged and the callback is never called,
     * so the caller's follow-up never runs.
     */
    private static void showFailedAttention(Context context, Action pendingAction, boolean shouldReplace, BooleanCallback callback) {
        try {
            final AttentionDialog dialog = new AttentionDialog(context);

            String obj = context.getResources().getString(R.string.faild_action);

            dialog.showDialog(
                    context.getResources().getString(R.string.title_attention),
                    obj,
                    context.getResources().getString(R.string.button_ok),
                    context.getResources().getString(R.string.button_cancel));
            // Removal happens before callback.onResult, so the follow-up queues its new action
            // after the old one is gone.
            dialog.submitButton.setOnClickListener(view -> {
                if (shouldReplace) {
                    ActionManager.replaceAction(null, pendingAction);
                } else {
                    ActionManager.removeAction(pendingAction);
                }
                callback.onResult(true);

                dialog.dismiss();
            });
            dialog.cancelButton.setOnClickListener(view -> {
                callback.onResult(false);

                dialog.dismiss();
            });
        } catch (Exception e) {
            LogSender.logEvent("ActionTrigger", "showPendingActionAttention", "Exception", e.getMessage(), "Exception");
            Log.d("Exception", "showPendingActionAttention: " + e.getMessage());
        }

    }

    /**
     * Tells the user an action is still running. OK only closes the dialog, and nothing is
     * reported to any caller; null is passed for the cancel text.
     */
    private static void showInProgressAttention(Context context) {
        // The dialog is created outside the try, so a failure in its constructor propagates to the
        // caller instead of being logged here.
        final AttentionDialog dialog = new AttentionDialog(context);
        try {

            dialog.showDialog(
                    context.getResources().getString(R.string.title_attention),
                    context.getResources().getString(R.string.msg_request_action_inprogress),
                    context.getResources().getString(R.string.button_ok),
                    null);
            dialog.submitButton.setOnClickListener(view -> {

                dialog.dismiss();
            });

        } catch (Exception e) {
            Log.d("Exception", "showInProgressActionAttention: " + e.getMessage());
        }
    }

    /**
     * Same OK and Cancel handling as showFailedAttention, with the offline message. It is used for
     * pending actions and for Sign or Recall actions that have a parent.
     */
    private static void showOfflineAttention(Context context, Action pendingAction, boolean shouldReplace, BooleanCallback callback) {
        try {
            final AttentionDialog dialog = new AttentionDialog(context);
            String obj;

            obj = context.getResources().getString(R.string.msg_request_action_offline);

            dialog.showDialog(
                    context.getResources().getString(R.string.title_attention),
                    obj,
                    context.getResources().getString(R.string.button_ok),
                    context.getResources().getString(R.string.button_cancel));
            dialog.submitButton.setOnClickListener(view -> {
                if (shouldReplace) {
                    ActionManager.replaceAction(null, pendingAction);
                } else
                    ActionManager.removeAction(pendingAction);
                callback.onResult(true);
                dialog.dismiss();
            });
            dialog.cancelButton.setOnClickListener(view -> {
                callback.onResult(false);
                dialog.dismiss();
            });
        } catch (Exception e) {
            LogSender.logEvent("ActionTrigger", "showPendingActionAttention", "Exception", e.getMessage(), "Exception");
            Log.d("Exception", "showPendingActionAttention: " + e.getMessage());
        }

    }

    /**
     * Shows the success dialog. OK clears all succeeded actions and broadcasts a local
     * "refreshData" intent with refreshCorrespondence set to true, so registered receivers reload.
     * Then it calls onDone when a callback was given.
     */
    private static void showSuccessMessage(Context context, ActionDoneCallback callback) {
        final AttentionDialog dialog = new AttentionDialog(context);

        dialog.showDialog(
                context.getResources().getString(R.string.title_attention),
                context.getResources().getString(R.string.msg_request_action_success),
                context.getResources().getString(R.string.button_ok),
                null);
        dialog.submitButton.setOnClickListener(view -> {
            // Clearing comes before the broadcast, so receivers that reload see the queue without
            // the succeeded actions.
            ActionManager.clearSucceededActions();
            Intent intent = new Intent("refreshData");
            intent.putExtra("refreshCorrespondence", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            if (callback != null) {
                callback.onDone();
            }

            dialog.dismiss();
        });

    }


}
