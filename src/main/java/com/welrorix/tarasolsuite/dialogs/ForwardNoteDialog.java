/*
 * Edits a forwarding note for one item and reports the text back, together with the item's
 * position, through IndexedCallback. showDialog fills the field with the given note and shows the
 * dialog. The save button reports and closes, while the keyboard's done action reports without
 * closing, so the listener can be called more than once for the same position. The back image and
 * touches outside close the dialog without reporting.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.callbacks.IndexedCallback;

public class ForwardNoteDialog extends Dialog {
    /**
     * Passed back unchanged to the listener so it can tell which item the note belongs to.
     */
    private int position;
    private IndexedCallback listener;

    public ForwardNoteDialog(Context context, int position, IndexedCallback listener) {
        super(context);
        this.position = position;
        this.listener = listener;
    }

    private void dismissDialog(View view) {
        dismiss();
    }

    /**
     * Returning true marks the done action as handled; other actions return false and keep the
     * default keyboard behaviour.
     */
    private boolean onEditorAction(EditText noteEditText, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            listener.onIndexed(position, noteEditText.getText().toString());
            return true;
        }
        return false;
    }

    private void onSaveClick(EditText noteEditText, View view) {
        listener.onIndexed(position, noteEditText.getText().toString());
        dismiss();
    }


    public void showDialog(String forwardNote) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.dialog_forward_note);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());

        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        EditText noteEditText = findViewById(R.id.note_editText);
        ImageView backImageButton = findViewById(R.id.back_imageView);
        setCanceledOnTouchOutside(true);
        show();
        backImageButton.setOnClickListener(view -> dismissDialog(view));
        noteEditText.setText(forwardNote);
        noteEditText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(noteEditText, v, actionId, event));
        Button saveButton = (Button) findViewById(R.id.save_button);
        saveButton.setOnClickListener(view -> onSaveClick(noteEditText, view));
    }
}
