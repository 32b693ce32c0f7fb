/*
 * Shows one sent task for editing and saves its progress, status, estimate and assignees back
 * through TaskApi. onCreate reads the task from the launching intent, shows a loading dialog and
 * starts two requests. The details request fills the description, time picker, progress seek bar
 * and status spinner. The status request fills the shared statusNames and statusValues lists that
 * the spinner uses. Widget listeners write user edits into the task field, and the save menu item
 * turns that field into a JSON parameter array, posts it, returns the new progress to the caller
 * and finishes; other menu items open related screens for the task's id.
 */
package com.welrorix.tarasolsuite.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsStatusTask;
import com.welrorix.tarasolsuite.Model.clsTaskAssignedtoList;
import com.welrorix.tarasolsuite.Model.clsTaskAttachment;
import com.welrorix.tarasolsuite.Model.clsTaskGeneralComments;
import com.welrorix.tarasolsuite.Model.clsTaskResponse;
import com.welrorix.tarasolsuite.Model.clsTaskStatusList;
import com.welrorix.tarasolsuite.Model.clsTasksSendDetails;
import com.welrorix.tarasolsuite.Model.clsTasksSentList;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.adapters.UserRemoveAdapter;
import com.welrorix.tarasolsuite.requests.TaskApi;
import com.welrorix.tarasolsuite.dialogs.SentTaskDetailsDialog;
import com.welrorix.tarasolsuite.enums.TaskStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TasksSentDetailsTaskActivity extends BaseActivity {

    /**
     * Filled only from the assign screen's result when that result reports IsOpened; nothing else
     * in this class reads it.
     */
    public ArrayList<clsTaskAttachment> attachments;
    /**
     * Static views set in onCreate; showTaskDetails hides progressLayout for type 0 tasks and
     * remainingLayout for type 1 tasks. Because they are static, every instance shares them, and
     * they point at the views of the most recently created one.
     */
    static LinearLayout progressLayout;
    static LinearLayout remainingLayout;
    /**
     * Users the task is assigned to. showTaskDetails and the assign screen's result replace this
     * list, it is passed to the assign screen as the starting selection, and buildUpdateRequest
     * joins it into the Assignedto parameter.
     */
    private ArrayList<clsTaskAssignedtoList> assignedUsers = new ArrayList<>();
    /**
     * Request code for the assign screen; onActivityResult matches it as case 1, so the two must
     * change together.
     */
    private final Integer assignRequestCode = 1;
    DialogHelper loadingDialog;
    LayoutInflater.Factory fontFactory;
    private boolean updated;
    private Context context;
    /**
     * After onCreate and after details load, both fields hold the same object, so edits made
     * through task are also seen through originalTask; the menu items read the id from
     * originalTask.
     */
    private clsTasksSentList originalTask, task;
    /**
     * Taken from the launching intent and returned unchanged in the save result.
     */
    private int position;
    private int progress;
    /**
     * Parallel lists filled by loadTaskStatus. Index i of statusNames is shown in the spinner, and
     * index i of statusValues is parsed into the task's status when that item is picked. Being
     * static, they keep their contents across instances until the next status load clears them.
     */
    static ArrayList<String> statusValues = new ArrayList<>();
    static ArrayList<String> statusNames = new ArrayList<>();
    static clsTaskStatusList statusList;
    private int estimateTimeValue;
    private EditText estimateTimeInput;
    /**
     * Read from the ShowAssignList extra; decides whether the assignee block is shown and filled.
     */
    boolean showAssignList = false;
    boolean isOpened = false;

    /**
     * Opens the assignee picker with the current list; the picked users come back through
     * onActivityResult.
     */
    private void openAssignUsers(View view) {
        Intent intent;
        intent = new Intent(context, UserTaskActivity.class);
        intent.putExtra("AssignedToUsers", assignedUsers);
        startActivityForResult(intent, assignRequestCode);

    }
    /**
     * Reads the estimate field; empty or non-numeric text gives 0, so the buttons work even on bad
     * input.
     */
    private int parseEstimateTime() {
        try {
            return Integer.parseInt(estimateTimeInput.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Raises the estimate by one, up to 2920, the same bound the text watcher enforces; at 2920
     * the field is left as it is.
     */
    private void incrementEstimateTime(View view) {
        estimateTimeValue = parseEstimateTime();
        if (estimateTimeValue < 2920) {
            estimateTimeValue++;
            estimateTimeInput.setText(String.valueOf(estimateTimeValue));
        }
    }

    /**
     * Lowers the estimate by one without going below 0. An empty field is first written as "0",
     * and the second check then leaves it there. Example: "5" becomes "4", and "" becomes "0".
     */
    private void decrementEstimateTime(View view) {
        estimateTimeValue = parseEstimateTime();
        if (estimateTimeInput.getText().toString().isEmpty()) {
            estimateTimeValue = 0;
            estimateTimeInput.setText(String.valueOf(estimateTimeValue));
        }
        if (estimateTimeValue > 0) {
            estimateTimeValue--;
            estimateTimeInput.setText(String.valueOf(estimateTimeValue));
        }
    }

    /**
     * Binds the estimate field and its two buttons to the task's current estimate; showTaskDetails
     * calls it once the details arrive.
     */
    private void setupTimePicker(clsTasksSentList task) {
        estimateTimeInput = findViewById(R.id.timepicker_value);
        estimateTimeInput.setText(String.valueOf(task.getEstimateTime()));

        // The length filter allows at most 4 characters, such as 9999, and the watcher below then
        // clamps any value over 2920.
        estimateTimeInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(4) // Limit input to 4 characters
        });
        estimateTimeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No action needed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Typing "3000" parses to 3000, so the field is rewritten to 2920; that
                    // setText runs this watcher again, which finds an in-range value and stops. A
                    // negative parse such as "-5" is reset to 0. Empty text throws
                    // NumberFormatException, which is only logged, so the field stays empty.
                    int value = Integer.parseInt(estimateTimeInput.getText().toString());
                    if (value > 2920) {
                        estimateTimeInput.setText(String.valueOf(2920));
                    }
                    if (Integer.parseInt(estimateTimeInput.getText().toString()) < 0) {
                        estimateTimeInput.setText(String.valueOf(0));
                    }
                } catch (NumberFormatException e) {
                    // Log the error or handle the case where input is not a valid number
                    Log.e("", e.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No action needed
            }


        });

        ImageButton incrementButton = findViewById(R.id.timepicker_up);
        ImageButton decrementButton = findViewById(R.id.timepicker_down);

        incrementButton.setOnClickListener(this::incrementEstimateTime);
        decrementButton.setOnClickListener(this::decrementEstimateTime);
    }


    /**
     * Dismisses the dialog shown in onCreate; both callbacks of loadTaskDetails call it.
     */
    public void hideProgress() {
        loadingDialog.dismissProgress();
    }

    //build request pkt to be sumbittted on the server
    JSONArray buildUpdateRequest() {
        // Each entry is an object whose Text names a field and whose Value holds the new value.
        // The branch entries come first, then ESTIMATETIME, then Assignedto when assignedUsers is
        // not null.
        JSONArray parametersPkt = new JSONArray();
        JSONObject progressParam = new JSONObject();
        JSONObject statusParam = new JSONObject();
        JSONObject estimateParam = new JSONObject();

        try {


            // A task at 100 percent or already Done is sent as Progress 100, Status Done and
            // ESTIMATETIME 0, whatever the estimate field shows. Example: progress 100 with status
            // InProgress is still sent as Done.
            if (task.getProgress() == 100 || task.getStatus() == TaskStatus.toCode(TaskStatus.Done)) {
                progressParam.put("Text", "Progress");
                progressParam.put("Value", 100);
                parametersPkt.put(progressParam);
                statusParam.put("Text", "Status");
                statusParam.put("Value", TaskStatus.toCode(TaskStatus.Done));
                parametersPkt.put(statusParam);
                estimateParam.put("Text", "ESTIMATETIME");
                estimateParam.put("Value", 0);
            } else {
                // A NotStarted task with progress 0 sends only its status. With progress above 0
                // it sends status 2 and the progress as a string, so progress 30 gives Status 2
                // and Progress "30".
                if (task.getStatus() == TaskStatus.toCode(TaskStatus.NotStarted) && task.getProgress() == 0) {
                    statusParam.put("Text", "Status");
                    statusParam.put("Value", task.getStatus());
                    parametersPkt.put(statusParam);
                } else if (task.getStatus() == TaskStatus.toCode(TaskStatus.NotStarted) && task.getProgress() != 0) {
                    statusParam.put("Text", "Status");
                    statusParam.put("Value", 2);
                    parametersPkt.put(statusParam);

                    progressParam.put("Text", "Progress");
                    progressParam.put("Value", String.valueOf(task.getProgress()));
                    parametersPkt.put(progressParam);
                } else {
                    // Any other status sends progress and status as they stand.
                    progressParam.put("Text", "Progress");
                    progressParam.put("Value", String.valueOf(task.getProgress()));
                    parametersPkt.put(progressParam);
                    statusParam.put("Text", "Status");
                    statusParam.put("Value", task.getStatus());
                    parametersPkt.put(statusParam);
                }
                estimateParam.put("Text", "ESTIMATETIME");
                // An empty estimate is written back into the field as "0" before it is sent, so
                // saving also changes what the field shows.
                if (estimateTimeInput.getText().toString().equals("")) estimateTimeInput.setText("0");
                estimateParam.put("Value", estimateTimeInput.getText().toString());
            }
            // This is appended outside the branches, so every packet built without an exception
            // holds ESTIMATETIME.
            parametersPkt.put(estimateParam);
            // UID strings are joined with commas and no trailing comma: three users give "a,b,c",
            // one user gives "a", and an empty list gives an empty Value.
            if (assignedUsers != null) {
                StringBuilder assignString = new StringBuilder();
                for (int i = 0; i < assignedUsers.size(); i++) {
                    String endVal = i == assignedUsers.size() - 1 ? "" : ",";
                    assignString.append(i == assignedUsers.size() - 1 ? assignedUsers.get(i).getUIDString() : assignedUsers.get(i).getUIDString()).append(endVal);
                }
                JSONObject assignedToParam = new JSONObject();
                assignedToParam.put("Text", "Assignedto");
                assignedToParam.put("Value", assignString.toString());
                parametersPkt.put(assignedToParam);
            }
        } catch (Exception e) {
            // A JSON failure is only logged; the entries added before it are still returned and
            // sent.
            Log.d("errorjane", e.toString());
        }
        return parametersPkt;
    }

    //load details of task
    void loadTaskDetails(clsTasksSentList task) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // A TaskApi is built with this context right before getInstance() is used; the same
        // pairing comes before every request in this class.
        new TaskApi(context);
        TaskApi.getInstance().getSentTaskDetails(task, new ApiCallback<clsTasksSendDetails>() {
            @Override
            public void onSuccess(clsTasksSendDetails fileDetails) {
                hideProgress();
                // A null response only dismisses the dialog and leaves the screen without details.
                if (fileDetails != null) {
                    if (fileDetails.getExceptionMessage() == null) {
                        clsTasksSentList details = fileDetails.getTask();
                        // Both fields take the loaded task in place of the intent's copy, so later
                        // edits and menu items use the server's version.
                        originalTask = details;
                        TasksSentDetailsTaskActivity.this.task = details;
                        showTaskDetails(details);
                    } else {
                        // With an exception message, only code "4520" has a visible effect: the
                        // session-expired dialog, then a login screen on a cleared back stack.
                        // Other codes are ignored.
                        if (fileDetails.getCode() != null && fileDetails.getCode().equals("4520")) {
                            AppUtils.showErrorDialog(TasksSentDetailsTaskActivity.this, null, getResources().getString(R.string.session_expired));
                            Intent intent = new Intent(getApplicationContext(), LogInActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                }

            }

            @Override
            public void onError(ApiErrorCode errorCode, String message) {
                hideProgress();
                LogSender.logEvent("TasksSentDetailsTaskActivity", "loadTaskDetails/onFailed", "errorCode :" + errorCode, "message" + message, "Exception");
                // After logging, the failure goes to the errorHandler inherited from BaseActivity.
                errorHandler.handleError(errorCode, message);
            }
        });

    }

    /**
     * @Desc get status List for task
     */
    public void loadTaskStatus(clsTasksSentList task) {
        new TaskApi(context);
        // The status list is requested for the task's type and read through subscribe; a failure
        // is only logged and leaves the lists as they were.
        TaskApi.getInstance().getStatusList(String.valueOf(task.getType())).subscribe(list -> {
            Log.d("loadTaskStatus", String.valueOf(list.getCountofRecords()));
            statusList = list;
            // Both lists are cleared and refilled together so their indexes stay aligned; the
            // casts expect every list item to be a clsStatusTask.
            statusNames.clear();
            statusValues.clear();
            for (int i = 0; i < list.getListItems().size(); i++) {
                statusNames.add(((clsStatusTask) list.getListItems().get(i)).getText());
                statusValues.add(((clsStatusTask) list.getListItems().get(i)).getValue());
            }
            // Details bound before the statuses arrived left the spinner on the old lists: bind
            // it again, so it lists these and selects the task's status.
            if (((Spinner) findViewById(R.id.taskStatusSpinner)).getAdapter() != null)
                setupStatusSpinner(TasksSentDetailsTaskActivity.this.task);
        }, throwable -> Log.d("loadTaskStatusError", "Error"));

    }


    /**
     * @Desc show task details
     */
    void showTaskDetails(clsTasksSentList task) {
        // Type 0 tasks hide the progress layout and type 1 tasks hide the remaining layout; other
        // types keep both.
        if (task.getType() == 0)
            progressLayout.setVisibility(View.GONE);
        if (task.getType() == 1)
            remainingLayout.setVisibility(View.GONE);
        TextView description = findViewById(R.id.textView_description);
        description.setText(task.getSubject());
        // The widgets are bound before assignedUsers is replaced below. The spinner uses whatever
        // statusNames holds at this point, and loadTaskStatus binds it again if the statuses
        // arrive later.
        setupTimePicker(task);
        setupProgressSeekBar(task);
        setupStatusSpinner(task);
        LinearLayout assignLayout = findViewById(R.id.AssignBlock);
        assignLayout.setVisibility(showAssignList ? View.VISIBLE : View.GONE);
        if (showAssignList) {
            setAssignList(task.getAssignedToList());
        }
        // assignedUsers is taken from the task even when the list is hidden, so a save sends the
        // task's existing assignees.
        assignedUsers = task.getAssignedToList();



    }

    /**
     * A null list leaves the RecyclerView untouched and keeps any earlier adapter.
     */
    public void setAssignList(ArrayList<clsTaskAssignedtoList> assignedList) {
        RecyclerView assignList;
        if (assignedList != null) {
            assignList = findViewById(R.id.AssignList);
            assignList.setAdapter(new UserRemoveAdapter(assignedList));
        }
    }

    /**
     * execute actions when current progress changed and save the new progress
     **/
    void setupProgressSeekBar(clsTasksSentList task) {
        SeekBar progressSeekBar = findViewById(R.id.progressSeekBar);
        TextView progressValue = findViewById(R.id.textView_ProgressValue);
        progressSeekBar.setProgress(task.getProgress());
        progressValue.setText(task.getProgress() + "%");
        // Dragging is allowed only when HasAssignEditor is not "0"; the status spinner follows the
        // same rule.
        progressSeekBar.setEnabled(!task.getHasAssignEditor().equals("0"));
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                //Round down to 0,10,20,30....90,100
                int completionVal = (int) Math.round(progresValue / 10) * 10;
                // Integer division truncates before Math.round, so 47 becomes 40, 99 becomes 90
                // and only 100 stays 100. setProgress with the snapped value calls this listener
                // again with a multiple of 10, so the second call changes nothing.
                seekBar.setProgress(completionVal);
                String value3 = String.valueOf(completionVal);
                progressValue.setText(value3 + "%");
                // This writes into the activity's task field, not the parameter, so the value
                // reaches buildUpdateRequest on save.
                TasksSentDetailsTaskActivity.this.task.setProgress(completionVal);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    /**
     * @Desc set status spinner with items from StatusList
     */
    void setupStatusSpinner(clsTasksSentList task) {
        android.widget.ArrayAdapter<String> adapter = new android.widget.ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, statusNames) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                // Both views load the font asset on every call, once for the shown item and once
                // for each dropdown row.
                Typeface externalFont = Typeface.createFromAsset(view.getResources().getAssets(), "fonts/kufi_font.ttf");
                ((TextView) view).setTypeface(externalFont);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                Typeface externalFont = Typeface.createFromAsset(view.getResources().getAssets(), "fonts/kufi_font.ttf");
                ((TextView) view).setTypeface(externalFont);

                return view;
            }
        };


// attach adapter and select the task's current status
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner statusSpinner = findViewById(R.id.taskStatusSpinner);
        statusSpinner.setAdapter(adapter);
        // Status editing is allowed only when HasAssignEditor is not "0".
        if (task.getHasAssignEditor().equals("0")) statusSpinner.setEnabled(false);
        else statusSpinner.setEnabled(true);
        // The loop does not stop at a match, so a repeated name selects its last index; with no
        // match the spinner keeps its default first item.
        for (int i = 0; i < statusNames.size(); i++) {
            if (task.getStatusName().equals(statusNames.get(i))) {
                statusSpinner.setSelection(i);
            }
        }

        // The prompt, used as the dropdown title, is the localized label of the task's status
        // code.
        statusSpinner.setPrompt(TaskStatus.getLabel(TaskStatus.fromCode(task.getStatus()), context));
        // Spinner fires onItemSelected for its initial selection too, so task's status is
        // overwritten from statusValues as soon as the spinner lays out. That first call is
        // skipped when the task's status is not in the list, as the spinner then only shows 0.
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean shown = statusNames.contains(task.getStatusName());

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!shown) {
                    shown = true;
                    return;
                }
                // The index maps to the value at the same position, so picking the third name sets
                // the status parsed from the third value.
                TasksSentDetailsTaskActivity.this.task.setStatus(Integer.parseInt(statusValues.get(i)));
                LinearLayout remaining = findViewById(R.id.progressSeekBar_linearLayout);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Validates the task, shows the loading dialog and sends the packet from buildUpdateRequest
     * for this task's id. On success it returns the result to the caller and closes.
     */
    void saveTask() {

        // A sub task set to InProgress needs at least one assignee; otherwise an error is shown
        // and nothing is sent.
        if (task.getType() == clsTasksSentList.TYPE_SUP_TASK
                && task.getStatus() == TaskStatus.toCode(TaskStatus.InProgress)
                && assignedUsers.size()==0) {
            loadingDialog.showError(this, getString(R.string.field_assigned_to_required));
            return;
        }
        loadingDialog.showProgress(context);
        JSONArray jsonReq = buildUpdateRequest();
        new TaskApi(context);
        TaskApi.getInstance().sendJsonArray(jsonReq, task.getTaskId(), new ApiCallback<clsTaskResponse>() {
            @Override
            public void onSuccess(clsTaskResponse response) {
                loadingDialog.dismissProgress();
                if (response != null) {
                    if (response.getErrorMessage() == null) {
                        // The launching intent is reused as the result, so its own extras go back
                        // along with Progress, Position and isUpdated.
                        progress = task.getProgress();
                        updated = true;
                        Intent output = getIntent();
                        output.putExtra("Progress", progress);
                        output.putExtra("Position", position);
                        output.putExtra("isUpdated", updated);
                        setResult(Activity.RESULT_OK, output);
                        Toast.makeText(context, R.string.task_edit_sucsessfuly, Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        if (response.getErrorCode() != null) {
                            AppUtils.showErrorDialog(TasksSentDetailsTaskActivity.this, null, getResources().getString(R.string.session_expired));

                            // The dialog above appears for any error code, and only code "4520"
                            // also moves to the login screen on a cleared back stack.
                            if (response.getErrorCode().equals("4520")) {
                                Intent intent = new Intent(getApplicationContext(), LogInActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(ApiErrorCode errorCode, String message) {
                loadingDialog.dismissProgress();

                LogSender.logEvent("TasksSentDetailsTaskActivity", "updateTask/onFailed", "errorCode :" + errorCode, "message" + message, "Exception");
                errorHandler.handleError(errorCode, message);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Case 1 is the value of assignRequestCode.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The returned list replaces assignedUsers outright and is redrawn; the next
                    // save sends it as Assignedto.
                    ArrayList<clsTaskAssignedtoList> users =
                            (ArrayList<clsTaskAssignedtoList>) data.getSerializableExtra("AssignedToUsers");
                    assignedUsers = users;
                    setAssignList(assignedUsers);
                    // IsOpened defaults to false, so attachments are read only when the returning
                    // screen sets it.
                    isOpened = data.getBooleanExtra("IsOpened", false);
                    if (isOpened) {
                        attachments = ((ArrayList<clsTaskAttachment>) data.getSerializableExtra("AttachmentList"));

                    }


                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_task_details);
        setupToolbar("");
        ImageView assignBtn = findViewById(R.id.AssignTo);
        assignBtn.setOnClickListener(this::openAssignUsers);
        // context has to be set before the loads below, because they pass it to TaskApi.
        context = this;
        clsTasksSentList task;
        Intent intent = getIntent();
        task = (clsTasksSentList) intent.getSerializableExtra("Task");
        progressLayout = findViewById(R.id.progressSeekBar_linearLayout);
        remainingLayout = findViewById(R.id.remaining);
        // Position has to be present as an Integer extra, since it is unboxed directly.
        position = (Integer) getIntent().getSerializableExtra("Position");
        showAssignList = getIntent().getBooleanExtra("ShowAssignList", false);
        // Until details load, both fields point at the intent's task, so menu items use its id.
        originalTask = this.task = task;
        loadingDialog = new DialogHelper();

        // Either callback of loadTaskDetails dismisses this dialog.
        loadingDialog.showProgress(this);

        // Both requests start here, details first. The status spinner is built from whatever
        // statusNames holds when the details arrive, and again when the statuses arrive after them.
        loadTaskDetails(task);
        loadTaskStatus(task);
        // Keeps the keyboard hidden when the screen opens, even though the screen has an edit
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // for changing font at context menu of layout
        fontFactory = new LayoutInflater.Factory() {
            @Override
            public View onCreateView(final String name, final Context context, final AttributeSet attrs) {
                try {
                    LayoutInflater li = LayoutInflater.from(context);
                    // The view is built from its tag name, and the font is applied in a Runnable
                    // posted to this thread, so it runs after the current inflation step returns;
                    // a failure while creating the view returns null.
                    final View view = li.createView(name, null, attrs);
                    new Handler().post(new Runnable() {
                        public void run() {
                            Typeface externalFont = Typeface.createFromAsset(view.getResources().getAssets(), "fonts/kufi_font.ttf");
                            ((TextView) view).setTypeface(externalFont);

                        }
                    });
                    return view;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detailsmenu, menu);
        // The comments item takes its title from AppUtils' localized strings instead of the menu
        // resource.
        menu.findItem(R.id.CommentsOpt).setTitle(AppUtils.getLocalizedString("comments"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Intent intent;
        // Every branch returns true, including default, so no item is passed on to the superclass.
        switch (item.getItemId()) {
            case R.id.TaskSaveOpt:
                saveTask();
                return true;
            // Comments are fetched first and handed to the comment screen as its data extra.
            case R.id.CommentsOpt:
                // Until task details load successfully, originalTask is the task passed in the intent.
                if (originalTask.getTaskId() != null) {
                    new TaskApi(context);
                    TaskApi.getInstance().getComments(originalTask.getTaskId(), false, new ApiCallback<ArrayList<clsTaskGeneralComments>>() {
                        @Override
                        public void onSuccess(ArrayList<clsTaskGeneralComments> comments) {
                            Intent intent = new Intent(context, CommentTaskActivity.class);
                            intent.putExtra("data", comments);
                            intent.putExtra("TaskID", originalTask.getTaskId());
                            intent.putExtra("ObjectType", "2");
                            intent.putExtra("commentSource", 1);
                            intent.putExtra("canSendFiles", false);
                            intent.putExtra("AddAttachments", AppSettings.getAddAttachmentsToSentTasks());
                            // A first comment carrying an exception message marks a failed
                            // request: only code "4520" leads to the session-expired dialog and
                            // login, and any other code opens nothing.
                            if (comments != null && !comments.isEmpty() && comments.get(0).getExceptionMessage() != null) {
                                if (!comments.isEmpty() && comments.get(0).getCode() != null && comments.get(0).getCode().equals("4520")) {
                                    AppUtils.showErrorDialog(TasksSentDetailsTaskActivity.this, null, getResources().getString(R.string.session_expired));
                                    Intent loginIntent = new Intent(getApplicationContext(), LogInActivity.class);
                                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(loginIntent);
                                }
                            } else {
                                context.startActivity(intent);
                            }

                        }

                        @Override
                        public void onError(ApiErrorCode errorCode, String message) {
                            LogSender.logEvent("TasksSentDetailsTaskActivity", "onOptionsItemSelected/onFailed", "errorCode :" + errorCode, "message" + message, "Exception");
                            errorHandler.handleError(errorCode, message);
                        }
                    });
                }
                return true;
            case R.id.UrlLinksOpt:
                // This and each remaining option act only when the task has an id, which they pass
                // as TaskID.
                if (originalTask.getTaskId() != null) {
                    intent = new Intent(context, TaskLinksTaskActivity.class);
                    intent.putExtra("TaskID", originalTask.getTaskId());
                    context.startActivity(intent);
                }
                return true;
            case R.id.AttachmentsOpt:
                if (originalTask.getTaskId() != null) {
                    intent = new Intent(context, AttachmentsTaskActivity.class);
                    intent.putExtra("TaskID", originalTask.getTaskId());
                    intent.putExtra("AddAttachments", AppSettings.getAddAttachmentsToSentTasks());
                    startActivityForResult(intent, assignRequestCode);
                }
                return true;
            case R.id.CorrLinksOpt:
                if (originalTask.getTaskId() != null) {
                    intent = new Intent(context, TaskCorrLinksTaskActivity.class);
                    intent.putExtra("TaskID", originalTask.getTaskId());
                    context.startActivity(intent);
                }
                return true;
            case R.id.HistoryOpt:
                if (originalTask.getTaskId() != null) {
                    intent = new Intent(context, HistoryTaskActivity.class);
                    intent.putExtra("TaskID", originalTask.getTaskId());
                    intent.putExtra("Scale", ImageView.ScaleType.CENTER_CROP);
                    context.startActivity(intent);
                }
                return true;
            case R.id.InfoOpt:
                if (originalTask.getTaskId() != null) {
                    // Uses originalTask, which after a successful load is the same object as task,
                    // so the dialog reflects unsaved edits.
                    SentTaskDetailsDialog tDetails = new SentTaskDetailsDialog(context, originalTask);
                    tDetails.showTaskDetails();
                }
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return true;
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Only tag names containing ActionMenu get special handling; everything else goes to the
        // three-argument super.onCreateView.
        if (name.contains("ActionMenu")) {
            LayoutInflater li = LayoutInflater.from(context);
            final View view;
            try {
                view = li.createView(name, null, attrs);
                if (view != null) {
                    if (fontFactory != null) {
                        // When fontFactory exists it builds its own view, so the view made above
                        // only confirms that the class can be created. While setContentView runs,
                        // fontFactory is still null, so the plain view is returned.
                        return fontFactory.onCreateView(name, context, attrs);
                    } else {
                        return view;
                    }
                }
            } catch (ClassNotFoundException e) {
                // A class that cannot be found falls through to the superclass.
                e.printStackTrace();
            }
        }
        return super.onCreateView(name, context, attrs);
    }
}
