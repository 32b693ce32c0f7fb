/*
 * Callback for a chosen integer range, passing along a listener for a value.
 */
package com.welrorix.tarasolsuite.listeners;

public interface RangeListener {
    void onRangeSelected(int from, int to, OnValueSelectedListener valueSelectedListener);
}
