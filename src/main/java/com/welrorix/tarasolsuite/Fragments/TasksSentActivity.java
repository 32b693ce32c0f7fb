/*
 * Lists the tasks the user has sent, one server page at a time, using the paging support
 * PagingActivity supplies. onCreate sets the locale, binds the views and requests the first page.
 * loadTasks asks TaskApi for getPage(), and its callback either shows the page, marks the list
 * exhausted, reports an error or sends an expired session back to log in. showTasks builds a fresh
 * adapter for page 1 and appends later pages to it, with tasks sharing the adapter's list. Swipe
 * to refresh resets paging and reloads, onLoadMore fetches further pages, and a detail screen
 * opened from a row can return an updated progress for that row.
 */
package com.welrorix.tarasolsuite.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrorix.tarasolsuite.Activities.LogInActivity;
import com.welrorix.tarasolsuite.Activities.TaskSearchableTaskActivity;
import com.welrorix.tarasolsuite.Activities.TasksSentDetailsTaskActivity;
import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.ApiConnection.TasksSentCallback;
import com.welrorix.tarasolsuite.Model.clsTaskMyTask;
import com.welrorix.tarasolsuite.Model.clsTasksSentList;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.adapters.TasksSentAdapter;
import com.welrorix.tarasolsuite.crash.LoggingCrashHandler;
import com.welrorix.tarasolsuite.requests.TaskApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TasksSentActivity extends PagingActivity {
    /**
     * After the first page this is the same list the adapter shows, so positions returned by the
     * detail screen address adapter rows.
     */
    private  ArrayList<clsTasksSentList> tasks = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;


    private RecyclerView recyclerView ;
    private TasksSentAdapter adapter;
    private Context context ;


    /**
     * Paging is reset first so the request asks for the first page and showTasks builds a new
     * adapter.
     */
    private void refreshTasks(){
        resetPaging();
        loadTasks();
    }
    /**
     * Picks Arabic or English from AppSettings, makes it the default Locale and pushes it into
     * this activity's resources, so strings read afterwards use that language.
     */
    private void applyLocale()
    {

        Locale locale;
        String lang;

        if(AppSettings.isArabicLanguage())
             lang = "ar";
        else
             lang = "en";

        locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.locale = locale;
        context.getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onLoadMore() {
        loadTasks();
    }

    public void loadTasks(){

        // The spinner is turned on before the connectivity check, and each path below turns it off
        // again.
        swipeRefresh.setRefreshing(true);


        if( AppUtils.isConnected() )
        {
            showLoading();
             new TaskApi(context);
            TaskApi.getInstance().getSentTasks(getPage(), new ApiCallback<clsTaskMyTask>() {
                // A failed call only stops both loading indicators; nothing is shown and the page
                // is not advanced, so the same page is requested next time.
                @Override
                public void onError(ApiErrorCode error, String msg) {

                    hideLoading();
                    swipeRefresh.setRefreshing(false);
                }

                @Override
                public void onSuccess(clsTaskMyTask value) {

                    swipeRefresh.setRefreshing(false);


                    // A null response ends loading without touching the list or the page.
                    if(value == null) {
                        hideLoading();
                        return;
                    }


                    // A null exception message is taken as success.
                    if(value.getExceptionMessage() == null){

                        ArrayList<clsTasksSentList> data = (ArrayList<clsTasksSentList>)value.getTasksSentList();

                        // A null or empty page marks the list exhausted so no further page is
                        // requested; null is then treated as an empty list.
                        if(data == null || data.size() == 0)
                            markExhausted();

                        if(data == null)
                            data = new ArrayList<>();

                        TextView emptyTxt = (TextView)findViewById(R.id.emptyListTxtView) ;
                        // Only an empty first page shows the no-tasks text. An empty later page
                        // goes to the else branch, appends nothing and still calls nextPage. For
                        // example, a first page of 10 tasks builds the adapter, while a later page
                        // of 0 tasks marks the list exhausted and keeps the rows already shown.
                        if(data.size() == 0   && getPage() == 1)
                        {
                            emptyTxt.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            emptyTxt.setText(context.getResources().getString(R.string.noTasks));

                        }
                        else
                        {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyTxt.setVisibility(View.GONE);
                            showTasks(data);
                            // nextPage runs after showTasks because showTasks checks getPage() ==
                            // 1 to choose between a new adapter and appending.
                            nextPage();
                        }
                        // Loading ends after the page is shown and counted, or showing it asks for the same page again.
                        hideLoading();

                    }
                    else
                    {
                        hideLoading();
                        // An error without a code shows nothing; any code other than 4520 shows
                        // the server's exception message.
                        if(value.getCode() != null) {
                            // 4520: the session has expired, go back to log in
                            if (value.getCode().equals("4520")) {
                                AppUtils.showMessage(context, null,getResources().getString(R.string.session_expired));
                                Intent intent = new Intent(context, LogInActivity.class);
                                // These flags start log in as a new task and clear the existing
                                // one, so back does not return to this list.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(intent);
                            } else {
                                AppUtils.showMessage(TasksSentActivity.this, null, value.getExceptionMessage());
                            }
                        }
                    }
                }
            });

        }
        else {


            // Offline, the list is hidden and the no-tasks text shown even if earlier pages were
            // loaded, then a connection error message is shown.
            hideLoading();
            swipeRefresh.setRefreshing(false);
            TextView emptyTxt = (TextView)findViewById(R.id.emptyListTxtView) ;
            emptyTxt.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyTxt.setText(context.getResources().getString(R.string.noTasks));


            AppUtils.showMessage(context, null, getResources().getString(R.string.connection_error));

        }
    }
    public void appendTasks(List<clsTasksSentList> data){
        tasks.addAll(data);
    }

public void showTasks(ArrayList<clsTasksSentList> data) {

    // A new adapter is built for the first page or when none exists, and tasks then points to the
    // same list passed to it. setupPaging is attached only here. Later pages are appended once, to
    // the adapter's list, which tasks is, so positions stay aligned.
    if(adapter == null || getPage() == 1){
        adapter = new TasksSentAdapter(data,new TasksSentCallback() {

            @Override
            public void onTasksSent(clsTasksSentList task, int position, boolean showAssignees) {
                // The detail screen gets the task, its row position, whether to show assignees and
                // the endpoint name of this list.
                Intent  intent = new Intent(context, TasksSentDetailsTaskActivity.class);

                intent.putExtra("Task", task);
                intent.putExtra("Position",position);
                intent.putExtra("ShowAssignList", showAssignees);
                intent.putExtra("MethodName", "GetSentTasks/");


                // Request code 1 is the code onActivityResult checks before applying the returned
                // progress.
                startActivityForResult(intent, 1);

            }
        },true);
        recyclerView.setAdapter(adapter);
        tasks = data;
        setupPaging(recyclerView);

    }
    else {

        adapter.addTasks(data);
        adapter.notifyDataSetChanged();
    }
}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {

                Integer position = 0;
                Integer progress = 0;

                // Example: a result with Position 3, Progress 60 and isUpdated true sets the
                // progress of tasks entry 3 to 60; without isUpdated the rows are only redrawn.
                // Missing extras default to position 0 and progress 0.
                position = intent.getIntExtra("Position", 0);
                progress = intent.getIntExtra("Progress", 0);
                Boolean updated = intent.getBooleanExtra("isUpdated", false);
                if(updated) {
                    tasks.get(position).setProgress(progress);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.task_list_menu, menu);
        return true;
    }

    // The search screen searches the list whose endpoint it is given.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.TaskSearchOpt) {
            TaskSearchableTaskActivity.open(context, "GetSentTasks/");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set before applyLocale, which reads resources through it.
        context = this;
        Thread.setDefaultUncaughtExceptionHandler(new LoggingCrashHandler(this));


        // The locale is applied before setContentView so the inflated layout uses the chosen
        // language.
        applyLocale();
        setContentView(R.layout.fragment_taskassignedtome_list);
        setScreenTitle(getString(R.string.SentTasks));

        recyclerView = (RecyclerView) findViewById(R.id.list);

        recyclerView.addItemDecoration(new DividerItemDecoration(context,DividerItemDecoration.VERTICAL));

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // Refreshing resets paging and reloads, so the first page replaces the adapter.
        swipeRefresh.setOnRefreshListener(() -> {

            refreshTasks();
        });

        // loadTasks uses swipeRefresh and recyclerView, so it runs only after both are bound.
        loadTasks();
    }
}
