/*
 * Receives an async request's outcome: either a result, or an error code with a message.
 */
package com.welrorix.tarasolsuite.ApiConnection;

public interface ApiCallback<T> {
    void onSuccess(T response);
    void onError(ApiErrorCode errorCode, String message);
}
