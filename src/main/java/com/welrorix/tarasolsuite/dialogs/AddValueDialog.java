/*
 * Asks the user for one non-empty text value in a small dialog and hands it to a SelectCallback.
 * The constructor stores the title, hint, initial value, error text and listener; showDialog
 * inflates the layout, fills the views from those fields and wires the buttons. Pressing OK runs
 * onOkClick, which either closes the dialog and reports the text with a true flag, or keeps it
 * open and shows the stored error on the field. Cancel only dismisses, so the listener is not
 * called in that case.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.callbacks.SelectCallback;

public class AddValueDialog extends Dialog {

    /**
     * Public so callers can reach these views, but they are only assigned inside showDialog and
     * stay null before it runs.
     */
    public TextView titleView;
    public Button okButton;
    private String title;
    private String hint;
    private String value;
    private SelectCallback listener;
    private EditText valueEditText;
    private Context context;
    private String errorMessage;


    public AddValueDialog(Context context,String title,String hint,String value,String errorMessage,SelectCallback listener) {
        super(context);
        this.context = context;
        this.title = title;
        this.hint = hint;
        this.value = value;
        this.errorMessage = errorMessage;
        this.listener = listener;
    }

    private void dismissDialog(View view) {
        dismiss();
    }

    /**
     * An empty field, for example after the user cleared the preset value, leaves the dialog open
     * with errorMessage shown on the field. Whitespace-only text such as "  " counts as non-empty
     * here, because the length is checked without trimming.
     */
    private void onOkClick(View view) {
        String value = valueEditText.getText().toString();
        if(value.length()>0){
            // Dismiss happens before the listener is told, so the dialog is already closing when
            // onSelect(true, value) runs.
            dismiss();
            this.listener.onSelect(true,value);
        }else {
            valueEditText.setError(errorMessage);
        }
    }

    public void showDialog() {
        try {
            // A second call while the dialog is visible returns at once, which also keeps
            // requestWindowFeature from running after content has been set.
            if (isShowing())
                return;

            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setCancelable(true);
            setContentView(R.layout.dialog_add_value);
            setCanceledOnTouchOutside(false);
            show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            titleView = (TextView) findViewById(R.id.TitleDialogTextView);
            okButton = (Button) findViewById(R.id.ok_btn);
            Button cancel_btn = (Button) findViewById(R.id.cancel_btn);

            titleView.setText(title);
            cancel_btn.setText(context.getResources().getText(R.string.button_cancel));


            cancel_btn.setOnClickListener(view -> dismissDialog(view));

            okButton.setText(context.getResources().getText(R.string.ok));
            valueEditText = (EditText) findViewById(R.id.EditText);
            valueEditText.requestFocus();
            // Forces the soft keyboard to show together with the focused field.
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            valueEditText.setText(value);
            valueEditText.setHint(hint);

            // The text alignment follows the app's right-to-left setting from AppSettings.
            if (AppSettings.isRtl())
                valueEditText.setGravity(5);
            else
                valueEditText.setGravity(6);


            okButton.setOnClickListener(view -> onOkClick(view));
        } catch (Exception e) {
            // Setup failures are only logged at debug level; the dialog may already be on screen
            // at that point, since show() ran earlier.
            Log.d("Exception", "showDialog: " + e.getMessage());
        }
    }

}
