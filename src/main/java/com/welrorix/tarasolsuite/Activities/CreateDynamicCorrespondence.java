/*
 * onCreate starts the load, and either request ends in onLoaded. onLoaded parses the JSON into the
 * correspondence, hands it to CorrespondenceFormBuilder and calls buildForm, which opens section
 * containers and routes each field to a builder method by its type. save removes hidden entries,
 * validates through FormBuilder, turns the entries into a JSON payload in buildPayload and sends
 * the create or update request. One random pageGuid is passed to the init, attachment and save
 * calls. The changed flag, set by form and attachment edits, makes back ask for confirmation.
 */
package com.welrorix.tarasolsuite.Activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsDependencies;
import com.welrorix.tarasolsuite.Model.clsPropertyObj;
import com.welrorix.tarasolsuite.Model.clsSuccess;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.CorrespondenceFormBuilder;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.adapters.AttachmentAdapter2;
import com.welrorix.tarasolsuite.dialogs.ConfirmationDialog;
import com.welrorix.tarasolsuite.enums.DocumentSection;
import com.welrorix.tarasolsuite.enums.FieldType;
import com.welrorix.tarasolsuite.enums.MessageField;
import com.welrorix.tarasolsuite.requests.ApiRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import app.forms.FormBuilder;
import app.forms.model.AddressEntry;
import app.forms.model.CheckBoxEntry;
import app.forms.model.FormField;
import app.forms.model.InputEntry;
import app.forms.model.StyledViewEntry;

/**
 * The dynamic form of a correspondence type: a new correspondence of the chosen type ("TypeUid",
 * "MessageType") or, with "isEdit", the editing of "docUID". The server's dependencies give the
 * fields, section by section; saving writes the entries into the correspondence and creates or
 * updates it.
 */
public class CreateDynamicCorrespondence extends MasterActivity {
    private final Gson gson = new Gson();
    private final DialogHelper dialogHelper = new DialogHelper();
    /**
     * Generated once per screen and passed to the init, attachment, create and update calls, so
     * all of them carry the same key.
     */
    private final String pageGuid = UUID.randomUUID().toString();
    /**
     * changed is set by any form or attachment edit and is never cleared; it only decides whether
     * back asks for confirmation.
     */
    private boolean isEdit, changed;
    private String typeUid, docUid;
    private ScrollView scrollView;
    private FormBuilder formBuilder;
    /**
     * Null until the correspondence has loaded, which is why onDestroy checks it before disposing.
     */
    private CorrespondenceFormBuilder correspondenceForm;
    private clsCorrespondence correspondence;
    private AttachmentAdapter2 attachmentAdapter;

    /**
     * Gives the field the current texts of its correspondence property, so the form shows them.
     */
    public static void mergeDependency(clsPropertyObj propertyObj, clsDependencies dependencies) {
        // If either side is missing, the field keeps the texts the server already gave it.
        if (propertyObj == null || dependencies == null) return;
        dependencies.setEText(propertyObj.getEText());
        dependencies.setLText(propertyObj.getLText());
    }

    private void onLoaded(JsonObject json) {
        correspondence = gson.fromJson(json, clsCorrespondence.class);
        // Stored on CorrespondenceFormBuilder before the builder is constructed, so it is in place
        // before any field method runs.
        CorrespondenceFormBuilder.setCorrespondence(correspondence);
        correspondenceForm = new CorrespondenceFormBuilder(this, formBuilder, typeUid, docUid, getIntent().getStringExtra("MessageType"),
                (state, message, next) -> {
                    // Only the message is used; the state and next arguments are ignored, and a
                    // null message shows nothing.
                    if (message != null) showToast(message);
                });
        buildForm(json);
        // The progress dialog from onCreate stays up until the builder's loading tasks finish;
        // their errors go to the shared API callback.
        correspondenceForm.runLoadingTasks(result -> dialogHelper.dismissProgress(), apiCallback);
    }

    private void onLoadError(Throwable e) {
        // With nothing to show, the screen closes once the warning is acknowledged.
        dialogHelper.dismissProgress();
        dialogHelper.showWarningWithCallback(this, e.getMessage(), this::finish);
    }

