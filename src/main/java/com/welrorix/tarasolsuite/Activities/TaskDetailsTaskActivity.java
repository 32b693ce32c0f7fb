/*
 * Shows one assigned task for editing and sends the user's changes back to the server. onCreate
 * takes the task from the launching intent, shows a progress dialog and starts two requests.
 * loadTaskDetails fetches the full task and hands it to bindTaskDetails, which fills the subject,
 * estimate input, progress bar, status spinner and assignee list. loadTaskStatuses fills the
 * statusNames and statusValues lists for the task's type. The widgets write edits into currentTask
 * and picked assignees come back through onActivityResult, then saveTask builds a Text/Value JSON
 * array with buildTaskUpdateJson, sends it, and on success returns the progress and position to
 * the caller and closes.
 */
package com.welrorix.tarasolsuite.Activities;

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
import com.welrorix.tarasolsuite.Model.clsTaskDetails;
import com.welrorix.tarasolsuite.Model.clsTaskGeneralComments;
import com.welrorix.tarasolsuite.Model.clsTaskResponse;
import com.welrorix.tarasolsuite.Model.clsTasksAssignedList;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.adapters.UserRemoveAdapter;
import com.welrorix.tarasolsuite.requests.TaskApi;
import com.welrorix.tarasolsuite.dialogs.AssignedTaskDetailsDialog;
import com.welrorix.tarasolsuite.enums.TaskStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses setupToolbar, resultIntent and apiErrorHandler from BaseActivity, which this class calls
 * but does not declare.
 */
public class TaskDetailsTaskActivity extends  BaseActivity {

    /**
     * Task as received from the intent, and later the fetched task. After loadTaskDetails
     * succeeds, originalTask and currentTask refer to the same object, so edits made through
     * currentTask also show in originalTask. The menu actions read only its UID.
     */
    private clsTasksAssignedList originalTask;
    /**
     * Target of all edits: the seek bar writes its progress and the status spinner its status, and
     * buildTaskUpdateJson reads both back when saving.
     */
    private clsTasksAssignedList currentTask;
    String taskTitle;
    /**
     * Replaced from a started screen's result only when that result reports IsOpened as true.
     */
    public ArrayList<clsTaskAttachment> attachments;
    /**
     * Sent as the Assignedto value on save. Starts empty, is replaced by the task's own list in
     * bindTaskDetails and by the list returned in onActivityResult, which is null when the result
     * carries no AssignedToUsers extra.
     */
    private ArrayList<clsTaskAssignedtoList> assignedToUsers = new ArrayList<>();
    private Context context;
    DialogHelper loadingDialog;
    /**
     * Index passed in by the caller as the Position extra and returned unchanged in the save
     * result.
     */
    private int position;
    LayoutInflater.Factory viewFactory;
    /**
     * Copied from currentTask and set to true only on a successful save, just before both go into
     * the result.
     */
    private int progress;
    private boolean isUpdated;
    /**
     * Read from the ShowAssignList extra; when false, bindTaskDetails hides the assignee block and
     * does not fill its list.
     */
    boolean showAssignList = false;
    private EditText estimateTimeInput;
    /**
     * Last value set by the up and down buttons; the saved estimate is read from the input text,
     * not from this field.
     */
    private int estimateTimeValue;
    ImageButton estimateUpButton, estimateDownButton;
    /**
     * Request code used for both the assignee picker and the attachments screen, so
     * onActivityResult handles results from either in the same branch.
     */
    private final Integer TaskRequestCode = 1;
    boolean attachmentsOpened = false;
    /**
     * Each screen has its own lists, filled by loadTaskStatuses with the statuses of its task's
     * type.
     */
    ArrayList<String> statusValues = new ArrayList<String>();
    /**
     * Parallel to statusValues: the name at index i matches the value at index i, because
     * loadTaskStatuses appends one to each in the same loop. Neither list is cleared, so a second
     * load would add every status again.
     */
    ArrayList<String> statusNames = new ArrayList<String>();
    /**
     * Static, so shared by every instance of this screen; onCreate reassigns them, and
     * bindTaskDetails hides one of them depending on the task type.
     */
    static LinearLayout progressSeekBarLayout,remainingLayout;

