/*
 * Shows a non-cancelable fingerprint prompt and turns its outcomes into calls on a
 * SignEventListener. Each call to show builds a fresh inner dialog unless the current one is still
 * showing, so repeated calls never stack prompts. The authentication results, the Cancel button
 * and an optional change-password button are each mapped to one listener method, as noted at each
 * handler.
 */
package com.welrorix.tarasolsuite.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.fingerprintdialog.Fingerprint;
import com.fingerprintdialog.FingerprintDialog;

import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.listeners.SignEventListener;

public class FingerprintHelper extends FingerprintDialog {

    private Context context;

    private boolean showChangePassword;

    private SignEventListener callback;

    private FingerprintDialog dialog = null;

    public FingerprintHelper(Activity activity, Context context,boolean showChangePassword,SignEventListener callback) {
        super(activity);
        // The context is cast to Activity here and in show, so it must be an Activity instance or
        // a ClassCastException is thrown.
        dialog = new FingerprintDialog((Activity) context);
        this.context = context;
        this.showChangePassword = showChangePassword;
        this.callback = callback;
    }

    public void show(String text) {
        // The field already holds a dialog from the constructor, so this check works on the very
        // first call.
        if(!dialog.isShowing()){
            // Reinitialize
            dialog = new FingerprintDialog((Activity) context);

            dialog.setTitle(text).setCancelable(false)
                    .setNegativeButton(context.getResources().getString(R.string.button_cancel), (dialog, which) -> onCancelClicked(dialog,which)).setCallback(new Fingerprint.Callback() {
                @Override
                public void onAuthenticationFailed() {
                    // A failed match is reported through onSuccess with the localised failure
                    // text, and a cancel through onSuccess with "Error". Success calls onDismiss
                    // before closing the prompt.
                    callback.onSuccess(context.getString(R.string.authentication_failed));
                }

                @Override
                public void onAuthenticationSucceeded() {
                    callback.onDismiss();
                    if (dialog.isShowing())
                        dialog.dismiss();
                }

                @Override
                public void onCancelled() {
                    callback.onSuccess("Error");
                }

                @Override
                public void onError(String errString, int errCode) {
                    // Only the numeric error code is passed on, as text; the message string is
                    // dropped.
                    callback.onError(String.valueOf(errCode));
                }
            });

            dialog.setStatusMessages(context.getResources().getString(R.string.fingerauth_dialog_success), context.getResources().getString(R.string.fingerauth_dialog_not_recognized));
            dialog.setHint(context.getResources().getString(R.string.fingerauth_dialog_hint));

            // The change-password button appears only when the constructor flag is set. Pressing
            // it dismisses the prompt and calls onError with an empty string, while Cancel calls
            // onWarning with an empty string.
            if (showChangePassword)
                dialog.setPositiveButton(context.getString(R.string.ChangePasswordSignature).toLowerCase(), (dialog, which) -> onChangePasswordClicked(dialog,which));

            dialog.show();
        }
    }

    private void onChangePasswordClicked(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
        callback.onError("");
    }

    private void onCancelClicked(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        callback.onWarning("");
    }

}
