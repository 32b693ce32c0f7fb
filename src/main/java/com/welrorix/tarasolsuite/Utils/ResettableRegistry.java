/*
 * Tracks the entries whose values have been computed. invalidateAll resets each one and empties
 * the list under the same lock, so every entry registers again on its next read.
 */
package com.welrorix.tarasolsuite.Utils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import java.util.LinkedList;

public final class ResettableRegistry {
  private final LinkedList<Invalidatable> entries = new LinkedList<>();

  public final void register(Invalidatable managed) {
    Intrinsics.checkNotNullParameter(managed, "managed");
    synchronized (entries) {
      entries.add(managed);
    }
  }

  public final void invalidateAll() {
    synchronized (entries) {
      for (final Invalidatable entry : entries) {
        entry.invalidate();
      }

      entries.clear();

      Unit unit = Unit.INSTANCE;
    }
  }
}
