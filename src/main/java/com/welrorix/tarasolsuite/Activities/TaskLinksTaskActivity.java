/*
 * Shows the URL links of one task and lets the user add new ones. onCreate builds the list and
 * calls loadLinks, which reads the task id from the launching intent and fetches that task's
 * links. The reply either fills the RecyclerView with a fresh TaskLinkAdapter, shows an empty
 * label, or shows an error. The add button opens AddUrlLinkDialog for the same task id. Each link
 * the dialog returns is stamped with the creation date and the current user, then uploaded, and on
 * success the whole list is loaded again.
 */
package com.welrorix.tarasolsuite.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsTaskLink;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.adapters.TaskLinkAdapter;
import com.welrorix.tarasolsuite.dialogs.AddUrlLinkDialog;
import com.welrorix.tarasolsuite.requests.TaskLinkRequests;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class TaskLinksTaskActivity extends BaseActivity{

    /**
     * Replaced by each successful load with the list the server returned, an empty one included.
     */
    ArrayList<clsTaskLink> links;
    private RecyclerView linksList;
    /**
     * Set only in loadLinks from the "TaskID" intent extra. showAddLinkDialog reads it, so
     * loadLinks must have run first, which onCreate ensures.
     */
    private String taskId;

    /**
     * Fills in the fields the dialog leaves to the client: the creation date as
     * day/month/four-digit year, the logged-in user's id as creator, and empty modify and UID
     * values. It then starts the upload.
     */
    private void prepareNewLink( clsTaskLink link){
        Calendar calendar = Calendar.getInstance();
        // A fixed Locale.ENGLISH keeps the date in the same form whatever the device language is.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat fullDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        link.setCreationDate(fullDate.format(calendar.getTime()));
        link.setCreationUser(SessionManager.getLogin().getUserID());
        link.setModifyDate("");
        link.setModifyUser("");
        link.setUID("");
        uploadLink(link);

    }


    /**
     * Opens the add-URL dialog for the current task. The listener runs prepareNewLink for each
     * link the dialog reports, and that is what starts the upload.
     */
    private void showAddLinkDialog(View view) {
        AddUrlLinkDialog dialog = new AddUrlLinkDialog(context);
        dialog.showDialog(context.getResources().getString(R.string.Add_URL), taskId);
        dialog.setLinkListener(new AddUrlLinkDialog.UrlLinkListener() {
            @Override
            public void onLinkAdded(clsTaskLink link) {

               prepareNewLink(link);

            }
        });
    }


    public void scrollToBottom(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
    }

    /**
     * Sends one link to the server through TaskLinkRequests.getInstance() without constructing a
     * TaskLinkRequests here; loadLinks, run from onCreate, constructs one first. On success the
     * full list is fetched again instead of appending the link locally, and then a toast confirms.
     */
    public void uploadLink(clsTaskLink link) {

        TaskLinkRequests.getInstance().insertLink(link, new ApiCallback<Integer>() {
            @Override
            public void onSuccess(Integer obj) {
                loadLinks();
                Toast.makeText(context, R.string.LinkInserted, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(ApiErrorCode errorCode, String message) {
                // Logs the failure, then passes it to the errorCallback inherited from
                // BaseActivity. The list is left unchanged.
                LogSender.logEvent("TaskLinksTaskActivity", "onFailed", "errorCode :"+errorCode,"message"+message, "Exception");
                errorCallback.onError(errorCode, message);
            }
        });

    }

    /**
     * Re-reads the task id on every call, so the fetch is always for the task this screen was
     * opened with.
     */
    public void loadLinks() {
        Intent mIntent = getIntent();
        taskId = mIntent.getStringExtra("TaskID");

        new TaskLinkRequests(context);
        TaskLinkRequests.getInstance().getLinks(taskId, new ApiCallback<ArrayList<clsTaskLink>>() {
            @Override
            public void onSuccess(ArrayList<clsTaskLink> loadedLinks) {
                TextView emptyLabel =  findViewById(R.id.emptyListTxtView);
                if (!loadedLinks.isEmpty()){
                    // A non-null exception message on the first element means the server sent an
                    // error record in place of links.
                    if (!(loadedLinks.get(0).getExceptionMessage()!= null)){

                        linksList.setVisibility(View.VISIBLE);
                        emptyLabel.setVisibility(View.GONE);
                        links = loadedLinks;
                        TaskLinkAdapter adapter = new TaskLinkAdapter(links);
                        linksList.setAdapter(adapter);
                        // The list is non-empty in this branch, so the index is at least 0. With 3
                        // links it scrolls to position 2, the last one returned.
                        linksList.smoothScrollToPosition(links.size()-1);
                        scrollToBottom();
                    }
                    else {
                        // Code "4520" shows the session-expired message and opens login. Any other
                        // error code is logged and shown, and the list is left as it was.
                        if (loadedLinks.get(0).getCode()!= null && loadedLinks.get(0).getCode().equals("4520")) {
                            AppUtils.showErrorDialog(TaskLinksTaskActivity.this, null, TaskLinksTaskActivity.this.getResources().getString(R.string.session_expired));
                            Intent intent = new Intent(getApplicationContext(), LogInActivity.class);

                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            startActivity(intent);
                        }
                        else {
                            LogSender.logEvent("TaskLinksTaskActivity", "onSuccess", "errorCode :"+loadedLinks.get(0).getCode(),"message"+loadedLinks.get(0).getExceptionMessage(), "Exception");
                            AppUtils.showErrorDialog(TaskLinksTaskActivity.this, null, loadedLinks.get(0).getExceptionMessage());
                        }



                    }
                }
                else {
                    // An empty reply hides the list and shows the noLinks text in its place.
                    emptyLabel.setVisibility(View.VISIBLE);
                    linksList.setVisibility(View.GONE);
                    emptyLabel.setText(context.getResources().getString(R.string.noLinks));
                    links = loadedLinks;
                    scrollToBottom();
                }
            }

            @Override
            public void onError(ApiErrorCode errorCode, String message) {
                LogSender.logEvent("TaskLinksTaskActivity", "onFailed", "errorCode :"+errorCode,"message"+message, "Exception");
                errorCallback.onError(errorCode, message);
            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Asks for the write-storage permission with request code 1 as the screen starts.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_task_links);
        linksList = (RecyclerView)findViewById(R.id.LinksList);
        linksList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        setScreenTitle(getString(R.string.URLLinks));
        // loadLinks runs before the add button is wired, and it sets taskId, which the dialog
        // needs.
        loadLinks();
        ImageView addUrl = findViewById(R.id.Add_URL_Btn);
        addUrl.setOnClickListener(v -> showAddLinkDialog(v));
    }

}
