/*
 * Maps numeric API error codes to named errors. The codes are not unique: several constants share
 * 401 or -1, so a lookup by one of those codes resolves to the first constant declared with it.
 */
package com.welrorix.tarasolsuite.ApiConnection;

import io.reactivex.rxjava3.core.Observable;

public enum ApiErrorCode {
    ServerError(401),
    DeletedObject(3040),
    UnauthorizedDevice(2009),
    IISError(404),
    DomainError(401),
    InvalidUserNamePassword(4810),
    SupportDomain(4000),
    InvalidParameterValue(2002),
    CanceledSession(4520),
    ParsingError(-1), // parsing error
    InvalidSession(-1),
    UnknownError(-1),
    ConnectionError(-1),
    IpServerError(-1),
    DelegationError(-1),
    NullResponse(-2),
    WithoutLinkAccount(-10);

    private final int code;
    ApiErrorCode(int code) {
        this.code = code;
    }

    /** Returns the first constant with the given code, or {@link #UnknownError}. */
    public static ApiErrorCode fromCode(int code) {
        // Scans values() in declaration order, so fromCode(401) gives ServerError, never
        // DomainError, and fromCode(-1) gives ParsingError. An unmatched code such as 500 gives
        // UnknownError.
        return Observable.fromArray(ApiErrorCode.values())
                .filter(errCode-> errCode.code == code)
                .blockingFirst(UnknownError);
    }

    public String getCodeText() {
        return Integer.toString(code);
    }
}
