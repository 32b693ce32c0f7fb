package com.fingerprintdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.TextView;

/**
 * Stands in for the unidentified fingerprint-dialog library (see Fingerprint): a dialog with a
 * title, a status line (hint, then the success or not-recognised message) and up to two buttons,
 * listening to FingerprintManager while it shows.
 */
public class FingerprintDialog {
    private final Activity activity;
    private String title, hint, successMessage, notRecognizedMessage, negativeText, positiveText;
    private boolean cancelable = true;
    private DialogInterface.OnClickListener negativeListener, positiveListener;
    private Fingerprint.Callback callback;
    private AlertDialog dialog;

    public FingerprintDialog(Activity activity) {
        this.activity = activity;
    }

    public FingerprintDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public FingerprintDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public FingerprintDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public FingerprintDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public FingerprintDialog setCallback(Fingerprint.Callback callback) {
        this.callback = callback;
        return this;
    }

    public FingerprintDialog setStatusMessages(String success, String notRecognized) {
        successMessage = success;
        notRecognizedMessage = notRecognized;
        return this;
    }

    public FingerprintDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public void show() {
        TextView status = new TextView(activity);
        int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
        status.setPadding(pad, pad / 2, pad, 0);
        status.setText(hint);
        dialog = new AlertDialog.Builder(activity).setTitle(title).setView(status).setCancelable(cancelable)
                .setNegativeButton(negativeText, negativeListener).setPositiveButton(positiveText, positiveListener).create();
        CancellationSignal signal = new CancellationSignal();
        dialog.setOnCancelListener(d -> callback.onCancelled());
        dialog.setOnDismissListener(d -> signal.cancel());
        activity.getSystemService(FingerprintManager.class).authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                status.setText(successMessage);
                callback.onAuthenticationSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                status.setText(notRecognizedMessage);
                callback.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationError(int errCode, CharSequence errString) {
                if (errCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) return;
                status.setText(errString);
                callback.onError(String.valueOf(errString), errCode);
            }
        }, null);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
