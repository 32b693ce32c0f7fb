/*
 * Lists the tasks assigned to the user's department, one page at a time, using the paging support
 * inherited from PagingActivity. fetchTasks asks TaskApi for the current page. showTasks builds a
 * new adapter on page 1 or appends to the existing one, and the page counter moves on after each
 * shown page. Swipe-to-refresh resets paging and loads again, and scrolling on calls onLoadMore.
 * Tapping a task opens its details with request code 1, and the result can update that row's
 * progress. The menu opens the search screen for the same endpoint.
 */
package com.welrorix.tarasolsuite.Activities;

import android.app.Activity;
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

import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.ApiConnection.TasksAssignedCallback;
import com.welrorix.tarasolsuite.Fragments.PagingActivity;
import com.welrorix.tarasolsuite.Model.clsTaskMyTask;
import com.welrorix.tarasolsuite.Model.clsTasksAssignedList;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.adapters.AssignedTasksAdapter;
import com.welrorix.tarasolsuite.requests.TaskApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TasksAssignedToDepartmentActivity extends PagingActivity {
    private RecyclerView tasksList;
    private SwipeRefreshLayout swipeRefresh;
    private Context context;
    private AssignedTasksAdapter adapter;
    /**
     * Once page 1 is shown, this is the current adapter's backing list. onActivityResult indexes
     * it by the row position the details screen returns.
     */
    private ArrayList<clsTasksAssignedList> tasks = new ArrayList<>();

    /**
     * Paging is reset before fetching, so the request and showTasks both start again from the
     * first page and a fresh adapter is built.
     */
    private void refreshAll() {
        resetPaging();
        fetchTasks();
    }

    /**
     * Picks "ar" or "en" from the app setting, makes it the default Locale and writes it into the
     * resources configuration. It runs after context is set and before setContentView, so the
     * layout and title strings load in that language.
     */
    private void applyLocale() {
        String lang = AppSettings.isArabic() ? "ar" : "en";
        Locale newLocale = new Locale(lang);
        Locale.setDefault(newLocale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.locale = newLocale;
        context.getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Called by the paging support when more rows are wanted; it fetches whatever page getPage()
     * now returns.
     */
    @Override
    public void onLoadMore() {
        fetchTasks();
    }

    public void fetchTasks() {
        // The refresh spinner turns on before the connection check, and every branch below turns
        // it off again.
        swipeRefresh.setRefreshing(true);

        if(AppUtils.isConnected()) {
            showLoading();
            new TaskApi(context);
            TaskApi.getInstance().getTasksAssignedToDepartment(getPage(), new ApiCallback<clsTaskMyTask>() {
                @Override
                public void onSuccess(clsTaskMyTask data) {
                    swipeRefresh.setRefreshing(false);

                    if(data!=null) {
                        if (!(data.getExceptionMessage() != null)) {

                            // This local list hides the tasks field; the field changes only
                            // through showTasks.
                            ArrayList<clsTasksAssignedList> tasks = (ArrayList<clsTasksAssignedList>) data.getTasksAssignedToDepartmentList();

                            if (tasks != null) {

                                // An empty page tells the paging support that no more pages
                                // remain.
                                if (tasks.equals(null) || tasks.isEmpty()) {
                                    markExhausted();
                                }

                                TextView emptyLabel = findViewById(R.id.emptyListTxtView);


                                // Only an empty first page shows the empty label. An empty later
                                // page still goes through showTasks, which appends nothing, and
                                // then nextPage().
                                if (tasks.size() == 0 && getPage() == 1) {
                                    emptyLabel.setVisibility(View.VISIBLE);
                                    tasksList.setVisibility(View.GONE);
                                    emptyLabel.setText(context.getResources().getString(R.string.noTasks));
                                } else {
                                    tasksList.setVisibility(View.VISIBLE);
                                    emptyLabel.setVisibility(View.GONE);
                                    showTasks(tasks);
                                    nextPage();
                                }
                                // Loading ends after the page is shown and counted, or showing it asks for the same page again.
                                hideLoading();

                            } else {
                                hideLoading();
                            }
                        } else {
                            // Code "4520" shows the session-expired message and opens login with a
                            // cleared back stack. Any other code shows the server message and
                            // closes this screen. An error with no code only ends loading.
                            hideLoading();
                            if (data.getCode() != null) {

                                if (data.getCode().equals("4520")) {
                                    AppUtils.showErrorDialog(TasksAssignedToDepartmentActivity.this, null, TasksAssignedToDepartmentActivity.this.getResources().getString(R.string.session_expired));
                                    Intent intent = new Intent(TasksAssignedToDepartmentActivity.this, LogInActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);

                                } else {
                                    AppUtils.showErrorDialog(TasksAssignedToDepartmentActivity.this, null, data.getExceptionMessage());
                                    finish();
                                }
                            }

                        }
                    } else {
                        hideLoading();
                    }
                }

                @Override
                public void onError(ApiErrorCode errorCode, String message) {
                    // A failed request only stops the loading indicators. No message is shown and
                    // the list stays as it was.
                    hideLoading();
                    swipeRefresh.setRefreshing(false);
                }
            });
        }else{
            // Offline, no request is sent: the list is hidden behind the noTasks label and a
            // connection-error dialog is shown.
            hideLoading();
            swipeRefresh.setRefreshing(false);
            TextView emptyLabel = findViewById(R.id.emptyListTxtView);
            emptyLabel.setVisibility(View.VISIBLE);
            tasksList.setVisibility(View.GONE);
            emptyLabel.setText(context.getResources().getString(R.string.noTasks));

            AppUtils.showErrorDialog(context, null,getResources().getString(R.string.connection_error));
        }

    }

    public void addTasks(List<clsTasksAssignedList> tasks) {
        this.tasks.addAll(tasks);
    }

    public void showTasks(ArrayList<clsTasksAssignedList> tasks) {
        // Page 1, or no adapter yet, builds a fresh adapter and takes this list as the backing
        // list. Later pages are appended once, to the adapter's list, which the field is, so
        // details-screen positions index the same rows.
        if (adapter == null || getPage() == 1) {
            adapter = new AssignedTasksAdapter(tasks, new TasksAssignedCallback() {
                @Override
                public void onTasksAssigned(clsTasksAssignedList task, int position, boolean showAssignList) {
                    Intent intent = new Intent(context, TaskDetailsTaskActivity.class);
                    intent.putExtra("Task", task);
                    intent.putExtra("Position", position);
                    intent.putExtra("ShowAssignList", showAssignList);
                    // Tells the details screen which endpoint the task came from.
                    intent.putExtra("MethodName", "GetTasksAssignedToDepartment/");
                    startActivityForResult(intent, 1);
                }
            }, true);
            tasksList.setAdapter(adapter);
            this.tasks = tasks;
            // Paging is hooked to the RecyclerView each time a first-page adapter is built.
            setupPaging(tasksList);
        } else {
            adapter.addTasks(tasks);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK is handled. data must then be non-null, since
        // getIntExtra is called on it.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // For example, Position 4, Progress 60 and isUpdated true set row 4's progress to
                // 60. Without isUpdated nothing changes, but the adapter still redraws. A position
                // outside the list throws IndexOutOfBoundsException.
                Integer position = data.getIntExtra("Position", 0);
                Integer progress = data.getIntExtra("Progress", 0);
                boolean isUpdated = data.getBooleanExtra("isUpdated", false);
                if (isUpdated) tasks.get(position).setProgress(progress);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.task_list_menu, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    // The search screen searches the list whose endpoint it is given.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.TaskSearchOpt) {
            TaskSearchableTaskActivity.open(context, "GetTasksAssignedToDepartment/");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        applyLocale();

        setContentView(R.layout.fragment_taskassignedtome_list);
        setScreenTitle(getString(R.string.AssignedToDepartment));
        tasksList = (RecyclerView) findViewById(R.id.list);
        tasksList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        swipeRefresh = findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(this::refreshAll);

        // The first load runs last, once tasksList and swipeRefresh exist, since fetchTasks uses
        // both.
        fetchTasks();
    }
}
