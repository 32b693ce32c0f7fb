/*
 * Single no-argument callback asking the implementer to refresh.
 */
package com.welrorix.tarasolsuite.listeners;

public interface RefreshListener {
    void onRefresh();
}
