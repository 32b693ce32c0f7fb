package com.welrorix.tarasolsuite.pdf;

import android.util.Log;

import f.b.a.b.l_2;
import f.b.a.b.o_2;
import f.b.a.c.c_2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class DownloadRelay {
    public static final DownloadRelayCompanion companion = new DownloadRelayCompanion(null);
    private c_2 disposable;
    /**
     * Created on the first publish. Creating it also subscribes the pipeline and stores its
     * disposable.
     */
    private final Lazy publishSubjectLazy = LazyKt.lazy(new PublishSubjectFactory());

    public static final void setDisposable(DownloadRelay downloadRelay, c_2 newDisposable) {
        downloadRelay.disposable = newDisposable;
    }

    private final f.b.a.l.a_2<o_2<String>> getPublishSubject() {
        Object value = publishSubjectLazy.getValue();
        return (f.b.a.l.a_2) value;
    }

    /**
     * Does nothing before the first publish, because no subscription exists yet.
     */
    public final void dispose() {
        c_2 current = disposable;
        if (current != null) {
            current.i();
        }
    }

    /**
     * Every published request joins one shared pipeline.
     */
    public final void publish(o_2<String> single) {
        getPublishSubject().e(single);
    }

    public static final class DownloadRelayCompanion {
        private DownloadRelayCompanion() {
        }

        /**
         * The marker is ignored. This only forwards to the private constructor.
         */
        public DownloadRelayCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    final class PublishSubjectFactory extends Lambda implements Function0<f.b.a.l.a_2<o_2<String>>> {
        PublishSubjectFactory() {
            super(0);
        }

        private l_2 mapSingle(o_2 single) {
            return single.O();
        }

        /**
         * Any error becomes an empty string, so downstream sees "" instead of a failure.
         */
        private String emptyOnError( Throwable th) {
            return "";
        }

        private void logDownload(String logDownload) {
            Log.i("DownloadFile", "download " + logDownload);
        }

        @Override
        public final f.b.a.l.a_2<o_2<String>> invoke() {
            // Each request passes through mapSingle with arguments true and 2. Errors become "",
            // and each result is logged.
            f.b.a.l.a_2 subject = f.b.a.l.a_2.H0();
            DownloadRelay downloadRelay = DownloadRelay.this;
            c_2 subscribe = subject.
                    X(f.b.a.k.a_2.b()).F(single -> mapSingle((o_2) single), true, 2).
                    b0(error -> emptyOnError((Throwable) error)).
                    j0(result -> logDownload((String) result));
            // Stored on the outer relay so that dispose can cancel this subscription.
            setDisposable(downloadRelay, subscribe);
            return subject;
        }
    }
}
