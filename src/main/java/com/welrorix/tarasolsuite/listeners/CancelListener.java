/*
 * Single no-argument callback, onCancel, for reporting a cancellation.
 */
package com.welrorix.tarasolsuite.listeners;

public interface CancelListener {
    void onCancel();
}
