/*
 * Shows a note string in a dialog with no title bar, rendered as HTML with a back image that
 * closes it. showNote shows the dialog first and then sizes the window, finds its views and fills
 * in the text. Any exception on the way is logged.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.LogSender;

public class NoteDialog extends Dialog {
    Context context;
    /**
     * This field is set only inside showNote, so it stays null until that method has run.
     */
    public TextView noteTextView;

    public NoteDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void dismissOnClick(View view) {
        dismiss();
    }

    /**
     * If a later step throws, the dialog is already visible because show() comes early, so only
     * the log records the failure.
     */
    public void showNote(String note) {
        try {
            requestWindowFeature(1);
            setCancelable(false);
            setContentView(R.layout.dialog_note);
            setCanceledOnTouchOutside(true);
            show();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = getWindow();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.copyFrom(getWindow().getAttributes());
            layoutParams.width = -2;
            layoutParams.height = -2;
            window.setAttributes(layoutParams);
            noteTextView = findViewById(R.id.note_textView);
            ImageView backImageView = findViewById(R.id.back_imageView);
            backImageView.setOnClickListener(this::dismissOnClick);
            // Newlines become <br> tags before HTML parsing, because HTML rendering collapses raw
            // newlines into spaces. A null note throws at replace and is caught by the handler
            // below.
            noteTextView.setText(Html.fromHtml(note.replace("\n", "<br>")));
            LogSender.logEvent("NoteDialog", "showDialog", "note is", note, "Information");
        } catch (Exception ex) {
            LogSender.logEvent("NoteDialog", "showDialog", "Exception", ex.getMessage(), "Exception");
        }

    }

}
