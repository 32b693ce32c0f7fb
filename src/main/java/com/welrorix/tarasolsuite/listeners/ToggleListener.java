/*
 * Callback reporting, as a Boolean, whether a toggle action succeeded.
 */
package com.welrorix.tarasolsuite.listeners;

public interface ToggleListener {
    void onToggle(Boolean actionSucceeded);
}
