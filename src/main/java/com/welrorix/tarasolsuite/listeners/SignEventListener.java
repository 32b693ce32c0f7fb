/*
 * Callbacks for a signing outcome: success, warning and error messages, and dismissal.
 */
package com.welrorix.tarasolsuite.listeners;

public interface SignEventListener {
    void onSuccess(String msg);

    void onWarning(String msg);

    void onError(String errorMessage);

    void onDismiss();
}
