/*
 * Callback that takes an ApiErrorCode along with response text.
 */
package com.welrorix.tarasolsuite.ApiConnection;

public interface ErrorHandler {
    void onError(ApiErrorCode error, String errorResponse);
}
