/*
 * Wraps an HTTP response body so that reading it reports download progress to a callback on the
 * Android main thread. Each read through the wrapped source adds the bytes it got to a running
 * total and queues a progress call into a subject that passes at most one call per 50 ms. When the
 * stream ends, a last call with the done flag set is queued and the subject completes. Closing the
 * source disposes the subscription.
 */
package com.welrorix.tarasolsuite.ApiConnection

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

class ProgressResponseBody(
    private val responseBody: ResponseBody,
    private val progressListener: (Long, Long, Boolean) -> Unit
) : ResponseBody() {

    private var bufferedSource: BufferedSource? = null

    override fun contentType(): MediaType? = responseBody.contentType()

    override fun contentLength(): Long = responseBody.contentLength()

    override

    /**
     * The wrapped source is built once and cached, so every caller shares one byte count and one
     * progress subject.
     */
    fun source(): BufferedSource {
        if (bufferedSource == null) {
            bufferedSource = wrapSink(responseBody.source()).buffer()
        }
        return bufferedSource!!
    }


    private fun wrapSink(source: Source): Source {
        return object : ForwardingSource(source) {
            private var totalBytesRead = 0L
            private var disposable: Disposable? = null

            /**
             * Lazy, so the subscription is made on the first read; with emitLast set to true, the
             * latest pending call still goes out when the subject completes, so the final done
             * call is not lost to throttling.
             */
            private val updateHandler by lazy {
                PublishSubject.create<() -> Unit>().apply {
                    disposable =
                        throttleLatest(50, TimeUnit.MILLISECONDS, true)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ it() }, { it.printStackTrace() })
                }
            }

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // End of stream (-1) adds nothing: reads of 8192, 4000 and then -1 leave the total
                // at 12192.
                totalBytesRead += if (bytesRead != -1L) bytesRead else 0

                // The lambda reads totalBytesRead when it runs on the main thread, not when it is
                // queued.
                updateHandler.onNext {
                    progressListener.invoke(
                        totalBytesRead,
                        responseBody.contentLength(),
                        bytesRead == -1L
                    )
                }
                if (bytesRead == -1L) updateHandler.onComplete()

                return bytesRead
            }

            override fun close() {
                disposable?.dispose()
                super.close()
            }
        }
    }

    companion object
}
