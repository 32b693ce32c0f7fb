/*
 * Shows the tasks assigned to the user as a paged list with pull-to-refresh, a search menu item
 * and a detail screen per task. onCreate loads page 1; showTasks builds the adapter and binds
 * Paginate, which then calls onLoadMore to load each later page through loadTasks. The inherited
 * loading and exhausted flags tell Paginate when to wait and when to stop, and the page counter
 * advances only after a page is shown. Progress changed on the detail screen comes back through
 * onActivityResult and updates the shown task.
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
import com.welrorix.tarasolsuite.Activities.TaskDetailsTaskActivity;
import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.ApiConnection.TasksAssignedCallback;
import com.welrorix.tarasolsuite.Model.clsTaskMyTask;
import com.welrorix.tarasolsuite.Model.clsTasksAssignedList;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.adapters.AssignedTasksAdapter;
import com.welrorix.tarasolsuite.requests.TaskApi;
import com.welrorix.tarasolsuite.crash.LoggingCrashHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TasksAssignedToMeActivity extends PagingActivity {

    private RecyclerView recyclerView;
    /**
     * Set to this activity in onCreate.
     */
    private Context context;
    private AssignedTasksAdapter adapter;
    /**
     * Starts as an empty list; from the first shown page on it is the same list the adapter shows,
     * so onActivityResult can index it by row position.
     */
    private ArrayList<clsTasksAssignedList> tasks = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;


    /**
     * Resetting sets the page to 1 and clears exhausted, so the next page shown builds a new
     * adapter.
     */
    private void resetAndLoad(){

        this.resetPaging();
        this.loadTasks();
    }


    /**
     * Runs before setContentView so the layout and strings load in the chosen language; it sets
     * both the default Locale and the resources' configuration.
     */
    private void applyLocale(){
        String lang=AppSettings.isArabic() ? "ar":"en" ;
        Locale new_locale = new Locale(lang);
        Locale.setDefault(new_locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.locale= new_locale;
        context.getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
    }


    // loads the next page
    @Override
    public void onLoadMore() {
        this.loadTasks();
    }

    /**
     * Appends to tasks, which after the first page is the adapter's list.
     */
    public void addTasks(List<clsTasksAssignedList> items) {
        tasks.addAll(items);
    }

    /**
     * Asks the server for the current page; offline, it shows the empty text and a connection
     * error without a request.
     */
    public void loadTasks() {

        this.swipeRefresh.setRefreshing(true);
        if (AppUtils.isConnected()) {
            this.showLoading();
            new TaskApi(this.context);
            TaskApi.getInstance().getTasksAssignedToMe(this.getPage(), new ApiCallback<clsTaskMyTask>() {
                @Override
                public void onError(ApiErrorCode errorCode, String message) {
                    TasksAssignedToMeActivity.this.hideLoading();
                    TasksAssignedToMeActivity.this.swipeRefresh.setRefreshing(false);
                }

                @Override
                public void onSuccess(clsTaskMyTask response) {
                    TasksAssignedToMeActivity.this.swipeRefresh.setRefreshing(false);
                    if (response != null) {
                        // A null exception message means the call succeeded.
                        if (response.getExceptionMessage() == null) {

                            ArrayList<clsTasksAssignedList> myTasks = (ArrayList) response.getTasksAssignedToMeList();

                            // An empty or missing page marks the list exhausted so Paginate stops
                            // asking, e.g. an empty page 3 ends loading while pages 1 and 2 stay
                            // shown.
                            if (myTasks == null || myTasks.size() == 0)
                                TasksAssignedToMeActivity.this.markExhausted();
                            if (myTasks == null)
                                myTasks = new ArrayList<>();

                            TextView emptyTxtView = (TextView) TasksAssignedToMeActivity.this.findViewById(R.id.emptyListTxtView);
                            // An empty first page shows the no-tasks text and returns before any
                            // adapter is built, leaving the page at 1.
                            if (myTasks.size() == 0 && getPage() ==1) {
                                emptyTxtView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                emptyTxtView.setText(context.getResources().getString(R.string.noTasks));
                                TasksAssignedToMeActivity.this.hideLoading();
                                return;
                            }


                            recyclerView.setVisibility(View.VISIBLE);
                            emptyTxtView.setVisibility(View.GONE);
                            // Example: page 1 with 10 tasks builds the adapter and moves the page
                            // to 2; the next onLoadMore asks for page 2 and appends.
                            TasksAssignedToMeActivity.this.showTasks(myTasks);
                            TasksAssignedToMeActivity.this.nextPage();
                            // Loading ends after the page is shown and counted, or showing it asks for the same page again.
                            TasksAssignedToMeActivity.this.hideLoading();
                        } else {
                            // The loading flag is cleared first; a dialog appears only when the
                            // response carries a code.
                            TasksAssignedToMeActivity.this.hideLoading();
                            if (response.getCode() != null) {
                                // "4520": the session has expired, go back to login
                                if (response.getCode().equals("4520")) {
                                    AppUtils.showErrorDialog(TasksAssignedToMeActivity.this, null, TasksAssignedToMeActivity.this.getResources().getString(R.string.session_expired));
                                    Intent intent = new Intent(TasksAssignedToMeActivity.this, LogInActivity.class);
                                    // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_CLEAR_TASK
                                    intent.setFlags(335577088);
                                    TasksAssignedToMeActivity.this.startActivity(intent);
                                } else {
                                    AppUtils.showErrorDialog(TasksAssignedToMeActivity.this, null, response.getExceptionMessage());
                                }
                            }

                        }
                    } else {
                        // The refresh spinner was already stopped above, so only the loading flag
                        // is left to clear.
                        TasksAssignedToMeActivity.this.hideLoading();
                    }
                }
            });
        } else {
            this.hideLoading();
            this.swipeRefresh.setRefreshing(false);
            TextView emptyTxtView = (TextView) this.findViewById(R.id.emptyListTxtView);
            emptyTxtView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyTxtView.setText(this.context.getResources().getString(R.string.noTasks));
            AppUtils.showErrorDialog(this.context, null, this.getResources().getString(R.string.connection_error));
        }


    }

    public void showTasks(ArrayList<clsTasksAssignedList> myTasks) {
        // The first page, including after a refresh, replaces the adapter and the tasks list and
        // attaches paging again; later pages are added to the adapter's list, which tasks is.
        if (this.adapter == null || this.getPage() ==1) {
            this.adapter = new AssignedTasksAdapter(myTasks, new TasksAssignedCallback() {
                @Override
                public void onTasksAssigned(clsTasksAssignedList task, int position, boolean showAssignList) {
                    // Request code 1 is matched in onActivityResult; the endpoint name is the same
                    // one the search screen is given.
                    Intent i = new Intent(TasksAssignedToMeActivity.this.context, TaskDetailsTaskActivity.class);
                    i.putExtra("Task", task);
                    i.putExtra("Position", position);
                    i.putExtra("ShowAssignList", showAssignList);
                    i.putExtra("MethodName", "GetTaskAssignedToMe/");
                    TasksAssignedToMeActivity.this.startActivityForResult(i, 1);
                }
            }, true);
            this.recyclerView.setAdapter(this.adapter);
            tasks=myTasks;
            setupPaging(this.recyclerView);
        } else {
            this.adapter.addTasks(myTasks);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK.
        if (requestCode == 1 && resultCode == -1) {
            // Missing extras default to 0, so an absent position updates the first task.
            Integer position = data.getIntExtra("Position", 0);
            Integer taskProgress = data.getIntExtra("Progress", 0);
            boolean isUpdated = data.getBooleanExtra("isUpdated", false);
            if (isUpdated) {
                // tasks is the adapter's list, so the row shows the new progress after the notify
                // below.
                tasks.get(position).setProgress(taskProgress);
            }

            this.adapter.notifyDataSetChanged();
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
            TaskSearchableTaskActivity.open(context, "GetTaskAssignedToMe/");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Replaces the default handler for uncaught exceptions on every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingCrashHandler(this));
        this.applyLocale();
        this.setContentView(R.layout.fragment_taskassignedtome_list);
        this.setToolbarTitle(this.getString(R.string.title_task_list));
        this.recyclerView = (RecyclerView) this.findViewById(R.id.list);
        this.recyclerView.addItemDecoration(new DividerItemDecoration(this.context,
                DividerItemDecoration.VERTICAL));
        this.swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // Pull-to-refresh reloads from page 1.
        this.swipeRefresh.setOnRefreshListener(()->this.resetAndLoad());

        // Runs last because loadTasks uses swipeRefresh and recyclerView at once.
        this.loadTasks();
    }
}
