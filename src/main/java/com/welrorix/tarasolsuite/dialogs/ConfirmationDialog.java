/*
 * Builds a small confirmation dialog with a transparent window background and the given title,
 * using one shared layout for both entry points. setupDialog already shows the dialog, so each
 * public method finds its two buttons afterwards and wires them. The two entry points differ in
 * which button runs the ActionDoneCallback.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.TextView;

import com.welrorix.tarasolsuite.PendingActions.ActionDoneCallback;
import com.welrorix.tarasolsuite.R;

import java.util.Objects;

public class ConfirmationDialog {
    Context context;

    public ConfirmationDialog(Context context) {
        this.context = context;
    }

    /**
     * The dialog is shown here, before the callers look up their buttons, so every button listener
     * is attached to an already visible dialog.
     */
    private void setupDialog(Dialog dialog, String title) {
        dialog.setContentView(R.layout.complex_dialog_raoute);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv = dialog.findViewById(R.id.Title);
        TextView headerTitle = dialog.findViewById(R.id.headerTitle);
        tv.setText(title);
        dialog.show();
    }

    /**
     * Touching outside cannot close this dialog. The cancel button dismisses it and then runs the
     * action; the approve button only dismisses it.
     */
    public void showCancelDialog(String title, final ActionDoneCallback action) {
        Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);
        setupDialog(dialog, title);
        Button pass = dialog.findViewById(R.id.ApproveBtn);
        Button cancel = dialog.findViewById(R.id.cancel);
        pass.setOnClickListener(v -> dialog.dismiss());
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            action.onDone();
        });
    }

    /**
     * The approve button dismisses the dialog and then runs the action; cancel only dismisses it.
     * Touching outside keeps the platform default here.
     */
    public void showApproveDialog(String title, final ActionDoneCallback action) {
        final Dialog dialog = new Dialog(context);
        setupDialog(dialog, title);
        Button pass = dialog.findViewById(R.id.ApproveBtn);
        Button cancel = dialog.findViewById(R.id.cancel);
        pass.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                dialog.dismiss();
                action.onDone();
            }
        });
        cancel.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                dialog.dismiss();
            }
        });
    }
}
