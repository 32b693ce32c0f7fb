/*
 * Callback reporting whether an operation succeeded, together with a message.
 */
package com.welrorix.tarasolsuite.listeners;

public interface CompletionListener {
    void onComplete(Boolean success, String message);
}
