/*
 * Three-method callback: a plain flag, a status with a string id, and a status with an index.
 */
package com.welrorix.tarasolsuite.callbacks;

public interface MultiStatusCallback {
    void onFlag(boolean state);
    void onTextStatus(boolean success, String id, String message);
    void onIndexedStatus(boolean success, int index, String message);
}
