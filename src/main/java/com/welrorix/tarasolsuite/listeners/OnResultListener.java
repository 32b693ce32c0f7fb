/*
 * Callback carrying a position, success and error texts, and a dialog-dismiss flag.
 */
package com.welrorix.tarasolsuite.listeners;

public interface OnResultListener {
    void onResult(int position, String successMsg, String errorMsg, boolean dismissTaskOperationsDialog);
}
