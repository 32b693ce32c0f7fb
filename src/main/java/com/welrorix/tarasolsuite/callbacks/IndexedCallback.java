/*
 * Single-method callback delivering an integer index together with a string result.
 */
package com.welrorix.tarasolsuite.callbacks;

public interface IndexedCallback {
    void onIndexed(int index, String stringResult);
}
