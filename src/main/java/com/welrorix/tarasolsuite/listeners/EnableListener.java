/*
 * Callback reporting, as a Boolean, whether an enable action succeeded.
 */
package com.welrorix.tarasolsuite.listeners;

public interface EnableListener {
    void onEnabled(Boolean actionSucceeded);
}
