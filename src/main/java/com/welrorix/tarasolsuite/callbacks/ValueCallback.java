/*
 * Single-method callback that hands back one string result.
 */
package com.welrorix.tarasolsuite.callbacks;

public interface ValueCallback {
    void onValue(String stringResult);
}
