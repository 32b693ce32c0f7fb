/*
 * Delivers a sent-task list together with a response count and a hasNext flag.
 */
package com.welrorix.tarasolsuite.ApiConnection;

import com.welrorix.tarasolsuite.Model.clsTasksSentList;

public interface TasksSentCallback {

    void onTasksSent(clsTasksSentList tasksReceived,int responseCount, boolean hasNext);
}
