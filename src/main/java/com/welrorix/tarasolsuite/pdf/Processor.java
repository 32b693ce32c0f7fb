package com.welrorix.tarasolsuite.pdf;

import com.welrorix.tarasolsuite.PendingActions.ActionManager;
import com.welrorix.tarasolsuite.Utils.DisplayUtils;
import com.welrorix.tarasolsuite.dialogs.ActionDialog;
import com.welrorix.tarasolsuite.listeners.OnValueSelectedListener;

import f.b.a.b.d_2;
import f.b.a.e.g_2;
import f.b.a.j.b_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.TimeUnit;

final class Processor extends Lambda implements Function0<b_2<Boolean>> {
    public static final Processor INSTANCE = new Processor();

    Processor() {
        super(0);
    }

    // Closes the current session and restarts the three-minute timer, or stops it
    private static final m.c.a_2 selectTimer(Boolean bool) {
        ActionDialog session = PresenceTimer.getSession();
        if (session != null) {
            session.close();
        }
        // Cleared even when nothing was open, so a later tick or callback never closes a stale
        // dialog.
        PresenceTimer.setSession(null);
        return bool.booleanValue() ? d_2.H(3L, TimeUnit.MINUTES) : d_2.w();
    }

    /**
     * Runs pending actions before showing a new dialog. That dialog's own callback closes it and
     * clears the slot.
     */
    private static final void onTimerTick(Long ticks) {
        ActionManager.runPendingActions();
        // Stored so that the next start, stop or dialog callback can close it.
        PresenceTimer.setSession(new ActionDialog(DisplayUtils.getAppContext(), Boolean.TRUE,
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
        throwable.printStackTrace();
    }

    @Override
    public final b_2<Boolean> invoke() {
        b_2 processor = b_2.i0();
        processor.Z((g_2<Boolean, m.c.a_2>) bool -> selectTimer(bool)).
                M(f.b.a.a.b.b_2.b()).
                V(ticks -> onTimerTick((Long) ticks), error -> logError((Throwable) error));
        return processor;
    }
}
