/*
 * Callback that receives the loaded list of initial sign edit history entries.
 */
package com.welrorix.tarasolsuite.listeners;

import com.welrorix.tarasolsuite.Model.clsInitialSignEditHistory;

import java.util.List;

public interface HistoryLoadListener {
    void onInitialHistoryLoaded(List<clsInitialSignEditHistory> allHistory);
}
