/*
 * Runs a text search over one of three task lists, chosen by the endpoint name passed in through
 * open(). onCreate reads that name, sets a matching search hint, and wires the SearchView so that
 * a submitted query calls searchTasks. searchTasks turns the text into OR-joined "contains"
 * conditions over fields that depend on the endpoint. It serializes them with Gson and passes the
 * JSON to loadTasks, which shows a progress dialog and asks TaskApi for page 1 of matches. The
 * reply fills the RecyclerView with a sent-tasks or assigned-tasks adapter, whose click listeners
 * open the matching details screen.
 */
package com.welrorix.tarasolsuite.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.ApiConnection.TasksAssignedCallback;
import com.welrorix.tarasolsuite.ApiConnection.TasksSentCallback;
import com.welrorix.tarasolsuite.Model.TaskCondition;
import com.welrorix.tarasolsuite.Model.clsTaskMyTask;
import com.welrorix.tarasolsuite.Model.clsTaskSearchOrder;
import com.welrorix.tarasolsuite.Model.clsTasksAssignedList;
import com.welrorix.tarasolsuite.Model.clsTasksSentList;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.adapters.AssignedTasksAdapter;
import com.welrorix.tarasolsuite.adapters.TasksSentAdapter;
import com.welrorix.tarasolsuite.requests.TaskApi;

import java.util.ArrayList;

import org.json.JSONException;

public class TaskSearchableTaskActivity extends BaseActivity implements TasksAssignedCallback{

    /** Opens the search over the task list whose endpoint methodName names, as the screen reads it. */
    public static void open(android.content.Context context, String methodName) {
        // The name travels inside a Bundle stored under "data", the shape onCreate unpacks. A
        // plain String extra would leave getBundleExtra returning null, and onCreate would then
        // throw.
        Bundle data = new Bundle();
        data.putString("methodName", methodName);
        context.startActivity(new Intent(context, TaskSearchableTaskActivity.class).putExtra("data", data));
    }

    private RecyclerView taskList;
    DialogHelper progressDialog;
    /**
     * Set once in onCreate. searchTasks, loadTasks and the hint setup all switch on it, and
     * switching on a null String throws NullPointerException.
     */
    String methodName = null;
    /**
     * Built in onCreate and handed to each AssignedTasksAdapter. sentTaskClickListener plays the
     * same part for TasksSentAdapter.
     */
    TasksAssignedCallback taskClickListener;
    TasksSentCallback sentTaskClickListener;
   /**
    * Closes the progress dialog after 500 ms. The field is read when the delayed task runs, so it
    * closes whichever dialog the latest loadTasks call opened.
    */
   public void dismissProgressLater(){
       new Handler().postDelayed(new Runnable() {
           @Override
           public void run() {
               progressDialog.dismissProgress();
           }
       }, 500);
    }

    @Override
    public void onTasksAssigned(clsTasksAssignedList task, int position, boolean showAssignList) {
    }




