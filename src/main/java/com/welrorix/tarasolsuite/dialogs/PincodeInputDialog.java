/*
 * Asks for a PIN and reports the outcome through the ChangeCallback given at construction. On
 * confirm, an empty entry is rejected, and with no connection a warning is shown whose
 * acknowledgement closes the dialog. Otherwise, with verifyOnServer off the typed text is returned
 * as success at once; with it on, the PIN is checked by the document API, and the response or
 * error is routed to handleVerifyResponse or handleVerifyError. A successful check goes through
 * savePinAndFinish, which may remember the PIN so that the next showDialog prefills it. The views
 * are only looked up in showDialog, so setPin and the public view fields need it to have run
 * first.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrorix.tarasolsuite.AppController;
import com.welrorix.tarasolsuite.Model.clsResponse;
import com.welrorix.tarasolsuite.PendingActions.ActionDoneCallback;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.callbacks.ChangeCallback;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.DocumentFolderApi;

public class PincodeInputDialog extends Dialog {

    private Context context;
    private EditText pinEditText;
    private DialogHelper loader;
    private ChangeCallback resultCallback;
    /**
     * titleTextView and confirmButton are null until showDialog has assigned them.
     */
    public TextView titleTextView;
    public Button confirmButton;
    private boolean verifyOnServer;

    public PincodeInputDialog(Context context, boolean verifyOnServer, ChangeCallback callback) {
        super(context);
        this.context = context;
        this.verifyOnServer = verifyOnServer;
        this.resultCallback = callback;
        loader = new DialogHelper();
    }

    /**
     * The response value is matched with contains("true"), so success only needs that text
     * somewhere in it. A wrong PIN without an exception message leaves the dialog open for another
     * try, while a server exception message reports failure and closes the dialog.
     */
    private void handleVerifyResponse(String enteredPin, clsResponse response) {

        loader.dismissProgress();
        if (response != null) {
            if (response.getValue().contains("true")) {
                savePinAndFinish(enteredPin);
            } else {
                if (response.getExceptionMessage() != null) {
                    resultCallback.onChange(false, response.getExceptionMessage());
                    dismiss();
                } else {
                    pinEditText.setError(context.getString(R.string.Wrong_password));
                }
            }
        } else {
            // A null response reports failure but leaves the dialog open; the progress loader has
            // already been dismissed above.
            resultCallback.onChange(false, "data is null ");
        }

    }

    private void handleVerifyError(Throwable error) {
        ApiException p = (ApiException) error;
        // An "UnknownError" code is shown as a wrong password on the field; any other code becomes
        // a warning that replaces the progress loader.
        if (p.getErrorCode().toString().equals("UnknownError")) {
            loader.dismissProgress();
            pinEditText.setError(context.getString(R.string.Wrong_password));
        } else
            loader.showWarningDismissingProgress(context, p.getMessage());
    }

    private void onConfirmClick(View v) {

        String enteredPin = this.pinEditText.getText().toString();
        if (enteredPin.isEmpty()) {
            this.pinEditText.setError(this.context.getResources().getString(R.string.Empty_password));
        } else {
            if (AppUtils.isConnected()) {
                if (verifyOnServer) {
                    // The server check only starts when the stored signature-password flag reads
                    // "true"; otherwise no check is made and the dialog stays open.
                    if (AppUtils.getSignaturePasswordExist().equals("true")) {
                        this.loader.showProgress(this.context);
                        DocumentFolderApi.checkSignaturePassword(enteredPin).subscribe(
                                (result) -> handleVerifyResponse(enteredPin, result),
                                (error) -> handleVerifyError(error)
                        );
                    }
                } else {
                    this.dismiss();
                    // Without server verification, success carries the typed PIN itself, whereas
                    // the server path passes null.
                    this.resultCallback.onChange(true, this.pinEditText.getText().toString());
                }
            } else {

                // When offline, acknowledging the warning closes this dialog without calling the
                // result callback.
                loader.showWarningWithCallback(context, context.getString(R.string.not_Connected), new ActionDoneCallback() {
                    @Override
                    public void onDone() {
                        closeDialog();
                    }
                });

            }
        }
    }

    private void onCancelClick(View v) {
        // Cancelling reports failure with an empty message.
        this.dismiss();
        this.resultCallback.onChange(false, "");
    }

    private void focusInput(Window window) {
        pinEditText.requestFocus();
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the keyboard together with the
        // focused field.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void closeDialog() {
        this.dismiss();
    }

    public void setPin(String pin) {
        this.pinEditText.setText(pin);
    }

    public void showDialog() {
        try {
            // Returning early keeps a second call from rebuilding a dialog that is already on
            // screen.
            if (isShowing()) {
                return;
            }
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setCancelable(true);
            setContentView(R.layout.dialog_pincode_input);
            this.setCanceledOnTouchOutside(false);
            this.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = this.getWindow();
            lp.copyFrom(this.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            titleTextView = findViewById(R.id.TitleDialogTextView);
            confirmButton = findViewById(R.id.add_signature);
            View cancelButton = this.findViewById(R.id.close_btn);

            confirmButton.setText(this.context.getResources().getText(R.string.ok));
            this.pinEditText = this.findViewById(R.id.pinEditText);
            // A remembered PIN is held in AppController's status message by savePinAndFinish, and
            // it is only used to prefill the field when saving PINs is enabled.
            String savedPin = AppSettings.isSavePinEnabled() ? AppController.getStatusMessage() : "";

            if (savedPin != null && !savedPin.equals("")) {
                this.pinEditText.setText(savedPin);
            }
            // The password variation masks the typed characters.
            this.pinEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            if (AppSettings.isRtl()) {
                this.pinEditText.setGravity(Gravity.RIGHT);
            } else {
                this.pinEditText.setGravity(6);
            }

            this.setCanceledOnTouchOutside(false);
            this.confirmButton.setOnClickListener(view -> this.onConfirmClick(view));
            cancelButton.setOnClickListener(view -> this.onCancelClick(view));

            //  to show keyboard after 2 seconds
            new Handler().postDelayed(
                    () -> this.focusInput(window)
                    , 2000);
        } catch (Exception e) {
            Log.d("Exception", "showDialog: " + e.getMessage());
        }
    }


    /**
     * The remembered copy is read from the field. The signature password is only replaced when one
     * is already stored and non-empty, so this method never creates a first stored password. It
     * then closes the dialog and reports success with a null message.
     */
    public void savePinAndFinish(String enteredPin) {

        // save the pin for later use
        if (AppSettings.isSavePinEnabled()) {
            AppController.setStatusMessage(this.pinEditText.getText().toString());
        }

        // store the entered pin
        if (AppSettings.getSignaturePassword() != null && !AppSettings.getSignaturePassword().isEmpty()) {
            AppSettings.setSignaturePassword(enteredPin);
        }

        this.dismiss();
        this.resultCallback.onChange(true, null);

    }


}
