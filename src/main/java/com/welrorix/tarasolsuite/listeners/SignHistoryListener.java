/*
 * Callback that receives the loaded list of sign edit history entries.
 */
package com.welrorix.tarasolsuite.listeners;

import com.welrorix.tarasolsuite.Model.clsSignEditHistory;

import java.util.List;

public interface SignHistoryListener {
    void onHistoryLoaded(List<clsSignEditHistory> allHistory);
}
