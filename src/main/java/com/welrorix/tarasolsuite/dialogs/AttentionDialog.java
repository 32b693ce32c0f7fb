/*
 * Shows a message box with a title, a message, a submit button and an optional cancel button, and
 * one instance can be reused across calls. showDialog closes the dialog if it is already visible,
 * then re-inflates the layout and fills in the texts. It logs the shown message through LogSender
 * and wires submit to dismiss. The cancel row and its divider are made visible only when a cancel
 * label is given. The public button fields let a caller attach its own listeners after showDialog
 * returns.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.LogSender;

public class AttentionDialog extends Dialog {

    public TextView titleView;
    public Button submitButton;
    public Button cancelButton;
    private TextView messageView;
    private LinearLayout cancelLayout;
    Context context;

    public AttentionDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void dismissDialog(View view) {
        dismiss();
    }


    public void showDialog(String title, String message, String submit, String cancel) {
        try {


            // Dismissing first lets the same instance be shown again with new texts; errors from
            // dismiss are ignored.
            try {
                if (isShowing())
                    dismiss();
            } catch (Exception ignored) {
            }

            // The no-title feature is only requested while the window has no decor view yet, since
            // requesting it after content exists is not allowed; on later calls the decor already
            // exists and the request is skipped.
            if (getWindow().peekDecorView() == null)
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            setCancelable(true);
            setContentView(R.layout.dialog);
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
            cancelLayout = findViewById(R.id.cancel_linearLayout);
            View dividerView = findViewById(R.id.divider_dialog_view);

            messageView.setText(message);
            submitButton.setText(submit);
            titleView.setText(title);
            LogSender.logEvent("AttentionDialog", "showDialog", "message=" + message, "title=" + title, "Information");
            submitButton.setOnClickListener(view -> dismissDialog(view));

            // With a null cancel label, the cancel row and divider keep the visibility set in the
            // layout.
            if (cancel != null) {
                cancelLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                cancelButton.setText(cancel);
            }
        } catch (Exception e) {
            // Setup errors are only logged; the dialog stays in whatever state it had reached.
            LogSender.logEvent("AttentionDialog", "showDialog", "Exception", e.getMessage(), "Exception");
        }
    }

}
