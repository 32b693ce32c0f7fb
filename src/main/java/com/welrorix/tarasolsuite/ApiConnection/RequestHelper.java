/*
 * Enqueues a Retrofit Call and reports its outcome to an ApiCallback, after checking the URL with
 * AppUtils.isValidUrl. An invalid URL never enqueues the call: onError gets IpServerError with the
 * check_setting text synchronously, on the caller's thread. Otherwise Retrofit delivers the
 * callback asynchronously, on the Android main thread by default.
 */
package com.welrorix.tarasolsuite.ApiConnection;

import android.util.Log;

import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestHelper {

    /**
     * Maps HTTP 404 and 500 to ServerError, other non-2xx codes to UnknownError, and transport
     * failures to IISError.
     */
    public static <T> void getWithCallback(String url, Call<T> call, boolean isClsResponse, ApiCallback<T> callback) {

        if (AppUtils.isValidUrl(url)) {
            Log.d("url", "get: " + url);

            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    if (response.isSuccessful()) {

                        // A successful response can still have a null body, for example a 204, and
                        // onSuccess then receives null.
                        T result = response.body();
                        callback.onSuccess(result);


                    } else {
                        if (response.code() == 404 || response.code() == 500) {
                            callback.onError(ApiErrorCode.ServerError, response.message());
                        } else {
                            callback.onError(ApiErrorCode.UnknownError, response.message());
                        }
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {

                    callback.onError(ApiErrorCode.IISError, t.getMessage());

                }
            });
        } else {
            callback.onError(ApiErrorCode.IpServerError, AppUtils.getAppContext().getString(R.string.check_setting));
        }


    }


    /**
     * Unlike getWithCallback, this logs the URL before the validity check. It also maps 404 to
     * IISError, so only 500 becomes ServerError.
     */
    public static <T> void postWithCallback(String url, Call<T> call, boolean isClsResponse, ApiCallback<T> callback) {

        Log.d("url", "post: " + url);
        if (AppUtils.isValidUrl(url)) {
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {

                    if (response.isSuccessful()) {

                        T result = response.body();
                        callback.onSuccess(result);


                    } else {
                        switch (response.code()) {
                            case 404:
                                callback.onError(ApiErrorCode.IISError, response.message());
                                break;
                            case 500:
                                callback.onError(ApiErrorCode.ServerError, response.message());
                                break;
                            default:
                                callback.onError(ApiErrorCode.UnknownError, response.message());
                        }
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    // onFailure covers I/O errors, cancellation and body conversion failures, so a
                    // malformed response body also arrives here as IISError.
                    callback.onError(ApiErrorCode.IISError, t.getMessage());
                    t.printStackTrace();
                }
            });
        } else {
            callback.onError(ApiErrorCode.IpServerError, AppUtils.getAppContext().getString(R.string.check_setting));
        }

    }

}
