/*
 * Shows read-only details of one task the user sent, using the same layout as the assigned-task
 * dialog; the task is passed to the constructor, and showTaskDetails inflates, shows and fills it.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welrorix.tarasolsuite.Model.clsTasksSentList;
import com.welrorix.tarasolsuite.R;

//Dialog to view task details for tasks sent by logged user in task assign module
public class SentTaskDetailsDialog extends Dialog {
    private clsTasksSentList task;

    public SentTaskDetailsDialog(Context context, clsTasksSentList task) {
        super(context);
        this.task = task;
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * setContentView must come before findViewById, and the window is sized to wrap its content.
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
        // Here the layout's creationUser field shows the assignee and modifyUser the assigner, and
        // the modification date is presented as the completion date.
        TextView assignedTo = findViewById(R.id.creationUser);
        TextView assignedBy = findViewById(R.id.modifyUser);
        TextView assignmentDate = findViewById(R.id.creationDate);
        TextView completionDate = findViewById(R.id.modifyDate);

        code.setText(task.getCode());
        // A null, empty or whitespace-only project name hides the whole project row.
        if (task.getProjectName() == null || task.getProjectName().trim().isEmpty())
            findViewById(R.id.ProjectNameLinearLayout).setVisibility(View.GONE);
        else
            projectName.setText(task.getProjectName());
        assignedTo.setText(task.getCreationUser());
        assignedBy.setText(task.getModifyUser());
        assignmentDate.setText(task.getCreationDate());
        completionDate.setText(task.getModifyDate());

        findViewById(R.id.close).setOnClickListener(this::onCloseClicked);
    }
}
