/*
 * Wraps Retrofit Singles so that a raw response becomes body text or an ApiException.
 * checkResponse has to run before responseToString: Retrofit leaves body() null for non-2xx
 * responses, so reading first would report NullResponse instead of the status error.
 * handleTarasolError then inspects the text and passes it on unchanged when it holds no error.
 */
package com.welrorix.tarasolsuite.ApiConnection;

import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.requests.ApiException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import kotlin.text.StringsKt;
import okhttp3.ResponseBody;
import retrofit2.Response;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * Static steps for a Retrofit Single pipeline. handleFinalError only rewrites errors raised upstream of
 * it, so it has to come after the other steps to cover their failures.
 */
public final class RxResponseHandler {

    // 🔁 Converts raw errors into ApiException
    public static <T> Single<T> handleFinalError(Single<T> single) {
        return single.onErrorResumeNext(RxResponseHandler::toNvsError
        );
    }

    /**
     * The checks run in this order because ConnectException and SocketTimeoutException are
     * themselves IOExceptions; testing IOException first would label them IISError. An
     * ApiException passes through unchanged, so codes set by earlier steps survive.
     */
    private static SingleSource toNvsError(Throwable throwable) {
        final Throwable convertedThrowable = (throwable instanceof ApiException)
                ? throwable
                : (throwable instanceof ConnectException || throwable instanceof SocketTimeoutException)
                ? new ApiException(ApiErrorCode.ConnectionError, AppUtils.getAppContext().getString(R.string.connection_error))
                : (throwable instanceof IOException)
                ? new ApiException(ApiErrorCode.IISError, throwable.getMessage())
                : new ApiException(ApiErrorCode.UnknownError, throwable.getMessage());
        return Single.error(convertedThrowable);


    }

    // ✅ Validates HTTP status code
    public static Single<Response<ResponseBody>> checkResponse(Single<Response<ResponseBody>> single) {
        return single.doOnSuccess(RxResponseHandler::throwIfUnsuccessful
        );
    }

    /**
     * Example: a 401 becomes DomainError, a 404 becomes ServerError and a 403 becomes
     * UnknownError. A throw inside doOnSuccess becomes an error signal for the Single.
     */
    private static void throwIfUnsuccessful(Response response) throws ApiException {
        if (!response.isSuccessful()) {
            switch (response.code()) {
                case 404:
                case 500:
                    throw new ApiException(ApiErrorCode.ServerError, response.message());
                case 401:
                    throw new ApiException(ApiErrorCode.DomainError, response.message());
                default:
                    throw new ApiException(ApiErrorCode.UnknownError, response.message());
            }
        }
    }

    // ✅ Checks JSON body for custom error format
    public static Single<String> handleTarasolError(Single<String> single) {
        return single.doOnSuccess(RxResponseHandler::parseErrorBody);
    }

    /**
     * Only a JSON object containing ExceptionMessage is treated as an error, and its Code becomes
     * the exception code. Code 2002 gets the localized session-expired text instead of the server
     * message.
     */
    private static void parseErrorBody(String body) throws ApiException {
        try {
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject()) {
                JsonObject jsonObject = element.getAsJsonObject();
                if (jsonObject.has("ExceptionMessage")){
                    if (jsonObject.get("Code").getAsInt() == 2002) {
                        throw new ApiException(jsonObject.get("Code").getAsInt(), ApiHolder.getAppContext().getResources().getString(R.string.session_expired));
                    }
                        else{

                        throw new ApiException(jsonObject.get("Code").getAsInt(), jsonObject.get("ExceptionMessage").getAsString());
                    }
                }
            }
        } catch (Exception e) {
            // ApiExceptions thrown above are rethrown as they are. Any other failure, such as an
            // unparseable body or an ExceptionMessage object without Code, becomes ParsingError.
            if (e instanceof ApiException) throw e;
            throw new ApiException(ApiErrorCode.ParsingError, e.getMessage());
        }
    }

    // ✅ Extracts string body
    public static Single<String> responseToString(Single<Response<ResponseBody>> single) {
        return single.map(RxResponseHandler::extractBodyString);


    }

    /**
     * body.string() reads and closes the stream, so the body can be read only once. A missing
     * body, or the text null in any letter case such as NULL, becomes NullResponse. An IOException
     * while reading is left for handleFinalError to map.
     */
    private static String extractBodyString(Response response)throws ApiException, IOException {
          final ResponseBody body = (ResponseBody) response.body();
        final String stringResponse  = body == null ? null : body.string();
        if (stringResponse ==null || StringsKt.equals(stringResponse, "null", true))
          throw new ApiException(ApiErrorCode.NullResponse, "null");
        return stringResponse;
    }
}
