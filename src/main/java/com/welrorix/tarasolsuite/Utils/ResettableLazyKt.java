package com.welrorix.tarasolsuite.Utils;

import i.a0.c.a_2;
import i.a0.d.j_2;

public final class ResettableLazyKt {
    /**
     * Creates a ResettableLazy. Nothing is registered until the value is first read.
     */
    public static final <PROPTYPE> ResettableLazy<PROPTYPE> resettableLazy(ResettableRegistry manager, a_2<? extends PROPTYPE> init) {
        j_2.e(manager, "manager");
        j_2.e(init, "init");
        return new ResettableLazy<>(manager, init);
    }
}