    /**
     * Reads the estimate field as a whole number; empty or non-numeric text gives 0 instead of
     * throwing.
     */
    private int getEstimateTime() {
        try {
            return Integer.parseInt(estimateTimeInput.getText().toString());
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }
    /**
     * Opens the assignee picker with the current list; the picked list comes back through
     * onActivityResult under the same AssignedToUsers key.
     */
    private void openAssignedUsers(View view){

        Intent TaskIntent = new Intent(context, UserTaskActivity.class);
        TaskIntent.putExtra("AssignedToUsers", assignedToUsers);
        startActivityForResult(TaskIntent, TaskRequestCode);
    }

    /**
     * Adds one to the typed estimate up to 2920, the same cap the text watcher enforces; for
     * example 2919 becomes 2920 and a further press leaves 2920.
     */
    private void increaseEstimateTime(View view) {
        estimateTimeValue = getEstimateTime();
        int weeksLimit = 2920;
        if (estimateTimeValue < weeksLimit) {
            estimateTimeValue++;
            estimateTimeInput.setText(String.valueOf(estimateTimeValue));
        }
    }
    /**
     * Subtracts one down to 0. An empty field is first written as 0 and then not decremented, so
     * pressing down on an empty field shows 0.
     */
    private void decreaseEstimateTime(View view) {
        estimateTimeValue = getEstimateTime();
        if (estimateTimeInput.getText().toString().isEmpty()){
            estimateTimeValue = 0;
            estimateTimeInput.setText(String.valueOf(0));
        }
        if (estimateTimeValue > 0) {
            estimateTimeValue--;
            estimateTimeInput.setText(String.valueOf(estimateTimeValue));
        }
    }

    /**
     * Binds the estimate field to the task's estimate and wires the up and down buttons. It needs
     * estimateUpButton and estimateDownButton, which onCreate looks up before any details are
     * loaded.
     */
    private void setupEstimateTimeInput(clsTasksAssignedList task) {
        estimateTimeInput = (EditText) findViewById(R.id.timepicker_value);
        estimateTimeInput.setText(String.valueOf(task.getEstimatetime()));
        // Four characters at most, so typed text tops out at 9999 before the watcher clamps it.
        estimateTimeInput.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(4), });

        estimateTimeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    int weeks = 2920;
                    // Values above 2920 are replaced with 2920, e.g. typing 5000 shows 2920.
                    // setText here fires this watcher again, but the new text is within range so
                    // the second pass changes nothing.
                    if (Integer.parseInt(estimateTimeInput.getText().toString()) > weeks)
                        estimateTimeInput.setText(String.valueOf(weeks));
                    if (Integer.parseInt(estimateTimeInput.getText().toString()) < 0)
                        estimateTimeInput.setText(String.valueOf(0));
                } catch (NumberFormatException nfe) {
                    Log.e("", nfe.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // event listeners
        estimateUpButton.setOnClickListener(this::increaseEstimateTime);
        estimateDownButton.setOnClickListener(this::decreaseEstimateTime);
    }

    /**
     * Closes the progress dialog opened in onCreate or saveTask.
     */
    public void hideLoading() {
        loadingDialog.dismissProgress();
    }

    /**
     * Builds the update body as a list of Text/Value objects. The branch is picked from
     * currentTask's status and progress, and each branch but the Done one reads the estimate from
     * the input text, writing 0 into an empty field first. For example, progress 40 with a status
     * other than NotStarted or Done and estimate text 6 gives Progress "40", Status with the
     * status number, ESTIMATETIME "6", then Assignedto.
     */
    JSONArray buildTaskUpdateJson() {
        JSONArray ContextValuesArray = new JSONArray();
        JSONObject estimate = new JSONObject();
        JSONObject progressStatus = new JSONObject();
        JSONObject status=new JSONObject();
        try {
             // Full progress or a Done status sends progress 100, the Done code and an estimate of
             // 0 whatever the input shows; e.g. progress 100 with status InProgress is still sent
             // as Done.
             if(currentTask.getProgress() == 100 || currentTask.getStatus() == TaskStatus.toCode(TaskStatus.Done)) {
                 progressStatus.put("Text", "Progress");
                 progressStatus.put("Value", String.valueOf(100));
                 ContextValuesArray.put(progressStatus);

                 status.put("Text","Status");
                 status.put("Value",String.valueOf(TaskStatus.toCode(TaskStatus.Done)));
                 ContextValuesArray.put(status);
                 estimate.put("Text", "ESTIMATETIME");
                 estimate.put("Value", String.valueOf(0));

             }
              else if(currentTask.getStatus() == TaskStatus.toCode(TaskStatus.NotStarted) && currentTask.getProgress() ==0){
                  status.put("Text","Status");
                  status.put("Value",currentTask.getStatus());
                  ContextValuesArray.put(status);
                  // estimate when status new and progress 0%


                  estimate.put("Text", "ESTIMATETIME");
                  if(estimateTimeInput.getText().toString().equals("")){
                      estimateTimeInput.setText("0");
                  }
                  estimate.put("Value", estimateTimeInput.getText().toString());
             }

            else if (currentTask.getStatus() == TaskStatus.toCode(TaskStatus.NotStarted) && currentTask.getProgress() !=0){
                // a not started task with progress is sent with status 2
                status.put("Text","Status");
                // The 2 goes in as a number, while progress and estimate go in as strings.
                status.put("Value",2);
                ContextValuesArray.put(status);

                progressStatus.put("Text", "Progress");
                progressStatus.put("Value", String.valueOf(currentTask.getProgress()));
                ContextValuesArray.put(progressStatus);

                estimate.put("Text", "ESTIMATETIME");
                if(estimateTimeInput.getText().toString().equals("")){
                    estimateTimeInput.setText("0");
                }
                estimate.put("Value", estimateTimeInput.getText().toString());
            }
            else {
                // Every other status keeps both the current progress and status as they are, with
                // progress first.
                progressStatus.put("Text", "Progress");
                progressStatus.put("Value", String.valueOf(currentTask.getProgress()));
                ContextValuesArray.put(progressStatus);

                status.put("Text","Status");
                status.put("Value",currentTask.getStatus());
                ContextValuesArray.put(status);
                estimate.put("Text", "ESTIMATETIME");
                if(estimateTimeInput.getText().toString().equals("")){
                    estimateTimeInput.setText("0");
                }
                estimate.put("Value", estimateTimeInput.getText().toString());
            }
            // The estimate entry is added after the status and progress entries in every branch.
            ContextValuesArray.put(estimate);
            // assignedTo
            if (assignedToUsers != null) {
                StringBuilder assignedUsers = new StringBuilder();
                for (int i = 0; i < assignedToUsers.size(); i++) {
                    if (i == assignedToUsers.size() - 1) {
                        assignedUsers.append(assignedToUsers.get(i).getUIDString());
                    } else {
                        assignedUsers.append(assignedToUsers.get(i).getUIDString()).append(",");
                    }
                }

                JSONObject assignedto = new JSONObject();
                assignedto.put("Text", "Assignedto");
                assignedto.put("Value", assignedUsers.toString());
                ContextValuesArray.put(assignedto);
            }
        }
        catch (Exception e){
            // Any failure while filling the JSON is only logged; the entries added so far are
            // still returned and sent.
            Log.d("errorjordan",e.toString());
        }
        return ContextValuesArray;
    }

    /**
     * Fetches the full task and, when the response has no exception message, makes it both
     * originalTask and currentTask and binds it to the screen. Each outcome closes the loading
     * dialog first.
     */
    void loadTaskDetails(clsTasksAssignedList task) {
        DisplayMetrics DPI = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(DPI);
        TaskApi _taskApi = new TaskApi(context);

        _taskApi.getInstance().getAssignedTaskDetails(task, new ApiCallback<clsTaskDetails>() {
            @Override
            public void onSuccess(clsTaskDetails _taskDetails) {
                hideLoading();
                if (_taskDetails != null) {
                    if (_taskDetails.getExceptionMessage() == null) {
                        originalTask = _taskDetails.getTask();
                        currentTask = originalTask;
                        bindTaskDetails(originalTask);
                    }
                    else if(_taskDetails.getCode() != null) {
                        // An exception message with code 4520 shows the session expired message
                        // and restarts at the login screen with the back stack cleared; any other
                        // code leaves the screen as it is.
                        if (_taskDetails.getCode().equals("4520") ) {

                            AppUtils.showErrorDialog(TaskDetailsTaskActivity.this, null, getResources().getString(R.string.session_expired));
                            Intent logoutIntent = new Intent(getApplicationContext(), LogInActivity.class);
                            logoutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(logoutIntent);
                        }
                    }
                }
            }
            @Override
            public void onError(ApiErrorCode errorCode, String message) {
                hideLoading();
                // Failures are logged and passed on to the shared error handler.
                LogSender.logEvent("TaskDetailsTaskActivity", "loadTaskDetails/onFailed", "errorCode :" + errorCode, "message" + message , "Exception");
                TaskDetailsTaskActivity.this.apiErrorHandler.handleError(errorCode, message);
            }
        });
    }

    /**
     * Requests the status list for the task's type and appends each item's text and value to the
     * two parallel lists.
     */
    public void loadTaskStatuses(clsTasksAssignedList task) {

        TaskApi _taskApi = new TaskApi(context);

        _taskApi.getInstance().getStatusList(String.valueOf(task.getType())).subscribe(res -> {
                    Log.d("loadTaskStatus",String.valueOf(res.getCountofRecords()));

                    for  (int i = 0; i<res.getListItems().size(); i++)
                    {
                        statusNames.add(((clsStatusTask) res.getListItems().get(i)).getText());
                        statusValues.add(((clsStatusTask) res.getListItems().get(i)).getValue());
                    }
                    // Details bound before the statuses arrived left the spinner empty: bind it
                    // again, so it lists them and selects the task's status.
                    if (((Spinner) findViewById(R.id.taskStatusSpinner)).getAdapter() != null)
                        setupStatusSpinner(currentTask);
                },
                error -> {
                    // A failed status request only logs, leaving the spinner without entries.
                    Log.d("loadTaskStatusError","Error");
                });
    }

    /**
     * Fills the screen from a fetched task. Type 0 hides the progress bar layout and type 1 hides
     * the remaining layout; other types keep both.
     */
    void bindTaskDetails(clsTasksAssignedList task) {

        if (task.getType() == 0 ){
            progressSeekBarLayout.setVisibility(View.GONE);

        }
        if (task.getType() == 1 ){
            remainingLayout.setVisibility(View.GONE);
        }

        //*********** Bind details to UI ************
        TextView subject_name = findViewById(R.id.textView_description);
        subject_name.setText(task.getSubject());

        setupEstimateTimeInput(task);

        // Sets the bar before its listener is attached, so the starting value is shown as fetched.
        setupProgressSeekBar(task);

        setupStatusSpinner(task);

        LinearLayout AssignListButton = findViewById(R.id.AssignBlock);

        if(showAssignList == true){
            showAssignedUsers(task.getAssignedToList());
            AssignListButton.setVisibility(View.VISIBLE);
        }
        else{
            AssignListButton.setVisibility(View.GONE);
        }
        // Assignees are taken from the task even when the list is hidden, so a save still sends
        // them.
        assignedToUsers = task.getAssignedToList();
    }

    /**
     * Shows the users in the AssignList recycler; a null list leaves whatever the recycler showed
     * before.
     */
    public void showAssignedUsers(ArrayList<clsTaskAssignedtoList> users) {

        if(users != null){
            RecyclerView mUserRecycle = findViewById(R.id.AssignList);
            UserRemoveAdapter mUserAdapter = new UserRemoveAdapter(users);
            mUserRecycle.setAdapter(mUserAdapter);
        }
    }

    /**
     * Sets the bar and its label from the task before attaching the listener, so the initial value
     * is neither rounded nor written back.
     */
    void setupProgressSeekBar(clsTasksAssignedList task){
        SeekBar progressSeekBar = (SeekBar) findViewById(R.id.progressSeekBar);
        TextView progressValueText = findViewById(R.id.textView_ProgressValue);
        progressSeekBar.setProgress(task.getProgress());
        progressValueText.setText(task.getProgress() + "%");

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Round the progress to the nearest multiple of 10
                int roundedProgress = Math.round(progress / 10f) * 10;
                seekBar.setProgress(roundedProgress); // Set progress
                // Update TextView with the rounded progress
                progressValueText.setText(String.valueOf(roundedProgress) + "%");
                // Edits currentTask, which buildTaskUpdateJson reads on save.
                currentTask.setProgress(roundedProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Called when the user starts dragging the SeekBar
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Called when the user stops dragging the SeekBar
            }
        });
    }

    /**
     * Builds the status spinner over statusNames, selects the entry matching the task's status
     * name and writes picks into currentTask's status from the matching statusValues entry. It
     * runs from bindTaskDetails and again from loadTaskStatuses once the list has arrived.
     */
    void setupStatusSpinner(clsTasksAssignedList task){
        ArrayAdapter<String> statusChangeData;

        // The adapter wraps the screen's list itself, not a copy.
        statusChangeData = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, statusNames) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                // Each row loads the font from the assets anew.
                Typeface font = Typeface.createFromAsset(view.getResources().getAssets(), "fonts/kufi_font.ttf");
                ((TextView) view).setTypeface(font);

                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                Typeface font = Typeface.createFromAsset(view.getResources().getAssets(), "fonts/kufi_font.ttf");
                ((TextView) view).setTypeface(font);

                return view;
            }
        };

        statusChangeData.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner StatusChangeSpinner = (Spinner) findViewById(R.id.taskStatusSpinner);
        StatusChangeSpinner.setAdapter(statusChangeData);

        // If several names match, the last match wins because the loop does not stop.
        for (int i = 0; i < statusNames.size(); i++) {
            if (task.getStatusName().equals(statusNames.get(i))) {
                StatusChangeSpinner.setSelection(i);
            }
        }

        // The prompt uses the label for the task's status code, not the selected entry.
        StatusChangeSpinner.setPrompt(TaskStatus.getLabel(TaskStatus.fromCode(task.getStatus()), context));
        // Any reported selection, including the spinner's own initial one, overwrites
        // currentTask's status with the value at that index. The initial one is skipped when the
        // task's status is not in the list, as the spinner then only shows position 0.
        StatusChangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Decided once when the listener is made, from the list as it is at that moment.
            boolean shown = statusNames.contains(task.getStatusName());

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!shown) {
                    shown = true;
                    return;
                }
                // statusValues is read at the spinner position, which relies on it lining up with
                // statusNames.
                currentTask.setStatus(Integer.parseInt(statusValues.get(i)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Validates, shows progress, builds and sends the update, and on success returns the result to
     * the caller and closes.
     */
    void saveTask() {
        // A task of TYPE_SUP_TASK in the InProgress status must have at least one assignee;
        // otherwise an error is shown and nothing is sent.
        if(currentTask.getType() == clsTasksAssignedList.TYPE_SUP_TASK && currentTask.getStatus() == TaskStatus.toCode(TaskStatus.InProgress) && (assignedToUsers == null || assignedToUsers.size() == 0)){
            loadingDialog.showError(context, getString(R.string.field_assigned_to_required));
            return;
        }

        loadingDialog.showProgress(context);
        AppUtils.hideKeyboard(this);

        JSONArray ContextValuesArray = buildTaskUpdateJson() ;

        TaskApi _taskApi = new TaskApi(context);

        _taskApi.getInstance().sendJsonArray(ContextValuesArray, currentTask.getUID(), new ApiCallback<clsTaskResponse>() {
            @Override
            public void onSuccess(clsTaskResponse response) {
                loadingDialog.dismissProgress();
                if(response != null) {
                    if (response.getExceptionMessage() == null) {
                        // Progress, Position and isUpdated go into resultIntent with RESULT_OK
                        // before finish, so the calling screen receives them.
                        progress = currentTask.getProgress();
                        isUpdated = true;
                        resultIntent.putExtra("Progress", progress);
                        resultIntent.putExtra("Position", position);
                        resultIntent.putExtra("isUpdated", isUpdated);
                        setResult(RESULT_OK, resultIntent);
                        Toast.makeText(context, R.string.task_edit_sucsessfuly, Toast.LENGTH_LONG).show();
                        finish();
                    }
                    else if(response.getCode() != null) {
                        // Any non-null code shows the session expired dialog here, while only code
                        // 4520 also sends the user to login with the stack cleared.
                        AppUtils.showErrorDialog(TaskDetailsTaskActivity.this, null, getResources().getString(R.string.session_expired));

                        if (response.getCode().equals("4520") ) {
                            Intent logoutIntent = new Intent(getApplicationContext(), LogInActivity.class);
                            logoutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(logoutIntent);
                        }
                    }
                }
            }

            @Override
            public void onError(ApiErrorCode errorCode, String message) {
                loadingDialog.dismissProgress();
                LogSender.logEvent("TaskDetailsTaskActivity", "updateTask/onFailed", "errorCode :" + errorCode, "message" + message , "Exception");
                TaskDetailsTaskActivity.this.apiErrorHandler.handleError(errorCode, message);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == TaskRequestCode) {
            if (resultCode == RESULT_OK) {
                ArrayList<clsTaskAssignedtoList> assignedUsers = (ArrayList<clsTaskAssignedtoList>)data.getSerializableExtra("AssignedToUsers");
                assignedToUsers = assignedUsers;
                showAssignedUsers(assignedUsers);
                attachmentsOpened = data.getBooleanExtra("IsOpened",false);

                if(attachmentsOpened == true){
                    attachments = (ArrayList<clsTaskAttachment>)data.getSerializableExtra("AttachmentList");
                }
            }
        }
    }

    /**
     * Needs the Task and Position extras: a missing Position fails when the null Integer is
     * unboxed into the int field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_details);
        setupToolbar("");

        ImageView AssignView = (ImageView) findViewById(R.id.AssignTo);
        estimateUpButton = (ImageButton) findViewById(R.id.timepicker_up);
        estimateDownButton = (ImageButton) findViewById(R.id.timepicker_down);
        // Layouts are looked up before the requests start, because bindTaskDetails hides them when
        // the details arrive.
        progressSeekBarLayout = (LinearLayout) findViewById(R.id.progressSeekBar_linearLayout);
        remainingLayout = (LinearLayout) findViewById(R.id.remaining);

        AssignView.setOnClickListener(v -> openAssignedUsers(v));

        // Set before loadTaskDetails and loadTaskStatuses, which pass it to TaskApi.
        context =this;
        //set task
        clsTasksAssignedList task = (clsTasksAssignedList) getIntent().getSerializableExtra("Task");
        position = (Integer) getIntent().getSerializableExtra("Position");
        showAssignList = getIntent().getBooleanExtra("ShowAssignList", false);
        taskTitle = task.getMethodName();
        // Both refer to the passed task until loadTaskDetails replaces them with the fetched one.
        originalTask = currentTask = task;
        loadingDialog = new DialogHelper();
        // Closed by hideLoading when the details request answers.
        loadingDialog.showProgress(this);
        loadTaskDetails(task);
        // The lists start empty on each screen, so the statuses are fetched for this task's type.
        loadTaskStatuses(task);

        //********** keep the keyboard hidden when the screen opens ***********
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
       // Set Typface Task Detailis part
        viewFactory = new LayoutInflater.Factory() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                View prodView = null;
                // Creates the named view, then posts a task that sets the font after this call
                // returns. Creation failures are printed and make the factory return null.
                try {
                    LayoutInflater inf = LayoutInflater.from(context);
                    prodView = inf.createView(name, null, attrs);
                    Handler handler = new Handler();
                    final View finalProdView = prodView;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            Typeface myFont = Typeface.createFromAsset(finalProdView.getResources().getAssets(), "fonts/kufi_font.ttf");
                            ((TextView)finalProdView).setTypeface(myFont);
                        }
                    });
                } catch (Exception e) {


                    e.printStackTrace();
                    return null;
                }
                return prodView;
            }

        };

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detailsmenu, menu);
        MenuItem item = menu.findItem(R.id.CommentsOpt);
        item.setTitle(AppUtils.getLocalizedString("comments"));
        return true;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {

        if (name.contains("ActionMenu")){
            View prodView = null;
            LayoutInflater inflater = LayoutInflater.from(context);
            try {
                prodView = inflater.createView(name, null, attrs);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (prodView != null) {
                if (viewFactory != null) {
                    prodView = viewFactory.onCreateView(name, context, attrs);
                }
                return prodView;
            }
        }
     return super.onCreateView(name, context, attrs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every option returns true; most act only when originalTask has a UID.
        switch (item.getItemId()){

            case R.id.CommentsOpt:
                if(originalTask.getUID() != null){
                    TaskApi _taskApi = new TaskApi(context);

                    // Comments are fetched first. The comments screen opens when the list is empty
                    // or its first item has no exception message; a first item with code 4520
                    // leads to login instead.
                    _taskApi.getInstance().getComments(originalTask.getUID(),false, new ApiCallback<ArrayList<clsTaskGeneralComments>>() {
                        @Override
                        public void onSuccess(ArrayList<clsTaskGeneralComments> tasksComment) {
                            if (tasksComment != null) {
                                Intent commentsIntent = new Intent(context, CommentTaskActivity.class);
                                commentsIntent.putExtra("data", tasksComment);
                                commentsIntent.putExtra("TaskID", originalTask.getUID());
                                commentsIntent.putExtra("ObjectType", "2");
                                commentsIntent.putExtra("commentSource",1);
                                commentsIntent.putExtra("canSendFiles", false);


                            if (tasksComment.size() == 0) {
                                context.startActivity(commentsIntent);
                            }
                            else {
                                if(tasksComment.get(0).getExceptionMessage() == null) {
                                    context.startActivity(commentsIntent);
                                }
                                else if(tasksComment.get(0).getCode() != null) {

                                    if (tasksComment.get(0).getCode().equals("4520")) {
                                        AppUtils.showErrorDialog(TaskDetailsTaskActivity.this, null, getResources().getString(R.string.session_expired));
                                        Intent logoutIntent = new Intent(getApplicationContext(), LogInActivity.class);
                                        logoutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(logoutIntent);
                                    }
                                }
                            }
                            }
                        }

                        @Override
                        public void onError(ApiErrorCode errorCode, String message) {
                            LogSender.logEvent("TaskDetailsTaskActivity", "onOptionsItemSelected/onFailed", "errorCode :" + errorCode, "message" + message, "Exception");
                            TaskDetailsTaskActivity.this.apiErrorHandler.handleError(errorCode, message);
                        }
                    });



                }
                return true;

            case R.id.InfoOpt:
                if(originalTask.getUID() != null){
                    new AssignedTaskDetailsDialog(context, originalTask).showTaskDetails();
                }
                return true;

            case R.id.AttachmentsOpt:

                if(originalTask.getUID() != null){
                    Intent attachmentsIntent = new Intent(context, AttachmentsTaskActivity.class);
                    attachmentsIntent.putExtra("TaskID", originalTask.getUID());
                    attachmentsIntent.putExtra("AddAttachments",AppSettings.getAddAttachments());
                    // Started with the same request code as the assignee picker, so its result
                    // passes through the same branch of onActivityResult.
                    startActivityForResult(attachmentsIntent , TaskRequestCode);

                }
                return true;

            case R.id.HistoryOpt:
                if (originalTask.getUID() != null) {
                    Intent historyIntent = new Intent(context, HistoryTaskActivity.class);
                    historyIntent.putExtra("TaskID", originalTask.getUID());
                    historyIntent.putExtra("Scale", ImageView.ScaleType.CENTER_CROP);
                    context.startActivity(historyIntent);
                }
                return true;

            case R.id.UrlLinksOpt:
                if (originalTask.getUID() != null) {
                    Intent linksIntent = new Intent(context, TaskLinksTaskActivity.class);
                    linksIntent.putExtra("TaskID", originalTask.getUID());
                    context.startActivity(linksIntent);
                }
                return true;

            case R.id.CorrLinksOpt:
                if (originalTask.getUID() != null) {
                    Intent corrLinksIntent = new Intent(context, TaskCorrLinksTaskActivity.class);
                    corrLinksIntent.putExtra("TaskID", originalTask.getUID());
                    context.startActivity(corrLinksIntent);
                }
                return true;

            case android.R.id.home:
                onBackPressed();return true;

            case R.id.TaskSaveOpt:
                // Saving closes the screen only after a successful response.
                saveTask();
                break;

        }
        return true;
    }
}
