/*
 * Single-method callback reporting a boolean state together with a message.
 */
package com.welrorix.tarasolsuite.callbacks;

public interface ToggleCallback {
    void onToggle(boolean state, String message);
}
