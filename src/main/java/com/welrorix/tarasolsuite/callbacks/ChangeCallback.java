/*
 * Single-method callback reporting whether a change succeeded, with a message.
 */
package com.welrorix.tarasolsuite.callbacks;

public interface ChangeCallback {
    void onChange(boolean success, String message);
}
