package com.welrorix.tarasolsuite.ApiConnection;

import com.welrorix.tarasolsuite.Utils.Utils;
import com.welrorix.tarasolsuite.requests.NvsException;
import com.welrorix.tarasolsuite.data.DataBaseManager;

import f.b.a.a.b.b_2;
import f.b.a.b.o_2;
import f.b.a.k.a_2;

import i.a0.c.l_2;
import i.a0.c.q;
import i.a0.d.j_2;
import i.a0.d.k_2;
import i.u;

import java.io.File;

import k.f0;
import l.g_2;
import l.p_2;
import n.t;

public final class ApiCalls {
    public static final ApiCalls Instance = new ApiCalls();

    private ApiCalls() {
        super();
    }

    public static final o_2<String> downloadFile(o_2<t<f0>> rxApi, String downloadPath) {
        j_2.e(rxApi, "rxApi");
        j_2.e(downloadPath, "downloadPath");

        // Mask 4 makes the defaults helper pass a null listener, so a plain download reports no
        // progress.
        return downloadWithProgressDefaults(rxApi, downloadPath, null, 4, null);
    }

    public static  final o_2<String> downloadWithProgress(o_2<t<f0>> rxApi, String downloadPath, final l_2<? super Float, u> progressListener) {
        j_2.e(rxApi, "rxApi");
        j_2.e(downloadPath, "downloadPath");

        o_2<String> result;
        result = RxResponseHandler.handleFinalError(RxResponseHandler.handleNetworkError(rxApi
                .Q(a_2.b()))
                .v( response -> {

                    // Adapts the three-value progress callback (bytes read, content length, done)
                    // to the optional single-value listener.
                    final class ProgressCallback extends k_2 implements q<Long, Long, Boolean, u> {
                        // update progress callback
                        ProgressCallback() {
                            super(3);
                        }

                        @Override
                        public u b(Long l, Long l2, Boolean bool) {
                            invokeProgress(l.longValue(), l2.longValue(), bool.booleanValue());
                            return u.a;
                        }

                        public final void invokeProgress(long bytesRead, long contentLength, boolean done) {
                            l_2<? super Float, u> listener = progressListener;
                            if (listener != null) {
                                // The listener receives a fraction of the total. For example, 512
                                // of 2048 bytes read gives 0.25.
                                listener.d((float) bytesRead / contentLength);
                            }
                        }
                    }

                    File file = new File(downloadPath);
                    file.mkdirs();
                    // Anything already at this path is deleted before createNewFile, so each
                    // download writes into a new empty file.
                    if (file.exists()) {
                        file.delete();
                    }
                    //noinspection ResultOfMethodCallIgnored
                    file.createNewFile();


                    final g_2 sink = p_2.c(p_2.i(file, false, 1, null));
                    try {
                        f0 f1 = response.a();
                        j_2.c(f1);
                        sink.l(new ProgressResponseBody(f1, new ProgressCallback()).r());
                    }
                    catch (Exception e) {

                        // A failed copy deletes the partly written file before the error is
                        // rethrown, so no truncated file is left at downloadPath.
                        file.delete();
                        throw e;
                    }
                    finally {
                        // The sink is closed on both success and failure.
                        sink.close();
                    }

                    // The stream emits the path it wrote to, not the file contents.
                    return downloadPath;
                }))
                .x(b_2.b());

        return result;
    }

    // Applies the default progress listener when bit 4 of the mask is set
    public static o_2 downloadWithProgressDefaults(o_2 rxApi, String downloadPath, l_2 progressListener, int mask, Object marker) {
        // A set bit 4 means use the default, which is null: no progress listener.
        if ((mask & 4) != 0) {
            progressListener = null;
        }
        return downloadWithProgress(rxApi, downloadPath, progressListener);
    }



    public static final <T> o_2<T> request(o_2<t<f0>> rxApi, StringConverter<T> nvsParser) {
        j_2.e(rxApi, "rxApi");
        j_2.e(nvsParser, "nvsParser");

        // Mask 12 is 4 plus 8, so both cache names are cleared and nothing is cached.
        return requestAndCacheDefaults(rxApi, nvsParser, null, null, 12, null);
    }

    public static final <T> o_2<T> requestWithCache(o_2<t<f0>> rxApi, StringConverter<T> nvsParser, String cacheFolder) {
        j_2.e(rxApi, "rxApi");
        j_2.e(nvsParser, "nvsParser");
        // Mask 8 clears only cacheFile. Saving needs both names, so this call does not write to
        // the database.
        return requestAndCacheDefaults(rxApi, nvsParser, cacheFolder, null, 8, null);
    }


    public static   final <T> o_2<T> requestAndCache(o_2<t<f0>> rxApi, StringConverter<T> nvsParser, String cacheFolder, String cacheFile) {
        j_2.e(rxApi, "rxApi");
        j_2.e(nvsParser, "nvsParser");

        o_2<T> result;
        // Network errors are handled before the body becomes a string, and server errors are
        // checked on that string before parsing. The response is cached only after parsing
        // succeeds.
        result = RxResponseHandler.handleFinalError(RxResponseHandler.handleTarasolError(RxResponseHandler.responseToString(RxResponseHandler.handleNetworkError(rxApi)))
                .v( stringResponse -> {
                    try {
                        T data = nvsParser.Parse(stringResponse);

                        // save response to database only on success
                        // this will work on IO thread
                        if ( cacheFolder != null && cacheFile != null && Utils.isRunningTest() == false ) {
                            com.welrorix.tarasolsuite.Utils.LogUtils.write("Lina2", "NVSRequest", "stringResponse", stringResponse, "Exption");
                            DataBaseManager.save(cacheFolder, cacheFile, stringResponse);
                        }

                        return data;
                    } catch ( Exception e ) {
                        // The try also covers the database save, so a save failure is reported as
                        // a ParsingError too.
                        throw new NvsException(ErrorCode.ParsingError, e.getMessage());
                    }
                } ))
                .x(b_2.b());

        return result;
    }

    // Applies the default cache folder (bit 4) and cache file (bit 8) selected by the mask
    public static o_2 requestAndCacheDefaults(o_2 rxApi, StringConverter nvsParser, String cacheFolder, String cacheFile, int mask, Object marker) {
        // Bit 4 clears the cache folder and bit 8 clears the cache file. Either one alone is
        // enough to turn caching off.
        if ((mask & 4) != 0) {
            cacheFolder = null;
        }
        if ((mask & 8) != 0) {
            cacheFile = null;
        }
        return requestAndCache(rxApi, nvsParser, cacheFolder, cacheFile);
    }

}
