/*
 * Home screen for tasks: it inflates a layout with three cards and wires each card's click to
 * start one task-list activity. It hides the department card when the assign-to-my-department
 * setting is "0". Each click handler only forwards to its open method, which builds an explicit
 * Intent from the hosting activity. onResume hides the soft keyboard each time the fragment comes
 * back into view.
 */
package com.welrorix.tarasolsuite.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.welrorix.tarasolsuite.Activities.TasksAssignedToDepartmentActivity;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.crash.LoggingCrashHandler;

public class TasksHomeFragment extends Fragment {

    private void onTasksAssignedToDepartmentClick(View view) {
        openTasksAssignedToDepartment();
    }

    private void onSentTasksClick(View view) {
        openSentTasks();
    }

    private void onTasksAssignedToMeClick(View view) {
        openTasksAssignedToMe();
    }

    private void openTasksAssignedToDepartment() {
        Intent intent = new Intent(getActivity(), TasksAssignedToDepartmentActivity.class);
        startActivity(intent);
    }

    private void openTasksAssignedToMe() {
        Intent intent = new Intent(getActivity(), TasksAssignedToMeActivity.class);
        startActivity(intent);
    }

    private void openSentTasks() {
        Intent intent = new Intent(getActivity(), TasksSentActivity.class);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View root = layoutInflater.inflate(R.layout.task_activity_home__page, viewGroup, false);

        // Every time this view is created, this installs a process-wide default handler for
        // uncaught exceptions, replacing whichever handler was set before.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingCrashHandler(getActivity()));
        // The looked-up views are CardView instances. They are held as FrameLayout, which CardView
        // extends, so only FrameLayout and View methods are used on them below.
        FrameLayout tasksAssignedToDepartmentBtn = (CardView) root.findViewById(R.id.TasksAssignedToDepartment);
        FrameLayout sentTasksBtn = (CardView) root.findViewById(R.id.SentTasks);
        FrameLayout tasksAssignedToMeBtn = (CardView) root.findViewById(R.id.AssignedToMe);

        tasksAssignedToDepartmentBtn.setOnClickListener(this::onTasksAssignedToDepartmentClick);
        sentTasksBtn.setOnClickListener(this::onSentTasksClick);
        tasksAssignedToMeBtn.setOnClickListener(this::onTasksAssignedToMeClick);

        // The check compares against the string "0", so any other stored value keeps the
        // department card visible.
        if (AppSettings.getAssignToMyDep().equals("0"))
            tasksAssignedToDepartmentBtn.setVisibility(View.GONE);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getActivity() returns null while the fragment is detached, so the keyboard call is
        // skipped in that case.
        if (getActivity() != null) {
            AppUtils.hideKeyboard(getActivity());
        }
    }
}
