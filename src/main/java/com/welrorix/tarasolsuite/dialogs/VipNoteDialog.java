/*
 * Shows a note in a no-title dialog sized to its content, with a back image that closes it. The
 * note is rendered as HTML and written to the event log.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.LogSender;

public class VipNoteDialog extends Dialog {
    public TextView noteTextView ;
    Context context;
    public VipNoteDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void onBackClick(View v) {
        this.dismiss();
    }

    public void showNote(String notes) {
        try {
            // The no-title feature must be requested before setContentView.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setCancelable(false);
            this.setContentView(R.layout.dialog_note_vip);
            this.setCanceledOnTouchOutside(true);
            this.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = this.getWindow();
            lp.copyFrom(this.getWindow().getAttributes());
            lp.copyFrom(this.getWindow().getAttributes());
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            window.setAttributes(lp);
            this.noteTextView = this.findViewById(R.id.note_textView);
            ImageView back = this.findViewById(R.id.back_imageView);
            back.setOnClickListener(view -> this.onBackClick(view));

            // Newlines become <br> because Html.fromHtml treats raw newlines as whitespace;
            // without this step the note would show as one run of text.
            String s = notes.replace("\n", "<br>");
            this.noteTextView.setText(Html.fromHtml(s));

            // The full note text is logged at information level each time it is shown.
            LogSender.logEvent("NoteDialog", "showDialog", "note is", notes, "Information");
        } catch (Exception e) {
            // Any failure while building the dialog is logged instead of thrown.
            LogSender.logEvent("NoteDialog", "showDialog", "Exception", e.getMessage(), "Exception");
        }
    }

}
