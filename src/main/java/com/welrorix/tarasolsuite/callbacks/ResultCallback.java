/*
 * Single-method callback reporting success, a message and a separate string result.
 */
package com.welrorix.tarasolsuite.callbacks;

public interface ResultCallback {
    void onResult(boolean success, String message, String stringResult);
}
