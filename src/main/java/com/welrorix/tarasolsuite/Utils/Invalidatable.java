/*
 * Declares the single reset hook that ResettableRegistry.invalidateAll calls.
 */
package com.welrorix.tarasolsuite.Utils;

public interface Invalidatable {
  void invalidate();
}
