/*
 * Shows a single loading dialog, plus message dialogs for errors, successes and warnings that
 * cannot be cancelled. The progress dialog is kept in a field so later calls can reuse or dismiss
 * it, and message methods close it first when asked. Every message variant ends in showDialog,
 * which takes a title resource and, if given, runs a callback when OK is pressed. Several methods
 * are plain aliases: show and showLoading call showProgress, and dismiss and hideLoading call
 * dismissProgress.
 */
package com.welrorix.tarasolsuite.Tools;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.welrorix.tarasolsuite.PendingActions.ActionDoneCallback;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;

import java.util.Locale;

public class DialogHelper {

    /**
     * Holds the last progress dialog built. It stays set after dismissal and is replaced only when
     * no dialog is showing.
     */
    public AlertDialog progressDialog;

    public void showMessage(Context context, int titleResID, String message, boolean dismissProgressDialog)
    {
       showDialog(context,titleResID,message,dismissProgressDialog,null);
    }

    /**
     * A null context shows nothing, and the callback is then never run. The dialog cannot be
     * cancelled, so the OK button is its only exit and the only path to the callback.
     */
    public void showDialog(Context context, int titleResID, String message, boolean dismissProgressDialog,ActionDoneCallback callback)
    {

        if(context!=null){
            if(dismissProgressDialog)
            {
                dismissProgress();
            }
            new  com.google.android.material.dialog.MaterialAlertDialogBuilder(context)
                    .setTitle(titleResID)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                        if(callback!=null)
                            callback.onDone();
                    }).show();

            }
    }

    public void dismissProgress()
    {
        // Does nothing when no progress dialog was ever shown or it is already closed, so callers
        // may call it at any time.
        if (progressDialog!=null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }

    }

    public void dismiss() {
        dismissProgress();
    }

    public void hideLoading() {
        dismissProgress();
    }

    public void show(Context context) {
        showProgress(context);
    }

    public void showLoading(Context context) {
        showProgress(context);
    }

    public void showError(Context context, String message)
    {

    showMessage(context, R.string.Error,message,false);
    }
    public void showErrorDismissingProgress(Context context, String message)
    {

        showMessage(context, R.string.Error,message,true);
    }
    public void showErrorWithCallback(Context context, String message,ActionDoneCallback callback)
    {

        showDialog(context, R.string.Error,message,false,callback);
    }
    public void showProgress(Context context) {
        if (context != null) {
            try {
                // Sets the default locale and the context's resources to Arabic or English,
                // according to AppSettings, before building the dialog, so the loading title
                // resolves in that language.
                String localeStr = AppSettings.isArabic() ? "ar" : "en";
                Locale locale = new Locale(localeStr);
                Configuration config = new Configuration(context.getResources().getConfiguration());

                if (config.locale != locale) {
                    Locale.setDefault(locale);
                    config.locale = locale;
                    context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                }

                // Reuses a dialog already on screen, so repeated calls show one spinner instead of
                // stacking several.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    // Pads the spinner by 8 dp on each side, converted to pixels for the current
                    // display.
                    int padding = (int) AppUtils.dpToPixels(8);
                    ProgressBar progressBar = new ProgressBar(context);
                    progressBar.setPadding(padding, padding, padding, padding);

                    progressDialog = new com.google.android.material.dialog.MaterialAlertDialogBuilder(context)
                            .setView(progressBar)
                            .setTitle(R.string.text_view_loading)
                            .setCancelable(false)
                            .create();
                    progressDialog.show();
                }
            } catch (Exception ex) {
                // Any failure while setting the locale or building the dialog is only logged, so
                // the caller gets neither a dialog nor an error.
                LogSender.logEvent("MyDialog", "progressDialog", "Exception", ex.getMessage(), "Exception");
                Log.d("Exception", "progressDialog: " + ex.getMessage());
            }
        }
    }
    public void showSuccess(Context context, String message)
    {
        showMessage(context, R.string.succeed,message,false);
    }

    public void showSuccessDismissingProgress(Context context, String message)
    {
        showMessage(context, R.string.succeed,message,true);
    }

    public void showWarning(Context context, String message)
    {
        showMessage(context, R.string.title_warning,message,false);
    }
    public void showWarningDismissingProgress(Context context, String message)
    {
        showMessage(context, R.string.title_warning,message,true);
    }
    public void showWarningWithCallback(Context context, String message,ActionDoneCallback callback)
    {
        showDialog(context, R.string.title_warning,message,false,callback);
    }
}
