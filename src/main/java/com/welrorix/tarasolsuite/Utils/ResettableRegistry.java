package com.welrorix.tarasolsuite.Utils;

import i.a0.d.j_2;
import i.u;

import java.util.LinkedList;

public final class ResettableRegistry {
  private final LinkedList<Invalidatable> entries = new LinkedList<>();

  public final void register(Invalidatable managed) {
    j_2.e(managed, "managed");
    synchronized (entries) {
      entries.add(managed);
    }
  }

  /**
   * Resets every registered entry, then forgets them all. Each entry registers again when its
   * value is next computed.
   */
  public final void invalidateAll() {
    synchronized (entries) {
      for (final Invalidatable entry : entries) {
        entry.invalidate();
      }

      entries.clear();

      u unit = u.a;
    }
  }
}
