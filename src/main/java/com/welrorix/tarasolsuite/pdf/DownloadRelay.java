/*
 * Funnels download Singles through one lazily built PublishSubject: the first publish creates the
 * subject and subscribes a pipeline that runs at most two downloads at a time on the IO scheduler
 * and logs each resulting string, and dispose stops that pipeline. The companion holder has no
 * members.
 */
package com.welrorix.tarasolsuite.pdf;

import android.util.Log;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class DownloadRelay {
    public static final DownloadRelayCompanion companion = new DownloadRelayCompanion(null);
    /**
     * Null until the subject is first built; the factory sets it through setDisposable.
     */
    private Disposable disposable;
    /**
     * Kotlin's lazy without a mode argument is synchronized, so concurrent first publishes still
     * build just one subject and one subscription.
     */
    private final Lazy publishSubjectLazy = LazyKt.lazy(new PublishSubjectFactory());

    public static final void setDisposable(DownloadRelay downloadRelay, Disposable newDisposable) {
        downloadRelay.disposable = newDisposable;
    }

    private final io.reactivex.rxjava3.subjects.PublishSubject<Single<String>> getPublishSubject() {
        Object value = publishSubjectLazy.getValue();
        return (io.reactivex.rxjava3.subjects.PublishSubject) value;
    }

    /**
     * Does nothing if called before any publish, since no pipeline exists yet; after disposing,
     * later publishes reach the subject but nothing consumes them.
     */
    public final void dispose() {
        Disposable current = disposable;
        if (current != null) {
            current.dispose();
        }
    }

    public final void publish(Single<String> single) {
        getPublishSubject().onNext(single);
    }

    public static final class DownloadRelayCompanion {
        private DownloadRelayCompanion() {
        }

        public DownloadRelayCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    final class PublishSubjectFactory extends Lambda<io.reactivex.rxjava3.subjects.PublishSubject<Single<String>>> implements Function0<io.reactivex.rxjava3.subjects.PublishSubject<Single<String>>> {
        PublishSubjectFactory() {
            super(0);
        }

        private ObservableSource mapSingle(Single single) {
            return single.toObservable();
        }

        private String emptyOnError( Throwable th) {
            return "";
        }

        private void logDownload(String logDownload) {
            Log.i("DownloadFile", "download " + logDownload);
        }

        @Override
        public final io.reactivex.rxjava3.subjects.PublishSubject<Single<String>> invoke() {
            io.reactivex.rxjava3.subjects.PublishSubject subject = io.reactivex.rxjava3.subjects.PublishSubject.create();
            DownloadRelay downloadRelay = DownloadRelay.this;
            // The subscription is made before the subject is returned, so the very first published
            // Single is not lost, since PublishSubject does not replay. flatMap with
            // maxConcurrency 2 subscribes to two Singles at once and queues the rest, and
            // delayErrors true keeps one inner error from cutting off the others.
            Disposable subscribe = subject.
                    observeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).flatMap(single -> mapSingle((Single) single), true, 2).
                    onErrorResumeNext(error -> emptyOnError((Throwable) error)).
                    subscribe(result -> logDownload((String) result));
            setDisposable(downloadRelay, subscribe);
            return subject;
        }
    }
}
