/*
 * Lets the user add or edit a note title and returns it through a ResultCallback. showDialog
 * chooses the heading from whether the given title is blank, fills the edit field, and wires the
 * save and back images. Saving reports the text only when it has non-whitespace content and closes
 * in either case, so the callback never sees a blank title.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrorix.tarasolsuite.ApiConnection.ResultCallback;
import com.welrorix.tarasolsuite.R;

import java.util.Objects;

public class InsertNoteDialog extends Dialog {
    private ResultCallback<String> callback;
    private EditText titleEditText;

    public InsertNoteDialog(Context context, ResultCallback<String> callback) {
        super(context);
        this.callback = callback;
    }

    private void onSaveClick(View view) {
        // The check trims, but the reported text is the untrimmed field content, so " note " is
        // passed on with its spaces.
        if (titleEditText.getText().toString().trim().length() != 0) {
            callback.onResult(titleEditText.getText().toString());
        }
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    public void showDialog(String noteTitle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_insert_correspondence_note);
        setCanceledOnTouchOutside(false);
        show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        // Fails early with a NullPointerException if the dialog has no window.
        Objects.requireNonNull(window);
        lp.copyFrom(window.getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        ImageView saveImageView = findViewById(R.id.save_imageView);
        ImageView backImageView = findViewById(R.id.back_imageView);

        TextView titleTextView = findViewById(R.id.title);
        // A blank or whitespace-only title selects the add heading; any other title selects the
        // edit heading.
        titleTextView.setText(noteTitle.trim().isEmpty() ? R.string.action_add_note_title : R.string.action_edit_note_title);

        titleEditText = findViewById(R.id.title_editText);
        titleEditText.setText(noteTitle);
        saveImageView.setOnClickListener(view -> onSaveClick(view));
        backImageView.setOnClickListener(view -> onCancelClick(view));
    }
}
