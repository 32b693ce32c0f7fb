/*
 * An Exception that carries an ApiErrorCode next to its detail message; the int constructor first
 * maps the raw number through ApiErrorCode.fromCode, then delegates to the enum constructor.
 */
package com.welrorix.tarasolsuite.requests;

import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;

public class ApiException extends Exception {
    private final ApiErrorCode errorCode;

    public ApiException(int code, String detailMessage) {
        this(ApiErrorCode.fromCode(code), detailMessage);
    }

    public ApiException(ApiErrorCode errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public ApiErrorCode getErrorCode() {
        return errorCode;
    }
}
