/*
 * Shows a message dialog with a PIN entry field that can be pre-filled when PIN saving is enabled.
 * showDialog inflates the layout, sizes the window after showing, fills the title, message and
 * button texts, and wires submit to close the dialog. Views are looked up into public fields so
 * callers can add their own listeners after the call. Any exception during setup is swallowed.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrorix.tarasolsuite.AppController;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;

public class PinDialog extends Dialog {

    public TextView titleView;
    public Button submitButton;
    public Button cancelButton;
    Context context;
    private TextView messageView;

    public PinDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void showDialog(String title, String message, String submit, String cancel) {
        try {

            // Requested before setContentView, as the window requires.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setCancelable(true);
            setContentView(R.layout.ds_dialog);
            setTitle(title);
            setCanceledOnTouchOutside(false);
            show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            messageView = (TextView) findViewById(R.id.msg_textView);
            titleView = (TextView) findViewById(R.id.title_textView);
            submitButton = (Button) findViewById(R.id.submit_button);
            cancelButton = (Button) findViewById(R.id.cancel_button);
            EditText editText = (EditText) findViewById(R.id.pinEditText);
            // The field is pre-filled only when saving is enabled and AppController returns a
            // non-null, non-empty value; otherwise it starts empty.
            String pin = "";
            if (AppSettings.isSavePinEnabled())
                pin = AppController.getStatusMessage();

            if (pin != null && !pin.equals(""))
                editText.setText(pin);
            editText.requestFocus();
            // Combining the text class with the password variation masks the typed characters.
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

            if (AppSettings.isRtl())
                editText.setGravity(5);
            else
                editText.setGravity(6);
            messageView.setText(message);
            submitButton.setText(submit);
            titleView.setText(title);

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            // With a null label, the cancel button keeps the text from the layout.
            if (cancel != null) {
                cancelButton.setText(cancel);
            }
        } catch (Exception ignored) {

        }
    }

}
