/*
 * Shows tasks sent by the user as cards with task and project names, an optional assignee line and
 * a progress bar with a percent label. A tap hands the task, its index and the showAssignee flag
 * given at construction to TasksSentCallback.onTasksSent. context stays null until
 * onCreateViewHolder copies it from the parent, and the view holder needs it to load its
 * direction-specific drawables, so holders must only be built there. addTasks grows the same list
 * in place without redrawing.
 */
package com.welrorix.tarasolsuite.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.ApiConnection.TasksSentCallback;
import com.welrorix.tarasolsuite.Model.clsTasksSentList;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TasksSentAdapter extends RecyclerView.Adapter<TasksSentAdapter.TaskViewHolder> {

    private ArrayList<clsTasksSentList> tasks;
    private TasksSentCallback clickListener;
    /**
     * In the shown code this flag is only forwarded to the callback; it does not control what the
     * row displays.
     */
    private boolean showAssignee;
    /**
     * Null until the first onCreateViewHolder call, which overwrites it each time.
     */
    private Context context;

    public TasksSentAdapter(ArrayList<clsTasksSentList> tasks, TasksSentCallback clickListener, boolean showAssignee){

        this.tasks = tasks;
        this.showAssignee = showAssignee;
        this.clickListener = clickListener;
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {

        private final TextView taskName;
        private final TextView caseName;
        private final ProgressBar progressBar;
        private final TextView progressText;
        private final TextView assignedFrom;
        private final View root;
        private ImageView curveLine;
        private ImageView bluePoint;

        TaskViewHolder(View itemView) {
            super(itemView);

            root = itemView;
            taskName = itemView.findViewById(R.id.taskName);
            caseName = itemView.findViewById(R.id.caseName);
            progressBar = itemView.findViewById(R.id.task_progress);
            progressText = itemView.findViewById(R.id.task_progress_value);
            assignedFrom = itemView.findViewById(R.id.AssignedFrom);

            curveLine = itemView.findViewById(R.id.CurveLine);
            bluePoint = itemView.findViewById(R.id.blue_point);

            // Text alignment, bullet and curve image are fixed once per holder from the layout
            // direction, so a direction change only shows on newly created holders.
            if (AppSettings.isRtl()){
                taskName.setGravity(Gravity.RIGHT);
                caseName.setGravity(Gravity.RIGHT);
                bluePoint.setBackground(AppUtils.resolveThemeDrawable(context, R.attr.ic_point_ar));
                curveLine.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_curve_line_left));
            }else {
                caseName.setGravity(Gravity.LEFT);
                taskName.setGravity(Gravity.LEFT);
                bluePoint.setBackground(AppUtils.resolveThemeDrawable(context, R.attr.ic_point));

                curveLine.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_curve_line_right));
            }

        }
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_taskassignedtome, parent, false);
        // Must run before the holder is built on the next line, because the holder constructor
        // resolves its drawables through this field.
        context = parent.getContext();
        return new TaskViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull TaskViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        if (tasks != null) {

            int progress = 0;
            holder.caseName.setText(tasks.get(position).getTName());
            holder.taskName.setText(tasks.get(position).getProjectName());

            // The assignee line is shown only when the task has an assignee, as the AssignTo
            // string, " : " and the value; otherwise it is removed from layout so recycled rows do
            // not keep an old name.
            if (tasks.get(position).getAssignto() != null) {
                holder.assignedFrom.setVisibility(View.VISIBLE);
                holder.assignedFrom.setText(context.getResources().getString(R.string.AssignTo) + " : "
                        + tasks.get(position).getAssignto());
            } else {
                holder.assignedFrom.setVisibility(View.GONE);
            }

            // Saves the current drawable bounds and sets them on the replacement, so the new
            // drawable is drawn at the existing size instead of empty bounds until the next layout
            // pass.
            Rect progressBounds = holder.progressBar.getProgressDrawable().getBounds();
            holder.progressBar.setProgress(1);
            holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.custom_progress_drawable));
            holder.progressBar.getProgressDrawable().setBounds(progressBounds);

            // With progress 40 the label reads "40 %" and the bar ends at 40; with 0 or a negative
            // value the label reads "0 %" and the bar ends at 0 after the setProgress call below.
            if (tasks.get(position).getProgress() > 0) {
                holder.progressText.setText(tasks.get(position).getProgress() + " %");
                progress = tasks.get(position).getProgress();
            } else {
                holder.progressText.setText("0 %");
                holder.progressBar.setProgress(10);
            }
            holder.progressBar.setProgress(progress);

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses the position captured at bind time and looks the task up in the list
                    // when the tap happens.
                    clickListener.onTasksSent(tasks.get(position), position, showAssignee);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    /**
     * Appends to the list the adapter already holds without notifying, so the caller must trigger
     * a notify for the new rows to appear.
     */
    public void addTasks (List<clsTasksSentList> taskList) {

        tasks.addAll(taskList);
    }

}
