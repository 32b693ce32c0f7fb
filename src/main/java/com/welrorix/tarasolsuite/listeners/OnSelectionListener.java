/*
 * Callback reporting the selected strings, their count, and trigger and scroll flags.
 */
package com.welrorix.tarasolsuite.listeners;

import java.util.List;

public interface OnSelectionListener {

    void onSelectionChanged(List<String> selectedItems, int count, boolean shouldTrigger, boolean mustScroll);
}
