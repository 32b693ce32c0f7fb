/*
 * Single-method callback reporting success together with a string of data.
 */
package com.welrorix.tarasolsuite.callbacks;

public interface SelectCallback {
    void onSelect(boolean success, String data);
}
