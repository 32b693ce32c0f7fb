/*
 * A factory that null-checks both arguments and builds a ResettableLazy tied to the given
 * registry. The registry is joined only when the value is first read.
 */
package com.welrorix.tarasolsuite.Utils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ResettableLazyKt {
    public static final <PROPTYPE> ResettableLazy<PROPTYPE> resettableLazy(ResettableRegistry manager, Function0<? extends PROPTYPE> init) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        Intrinsics.checkNotNullParameter(init, "init");
        return new ResettableLazy<>(manager, init);
    }
}
