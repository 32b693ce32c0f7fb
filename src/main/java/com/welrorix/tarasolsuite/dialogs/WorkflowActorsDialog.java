/*
 * Lists the actors of a workflow stage so the user can pick one. showDialog builds the views and
 * starts a full load behind the blocking loader; typing in the search box then reloads with the
 * query behind the inline progress bar. Each load gets a sequence number, and only the result of
 * the newest load is shown, so slow replies to earlier queries cannot overwrite newer ones.
 * Picking an actor forwards it to the listener and closes the dialog, while a null result or a
 * request error closes it with a warning.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Model.clsWorkFlowSignatureActors;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.adapters.ActorAdapter;
import com.welrorix.tarasolsuite.listeners.ActorSelectListener;
import com.welrorix.tarasolsuite.requests.TarasolRequests;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WorkflowActorsDialog extends Dialog {
    Context context;
    private DialogHelper loader;
    private ActorSelectListener selectionListener;
    private ActorAdapter adapter;
    private String workflowId;
    private String title;
    private TextView noDataTextView;
    private List<clsWorkFlowSignatureActors> actors;
    private ProgressBar progressBar;
    /**
     * Incremented by each load; results that carry any earlier number are dropped.
     */
    private int latestRequestId;

    public WorkflowActorsDialog(Context context, String workflowId, String title, ActorSelectListener listener) {
        super(context);
        // Requested here, before any setContentView, so showDialog can be called again without
        // reaching this call a second time.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.selectionListener = listener;
        this.loader = new DialogHelper();
        this.workflowId = workflowId;
        this.title = title;
    }

    private void loadActors(RecyclerView recyclerView, WorkflowActorsDialog dialog, String searchKeyWord, boolean search) {

        // Search loads run in the background with the inline progress bar; only the first load
        // blocks with the loader.
        boolean inBackground = search ? true : false;

        // With no workflow id, no request is made and the list stays as it is.
        if (workflowId != null) {
            if (!inBackground) {
                this.loader.showProgress(this.context);
            } else {
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
            }
            // The number is captured per request. If the user types abc and then abcd, the reply
            // for abc carries an older number than latestRequestId and is ignored.
            final int requestId = ++latestRequestId;
            TarasolRequests.getStageActors(workflowId, searchKeyWord, "10", "")
                    .subscribe(
                            (actors) -> {
                                if (requestId == latestRequestId) {
                                    onActorsLoaded(inBackground, recyclerView, dialog, actors);
                                } else if (!inBackground) {
                                    this.loader.dismissProgress();
                                }
                            },
                            (error) -> onLoadError(dialog, error)
                    );
        }

    }

    private void onActorsLoaded(boolean inBackground, RecyclerView recyclerView, WorkflowActorsDialog dialog, List<clsWorkFlowSignatureActors> actors) {
        if (actors != null) {

            if (!inBackground) {
                this.loader.dismissProgress();
            } else {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }

            // A non-empty list replaces the adapter; an empty one hides the list and shows the
            // no-data text while keeping the dialog open.
            if (actors.size() > 0) {
                this.actors = actors;

                recyclerView.setVisibility(View.VISIBLE);
                noDataTextView.setVisibility(View.GONE);

                // set recycler data
                adapter = new ActorAdapter(this.context, this.actors, new ActorSelectListener() {
                    @Override
                    public void onActorSelected(clsWorkFlowSignatureActors actor, int position) {
                        // The wrapped listener forwards the pick first and then closes the dialog.
                        selectionListener.onActorSelected(actor, position);
                        dialog.dismiss();
                    }
                });
                recyclerView.setAdapter(adapter);

                adapter.notifyDataSetChanged();


            } else {

                noDataTextView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);


            }
        } else {
            // A null list is treated as a failure: the dialog closes and a warning is shown.
            if (!inBackground) {
                this.loader.dismissProgress();
            } else {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }
            dialog.dismiss();
            this.loader.showWarningDismissingProgress(this.context, this.context.getResources().getString(R.string.create_empty));
        }
    }

    /**
     * Errors are not matched against latestRequestId, so a failure of any load closes the dialog
     * and shows the error message.
     */
    private void onLoadError(WorkflowActorsDialog dialog, Throwable error) {
        dialog.dismiss();
        this.loader.showWarningDismissingProgress(this.context, error.getMessage());
    }

    public void showDialog() {

        // showDialog can be called again; an open dialog is dismissed and its content rebuilt.
        if (isShowing()) {
            dismiss();
        }
        this.setCancelable(true);
        setContentView(R.layout.dialog_layout_workflow_actors);

        this.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(this.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(lp);

        this.setCanceledOnTouchOutside(true);

        this.show();

        WorkflowActorsDialog dialog = this;
        Button close = (Button) this.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view_actors);
        noDataTextView = (TextView) findViewById(R.id.NodataText);

        TextView dialogTitle = (TextView) this.findViewById(R.id.dialogTitle);
        dialogTitle.setText(this.title);


        SearchView searchView = (SearchView) this.findViewById(R.id.search_failed);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting searches with a query of any length, including short ones that the
                // change handler skips.
                loadActors(recyclerView, dialog, query, true);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Queries of one or two characters do not load anything. Clearing the box (length
                // 0) reloads the unfiltered list, and three or more characters start a search.
                if (newText.length() > 2 || newText.length() == 0) {
                    loadActors(recyclerView, dialog, newText, true);
                }
                return false;
            }
        });

        // SET RECYCLERVIEW
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(mLayoutManager);

        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(defaultItemAnimator);

        // An empty placeholder adapter is used until the first load replaces it.
        adapter = new ActorAdapter(this.context, new ArrayList<>(), this.selectionListener);
        recyclerView.setAdapter(adapter);

        // The progress bar is looked up before the first load; until then, the null checks in
        // loadActors and onActorsLoaded skip it.
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        // GET WORKFLOW ACTORS
        loadActors(recyclerView, this, "", false);


    }

}