    /**
     * One container per run of fields of the same section, in the server's order. Fields that are
     * not visible are left out; visible-and-editable ones also act as permission flags.
     */
    private void buildForm(JsonObject json) {
        // Every field, visible or not, is entered here as visible and editable; the attachment
        // adapter receives the whole map.
        HashMap<String, Boolean> flags = new HashMap<>();
        List<clsDependencies> files = new ArrayList<>();
        DocumentSection section = null;
        // first forces a container for the first visible field even when its section code maps to
        // null, which would otherwise match the initial null section.
        boolean first = true;
        for (clsDependencies field : correspondence.getDependencies()) {
            flags.put(field.getFieldName(), field.isVisible() && field.isEditable());
        }
        for (clsDependencies field : correspondence.getDependencies()) {
            if (!field.isVisible()) continue;
            DocumentSection fieldSection = DocumentSection.fromSectionId(field.getSectionCode());
            // Sections A, A, B, A give three containers: one for the first two fields, one for B,
            // and a new one when A comes back.
            if (first || fieldSection != section) {
                formBuilder.createContainer();
                section = fieldSection;
                first = false;
            }
            // When the loaded JSON holds an object under the field's name, its EText and LText
            // replace the field's texts before the view is built.
            JsonElement property = json.get(field.getFieldName());
            if (property != null && property.isJsonObject())
                mergeDependency(gson.fromJson(property, clsPropertyObj.class), field);
            MessageField messageField = MessageField.fromFieldName(field.getFieldName());
            switch (FieldType.fromString(field.getType())) {
                case Boolean:
                    correspondenceForm.createCheckBox(field);
                    break;
                case ComboBox:
                    // Importance, priority and secrecy get the plain spinner; other known message
                    // fields go through createView; fields unknown to MessageField use
                    // createSimpleSpinner with the getComboBoxListItem name.
                    if (messageField == MessageField.ImportanceID || messageField == MessageField.PriorityID || messageField == MessageField.SecrecyID)
                        correspondenceForm.createSpinner(field);
                    else if (messageField != null)
                        correspondenceForm.createView(correspondence, field);
                    else
                        correspondenceForm.createSimpleSpinner("getComboBoxListItem", field, null);
                    break;
                case Button:
                    correspondenceForm.createSignatureLayouts(correspondence, field);
                    break;
                case File:
                    // File fields are not built at their own position; they are collected and
                    // shown together after the loop.
                    files.add(field);
                    break;
                case String:
                case Integer:
                    correspondenceForm.createView(correspondence, field);
                    break;
                default:
                    break;
            }
        }
        // One RecyclerView lists every file field. It is wrapped in a non-editable entry of type
        // File, and its adapter's change callback sets changed.
        if (!files.isEmpty()) {
            RecyclerView attachments = new RecyclerView(this);
            attachments.setLayoutManager(new LinearLayoutManager(this));
            attachmentAdapter = new AttachmentAdapter2(this, flags, files, pageGuid, () -> changed = true);
            attachments.setAdapter(attachmentAdapter);
            InputEntry entry = new InputEntry();
            entry.setType("File");
            entry.setEditable(false);
            formBuilder.addPlainView(attachments, entry);
        }
    }

    /**
     * The correspondence with every entry's value written into the property of its field. Address,
     * selection and workflow-stage entries already wrote theirs into the correspondence; fields
     * the form builder keeps in other properties are not added.
     */
    private String buildPayload() {
        // Starts from the whole correspondence as JSON, so properties the form never touched are
        // sent back as they were loaded.
        JsonObject payload = gson.toJsonTree(correspondence).getAsJsonObject();
        for (FormField entry : formBuilder.entries) {
            if (entry instanceof AddressEntry || entry instanceof StyledViewEntry || "expandEdeditText".equals(entry.getType()))
                continue;
            // The property name is the tag if set, else the key, else the name; an entry with no
            // tag and key X writes to X.
            String field = entry.getTag() != null ? entry.getTag() : entry.getKey() != null ? entry.getKey() : entry.getName();
            // A name unknown to MessageField is always written, even as a new property; a known
            // one only when the correspondence already has it.
            if (field == null || (MessageField.fromFieldName(field) != null && !payload.has(field))) continue;
            // A check box gives "true" or "false", an input entry with content gives that content,
            // and any other entry its plain value.
            String value = entry instanceof CheckBoxEntry ? String.valueOf(((CheckBoxEntry) entry).isChecked())
                    : entry instanceof InputEntry && ((InputEntry) entry).getContent() != null ? ((InputEntry) entry).getContent()
                    : entry.getValue();
            // An existing property object is updated in place so its other keys stay; a missing or
            // non-object property becomes a new object.
            JsonObject property = payload.get(field) instanceof JsonObject ? payload.getAsJsonObject(field) : new JsonObject();
            property.addProperty("Value", value);
            // Plain text fields also set both display texts, so the shown text matches the saved
            // value.
            if ("editText".equals(entry.getType())) {
                property.addProperty("EText", value);
                property.addProperty("LText", value);
            }
            payload.add(field, property);
        }
        return payload.toString();
    }

