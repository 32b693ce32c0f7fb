/*
 * Declares Retrofit endpoints under Meeting/{path}: a GET, a POST with a raw body, and a
 * form-encoded POST, each adding query parameters supplied by the caller. Every method returns a
 * Single of the raw Response. HTTP error statuses therefore arrive as a value whose code the
 * caller must check, while network failures signal an error.
 */
package com.welrorix.tarasolsuite.ApiConnection;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;

public interface MeetingAPI {
    @retrofit2.http.POST(value = "Meeting/{path}")
    io.reactivex.rxjava3.core.Single<retrofit2.Response<okhttp3.ResponseBody>> callWithBody(@retrofit2.http.Path("path") String path, @retrofit2.http.QueryMap Map<String, String> queries, @Body okhttp3.RequestBody body);

    /**
     * call below declares the same GET. A path of GetItems with queries {id: 5} requests
     * Meeting/GetItems?id=5 relative to the base URL.
     */
    @GET(value = "Meeting/{path}")
    io.reactivex.rxjava3.core.Single<retrofit2.Response<okhttp3.ResponseBody>> callMethod(@retrofit2.http.Path("path") String path, @retrofit2.http.QueryMap Map<String, String> queries);

    @GET(value = "Meeting/{path}")
    io.reactivex.rxjava3.core.Single<retrofit2.Response<okhttp3.ResponseBody>> call(@retrofit2.http.Path("path") String path, @retrofit2.http.QueryMap Map<String, String> queries);

    @FormUrlEncoded
    @retrofit2.http.POST(value = "Meeting/{path}")
    io.reactivex.rxjava3.core.Single<retrofit2.Response<okhttp3.ResponseBody>> callMethodWithMap(@retrofit2.http.Path("path") String path, @retrofit2.http.QueryMap Map<String, String> queries, @FieldMap Map<String, String> fieldsList);

    /**
     * Declares the same request as callMethodWithMap; the entries of fieldsList become the
     * form-encoded body.
     */
    @FormUrlEncoded
    @retrofit2.http.POST(value = "Meeting/{path}")
    io.reactivex.rxjava3.core.Single<retrofit2.Response<okhttp3.ResponseBody>> callWithMap(@retrofit2.http.Path("path") String path, @retrofit2.http.QueryMap Map<String, String> queries, @FieldMap Map<String, String> fieldsList);
}
