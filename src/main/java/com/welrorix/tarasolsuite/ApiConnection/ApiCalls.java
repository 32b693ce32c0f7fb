/*
 * Wraps Retrofit `Single` responses into ready-to-use pipelines. One pipeline streams a response
 * body into a file while reporting progress. The other reads the body as text, parses it with a
 * StringConverter and can save the text to a cache. Both run through RxResponseHandler checks
 * first and its final error handling last, and deliver results on the Android main thread. The
 * shortcut methods only fill in defaults: they pass a bit mask to a *Defaults helper, which nulls
 * each parameter whose bit is set before calling the full method.
 */
package com.welrorix.tarasolsuite.ApiConnection;

import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.data.DataBaseManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.io.File;

import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import retrofit2.Response;

public final class ApiCalls {
    public static final ApiCalls Instance = new ApiCalls();

    private ApiCalls() {
        super();
    }

    public static final Single<String> downloadFile(Single<Response<ResponseBody>> rxApi, String downloadPath) {
        Intrinsics.checkNotNullParameter(rxApi, "rxApi");
        Intrinsics.checkNotNullParameter(downloadPath, "downloadPath");

        // Mask 4 makes the helper drop the listener, so this download reports no progress.
        return downloadWithProgressDefaults(rxApi, downloadPath, null, 4, null);
    }

    public static  final Single<String> downloadWithProgress(Single<Response<ResponseBody>> rxApi, String downloadPath, final Function1<? super Float, Unit> progressListener) {
        Intrinsics.checkNotNullParameter(rxApi, "rxApi");
        Intrinsics.checkNotNullParameter(downloadPath, "downloadPath");

        Single<String> result;
        // Disposal is moved to the IO scheduler, and the blocking file work runs inside map. The
        // saved path is then handed to the main thread by observeOn at the end.
        result = RxResponseHandler.handleFinalError(RxResponseHandler.checkResponse(rxApi
                .unsubscribeOn(Schedulers.io()))
                .map( response -> {

                    final class ProgressCallback extends Lambda<Unit> implements Function3<Long, Long, Boolean, Unit> {
                        // update progress callback
                        ProgressCallback() {
                            super(3);
                        }

                        @Override
                        public Unit invoke(Long l, Long l2, Boolean bool) {
                            invokeProgress(l.longValue(), l2.longValue(), bool.booleanValue());
                            return Unit.INSTANCE;
                        }

                        public final void invokeProgress(long bytesRead, long contentLength, boolean done) {
                            Function1<? super Float, Unit> listener = progressListener;
                            // Reports the fraction read; for example, 512 of 2048 bytes gives
                            // 0.25. Nothing is reported without a listener or when the length is
                            // zero or negative, which keeps the fraction finite.
                            if (listener != null && contentLength > 0) {
                                listener.invoke((float) bytesRead / contentLength);
                            }
                        }
                    }

                    File file = new File(downloadPath);
                    // mkdirs creates the parent folders, plus an empty folder with the file's own
                    // name if nothing is there yet. The exists check then deletes that folder, or
                    // an older file at the path, so createNewFile starts from an empty file.
                    file.mkdirs();
                    if (file.exists()) {
                        file.delete();
                    }
                    //noinspection ResultOfMethodCallIgnored
                    file.createNewFile();


                    final BufferedSink sink = Okio.buffer(Okio.sink(file));
                    try {
                        ResponseBody f1 = response.body();
                        Intrinsics.checkNotNull(f1);
                        sink.writeAll(new ProgressResponseBody(f1, new ProgressCallback()).source());
                    }
                    catch (Exception e) {

                        // A failed copy deletes the partial file before rethrowing; the finally
                        // block still closes the sink.
                        file.delete();
                        throw e;
                    }
                    finally {
                        sink.close();
                    }

                    return downloadPath;
                }))
                .observeOn(AndroidSchedulers.mainThread());

        return result;
    }

    // Applies the default progress listener when bit 4 of the mask is set
    public static Single downloadWithProgressDefaults(Single rxApi, String downloadPath, Function1 progressListener, int mask, Object marker) {
        // Only value 4 is tested and marker is ignored: mask 4 forces a null listener, while mask
        // 0 keeps the caller's.
        if ((mask & 4) != 0) {
            progressListener = null;
        }
        return downloadWithProgress(rxApi, downloadPath, progressListener);
    }



    public static final <T> Single<T> request(Single<Response<ResponseBody>> rxApi, StringConverter<T> nvsParser) {
        Intrinsics.checkNotNullParameter(rxApi, "rxApi");
        Intrinsics.checkNotNullParameter(nvsParser, "nvsParser");

        // Mask 12 sets both 4 and 8, so the folder and file are null and nothing is cached.
        return requestAndCacheDefaults(rxApi, nvsParser, null, null, 12, null);
    }

    public static final <T> Single<T> requestWithCache(Single<Response<ResponseBody>> rxApi, StringConverter<T> nvsParser, String cacheFolder) {
        Intrinsics.checkNotNullParameter(rxApi, "rxApi");
        Intrinsics.checkNotNullParameter(nvsParser, "nvsParser");
        // Mask 8 clears only the file name. Since the save step needs both names non-null, this
        // path parses the response without writing the cache.
        return requestAndCacheDefaults(rxApi, nvsParser, cacheFolder, null, 8, null);
    }


    public static   final <T> Single<T> requestAndCache(Single<Response<ResponseBody>> rxApi, StringConverter<T> nvsParser, String cacheFolder, String cacheFile) {
        Intrinsics.checkNotNullParameter(rxApi, "rxApi");
        Intrinsics.checkNotNullParameter(nvsParser, "nvsParser");

        Single<T> result;
        // The response is checked, read as a string and passed through handleTarasolError before
        // map parses it. handleFinalError wraps the whole chain, parse failures included.
        result = RxResponseHandler.handleFinalError(RxResponseHandler.handleTarasolError(RxResponseHandler.responseToString(RxResponseHandler.checkResponse(rxApi)))
                .map( stringResponse -> {
                    try {
                        T data = nvsParser.convert(stringResponse);

                        // save response to database only on success
                        // this will work on IO thread
                        if ( cacheFolder != null && cacheFile != null && AppUtils.isRunningTest() == false ) {
                            com.welrorix.tarasolsuite.Utils.LogSender.logEvent("Lina2", "NVSRequest", "stringResponse", String.valueOf(stringResponse.length()), "Exption");
                            DataBaseManager.saveFile(cacheFolder, cacheFile, stringResponse);
                        }

                        return data;
                    } catch ( Exception e ) {
                        // Any parse or save failure becomes an ApiException with ParsingError that
                        // keeps only the original message.
                        throw new ApiException(ApiErrorCode.ParsingError, e.getMessage());
                    }
                } ))
                .observeOn(AndroidSchedulers.mainThread());

        return result;
    }

    // Applies the default cache folder (bit 4) and cache file (bit 8) selected by the mask
    public static Single requestAndCacheDefaults(Single rxApi, StringConverter nvsParser, String cacheFolder, String cacheFile, int mask, Object marker) {
        // Value 4 clears the folder and 8 the file; for example, mask 12 clears both.
        if ((mask & 4) != 0) {
            cacheFolder = null;
        }
        if ((mask & 8) != 0) {
            cacheFile = null;
        }
        return requestAndCache(rxApi, nvsParser, cacheFolder, cacheFile);
    }

}