    private void save() {
        // Hidden entries are dropped before validation, so a hidden required field cannot block
        // saving.
        formBuilder.removeHiddenEntries();
        // Nothing is sent before the correspondence has loaded or when validateEntries returns
        // null.
        if (correspondence == null || formBuilder.validateEntries() == null) return;
        dialogHelper.showProgress(this);
        String payload = buildPayload();
        if (isEdit) {
            addDisposable(ApiRequests.updateCorrespondence(pageGuid, payload).subscribe(this::onUpdated, this::onSaveError));
        } else {
            clsPropertyObj from = correspondence.getFromPosition();
            // A new correspondence also needs the sender position's value; without a position an
            // empty string is sent.
            addDisposable(ApiRequests.createCorrespondence(pageGuid, typeUid, from != null ? from.getValue() : "", payload)
                    .subscribe(created -> onCreated(), this::onSaveError));
        }
    }

    private void onCreated() {
        dialogHelper.dismissProgress();
        Toast.makeText(this, R.string.succeed, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * The viewer that started the edit closes on the result, or reloads in document mode.
     */
    private void onUpdated(clsSuccess success) {
        dialogHelper.dismissProgress();
        Toast.makeText(this, R.string.successfully_updated, Toast.LENGTH_LONG).show();
        setResult(RESULT_OK, new Intent().putExtra("close", !AppSettings.isDocumentMode()));
        finish();
    }

    private void onSaveError(Throwable e) {
        // The warning replaces the progress dialog and the screen stays open, so the user can
        // correct the form and save again.
        dialogHelper.showWarningDismissingProgress(this, e.getMessage());
    }

    private void scrollTo(TextView view) {
        // getDrawingRect is relative to the view itself, so the rectangle is moved into the scroll
        // view's coordinates before scrolling to its top.
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        scrollView.offsetDescendantRectToMyCoords(view, rect);
        scrollView.smoothScrollTo(0, rect.top);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter exists only when the form had file fields; results are passed on to it so it
        // can handle its own requests.
        if (attachmentAdapter != null) attachmentAdapter.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Approving the dialog finishes without saving.
        if (changed)
            new ConfirmationDialog(this).showApproveDialog(getString(R.string.areYousure), this::finish);
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_dynamic_correspondence);
        setupToolbar(getIntent().getStringExtra("Title"));
        scrollView = findViewById(R.id.scrollView);
        formBuilder = new FormBuilder(this, (LinearLayout) findViewById(R.id.form_layout), () -> changed = true, this::scrollTo);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        typeUid = getIntent().getStringExtra("TypeUid");
        // A new correspondence has no document yet, so its id is empty.
        docUid = isEdit ? getIntent().getStringExtra("docUID") : "";
        Button saveButton = findViewById(R.id.save_button);
        saveButton.setText(isEdit ? R.string.save : R.string.text_view_create);
        saveButton.setOnClickListener(v -> save());
        // Stays up through the load; onLoaded or onLoadError dismisses it.
        dialogHelper.showProgress(this);
        if (isEdit) {
            addDisposable(ApiRequests.loadCorrespondenceForEdit(docUid, getIntent().getStringExtra("activityUID"))
                    .subscribe(this::onLoaded, this::onLoadError));
        } else {
            // The type is sent as {"DocTypeID":{"Value":typeUid}}, the same Value wrapper the
            // correspondence properties use.
            JsonObject type = new JsonObject();
            JsonObject docType = new JsonObject();
            docType.addProperty("Value", typeUid);
            type.add("DocTypeID", docType);
            addDisposable(ApiRequests.initNewCorrespondence(pageGuid, "", type.toString())
                    .subscribe(this::onLoaded, this::onLoadError));
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes the builder's work along with the screen's own requests.
        if (correspondenceForm != null) correspondenceForm.disposeAll();
        super.onDestroy();
    }
}
