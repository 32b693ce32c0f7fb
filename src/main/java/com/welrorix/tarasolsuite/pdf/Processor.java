/*
 * Builds the processor behind PresenceTimer and wires it so that each true value starts a fresh
 * three-minute interval and each false value cancels it; every tick runs pending actions and
 * replaces the open ActionDialog with a new one.
 */
package com.welrorix.tarasolsuite.pdf;

import com.welrorix.tarasolsuite.PendingActions.ActionManager;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.dialogs.ActionDialog;
import com.welrorix.tarasolsuite.listeners.OnValueSelectedListener;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.processors.PublishProcessor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.TimeUnit;

final class Processor extends Lambda<PublishProcessor<Boolean>> implements Function0<PublishProcessor<Boolean>> {
    public static final Processor INSTANCE = new Processor();

    Processor() {
        super(0);
    }

    // Closes the current session and restarts the three-minute timer, or stops it
    private static final org.reactivestreams.Publisher selectTimer(Boolean bool) {
        ActionDialog session = PresenceTimer.getSession();
        if (session != null) {
            session.close();
        }
        PresenceTimer.setSession(null);
        return bool.booleanValue() ? Flowable.interval(3L, TimeUnit.MINUTES) : Flowable.empty();
    }

    private static final void onTimerTick(Long ticks) {
        ActionManager.runPendingActions();
        ActionDialog previous = PresenceTimer.getSession();
        if (previous != null) {
            previous.close();
        }
        // Any previous dialog is closed first, so the session field holds only the newest; the
        // dialog's range callback closes and clears it whatever range it receives.
        PresenceTimer.setSession(new ActionDialog(AppUtils.getAppContext(), Boolean.TRUE,
                (from, to, valueSelectedListener) ->
                        onSessionCallback(from, to, valueSelectedListener)));
    }

    private static final void onSessionCallback(int from, int to, OnValueSelectedListener valueSelectedListener) {
        ActionDialog session = PresenceTimer.getSession();
        if (session != null) {
            session.close();
        }
        PresenceTimer.setSession(null);
    }

    private static final void logError(Throwable throwable) {
        // Once an error reaches the subscriber the subscription ends, so later start and stop
        // calls no longer move the timer.
        throwable.printStackTrace();
    }

    @Override
    public final PublishProcessor<Boolean> invoke() {
        PublishProcessor processor = PublishProcessor.create();
        // switchMap cancels the previous interval on each new value: start at minute 0 ticks at
        // minutes 3, 6 and 9, start again at minute 4 moves the next tick to minute 7, and stop
        // cancels with no new interval. observeOn moves ticks to the main thread, where the dialog
        // is built.
        processor.switchMap((Function<Boolean, org.reactivestreams.Publisher>) bool -> selectTimer(bool)).
                observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).
                subscribe(ticks -> onTimerTick((Long) ticks), error -> logError((Throwable) error));
        return processor;
    }
}
