/*
 * Callback reporting an item's move from one position to another.
 */
package com.welrorix.tarasolsuite.listeners;

public interface PositionListener {
    void onPositionChanged(int originalPosition, int newPosition);
}
