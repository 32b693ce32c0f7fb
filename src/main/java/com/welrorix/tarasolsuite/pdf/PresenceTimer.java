/*
 * Process-wide holder for a repeating three-minute timer and the ActionDialog it opens. start and
 * stop push true or false into a lazily built processor whose pipeline, set up by Processor,
 * restarts or cancels the timer, and the session field tracks the open dialog.
 */
package com.welrorix.tarasolsuite.pdf;

import com.welrorix.tarasolsuite.dialogs.ActionDialog;

import io.reactivex.rxjava3.processors.PublishProcessor;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class PresenceTimer {
    public static final PresenceTimer INSTANCE = new PresenceTimer();
    /**
     * The processor and its subscription are created on the first start or stop call, not when the
     * class loads.
     */
    private static final Lazy processorLazy = LazyKt.lazy(Processor.INSTANCE);
    private static ActionDialog session;

    private PresenceTimer() {
    }

    public static final ActionDialog getSession() {
        return session;
    }

    public static final void setSession(ActionDialog actionDialog) {
        session = actionDialog;
    }

    public static final void begin() {
        start();
    }

    private final PublishProcessor<Boolean> getProcessor() {
        Object value = processorLazy.getValue();
        return (PublishProcessor) value;
    }

    public static final void start() {
        INSTANCE.getProcessor().onNext(Boolean.TRUE);
    }

    public static final void stop() {
        INSTANCE.getProcessor().onNext(Boolean.FALSE);
    }
}
