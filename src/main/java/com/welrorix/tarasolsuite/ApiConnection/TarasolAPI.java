/*
 * Declares Retrofit endpoints under the Corr and WorkFlow paths, plus endpoints that take an
 * absolute URL, all as Singles that plug into the RxResponseHandler chain.
 */
package com.welrorix.tarasolsuite.ApiConnection;

import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Single;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Every endpoint returns the raw Response<ResponseBody>, the type RxResponseHandler.checkResponse
 * and responseToString take. Status and body checks are left to that pipeline.
 */
public interface TarasolAPI {
    /**
     * Retrofit resolves Corr/{path} against the client's base URL and percent-encodes the path
     * value, so a path such as a/b is sent as a%2Fb. A null value in the query map makes Retrofit
     * throw.
     */
    @GET("Corr/{path}")
    Single<Response<ResponseBody>> call(@Path("path") String path,
                                                     @QueryMap Map<String, String> queryParams);

    /**
     * Declares the same request shape as call.
     */
    @GET("Corr/{path}")
    Single<Response<ResponseBody>> callMethod(@Path("path") String path, @QueryMap Map<String, String> queryParams);

    /**
     * Sends the parameters in the query string with an empty POST body.
     */
    @POST("Corr/{path}")
    Single<Response<ResponseBody>> post(@Path("path") String path, @QueryMap Map<String, String> queryParams);

    @POST
    Single<Response<ResponseBody>> callUrl(@Url String url, @Header("Authorization") String authToken, @Body RequestBody body);


    @GET("WorkFlow/{path}")
    Single<Response<ResponseBody>> callWorkflow(@Path("path") String path,
                                               @QueryMap Map<String, String> queryParams);

    @GET
    @Streaming
    Single<Response<ResponseBody>> download(@Url String fileUrl,
                                                @QueryMap Map<String, String> queryParams);

    @Multipart
    @POST("Corr/{path}")
    Single<Response<ResponseBody>> postMultipart(@Path("path") String path,
                                                        @QueryMap Map<String, String> queryParams, @Part MultipartBody.Part file);

    /**
     * Each list element is added as its own part, in list order.
     */
    @Multipart
    @POST("Corr/{path}")
    Single<Response<ResponseBody>> uploadParts(
            @Path("path") String path,
            @QueryMap Map<String, String> query,
            @Part List<MultipartBody.Part> files
    );

    @POST("Corr/{path}")
    Single<Response<ResponseBody>> postWithBody(@Path("path") String path,
                                                      @QueryMap Map<String, String> queryParams, @Body RequestBody body);

    @POST("Corr/{path}")
    Single<Response<ResponseBody>> callWithBody(@Path("path") String path, @QueryMap Map<String, String> queryParams, @Body RequestBody body);

    @POST("Corr/{path}")
    Single<Response<ResponseBody>> callMethodWithBody(@Path("path") String path, @QueryMap Map<String, String> queryParams, @Body RequestBody body);


    @GET
    Single<Response<ResponseBody>> fetchFile(@Url String fileUrl,
                                          @QueryMap Map<String, String> queryParams);

}
