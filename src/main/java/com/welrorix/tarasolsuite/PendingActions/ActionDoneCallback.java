/*
 * Single-method listener invoked with no data when an action completes.
 */
package com.welrorix.tarasolsuite.PendingActions;

public interface ActionDoneCallback {
    void onDone();
}
