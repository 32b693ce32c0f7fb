/*
 * Listener receiving a single primitive boolean result, which cannot be null.
 */
package com.welrorix.tarasolsuite.PendingActions;

public interface BooleanCallback {
    void onResult(boolean result);
}
