/*
 * A lazily computed value that can be reset. The first getValue runs init and registers this
 * instance with its ResettableRegistry. invalidate swaps in a fresh lazy, so the next read
 * computes the value again and registers again. getValue has the property-delegate signature but
 * ignores thisRef.
 */
package com.welrorix.tarasolsuite.Utils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class ResettableLazy <PROPTYPE> implements Invalidatable {

  private final ResettableRegistry manager;

  private final Function0<PROPTYPE> init;

  /**
   * Volatile so that a lazy replaced by invalidate on one thread is seen by readers on other
   * threads.
   */
  private volatile Lazy<? extends PROPTYPE> lazy;

  public ResettableLazy( final ResettableRegistry manager,  final Function0<? extends PROPTYPE> init) {
    super();
    Intrinsics.checkNotNullParameter(manager, "manager");
    Intrinsics.checkNotNullParameter(init, "init");

    this.manager = manager;
    this.init = (Function0<PROPTYPE>) init;

    this.lazy = createLazy();
  }

  private Lazy<PROPTYPE> createLazy() {

    // Registers with the manager on first access, then computes the value
    final class Initializer extends Lambda<PROPTYPE> implements Function0<PROPTYPE> {
      Initializer() {
        super(0);
      }

      @Override
      public final PROPTYPE invoke() {
        // Runs once per lazy, because Kotlin's default lazy is synchronized, so each computation
        // adds exactly one registry entry.
        manager.register(ResettableLazy.this);
        return init.invoke();
      }
    }

    return LazyKt.lazy(new Initializer());
  }

  @Override
  public void invalidate() {
    lazy = createLazy();
  }

  public final Function0<PROPTYPE> getInit() {
    return init;
  }

  public final ResettableRegistry getManager() {
    return manager;
  }

  public final PROPTYPE getValue(Object thisRef, KProperty<?> property) {
    Intrinsics.checkNotNullParameter(property, "property");
    return lazy.getValue();
  }
}
