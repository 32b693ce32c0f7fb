/*
 * Collects a username, password and signature password for fingerprint login and stores them. It
 * must be created with a SettingsActivity as its context, because both button handlers cast the
 * context to that class. showDialog inflates the layout, pre-fills username and password from the
 * TARASOL_PREF preferences when both are stored, wires the buttons and shows the dialog. Submit
 * runs saveCredentials, which either reveals an error line or turns fingerprint off in the
 * activity, saves the signature password through AppSettings, writes the trimmed credentials and
 * closes. Cancel asks the activity to reset its settings and closes.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrorix.tarasolsuite.Activities.SettingsActivity;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;

public class FingerprintLoginDialog extends Dialog {
    Context context;
    TextView titleView;
    TextView errorView;
    EditText usernameEditText;
    EditText passwordEditText;
    EditText signaturePasswordEditText;

    public FingerprintLoginDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Emptiness is checked on the untrimmed text, so a blank-only username like " " passes the
     * check but is saved as an empty string after trim.
     */
    private void saveCredentials(SharedPreferences preferences, View view) {
        String username = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        if(username.isEmpty() || password.isEmpty()){
            errorView.setVisibility(View.VISIBLE);
        }else{
            ((SettingsActivity)context).setFingerprintOff();
            AppSettings.setSignaturePassword(signaturePasswordEditText.getText().toString());
            SharedPreferences.Editor editor;
            editor = preferences.edit();
            editor.putString("username_for_finger_print_login", username.trim());
            editor.putString("password_for_finger_print_login", password.trim());
            // commit writes synchronously, so the values are stored by the time the dialog is
            // dismissed.
            editor.commit();
            dismiss();
        }
    }

    private void onCancelClick(View view) {
        ((SettingsActivity)context).onSettingsReset();
        dismiss();
    }


    public void showDialog() {

        setCancelable(true);
        setContentView(R.layout.dialog_username_password_setting_preference);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        usernameEditText = findViewById(R.id.userNameEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        signaturePasswordEditText = findViewById(R.id.signature_password);
        titleView =  findViewById(R.id.title_textView);
        titleView.setTextSize(15);
        titleView.setText(context.getResources().getString(R.string.enable_login_by_finger_print));
        // The same file name and keys are written by saveCredentials, so a later opening shows the
        // last saved pair.
        SharedPreferences prefs = context.getSharedPreferences("TARASOL_PREF", 0);
        String usernameFromPreference = prefs.getString("username_for_finger_print_login",null);
        String passwordFromPreference = prefs.getString("password_for_finger_print_login",null);
        // Fields are only filled when both values exist; a stored username without a password is
        // not shown.
        if(usernameFromPreference != null && passwordFromPreference!=null){
            usernameEditText.setText(usernameFromPreference);
            passwordEditText.setText(passwordFromPreference);
        }
        Button submitButton = findViewById(R.id.ok_button);
        Button cancelButton = findViewById(R.id.cancel_button);
        errorView = findViewById(R.id.error_msg);
        submitButton.setOnClickListener(view -> saveCredentials(prefs,view));
        cancelButton.setOnClickListener(view -> onCancelClick(view));
        // Here the window size is set before show(), and the dialog appears only after every view
        // and listener is in place.
        show();
    }
}
