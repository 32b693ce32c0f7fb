/*
 * Single-method callback that hands back one string of data.
 */
package com.welrorix.tarasolsuite.callbacks;

public interface TextCallback {
    void onText(String data);
}
