/*
 * Single-method callback reporting success or failure together with a message.
 */
package com.welrorix.tarasolsuite.callbacks;

public interface StatusCallback {
    void onStatus(boolean success, String message);
}
