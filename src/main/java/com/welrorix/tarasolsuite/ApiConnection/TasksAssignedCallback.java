/*
 * Delivers an assigned-task list together with a response count and a hasNext flag.
 */
package com.welrorix.tarasolsuite.ApiConnection;

import com.welrorix.tarasolsuite.Model.clsTasksAssignedList;

public interface TasksAssignedCallback {

    void onTasksAssigned(clsTasksAssignedList tasksAssigned,int responseCount, boolean hasNext);
}
