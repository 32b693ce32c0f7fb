package com.welrorix.tarasolsuite.Utils;

import i.a0.c.a_2;
import i.a0.d.j_2;
import i.a0.d.k_2;
import i.c0.f_2;
import i.g_2;
import i.h_2;

/**
 * Lazily computed value that a ResettableRegistry can reset. After a reset, the next getValue runs
 * init again.
 */
public final class ResettableLazy <PROPTYPE> implements Invalidatable {

  private final ResettableRegistry manager;

  private final a_2<PROPTYPE> init;

  /**
   * volatile, so a replacement made by invalidate is seen by other threads on their next read.
   */
  private volatile g_2<? extends PROPTYPE> lazy;

  public ResettableLazy( final ResettableRegistry manager,  final a_2<? extends PROPTYPE> init) {
    super();
    j_2.e(manager, "manager");
    j_2.e(init, "init");

    this.manager = manager;
    this.init = (a_2<PROPTYPE>) init;

    this.lazy = createLazy();
  }

  private g_2<PROPTYPE> createLazy() {

    // Registers with the manager on first access, then computes the value
    final class Initializer extends k_2 implements a_2<PROPTYPE> {
      Initializer() {
        super(0);
      }

      @Override
      public final PROPTYPE a() {
        // Registering only at computation means the registry holds only computed values, and each
        // one registers again after a reset.
        manager.register(ResettableLazy.this);
        return init.a();
      }
    }

    return h_2.a(new Initializer());
  }

  @Override
  public void invalidate() {
    lazy = createLazy();
  }

  public final a_2<PROPTYPE> getInit() {
    return init;
  }

  public final ResettableRegistry getManager() {
    return manager;
  }

  public final PROPTYPE getValue(Object thisRef, f_2<?> property) {
    j_2.e(property, "property");
    return lazy.getValue();
  }
}
