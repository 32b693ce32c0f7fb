/*
 * A compound view for choosing the correspondence a reply refers to. It shows a title, one row per
 * chosen document and a free-text reply note. bind loads the editable flag, the documents and the
 * note, and makes the title open ReplyToDialogFragment. The dialog's onDocumentsSelected callback
 * rebuilds the rows and passes the choice on to the confirm listener. A row can open its document,
 * append a reference line to the note, remove the document or toggle its hidden flag; all but
 * opening notify the change listener. Callers read the result through getSelected and
 * getReplyOnNote.
 */
package com.welrorix.tarasolsuite.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import app.forms.listener.ChangeListener;

import com.google.android.material.chip.Chip;
import com.welrorix.tarasolsuite.Activities.NewDes.NewCorrespondenceActivity;
import com.welrorix.tarasolsuite.Model.clsDocuments;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.dialogs.ReplyToDialogFragment;

import java.util.ArrayList;

public class ReplyToView extends LinearLayout implements ReplyToDialogFragment.DocumentsCallback {
    private TextView titleText;
    private EditText noteEditText;
    private LinearLayout itemsContainer;

    private ChangeListener changeListener;
    private boolean editable = false;
    /**
     * This is the live list shown as rows. bind may replace it with the caller's own list, after
     * which removals and hidden flags change that list directly.
     */
    private ArrayList<clsDocuments> documents = new ArrayList<>();

    public ReplyToView(Context context) {
        this(context, null);
    }

