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
 * and extractBody take. Status and body checks are left to that pipeline.
 */
public interface CorrespondenceService {
    /**
     * Retrofit URL-encodes the path value, so a slash inside it is sent as %2F.
     */
    @GET("Corr/{path}")
    Single<Response<ResponseBody>> getCorrespondence(@Path("path") String path,
                                                     @QueryMap Map<String, String> queryParams);

    /**
     * A relative url resolves against the base URL, and an absolute one replaces it. If authToken
     * is null, the header is omitted.
     */
    @POST
    Single<Response<ResponseBody>> postWithAuth(@Url String url, @Header("Authorization") String authToken, @Body RequestBody body);


    @GET("WorkFlow/{path}")
    Single<Response<ResponseBody>> getWorkFlow(@Path("path") String path,
                                               @QueryMap Map<String, String> queryParams);

    @GET
    @Streaming
    Single<Response<ResponseBody>> downloadFile(@Url String fileUrl,
                                                @QueryMap Map<String, String> queryParams);

    @Multipart
    @POST("Corr/{path}")
    Single<Response<ResponseBody>> uploadCorrespondence(@Path("path") String path,
                                                        @QueryMap Map<String, String> queryParams, @Part MultipartBody.Part file);

    /**
     * Each list entry is sent as its own multipart part.
     */
    @Multipart
    @POST("Corr/{path}")
    Single<Response<ResponseBody>> uploadCorrespondenceFiles(
            @Path("path") String path,
            @QueryMap Map<String, String> query,
            @Part List<MultipartBody.Part> files
    );

    @POST("Corr/{path}")
    Single<Response<ResponseBody>> postCorrespondence(@Path("path") String path,
                                                      @QueryMap Map<String, String> queryParams, @Body RequestBody body);


    @GET
    Single<Response<ResponseBody>> getUrl(@Url String fileUrl,
                                          @QueryMap Map<String, String> queryParams);

}
