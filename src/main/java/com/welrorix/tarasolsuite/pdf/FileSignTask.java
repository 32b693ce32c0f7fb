/*
 * Sends a pending sign action's signatures to the server and reports the outcome to an
 * ActionResultCallback. execute picks a name, serializes the signatures with Gson and calls
 * ApiRequests.signFile, and both outcomes pass through handleResponse. That method turns null into
 * success and any other text into a failure, except the connection-error text, which produces no
 * callback.
 */
package com.welrorix.tarasolsuite.pdf;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welrorix.tarasolsuite.PendingActions.Action;
import com.welrorix.tarasolsuite.PendingActions.ActionResultCallback;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.callbacks.MultiStatusCallback;
import com.welrorix.tarasolsuite.requests.ApiRequests;

public class FileSignTask {
    Action action;
    ActionResultCallback callback;

    MultiStatusCallback listener;

    public FileSignTask(Action action,ActionResultCallback multiResultCallback, MultiStatusCallback multiStatusListener) {
        this.action = action;
        this.callback = multiResultCallback;
        this.listener = multiStatusListener;
    }

    /**
     * A null result means success, and in that branch a missing action is replaced by a new empty
     * Action, so the callback gets a non-null Action. Exceptions thrown by the callback are caught
     * and logged.
     */
    private void handleResponse(String result) {
        try {
            if (result == null) {
                if (action != null) {
                    callback.onResult(true, "", action);
                } else {
                    callback.onResult(true, "", new Action());

                }
            } else if (!result.equals(AppUtils.getAppContext().getString(R.string.msg_connection_error))) {

                callback.onResult(false, result, action);
            }

        } catch (Exception e) {
            LogSender.logEvent(FileSignTask.class.getSimpleName(), "onPostExecute", "Exception", e.getMessage(), "Exception");

        }

    }

    private void onSuccess(JsonObject result) {
        handleResponse(null);
    }

    private void onFailure(Throwable error) {

        // The failure text is "Exception__" plus the error's message, for example
        // "Exception__timeout", or "Exception__null" when there is no message.
        handleResponse("Exception__"+error.getMessage());
        LogSender.logEvent("Api", "fileSignService", "onFailure", error.getMessage(), "Exception");

    }

    public void execute() {

        if (AppUtils.isConnected()) {
            String tmpName = "";
            if (AppSettings.isSignaturePhoto()) {
                // With the signature-photo setting, every attachment item is scanned and the last
                // one whose type is "2" supplies the name, since the loop does not stop at a
                // match; with no match the name stays empty.
                for (int j = 0; j < action.getCorrespondence().getEZIFiles().getItems().length; j++) {
                    if (action.getCorrespondence().getEZIFiles().getItems()[j].getType().equals("2")) {
                        tmpName = action.getCorrespondence().getEZIFiles().getItems()[j].getName();

                    }

                }

            } else {
                tmpName = action.getCorrespondence().getToUserName().getName();


            }
            // Both name arguments get the same value, and a null name is sent as an empty string.
            if(tmpName==null)tmpName="";
            ApiRequests.signFile(tmpName,tmpName,action.getKey(), new Gson().toJson(action.getSignatures()))
            .subscribe(this::onSuccess,this::onFailure);

        } else {
            // This text matches the check in handleResponse, so an offline attempt triggers no
            // callback.
            handleResponse(AppUtils.getAppContext().getString(R.string.msg_connection_error));
        }

    }
}