    public ReplyToView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplyToView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Builds one row for a document and appends it. The add, delete and checkbox controls take the
     * editable state at the moment the row is built, and add and delete are drawn at half opacity
     * when read-only.
     */
    private void addDocumentView(clsDocuments document) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.reply_to_item, null, false);
        Chip chip = view.findViewById(R.id.chip);
        // The label is the trimmed subject plus the reference: subject " Budget " and reference
        // "R-15" give "Budget: R-15".
        chip.setText(String.format("%s: %s", document.getSubject().trim(), document.getReferenceNo()));
        chip.setOnClickListener(v -> openCorrespondence(document, v));

        AppCompatImageView add = view.findViewById(R.id.add);
        add.setEnabled(editable);
        add.setAlpha(editable ? 1f : 0.5f);
        add.setOnClickListener(v -> addReferenceNote(document, v));

        View delete = view.findViewById(R.id.delete);
        delete.setEnabled(editable);
        delete.setAlpha(editable ? 1f : 0.5f);
        delete.setOnClickListener(v -> removeDocument(view, document, v));

        CheckBox checkBox = view.findViewById(R.id.checkbox);
        // Checked means the document's hidden value is 1; any other value shows unchecked.
        checkBox.setChecked(document.getHidden() == 1);
        checkBox.setEnabled(editable);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(document, buttonView, isChecked));
        itemsContainer.addView(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.reply_to_view, this, true);
        titleText = findViewById(R.id.title_text);

        itemsContainer = findViewById(R.id.items);

        noteEditText = findViewById(R.id.edit_text);
        // Lets the note scroll inside a scrolling parent; see onNoteTouch.
        noteEditText.setOnTouchListener(this::onNoteTouch);
    }

    /**
     * Clears and hides the note only once no documents remain, then notifies. While documents are
     * left, the note is kept as it is.
     */
    private void updateNoteState() {
        if (documents.isEmpty()) {
            // After bind, this setText also fires the note's text watcher, so the change listener
            // can be notified twice.
            noteEditText.setText("");
            noteEditText.setVisibility(View.GONE);
        }

        if (changeListener != null) changeListener.onChange();
    }

    private void openCorrespondence(clsDocuments document, View v) {
        // Opens the linked correspondence in view mode, identified by its activity and document
        // UIDs.
        Intent intent = new Intent(getContext(), NewCorrespondenceActivity.class);
        intent.putExtra("LinkedCorrespondence", true);
        intent.putExtra("activityUID", document.getActivityUID());
        intent.putExtra("DocUID", document.getUID());
        intent.putExtra("PageStatus", MailboxType.view);
        getContext().startActivity(intent);
    }

    private void addReferenceNote(clsDocuments document, View v) {
        noteEditText.setVisibility(View.VISIBLE);
        // A line break is added only when the note already has non-blank text, so a blank note
        // starts directly with the reference line.
        if (!noteEditText.getText().toString().trim().isEmpty()) noteEditText.append("\n");
        noteEditText.append(String.format(getContext().getString(R.string.and_referring_to_the_correspondence), document.getReferenceNo(), document.getCreationDate()));

        if (changeListener != null) changeListener.onChange();
    }

    private void removeDocument(View documentView, clsDocuments document, View v) {
        itemsContainer.removeView(documentView);
        documents.remove(document);

        updateNoteState();
    }

    private void onCheckChanged(clsDocuments document, CompoundButton buttonView, boolean isChecked) {
        // The flag is stored on the document object itself, so getSelected reports it without a
        // separate save step.
        document.setHidden(isChecked ? 1 : 0);
        if (changeListener != null) changeListener.onChange();
    }

    private boolean onNoteTouch(View v, MotionEvent event) {
        if (noteEditText.hasFocus()) {
            // Keep the parent from intercepting touches while the note has focus
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // Scroll actions release the parent again and are consumed. Other events return false
            // so the note handles them normally.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            }
        }
        return false;
    }

    private void showConfirmDialog(AppCompatActivity fragmentManager, View v) {
        // Read-only views ignore title taps. Otherwise the dialog opens with the current list as
        // its starting selection.
        if (!editable) return;

        ReplyToDialogFragment dialogFragment = new ReplyToDialogFragment(this, documents);
        dialogFragment.show(fragmentManager.getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onDocumentsSelected(ArrayList<clsDocuments> documents) {
        this.documents.clear();
        this.documents.addAll(documents);

        itemsContainer.removeAllViews();
        for (clsDocuments document : documents) {
            document.setReplyOn(String.format("%s: %s", document.getSubject(), document.getReferenceNo()));
            addDocumentView(document);
        }

        updateNoteState();

        if (confirmListener != null) confirmListener.onDocumentsSelected(documents);
    }

    public String getReplyOnNote() {
        return noteEditText.getText().toString().trim();
    }

    public ArrayList<clsDocuments> getSelected() {
        return documents;
    }

    /**
     * editable is set first so the rows built by onDocumentsSelected get the right control state.
     * A null documents keeps the current list, and replyOnNote must not be null because it is
     * trimmed. Each call attaches one more text watcher.
     */
    public ReplyToView bind(AppCompatActivity fragmentManager, String text, boolean editable, String replyOnNote, ArrayList<clsDocuments> documents) {
        this.editable = editable;

        if (documents != null) {
            onDocumentsSelected(documents);
            this.documents = documents;
        }

        // The title is always bold, and underlined only when editable, to mark it as tappable.
        titleText.setPaintFlags((editable ? titleText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG : titleText.getPaintFlags()) | Paint.FAKE_BOLD_TEXT_FLAG);
        titleText.setText(text);

        // This is set before the text watcher is attached, so loading the note does not count as a
        // change. A blank note leaves visibility unchanged.
        noteEditText.setText(replyOnNote);
        if (!replyOnNote.trim().isEmpty())
            noteEditText.setVisibility(View.VISIBLE);

        titleText.setOnClickListener(v -> showConfirmDialog(fragmentManager, v));

        noteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (changeListener != null) changeListener.onChange();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        return this;
    }

    public void setOnChangeListener(ChangeListener listener) { changeListener = listener; }

    private ReplyToDialogFragment.DocumentsCallback confirmListener;
    public void setOnConfirmListener(ReplyToDialogFragment.DocumentsCallback callback) {
        confirmListener = callback;
    }
}
