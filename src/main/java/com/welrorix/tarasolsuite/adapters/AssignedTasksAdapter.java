/*
 * Binds assigned tasks to rows that show the task name, project name, optional assigner and a
 * progress bar with a percentage. A tap on a row goes to the TasksAssignedCallback along with the
 * row position and the isCompact flag. The Context is taken from the parent in onCreateViewHolder
 * and is then used by the holder constructor, by binding and by click handling. Alignment, curve
 * line and point drawables are chosen once per holder from the RTL setting. addTasks appends to
 * the same list the adapter was built with.
 */
package com.welrorix.tarasolsuite.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.ApiConnection.TasksAssignedCallback;
import com.welrorix.tarasolsuite.Model.clsTasksAssignedList;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AssignedTasksAdapter extends RecyclerView.Adapter<AssignedTasksAdapter.AssignedTaskViewHolder> {

    private ArrayList<clsTasksAssignedList> tasks;

    private TasksAssignedCallback listener;
    private Context context;

    /**
     * Not used for layout here. It is only forwarded to the listener on each tap.
     */
    boolean isCompact = false;

    public AssignedTasksAdapter(ArrayList<clsTasksAssignedList> tasks, TasksAssignedCallback listener, boolean isCompact) {
        this.tasks = tasks;
        this.isCompact = isCompact;
        this.listener = listener;
    }

    @Override
    public AssignedTaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_taskassignedtome, parent, false);
        // Must be set before the holder below is constructed, since the constructor loads its
        // drawables from this context.
        context = parent.getContext();
        return new AssignedTaskViewHolder(view);
    }


    public class AssignedTaskViewHolder extends RecyclerView.ViewHolder {

        private final TextView taskNameText;
        private final TextView caseNameText;
        private final ProgressBar progressBar;
        private final TextView progressValueText;
        private final TextView assignedFromText;
        private final LinearLayout parentLayout;
        private final View rootView;
        private ImageView curveLine;
        private ImageView bluePoint;

        public AssignedTaskViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.taskNameText = itemView.findViewById(R.id.taskName);
            this.caseNameText = itemView.findViewById(R.id.caseName);
            this.progressBar = itemView.findViewById(R.id.task_progress);
            this.progressValueText = itemView.findViewById(R.id.task_progress_value);
            this.assignedFromText = itemView.findViewById(R.id.AssignedFrom);
            this.curveLine = itemView.findViewById(R.id.CurveLine);
            this.bluePoint = itemView.findViewById(R.id.blue_point);
            this.parentLayout = itemView.findViewById(R.id.parentlinerlayout);
            // RTL rows align text right and use the left curve drawable. LTR rows align left, use
            // the right curve and give the project name a rectangle background.
            if (AppSettings.isRtl()) {
                this.parentLayout.setTextDirection(View.TEXT_DIRECTION_RTL);
                this.taskNameText.setGravity(Gravity.RIGHT);
                this.caseNameText.setGravity(Gravity.RIGHT);
                this.bluePoint.setBackground(AppUtils.resolveThemeDrawable(context, R.attr.ic_point_ar));
                this.curveLine.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_curve_line_left));
            } else {
                this.caseNameText.setBackground(ContextCompat.getDrawable(context, R.drawable.backgroundtextrectangle));
                this.caseNameText.setGravity(Gravity.LEFT);
                this.taskNameText.setGravity(Gravity.LEFT);
                this.bluePoint.setBackground(AppUtils.resolveThemeDrawable(context, R.attr.ic_point));
                this.curveLine.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_curve_line_right));
            }
        }


    }

    @Override
    public void onBindViewHolder(AssignedTaskViewHolder holder, int position) {
        if (tasks != null) {
            holder.taskNameText.setText(tasks.get(position).getTaskName());
            holder.caseNameText.setText(tasks.get(position).getProjectName());
            // A null assigner hides the line entirely. Otherwise the label string and the name are
            // joined with nothing between them.
            if (tasks.get(position).getAssignedFrom() != null) {
                holder.assignedFromText.setVisibility(View.VISIBLE);
                holder.assignedFromText.setText(context.getResources().getString(R.string.AssignFrom) + tasks.get(position).getAssignedFrom());
            } else {
                holder.assignedFromText.setVisibility(View.GONE);
            }
            // A newly loaded drawable has empty bounds, so the old drawable's bounds are copied
            // over to keep the bar drawn at its size without waiting for a new layout.
            Rect bounds = holder.progressBar.getProgressDrawable().getBounds();
            holder.progressBar.setProgress(1);
            holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.custom_progress_drawable));
            holder.progressBar.getProgressDrawable().setBounds(bounds);
            // Any value of 0 or below is shown as "0 %".
            if (tasks.get(position).getProgress() > 0) {
                holder.progressValueText.setText(tasks.get(position).getProgress() + " %");
                holder.progressBar.setProgress(tasks.get(position).getProgress());
            } else {
                holder.progressValueText.setText("0 %");
                // ProgressBar ignores a set to the value it already holds, so going to 10 first
                // makes the set to 0 a real change and refreshes the new drawable.
                holder.progressBar.setProgress(10);
                holder.progressBar.setProgress(0);
            }
            // The click handler captures the position bound here.
            holder.rootView.setOnClickListener(view -> onItemClick(position, view));
        }
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    private void onItemClick(int position, View view) {
        // Requires a non-null listener from the constructor.
        listener.onTasksAssigned(tasks.get(position), position, isCompact);
    }

    /**
     * Only appends to the list and does not notify the adapter, so the caller has to do that for
     * new rows to appear.
     */
    public void addTasks(List<clsTasksAssignedList> assignedToMeTasksList) {
        this.tasks.addAll(assignedToMeTasksList);
    }
}
