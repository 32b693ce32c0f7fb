/*
 * Shows a full-width dialog with two checkboxes and reports their states to a caller-supplied
 * callback when the add button is pressed. showDialog builds the window, wires the back image to a
 * plain dismiss and the add button to onAddClick. onAddClick reads both boxes at click time, calls
 * AddToFolderCallback.onConfirm and then closes. An exception during setup is logged through
 * LogSender and its stack trace printed.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.LogSender;

public class AddToFolderDialog2 extends Dialog {


    public AddToFolderDialog2(Context context) {
        super(context);
    }

    private void dismissDialog(View view) {
        dismiss();
    }

    /**
     * The checkbox states are read when the button is clicked, not when the dialog was built, so
     * the callback sees what the user last toggled; the callback runs before dismiss.
     */
    private void onAddClick(AddToFolderCallback addToFolderCallback,CheckBox checkboxByMeeting, CheckBox checkboxByEmail, View view) {
        addToFolderCallback.onConfirm(checkboxByMeeting.isChecked(),checkboxByEmail.isChecked());
        dismiss();
    }

    public void showDialog(AddToFolderCallback addToFolderCallback) {
        try {
            // The no-title feature has to be requested before setContentView adds content to the
            // window.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setCancelable(true);
            setContentView(R.layout.dialog_cancel_preparation);
            setCanceledOnTouchOutside(false);
            show();

            // The size is changed after show(): the current window attributes are copied so that
            // only width and height change, making the dialog span the screen width and fit its
            // content height.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = getWindow();
            lp.copyFrom(window.getAttributes());

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            ImageView backImageView = findViewById(R.id.back_imageView);
            backImageView.setOnClickListener(this::dismissDialog);

            CheckBox checkboxByMeeting = findViewById(R.id.checkboxByMeeting);
            CheckBox checkboxByEmail = findViewById(R.id.checkboxByEmail);

            Button addButton = findViewById(R.id.add_to_folder_btn);
            addButton.setOnClickListener(view -> onAddClick(addToFolderCallback,checkboxByMeeting, checkboxByEmail, view));
        } catch (Exception e) {
            LogSender.logEvent("addToFolderDialog", "showDialog", "Exception", "message"+e.getMessage(), "Exception");
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the caller; receives the two checkbox states in the order meeting, then
     * email.
     */
    public  interface AddToFolderCallback {
        void onConfirm(boolean checkboxByMeeting,boolean checkboxByEmail);
    }
}
