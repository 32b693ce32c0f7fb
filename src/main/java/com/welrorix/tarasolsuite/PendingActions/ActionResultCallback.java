/*
 * Listener receiving a boxed, possibly null success flag, a message and the Action concerned.
 */
package com.welrorix.tarasolsuite.PendingActions;

public interface ActionResultCallback {
    void onResult(Boolean result, String msg, Action action);
}
