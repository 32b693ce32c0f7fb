/*
 * Two-method callback reporting enable and disable, each with state and message.
 */
package com.welrorix.tarasolsuite.callbacks;

public interface EnableCallback {
    void onEnable(boolean state, String message);
    void onDisable(boolean state, String message);
}
