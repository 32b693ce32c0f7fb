/*
 * Callback that receives one selected value as a string.
 */
package com.welrorix.tarasolsuite.listeners;

public interface OnValueSelectedListener {
    void onValueSelected(String value);
}
