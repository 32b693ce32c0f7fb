/*
 * Collects a one-time code in a dialog. When requireOtp is true it checks the code on the server
 * against otpTarget; otherwise it passes the code straight back. Every outcome goes to
 * otpCallback.onChange(boolean, String): (true, null) after a server match, (true, code) without
 * server checking, (false, message) for a server rejection, (false, null) for a null response,
 * (false, "close") and (false, "resend"). The resend button is locked for a 30-second countdown
 * when the dialog opens and after each resend. showOtpDialog must run before setOtpCode or
 * resetResendButton, because the views are found there.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.welrorix.tarasolsuite.Model.clsResponse;
import com.welrorix.tarasolsuite.PendingActions.ActionDoneCallback;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.callbacks.ChangeCallback;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.DocumentFolderApi;

public class OtpDialog extends Dialog {
    private Context context;
    /**
     * Chooses between server verification of the code and handing the code back unchecked.
     */
    private boolean requireOtp;
    private String otpTarget;
    private ChangeCallback otpCallback;
    private DialogHelper loader;
    public EditText otpEditText;
    public Button confirmButton,resendButton;
    int pendingCount = 0;


    public OtpDialog(Context context, boolean requireOtp, String otpTarget, ChangeCallback otpCallback) {
        super(context);
        this.context = context;
        this.requireOtp = requireOtp;
        this.otpTarget = otpTarget;
        this.otpCallback = otpCallback;
        loader=new DialogHelper();


    }

    /**
     * The countdown lasts 30000 ms and ticks every 1000 ms. Integer division turns the remaining
     * time into whole seconds, so 12500 ms left shows "(12)". Each tick keeps the button disabled
     * and gray, and onFinish restores it.
     */
    private void startResendTimer() {
        new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                long remainingSeconds = millisUntilFinished / 1000;
                resendButton.setText(context.getResources().getString(R.string.re_send) +"(" + remainingSeconds + ")");
                resendButton.setTextColor(AppUtils.resolveThemeColor(context, R.attr.colorPrimary));
                resendButton.setBackground(context.getDrawable(R.drawable.btn_background_disabled));
                resendButton.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.gray)));
                resendButton.setEnabled(false);
            }

            public void onFinish() {

                resetResendButton();
            }
        }.start();
    }

    /**
     * Called 2 seconds after the dialog is shown. It focuses the code field and asks the window to
     * keep the soft keyboard visible.
     */
    private void showKeyboard(Window window) {
        otpEditText.requestFocus();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * The progress indicator is dismissed first in every branch. A value of "true" reports success
     * and only then dismisses the dialog. A rejection with a message forwards that message to the
     * callback. A rejection without a message only marks the field with an error, so the dialog
     * stays open for another try.
     */
    private void handleVerifyResponse(clsResponse response) {
        loader.dismissProgress();
        if (response != null) {
            if (response.getValue().equals("true")) {
                otpCallback.onChange(true, null);
                this.dismiss();
            } else {
                if (response.getMessage() != null){
                    otpCallback.onChange(false, response.getMessage());
                } else {
                    otpEditText.setError(context.getString(R.string.Error_otp));
                }
            }
        } else {
            otpCallback.onChange(false, null);
        }
    }





    /**
     * An error code named UnknownError is shown as a wrong-code error on the field. Any other
     * error shows a warning carrying the exception message, and that call also dismisses the
     * progress indicator.
     */
    private void handleVerifyError(Throwable e) {
        ApiException ex = ((ApiException) e);
        if (ex.getErrorCode().toString().equals("UnknownError")) {
            loader.dismissProgress();
            otpEditText.setError(context.getString(R.string.Error_otp));
        } else {
            loader.showWarningDismissingProgress(context, ex.getMessage());
        }
    }

    /**
     * An empty code stops here with a field error and sends no request. When offline, a warning
     * with an empty callback is shown and the dialog stays open.
     */
    private void verifyOtp(View view) {

        String otp = otpEditText.getText().toString();
        if (otp.isEmpty()) {
            otpEditText.setError(context.getResources().getString(R.string.empty_otp));
            return;
        }
        if (AppUtils.isConnected()) {
            if (this.requireOtp) {
                loader.showProgress(context);

                DocumentFolderApi.checkSignaturePasswordWithDocument(otp,otpTarget
                )
                        .subscribe(response -> handleVerifyResponse(response)
                                , error -> handleVerifyError(error));
            } else {
                // Without server verification, the dialog is dismissed before the callback
                // receives the entered code together with true.
                dismiss();
                otpCallback.onChange(true, otpEditText.getText().toString());
            }
        } else {
            loader.showWarningWithCallback(context, context.getString(R.string.not_Connected), new ActionDoneCallback() {
                public void onDone() {

                }

            });
        }
    }

    /**
     * The dialog is dismissed first, then the "close" marker tells the caller the user gave up.
     */
    private void onCloseClicked(View view) {
        dismiss();
        otpCallback.onChange(false, "close");
    }

    /**
     * No request is made here. The caller acts on the "resend" marker, and the timer locks the
     * button again for 30 seconds.
     */
    private void onResendClicked(View view) {
        otpCallback.onChange(false, "resend");
        startResendTimer();

    }

    public void closeDialog() {
        dismiss();
    }


    /**
     * Restores the enabled look: white text, normal background and a tint in the theme's primary
     * color. The countdown's onFinish uses it too.
     */
    public void resetResendButton() {
        resendButton.setText(context.getResources().getString(R.string.re_send ));
        resendButton.setEnabled(true);

        resendButton.setTextColor(context.getResources().getColor( R.color.white));

        resendButton.setBackground(context.getDrawable(R.drawable.btn_background));

        // Set the background tint list to the primary color
        int primaryColor = AppUtils.resolveThemeColor(context, R.attr.colorPrimary);
        resendButton.setBackgroundTintList(ColorStateList.valueOf(primaryColor));
    }
    /**
     * Writes into the field that showOtpDialog found; before that call otpEditText is null.
     */
    public  void setOtpCode(String otpCode)
    {
        otpEditText.setText(otpCode);
    }

    /**
     * An already showing dialog returns at once, so views and listeners are not wired twice. The
     * later setCancelable(false) overrides the true set here, so neither the back key nor an
     * outside touch closes the dialog.
     */
    public void showOtpDialog() {
        try {
            if (this.isShowing()) return;
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setCancelable(true);
            this.setContentView(R.layout.dialog_otpcode_input);
            this.setCanceledOnTouchOutside(false);
            this.show();

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = getWindow();
            layoutParams.copyFrom(window.getAttributes());

            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

             confirmButton =  findViewById(R.id.add_signature);
             resendButton =  findViewById(R.id.re_send);
            View closeButton = findViewById(R.id.close_btn);

            confirmButton.setText(context.getResources().getText(R.string.ok));
            otpEditText =  findViewById(R.id.pinEditText);
            // text password input
            otpEditText.setInputType(129);

            // In Arabic, the code text is aligned to the right.
            if (AppSettings.isArabic())
                otpEditText.setGravity(Gravity.RIGHT);
            else
                otpEditText.setGravity(6);

            setCanceledOnTouchOutside(false);
            setCancelable(false);

            // The keyboard request is posted with a 2000 ms delay on a Handler bound to the
            // calling thread's looper.
            new Handler().postDelayed(() -> showKeyboard(window), 2000);

            confirmButton.setOnClickListener(view -> verifyOtp(view));

            closeButton.setOnClickListener(view -> onCloseClicked(view));
        } catch (Exception ex) {
            Log.d("Exception", "showDialog: " + ex.getMessage());
        }

        // These run after the try block, so the 30-second resend lock starts as soon as the dialog
        // opens.
        resendButton.setOnClickListener(view -> onResendClicked(view));
        startResendTimer();
    }


}
