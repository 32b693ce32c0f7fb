/*
 * Runs a process-wide queue of PDF downloads. enqueue skips any request whose uid is already
 * pending and pushes the rest into a subject. On first use, that subject is subscribed to a
 * pipeline that downloads at most two files at a time on the IO scheduler, encrypts each one and
 * deletes the plain copy. Every request comes back on the main thread, either clean or with an
 * error message. There the error callback is told, and the request leaves the pending list.
 */
package com.welrorix.tarasolsuite.pdf

import android.util.Log
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode
import com.welrorix.tarasolsuite.R
import com.welrorix.tarasolsuite.Utils.AppUtils
import com.welrorix.tarasolsuite.Utils.LogSender
import com.welrorix.tarasolsuite.Utils.crypto.FileEncryptor
import com.welrorix.tarasolsuite.data.DataBaseManager
import com.welrorix.tarasolsuite.requests.ApiException
import com.welrorix.tarasolsuite.requests.ApiRequests
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File

object PdfDownloader {
    /**
     * Holds each request from enqueue until its result reaches onDownloadSuccess; lookups use
     * DownloadRequest.equals, so only uid matters.
     */
    val pendingRequests = ArrayList<DownloadRequest>()

    private var downloadClient: Disposable? = null
    /**
     * Called with the uid and error message of every finished request; the message is null on
     * success.
     */
    private var errorCallback: ((String, String?) -> Unit)? = null

    @JvmStatic
    fun setErrorCallback(callback: (String, String?) -> Unit) {
        this.errorCallback = callback
    }

    @JvmStatic
    fun clearErrorCallback() {
        this.errorCallback = null
    }

    @JvmStatic
    fun enqueue(uid: String, url: String) {
        val downloadRequest = DownloadRequest(uid, url)
        // Example: with ("a", "u1") pending, enqueue("a", "u2") is only logged, because equality
        // ignores url.
        if (pendingRequests.contains(downloadRequest).not()) {
            pendingRequests.add(downloadRequest)
            // The first call here creates the subject and subscribes its pipeline.
            publishSubject.onNext(downloadRequest)
        } else
            Log.d("DownloadPdf", "pdf already in pending!")
    }

    private val publishSubject by lazy {
        PublishSubject.create<DownloadRequest>().apply {
            // flatMap's limit of 2 lets at most two downloads run together. defer holds back a
            // request's file work until its slot opens. The inner onErrorReturn turns any failure
            // escaping downloadPdf into the request with an error message, so one failure does not
            // end the stream.
            downloadClient =
                observeOn(Schedulers.io())
                    .flatMap({ request ->
                        Observable.defer { downloadPdf(request) }
                            .onErrorReturn {
                                logException(it)
                                request.errorMessage = it.message ?: it.toString()
                                request
                            }
                    }, 2)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Runs on the main thread for successful and failed requests alike.
                        onDownloadSuccess(it)
                    }) {
                        logException(it)
                    }
        }
    }

    /**
     * Removes any old encrypted and plain files for the uid and starts from an empty plain file at
     * the path handed to fetchText.
     */
    private fun downloadPdf(request: DownloadRequest) = run {
        val pdfPath = DataBaseManager.getInternalPdfPath(request.uid)

        val encryptedPdf = File(DataBaseManager.getInternalEncryptedPdfPath(request.uid))
        if (encryptedPdf.exists()) encryptedPdf.delete()

        val pdf = File(pdfPath)
        if (pdf.exists()) pdf.delete()
        pdf.createNewFile()

        // After success or failure the plain file is deleted, leaving only what encryptFile
        // produced.
        ApiRequests.fetchText(pdfPath, request.url)
            .observeOn(Schedulers.io())
            .map {
                // A request that reaches this step carries no error message, even if one was set
                // earlier.
                request.errorMessage = null
                request
            }
            .doOnSuccess {
                // A false result is raised as an ApiException, so it flows into the same logging
                // and error-message steps as a failed fetch.
                if (!FileEncryptor.encryptFile(pdfPath, request.uid))
                    throw ApiException(ApiErrorCode.UnknownError, "File not found!")
            }
            .doOnError { logDownloadError(request, it) }
            .onErrorReturn { handleDownloadError(request, it) }
            .doFinally { deleteFile(pdf) }
            .toObservable()
    }

    private fun logDownloadError(request: DownloadRequest, it: Throwable) {
        LogSender.logEvent(
            "fileDownloadService",
            "DownloadPdf",
            "code: ${(it as ApiException).errorCode}",
            "url: ${request.url} with error: ${it.message}",
            "Exception"
        )
    }

    private fun handleDownloadError(request: DownloadRequest, it: Throwable): DownloadRequest {
        val errorCode = (it as ApiException).errorCode
        // Example: DomainError or UnauthorizedDevice yield the session_expired string; any other
        // code keeps the exception's message.
        request.errorMessage = when (errorCode) {
            ApiErrorCode.DomainError,
            ApiErrorCode.UnauthorizedDevice ->
                AppUtils.getAppContext().getString(R.string.session_expired)

            else -> it.message
        }
        return request
    }

    private fun deleteFile(pdf: File) {
        pdf.delete()
    }

    private fun onDownloadSuccess(request: DownloadRequest) {
        // A null errorMessage means the download succeeded. Removal uses equals, so the pending
        // entry with the same uid is dropped.
        errorCallback?.invoke(request.uid, request.errorMessage)
        pendingRequests.remove(request)
    }

    private fun logException(it: Throwable) {
        it.printStackTrace()
        LogSender.logEvent("fileDownloadService", "DownloadPdf", "Exception", it.message, "Exception")
    }


    class DownloadRequest(
        val uid: String,
        val url: String
    ) {
        override fun equals(other: Any?): Boolean {
            // Only an exact class match plus the same uid decide equality; url and errorMessage
            // are ignored.
            return if (other != null && other::class == DownloadRequest::class) {
                this.uid == (other as DownloadRequest).uid
            } else false
        }

        /**
         * Set by the error paths and cleared once a fetch succeeds; read by onDownloadSuccess.
         */
        var errorMessage: String? = null

        override fun hashCode(): Int {
            var result = uid.hashCode()
            result = 31 * result + url.hashCode()
            return result
        }
    }
}
