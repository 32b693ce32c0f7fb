/*
 * Shows the correspondence links of the task whose id comes in the launching intent. The add
 * button opens a link search screen with request code 1, and returning from it reloads the list.
 * Each load sends the request, then shows either the links or an empty-list message. A reply with
 * code 4520 is treated as an expired session and opens login, and any other error reply shows its
 * message in a dialog.
 */
package com.welrorix.tarasolsuite.Activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.welrorix.tarasolsuite.Activities.NewSearchTask.CorrespondenceLinkedTaskSearchActivity;
import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsTaskCorrLinks;
import com.welrorix.tarasolsuite.Model.clsTaskCorrLinksListItem;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.adapters.CorrLinksAdapter;
import com.welrorix.tarasolsuite.crash.LoggingCrashHandler;
import com.welrorix.tarasolsuite.requests.CorrespondenceLinkRequests;

import java.util.ArrayList;

public class TaskCorrLinksTaskActivity extends BaseActivity {
    /**
     * Read from the intent in loadCorrLinks and passed to the search screen so that new links
     * attach to the same task.
     */
    private String taskId;
    private RecyclerView linksRecyclerView;


    private void openLinkSearch(View v) {
        Intent intent = new Intent(context, CorrespondenceLinkedTaskSearchActivity.class);
        intent.putExtra("TaskID", taskId);
        // Request code 1 is the one onActivityResult checks before reloading.
        startActivityForResult(intent, 1);
    }

    public void finishLoading() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
    }

    public void loadCorrLinks() {

        // Re-read on each load, so a reload after the search screen uses the same task id.
        taskId = getIntent().getStringExtra("TaskID");


        CorrespondenceLinkRequests corrLinksRequests = new CorrespondenceLinkRequests(context);
        corrLinksRequests.getInstance().getCorrLinks(taskId, new ApiCallback<clsTaskCorrLinks>() {
            @Override
            public void onError(ApiErrorCode code, String errorMessage) {
                LogSender.logEvent(TaskCorrLinksTaskActivity.class.getSimpleName(), "onFailed", "errorCode :" + code, "message" + errorMessage, "Exception");
                // Transport errors are logged, then passed on to apiCallback.
                apiCallback.onError(code, errorMessage);
            }

            @Override
            public void onSuccess(clsTaskCorrLinks result) {
                if (result != null) {
                    // A null exception message marks a successful reply; otherwise the error code
                    // decides the branch.
                    if (result.getExceptionMessage() == null) {
                        TextView emptyListTxt = findViewById(R.id.emptyListTxtView);

                        // A non-empty list shows the recycler and hides the empty text; an empty
                        // list does the reverse and sets the no-links message.
                        if (result.getListItems().size() != 0 && !result.equals(0) && !result.equals("")) {
                            ArrayList<clsTaskCorrLinksListItem> corrLinksList = result.getListItems();
                            linksRecyclerView.setVisibility(View.VISIBLE);
                            emptyListTxt.setVisibility(View.GONE);


                            CorrLinksAdapter adapter = new CorrLinksAdapter(corrLinksList);
                            linksRecyclerView.setAdapter(adapter);
                            // Scrolls to the last link; the list is known to be non-empty here, so
                            // the index is at least 0.
                            linksRecyclerView.smoothScrollToPosition(corrLinksList.size() - 1);

                        } else {

                            emptyListTxt.setVisibility(View.VISIBLE);
                            linksRecyclerView.setVisibility(View.GONE);
                            emptyListTxt.setText(context.getResources().getString(R.string.noCorrLinks));
                        }
                        finishLoading();
                    } else if (result.getCode() != null && result.getCode().equals("4520")) {
                        // Code 4520 shows the session-expired dialog and opens login with a
                        // cleared task.
                        AppUtils.showErrorDialog(TaskCorrLinksTaskActivity.this, null, TaskCorrLinksTaskActivity.this.getResources().getString(R.string.session_expired));
                        Intent i = new Intent(TaskCorrLinksTaskActivity.this.getApplicationContext(), LogInActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);

                    } else {
                        LogSender.logEvent(TaskCorrLinksTaskActivity.class.getSimpleName(), "onSuccess", "errorCode :" + result.getCode(), "message" + result.getExceptionMessage(), "Exception");
                        AppUtils.showErrorDialog(TaskCorrLinksTaskActivity.this, null, result.getExceptionMessage());
                        finishLoading();
                    }

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request we're responding to
        if (requestCode == 1) {
            // The result code is not checked, so the list reloads even when the search screen was
            // cancelled.
            loadCorrLinks();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Asks for storage write permission before the activity is created.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        super.onCreate(savedInstanceState);
        // Routes uncaught crashes on this screen's thread to the logging handler.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingCrashHandler(this));
        context = this;
        setContentView(R.layout.activity_task_corr_links);


        linksRecyclerView = findViewById(R.id.CorrLinksList);
        // The recycler is prepared before the first load so the adapter set by loadCorrLinks has a
        // view to fill.
        linksRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        setAppBarTitle(getString(R.string.CorrLinksAppbar));
        loadCorrLinks();

        ImageView addBtn = findViewById(R.id.AddCorr_Btn);
        // The add button is wired after the first load has started.
        addBtn.setOnClickListener(this::openLinkSearch);


    }

}
