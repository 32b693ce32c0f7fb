package com.welrorix.tarasolsuite.Activities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welrorix.tarasolsuite.Model.clsWorkFlow;
import com.welrorix.tarasolsuite.Model.clsWorkFlowActor;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.ArrowDrawable;
import com.welrorix.tarasolsuite.Utils.WorkFlowViewerView;
import com.welrorix.tarasolsuite.Utils.WorkflowLegend;
import com.welrorix.tarasolsuite.requests.TarasolRequests;

import io.reactivex.rxjava3.core.Observable;

import java.util.Objects;

/**
 * Draws a workflow's stages. Tapping a stage opens a popup with its creator or its actors.
 */
public class WorkFlowViewerRouteActivity extends MasterActivity implements WorkFlowViewerView.OnStageTouchListener {

    private boolean isRtl = false;
    private DialogHelper loader;
    private WorkFlowViewerView viewer;
    private PopupWindow actorsPopup;
    private TextView nameText;
    private clsWorkFlow workFlow;
    private String documentUid;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_flow_viewer);

        // Set title
        setupToolbar(getString(R.string.workflow_viewer_title));

        // Get workflow information from intent
        final String workFlowId = Objects.requireNonNull(getIntent().getExtras()).getString("WorkflowID", "");
        // An empty DocumentUID is passed to loadStages as false. Only the first extras lookup is
        // null-checked.
        documentUid = getIntent().getExtras().getString("DocumentUID", "" );
        String creationDate = getIntent().getExtras().getString("CreationDate", "");

        // Check for right-to-left format
        isRtl = AppSettings.isRtl();
        nameText = findViewById(R.id.workFlowName);

        // Initialize the workflow viewer
        viewer = findViewById(R.id.workFlowViewer);

        // Callback when stage been touched
        viewer.setOnTouchStageListener(this);

        // Create the actors popup
        LayoutInflater inflater = getLayoutInflater();
        View popupContent = inflater.inflate(R.layout.actors_popup, null);

        actorsPopup = new PopupWindow();
        actorsPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        actorsPopup.setContentView(popupContent);
        actorsPopup.setOutsideTouchable(true);
        actorsPopup.setTouchable(true);

        // With overlapAnchor, the offsets are measured from the viewer's top, so stage coordinates
        // can be used as they are. Older versions drop the popup below the viewer instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            actorsPopup.setOverlapAnchor(true);

        //  Initialize legend node legend
        WorkflowLegend notDone = findViewById(R.id.stage_not_done);
        WorkflowLegend current = findViewById(R.id.stage_current);
        WorkflowLegend returned = findViewById(R.id.stage_returned);
        WorkflowLegend done = findViewById(R.id.stage_done);

        // Status codes by legend: 0 not done, 1 current, 2 done, 3 returned.
        notDone.setStatus(0);
        current.setStatus(1);
        returned.setStatus(3);
        done.setStatus(2);

        // Prepare and show progress dialog
        loader = new DialogHelper();
        loader.showProgress(this);

        // Get workflow through API call
        addDisposable(TarasolRequests.getWorkflowDetails("2",workFlowId,documentUid)
                .subscribe(response -> showWorkFlow(creationDate, response), throwable -> showError(throwable))
        );
    }

    @Override
    @SuppressLint({"CheckResult", "ClickableViewAccessibility", "RtlHardcoded"})
    public void onStageTouched(WorkFlowViewerView.StageNode stage) {
        // Dismissed first so the popup reopens with the new stage's width, colour and text.
        if (actorsPopup.isShowing()) // Hide popup if already shown to prevent overlap and update
            actorsPopup.dismiss();

        // The popup is two stage gaps wide; x is computed from half of this width.
        actorsPopup.setWidth(viewer.getSpaceBetweenStages() * 2);
        actorsPopup.setBackgroundDrawable(new ArrowDrawable(AppUtils.dpToPixels(20), AppUtils.dpToPixels(20), AppUtils.dpToPixels(5), stage.getColor()));

        TextView stageName = actorsPopup.getContentView().findViewById(R.id.stage_name_text);
        TextView actorsName = actorsPopup.getContentView().findViewById(R.id.actors_name_text);

        // Index 0 shows the document creator instead of actors. workFlow is set in showWorkFlow
        // before any stages are loaded.
        if (stage.getStage().getOrder() == 0) { // Check if stage is first stage to be "document creation"
            String creatorName = isRtl ? workFlow.getDocumentCreationLName() : workFlow.getDocumentCreationEName();

            stageName.setText(getString(R.string.creator));
            actorsName.setText(creatorName.trim());
        } else { // Stage is not first stage
            String stageNameText = isRtl ? stage.getStage().getStageType().getLName() : stage.getStage().getStageType().getEName();

            stageName.setText(String.format("%s: %s", getString(R.string.stage), stageNameText));

            // Actor names are joined by newlines. An empty actor list still yields placeholder
            // text, so the popup shows for every later stage.
            Observable.fromIterable(stage.getStage().getActors())
                    .reduce("", (acc, actor) -> appendActorName(acc, actor)) // Get all actors in the stage
                    .subscribe(actors -> setActorsText(actorsName, actors));
        }

        // Check if there is any actor available then show the popup
        if (!actorsName.getText().toString().isEmpty()) {
            int x, y;

            // Calculate the X position
            if (isRtl) { // Positioning for right-to-left
                // The RTL offset is measured from the viewer's right edge. For example, centre
                // 300, popup width 200 and viewer width 1000 give 300 + 100 - 1000 = -600.
                x = (int) stage.getBounds().centerX() + (actorsPopup.getWidth() / 2) - viewer.getWidth();
            } else { // Positioning for left-to-right
                // The popup is centred under the stage. For example, centre 300 and width 200 give
                // 200.
                x = (int) stage.getBounds().centerX() - (actorsPopup.getWidth() / 2);
            }

            // Position the Y right under the stage node circle
            y = (int) stage.getBounds().bottom;

            // Show the popup directly under the stage that has been touched
            actorsPopup.showAsDropDown(viewer, x, y);
        }
    }

    @Override
    public void onEmptyAreaTouched() {
        // Do nothing
    }

    private void showWorkFlow(String creationDate, clsWorkFlow response) {
        loader.dismissProgress();
        workFlow = response;
        nameText.setText(isRtl ? response.getLName() : response.getEName());
        // The last argument is true only when a document UID was given.
        viewer.loadStages(creationDate, response.getStages(), !documentUid.isEmpty());
    }

    private void showError(Throwable throwable) {
        loader.dismissProgress();
        Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
        finish();
    }

    private String appendActorName(String acc, clsWorkFlowActor actor) {
        acc += acc.isEmpty() ? "" : "\n"; // Add new line

        // Add the name of actor
        acc += isRtl ? actor.getLName() : actor.getEName();

        return acc;
    }

    private void setActorsText(TextView actorsName, String actors) {
        actorsName.setText(actors.isEmpty() ? // Check if actors were found
                String.format("(%s)", getString(R.string.no_actors_found)) : // No actor found
                actors // Actors text
        );
    }
}
