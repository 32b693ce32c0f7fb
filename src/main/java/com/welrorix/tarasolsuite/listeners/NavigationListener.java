/*
 * Pair of callbacks for moving to the previous or the next item.
 */
package com.welrorix.tarasolsuite.listeners;

public interface NavigationListener {
    void onPrevious();

    void onNext();
}