    /**
     * Every condition tests the same text with "contains". The first has an empty logic operator
     * and each later one has "OR", so a task matches when any listed field contains the text. For
     * example, "alpha" on GetTaskAssignedToMe/ becomes TName, ProjectName or AssignedFrom
     * containing "alpha". An endpoint name outside the three cases sends no request.
     */
    public void searchTasks(String text){
        ArrayList<TaskCondition> searchList = new ArrayList<TaskCondition>() ;
        clsTaskSearchOrder taskSearch = new clsTaskSearchOrder();

        switch (methodName){
            case "GetTaskAssignedToMe/":
                TaskCondition taskSearchNme= new TaskCondition();
                taskSearchNme.setValue(text);
                taskSearchNme.setFieldName("TName");
                taskSearchNme.setOperation("contains");
                taskSearchNme.setLogicOP("");

                searchList.add(taskSearchNme);

                TaskCondition projectType= new TaskCondition();
                projectType.setValue(text);
                projectType.setOperation("contains");
                projectType.setFieldName("ProjectName");
                projectType.setLogicOP("OR");

                searchList.add(projectType);


                TaskCondition assignFrom= new TaskCondition();
                assignFrom.setValue(text);
                assignFrom.setOperation("contains");
                assignFrom.setFieldName("AssignedFrom");
                assignFrom.setLogicOP("OR");

                searchList.add(assignFrom);

                taskSearch.setSearchList(searchList);
                Gson gson = new Gson();
                String postData = gson.toJson(taskSearch);

                // Tasks assigned to me are shown with showAssignList false; the other two lists
                // pass true.
                loadTasks(postData, false);

                break;

            case "GetSentTasks/":
                TaskCondition taskSearchNameSend= new TaskCondition();
                taskSearchNameSend.setValue(text);
                taskSearchNameSend.setFieldName("TName");
                taskSearchNameSend.setOperation("contains");
                taskSearchNameSend.setLogicOP("");

                searchList.add(taskSearchNameSend);


                TaskCondition projectSend= new TaskCondition();
                projectSend.setValue(text);
                projectSend.setOperation("contains");
                projectSend.setFieldName("ProjectName");
                projectSend.setLogicOP("OR");

                searchList.add(projectSend);

                TaskCondition assignFromSand= new TaskCondition();
                assignFromSand.setValue(text);
                assignFromSand.setOperation("contains");
                // Sent tasks are matched on CreationFrom, where the assigned-to-me list uses
                // AssignedFrom.
                assignFromSand.setFieldName("CreationFrom");
                assignFromSand.setLogicOP("OR");

                searchList.add(assignFromSand);


                taskSearch.setSearchList(searchList);
                Gson gsonSend = new Gson();
                String postDataSend = gsonSend.toJson(taskSearch);
                loadTasks(postDataSend, true);
                break;

            // The department search checks only the task name and the project name.
            case "GetTasksAssignedToDepartment/":
                TaskCondition taskSearchNmeDepartment= new TaskCondition();
                taskSearchNmeDepartment.setValue(text);
                taskSearchNmeDepartment.setFieldName("TName");
                taskSearchNmeDepartment.setLogicOP("");
                taskSearchNmeDepartment.setOperation("contains");

                searchList.add(taskSearchNmeDepartment);

                TaskCondition projectDepartment = new TaskCondition();
                projectDepartment.setValue(text);
                projectDepartment.setOperation("contains");
                projectDepartment.setFieldName("ProjectName");
                projectDepartment.setLogicOP("OR");

                searchList.add(projectDepartment);


                taskSearch.setSearchList(searchList);
                Gson gson1 = new Gson();
                String postData1 = gson1.toJson(taskSearch);

                loadTasks(postData1, true);
                break;

        }


    }
    /**
     * searchText here is the JSON condition list, not the raw query. Each call makes a new
     * DialogHelper, so each search opens its own progress dialog.
     */
    public void loadTasks(String searchText, boolean showAssignList){

        progressDialog = new DialogHelper();
        progressDialog.showProgress(this);


        try {

            new TaskApi(context);
            // Only page 1 is requested; a search loads no further pages.
            TaskApi.getInstance().getTasksPage(searchText, methodName, 1, new ApiCallback<clsTaskMyTask>() {
                @Override
                public void onSuccess(clsTaskMyTask data) {
                    // The progress dialog is modal: every reply closes it, so the found rows can be tapped.
                    dismissProgressLater();
                    if(data!=null){
                        if(!(data.getExceptionMessage()!=null)){

                            ArrayList tasks = new ArrayList();

                            // The reply holds a separate list for each endpoint, so the list is
                            // picked by the same name used for the request. The raw ArrayList lets
                            // one variable hold either element type.
                            switch (methodName){

                                case "GetTaskAssignedToMe/":
                                    tasks = (ArrayList<clsTasksAssignedList>) data.getTasksAssignedToMeList();
                                    break;
                                case "GetSentTasks/":
                                    tasks = (ArrayList<clsTasksSentList>) data.getTasksSentList();
                                    break;
                                case "GetTasksAssignedToDepartment/":
                                    tasks = (ArrayList<clsTasksAssignedList>)data.getTasksAssignedToDepartmentList();
                                    break;
                            }

            TextView emptyLabel =  findViewById(R.id.emptyListTxtView);
    // A null list in the reply leaves the screen as it was.
    if(tasks!= null){

        if (tasks.size() == 0) {
            emptyLabel.setVisibility(View.VISIBLE);
            taskList.setVisibility(View.GONE);
            emptyLabel.setText(getApplicationContext().getResources().getString(R.string.noTasks));
        } else {


            RecyclerView.Adapter adapter;
            // Only the sent list uses TasksSentAdapter and its listener; the other two endpoints
            // share AssignedTasksAdapter.
            if (methodName.equals("GetSentTasks/")) {
                adapter = new TasksSentAdapter(tasks, sentTaskClickListener, showAssignList);
            } else {
                adapter = new AssignedTasksAdapter(tasks, taskClickListener, showAssignList);

            }
            taskList.setVisibility(View.VISIBLE);
            emptyLabel.setVisibility(View.GONE);
            taskList.setAdapter(adapter);
            // Scrolls to the last match, for example position 4 when five tasks come back. The
            // size is at least 1 in this branch.
            taskList.smoothScrollToPosition(tasks.size() - 1);
        }
    }

                        }
                        else {
                            // Code "4520" shows the session-expired message and opens login with a
                            // cleared back stack. Any other error shows the server's message and
                            // leaves the earlier results in place.
                            if (data.getCode()!= null && data.getCode().equals("4520")) {
                                AppUtils.showErrorDialog(TaskSearchableTaskActivity.this, null, TaskSearchableTaskActivity.this.getResources().getString(R.string.session_expired));
                                Intent intent = new Intent(getApplicationContext(), LogInActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                            }
                            else {
                                AppUtils.showErrorDialog(TaskSearchableTaskActivity.this, null, data.getExceptionMessage());
                            }

                        }
                    }
                }

                @Override
                public void onError(ApiErrorCode errorCode, String message) {
                    // A failed call still closes the progress dialog, then shows the error text.
                    dismissProgressLater();
                    AppUtils.showErrorDialog(TaskSearchableTaskActivity.this, null, message);
                }
            });

        } catch (JSONException e) {
            // A JSONException from getTasksPage is only printed; the user sees no error.
            e.printStackTrace();
                    }

    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_task_searchable);




        taskList = (RecyclerView)findViewById(R.id.TaskList);
        taskList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL) );

        Intent mIntent = getIntent();
        Bundle bundle = mIntent.getBundleExtra("data");
        // The endpoint name must be read here, before the hint switch below and before any search
        // can run.
        methodName = bundle.getString("methodName");

        SearchView searchView=(SearchView)findViewById(R.id.TaskSearch_txt);
        searchView.setIconifiedByDefault(false);
        // A tap runs the current query when it is not blank, then clears it. Clearing does not
        // submit again, because SearchView submits only a non-empty query.
        searchView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                String value = String.valueOf(searchView.getQuery());
                if(!value.trim().equals("")) {
                    searchTasks(value);
                    searchView.setQuery("", true);
                }
            }
        });



        // Both listeners open the task's details screen (a sent task its own) with request code 1,
        // passing the task, its position and the showAssignList flag.
        taskClickListener = new TasksAssignedCallback() {
            @Override
            public void onTasksAssigned(clsTasksAssignedList task, int position, boolean showAssignList) {
                Intent intent = new Intent(context, TaskDetailsTaskActivity.class);
                intent.putExtra("Task", task);
                intent.putExtra("Position", position);
                intent.putExtra("ShowAssignList", showAssignList);
                startActivityForResult(intent, 1);
            }
        };
        sentTaskClickListener = new TasksSentCallback() {
            @Override
            public void onTasksSent(clsTasksSentList task, int position, boolean showAssignList) {
                Intent intent = new Intent(context, TasksSentDetailsTaskActivity.class);
                intent.putExtra("Task", task);
                intent.putExtra("Position", position);
                intent.putExtra("ShowAssignList", showAssignList);
                startActivityForResult(intent, 1);
            }
        };

        // The hint joins the SearchIn text, a space and the list's title. An unknown endpoint
        // leaves the hint unset.
        switch (methodName){

            case "GetTaskAssignedToMe/":
                searchView.setQueryHint(context.getResources().getString(R.string.SearchIn)+" "+context.getResources().getString(R.string.AssignedToMe));
                break;
            case "GetSentTasks/":
                searchView.setQueryHint(context.getResources().getString(R.string.SearchIn)+" "+context.getResources().getString(R.string.SentTasks));
                break;
            case "GetTasksAssignedToDepartment/":
                searchView.setQueryHint(context.getResources().getString(R.string.SearchIn)+" "+context.getResources().getString(R.string.AssignedToDepartment));
                break;
        }


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                // The query is searched as typed, then the field is cleared.
                searchTasks(s);

                searchView.setQuery("", true);
                // Returning false leaves the SearchView's own submit handling in place.
                return false;
            }


            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone starts no search; only a submit or a tap on the field does.
                return false;
            }
        });

    }

}
