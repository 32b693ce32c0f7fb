/*
 * Lists workflow signature stages. Each row shows the stage name, the chosen actor, a clear button
 * and, when AppSettings.isVersion416 is set, a spinner of signature titles. The constructor
 * registers every stage's form element with the FormBuilder as a required field and records stages
 * that already have an actor. Tapping a stage title opens WorkflowActorsDialog. A choice is
 * written by applyActors both into the stage and into the correspondence's signature-stage list,
 * and titles are then fetched through TarasolRequests. That list is matched against probe objects
 * that carry a stage id, via remove and indexOf, so it holds one entry per stage.
 */
package com.welrorix.tarasolsuite.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.forms.FormBuilder;

import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsSignatureStageCorrespondence;
import com.welrorix.tarasolsuite.Model.clsSignatureStages;
import com.welrorix.tarasolsuite.Model.clsSignatureTitles;
import com.welrorix.tarasolsuite.Model.clsWorkFlowSignatureActors;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.dialogs.WorkflowActorsDialog;
import com.welrorix.tarasolsuite.requests.TarasolRequests;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

public class WorkflowSpinnerAdapter extends RecyclerView.Adapter<WorkflowSpinnerAdapter.SignatureViewHolder> {

    /**
     * One row per stage. Actor, title and form element state are changed in place on these
     * objects.
     */
    private final List<clsSignatureStages> stages;
    /**
     * Receives each stage's form element once in the constructor. It is told to refresh when an
     * actor is chosen.
     */
    private final FormBuilder stageAdapter;
    /**
     * Its signature-stage list is changed by applyActors, onClearClick and the title spinner
     * listener.
     */
    private final clsCorrespondence _correspondence;
    /**
     * Fixed at construction, so every localized name and title in this adapter follows the
     * language set at that time.
     */
    private final boolean isEnglish;
    /**
     * Replaced by the parent's context in onCreateViewHolder before each holder is built.
     */
    private Context context;

    /**
     * Progress dialog shown while signature titles load for a row.
     */
    private final DialogHelper loader;

    public WorkflowSpinnerAdapter(Context context, List<clsSignatureStages> stages, clsCorrespondence correspondence, FormBuilder adapter) {
        this.stages = stages;
        this.context = context;
        this.stageAdapter = adapter;
        this._correspondence = correspondence;
        this.isEnglish = !AppSettings.isArabic();
        // Type, required flag and localized name are all set before addEntry, so the form builder
        // gets a fully set up field.
        for (int i = 0; i < stages.size(); i++) {
            clsSignatureStages placeholder = stages.get(i);
            placeholder.getFormElement().setType("expandEdeditText");
            placeholder.getFormElement().setRequired(true);
            placeholder.getFormElement().setName(isEnglish ? placeholder.getStageEName() : placeholder.getStageLName());
            stageAdapter.addEntry(placeholder.getFormElement());
            // Stages that already carry an actor are registered right away
            if (placeholder.getActorId() != null && !placeholder.getActorId().isEmpty()) {
                // The actor is built from the stage's own stored data, so an existing assignment
                // is recorded the same way as a new pick.
                clsWorkFlowSignatureActors actor = new clsWorkFlowSignatureActors(placeholder);
                applyActors(placeholder, actor);
            }
        }
        this.loader = new DialogHelper();
    }

    class SignatureViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView titleRequiredView;
        ImageButton clearButton;
        LinearLayout itemLayout;
        TextView titleSignView;
        EditText valueEdit;
        Spinner spinner;
        ProgressBar progressBar;

        SignatureViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.Title);
            titleRequiredView = (TextView) view.findViewById(R.id.title_required);
            // ORs the underline and bold flags into the existing paint flags, so any flags already
            // set are kept.
            titleView.setPaintFlags(titleView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            clearButton = view.findViewById(R.id.clear_button_text);

            spinner = view.findViewById(R.id.tittle_sign_spinner);
            titleSignView = view.findViewById(R.id.TitleSign);
            // Dimension resources come back in pixels as floats and are truncated to int for
            // padding.
            spinner.setPadding((int) context.getResources().getDimension(R.dimen.dp4), 0, (int) context.getResources().getDimension(R.dimen.dp20), 0);
            spinner.setBackground(ContextCompat.getDrawable(context, R.drawable.searchable_spinner_background));

            valueEdit = (EditText) view.findViewById(R.id.work_flow_ValueFailed);
            itemLayout = (LinearLayout) view.findViewById(R.id.Item_Layout);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Runs after an actor is picked in the dialog, in this order: record the actor, fetch titles
     * for the same holder on version 4.16, refresh the form builder, clear the field's error and
     * rebind the row.
     */
    private void onActorsSelected(SignatureViewHolder holder, int position, clsWorkFlowSignatureActors actor, int index) {
        applyActors(stages.get(position), actor);
        if (AppSettings.isVersion416()) {
            loadTitles(holder, position);
        }
        stageAdapter.notifyChanged();
        stages.get(position).getFormElement().setError(null);
        notifyItemChanged(position);
    }

    private void showSignatureDialog(int position, String title, SignatureViewHolder holder, View v) {
        // Returns without opening a dialog when the debounce check refuses, so fast repeated taps
        // open a single dialog.
        if (!AppUtils.canProceedAfterDebounce(null)) {
            return;
        }
        new WorkflowActorsDialog(context, stages.get(position).getStageId(), title, (actor, index) ->
                onActorsSelected(holder, position, actor, index))
                .showDialog();
    }

    /**
     * Undoes an actor choice. It removes this stage's entry from the correspondence, resets the
     * stage and clears its form value. It then hides the row's progress bar, empties the title
     * spinner and rebinds the row.
     */
    private void onClearClick(int position, SignatureViewHolder holder, View v) {

        clsSignatureStageCorrespondence SignatureStageCorrespondence = new clsSignatureStageCorrespondence();
        SignatureStageCorrespondence.setStageId(stages.get(position).getStageId());

        _correspondence.getSignatureStageCorrespondences().remove(SignatureStageCorrespondence);

        stages.get(position).reset();
        stages.get(position).getFormElement().setValue("");
        if (holder.progressBar != null)
            holder.progressBar.setVisibility(View.GONE);
        holder.spinner.setAdapter(
                new ArrayAdapter<>(
                        context,
                        android.R.layout.simple_spinner_item,
                        new ArrayList<>()));
        notifyItemChanged(position);
    }

    /**
     * Returns the title in the adapter's language, or "" when that text is null or empty.
     */
    private String getTitleText(clsSignatureTitles title) {
        if (isEnglish) {
            return title.getTitleEn() != null && !title.getTitleEn().isEmpty() ? title.getTitleEn() : "";
        } else {
            return title.getTitleAr() != null && !title.getTitleAr().isEmpty() ? title.getTitleAr() : "";
        }
    }

    /**
     * Fills the row's spinner from fetched titles. A null list or an empty list both give an empty
     * spinner. A non-empty list gets a blank entry inserted at index 0; this changes the caller's
     * list, so spinner index i and titles index i stay aligned for the listener.
     */
    private void applyTitles(SignatureViewHolder holder, int position, List<clsSignatureTitles> titles) {
        if (titles != null) {
            if (holder.progressBar != null)
                holder.progressBar.setVisibility(View.GONE);
            loader.dismissProgress();
            if (titles.size() > 0) {
                // Blank first entry so that no title is chosen by default
                clsSignatureTitles title = new clsSignatureTitles();
                int index = 0;
                titles.add(0, title);
                // A synchronous map over the in-memory list; blockingGet returns the display
                // strings in the same order as titles.
                List<String> titleItem = Observable.fromIterable(titles).map(item -> this.getTitleText(item)).toList().blockingGet();
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, titleItem);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                holder.spinner.setAdapter(spinnerAdapter);
                // Restores a stored title by searching the stage's userSignTitles, not the fetched
                // list, and adding 1 for the blank entry. Example: a stored id that matches
                // userSignTitles[2] selects spinner item 3. With no match the spinner stays on the
                // blank entry.
                if (stages.get(position).getSignatureTitleId() != null && !stages.get(position).getSignatureTitleId().isEmpty())
                    while (index < stages.get(position).getUserSignTitles().size()) {
                        if (stages.get(position).getUserSignTitles().get(index).getId().equals(stages.get(position).getSignatureTitleId())) {
                            holder.spinner.setSelection(index + 1);
                            break;
                        }
                        index++;
                    }
                holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                        try {
                            // The stage's own correspondence entry is looked up by stage id.
                            // Choosing the blank entry stores "" because its id is null.
                            // Any exception leaves the title unchanged without notice.
                            findStageCorrespondence(position)
                                    .setSignatureTitleId(titles.get(i).getId() == null ? "" : titles.get(i).getId());
                        } catch (Exception exception) {

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        try {
                            // When findStageCorrespondence finds no entry it returns null, and the
                            // call then fails inside this try.
                            findStageCorrespondence(position).setSignatureTitleId("");
                        } catch (Exception exception) {

                        }
                    }
                });
            } else {
                // An empty result still gets a fresh adapter, so a recycled spinner does not keep
                // another stage's titles.
                List<String> emptyList = new ArrayList<>();
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, emptyList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                holder.spinner.setAdapter(adapter);
                loader.dismissProgress();
                if (holder.progressBar != null)
                    holder.progressBar.setVisibility(View.GONE);
            }
        } else {
            // A null result also clears the spinner and hides the progress bar.
            List<String> emptyList = new ArrayList<>();
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, emptyList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.spinner.setAdapter(adapter);
            if (holder.progressBar != null)
                holder.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up this stage's entry in the correspondence list using a probe holding only the stage
     * id. Returns null when the stage has no entry.
     */
    private clsSignatureStageCorrespondence findStageCorrespondence(int position) {
        clsSignatureStageCorrespondence probe = new clsSignatureStageCorrespondence();
        probe.setStageId(stages.get(position).getStageId());
        int found = _correspondence.getSignatureStageCorrespondences().indexOf(probe);
        return found < 0 ? null : _correspondence.getSignatureStageCorrespondences().get(found);
    }

    /**
     * Hides the row's progress bar and hands the error message to the loader's warning.
     */
    private void showError(SignatureViewHolder holder, Throwable throwable) {
        if (holder.progressBar != null) {
            holder.progressBar.setVisibility(View.GONE);
        }
        loader.showWarningDismissingProgress(context, throwable.getMessage());
    }

    /**
     * Copies the actor into the stage and sets the form value to the actor's localized name. It
     * then builds an active correspondence entry with the actor's UID and type and the stage id.
     * The title id is included only when the stage already has a non-empty one. Any entry matching
     * this new one is removed first and the new one is added, and an exception during removal is
     * only logged.
     */
    private void applyActors(clsSignatureStages placeholder, clsWorkFlowSignatureActors actor) {
        placeholder.fillFromActors(actor);
        placeholder.getFormElement().setValue(isEnglish ? actor.getEName() : actor.getLName());
        clsSignatureStageCorrespondence SignatureStageCorrespondence;
        SignatureStageCorrespondence = new clsSignatureStageCorrespondence();
        SignatureStageCorrespondence.setActorId(actor.getUID());
        SignatureStageCorrespondence.setActorType(actor.getActorType());
        SignatureStageCorrespondence.setActive(true);
        SignatureStageCorrespondence.setStageId(placeholder.getStageId());

        if (placeholder.getSignatureTitleId() != null && !placeholder.getSignatureTitleId().isEmpty()) {
            SignatureStageCorrespondence.setSignatureTitleId(placeholder.getSignatureTitleId());
        }

        // Replace any earlier entry for the same stage
        try {
            _correspondence.getSignatureStageCorrespondences().remove(SignatureStageCorrespondence);
        } catch (Exception exception) {
            Log.d("Exception", "onBindViewHolder: " + exception.getMessage());
        }
        _correspondence.getSignatureStageCorrespondences().add(SignatureStageCorrespondence);
    }

    /**
     * Does nothing when the stage has no actor. The actor id is captured before the request so a
     * late response can be checked against the stage's current state.
     */
    private void loadTitles(SignatureViewHolder holder, int position) {
        if (!(stages.get(position).getActorId() == null || stages.get(position).getActorId().isEmpty())) {
            if (holder.progressBar != null) {
                holder.progressBar.setVisibility(View.VISIBLE);
            }
            loader.showProgress(context);
            String actorId = stages.get(position).getActorId();
            TarasolRequests.getSignatureTitles(actorId)
                    .subscribe(titles -> {
                        // Titles are applied only if the holder is still bound to this position
                        // and the stage still has the same actor. Example: a holder recycled to
                        // another row reports a different adapter position, so the result is
                        // dropped and only the dialog is closed.
                        if (holder.getAdapterPosition() == position && actorId.equals(stages.get(position).getActorId())) {
                            applyTitles(holder, position, titles);
                        } else {
                            loader.dismissProgress();
                        }
                    }, error -> showError(holder, error));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(SignatureViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Hands this row's required-marker view to the stage's form element, so the marker tracks
        // whichever holder currently shows the stage.
        stages.get(position).getFormElement().setTitleView(holder.titleRequiredView);
        if (AppSettings.isVersion416()) {
            holder.spinner.setVisibility(View.VISIBLE);
            holder.titleSignView.setVisibility(View.VISIBLE);
        } else {
            holder.spinner.setVisibility(View.GONE);
            holder.titleSignView.setVisibility(View.GONE);
        }

        String title = isEnglish ? stages.get(position).getStageEName() : stages.get(position).getStageLName();
        holder.titleView.setText(title);
        holder.valueEdit.setText(isEnglish ? stages.get(position).getActorEName() : stages.get(position).getActorLName());
        // A row without an actor hides the clear button and gets an empty spinner, so a recycled
        // holder drops the previous stage's titles.
        if (stages.get(position).getActorId() == null || stages.get(position).getActorId().isEmpty()) {
            holder.clearButton.setVisibility(View.GONE);
            holder.spinner.setAdapter(
                    new ArrayAdapter<>(
                            context,
                            android.R.layout.simple_spinner_item,
                            new ArrayList<>()));
        } else {
            holder.clearButton.setVisibility(View.VISIBLE);
            // Titles are requested on every bind of a row that has an actor, including rebinds
            // from notifyItemChanged.
            if (AppSettings.isVersion416()) {
                loadTitles(holder, position);
            }

        }
        // Both listeners capture the position of this bind, and each bind replaces them.
        holder.titleView.setOnClickListener(v -> showSignatureDialog(position, title, holder, v));
        holder.clearButton.setOnClickListener(v -> onClearClick(position, holder, v));
    }

    @Override
    public SignatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_workflow_spinner, parent, false);
        // Set before the holder is built, because the holder constructor reads dimensions and
        // drawables from this context.
        context = parent.getContext();
        return new SignatureViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return stages.size();
    }
}
