/*
 * Shows read-only details of one assigned task in a dialog without a title; the task is passed to
 * the constructor, and showTaskDetails must be called to inflate, show and fill the layout.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welrorix.tarasolsuite.Model.clsTasksAssignedList;
import com.welrorix.tarasolsuite.R;

//Dialog to view Assigned task details in task assign screen
public class AssignedTaskDetailsDialog extends Dialog {
    private clsTasksAssignedList task;

    public AssignedTaskDetailsDialog(Context context, clsTasksAssignedList task) {
        super(context);
        this.task = task;
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * The views can be found only after setContentView, and the window is sized to wrap its
     * content in both directions.
     */
    public void showTaskDetails() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.task_details_dialog);
        show();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        TextView code = findViewById(R.id.code);
        TextView projectName = findViewById(R.id.ProjectName);
        // The shared layout's creationUser and modifyUser fields hold the assigner and assignee
        // here, and the two date fields hold the assignment and modification dates.
        TextView assignedBy = findViewById(R.id.creationUser);
        TextView assignedTo = findViewById(R.id.modifyUser);
        TextView assignmentDate = findViewById(R.id.creationDate);
        TextView modificationDate = findViewById(R.id.modifyDate);

        code.setText(task.getCode());
        // A null, empty or whitespace-only project name hides the whole project row rather than
        // showing a blank value.
        if (task.getProjectName() == null || task.getProjectName().trim().isEmpty())
            findViewById(R.id.ProjectNameLinearLayout).setVisibility(View.GONE);
        else
            projectName.setText(task.getProjectName());
        assignedBy.setText(task.getCreationUser());
        assignedTo.setText(task.getModifyUser());
        assignmentDate.setText(task.getCreationDate());
        modificationDate.setText(task.getModifyDate());

        findViewById(R.id.close).setOnClickListener(this::onCloseClicked);
    }
}
