/*
 * Single-method callback passing a state, a message and another ChainedCallback.
 */
package com.welrorix.tarasolsuite.callbacks;

public interface ChainedCallback {
    void onChain(boolean state, String message, ChainedCallback chainedCallback);
}
