/*
 * Declares Retrofit endpoints for task features, with paths resolved relative to the base URL
 * passed to ApiClient.createService. Most return typed Call objects filled by the Gson converter,
 * which fit RequestHelper's callbacks. The three Task/{path} methods return a Single of the raw
 * Response for the RxResponseHandler chain.
 */
package com.welrorix.tarasolsuite.ApiConnection;

import com.welrorix.tarasolsuite.Model.clsTaskAssignUser;
import com.welrorix.tarasolsuite.Model.clsTaskAttachment;
import com.welrorix.tarasolsuite.Model.clsTaskCorrLinks;
import com.welrorix.tarasolsuite.Model.clsTaskCorrespondence;
import com.welrorix.tarasolsuite.Model.clsTaskDetails;
import com.welrorix.tarasolsuite.Model.clsTaskFlow;
import com.welrorix.tarasolsuite.Model.clsTaskGeneralComments;
import com.welrorix.tarasolsuite.Model.clsTaskLink;
import com.welrorix.tarasolsuite.Model.clsTaskManagementPrivileges;
import com.welrorix.tarasolsuite.Model.clsTaskMyTask;
import com.welrorix.tarasolsuite.Model.clsTaskResponse;
import com.welrorix.tarasolsuite.Model.clsTasksSendDetails;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

import io.reactivex.rxjava3.core.Single;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface TaskService {
    /**
     * Example: with a base URL ending in /api/, the relative path GetTasksAssignedToDepartment/
     * resolves to .../api/GetTasksAssignedToDepartment/. A leading slash would instead resolve
     * from the host root.
     */
    @POST("GetTasksAssignedToDepartment/")
    Call<clsTaskMyTask> getTasksAssignedToDepartment(@QueryMap Map<String, String> options);

    /**
     * The JSON goes as a part named data, and filePart must already carry its own part name and
     * filename.
     */
    @Multipart
    @POST("AddComment/")
    Call<clsTaskResponse> addCommentWithData(@QueryMap Map<String, String> params, @Part("data") RequestBody jsonPart,@Part MultipartBody.Part filePart);

    /**
     * Uses the same endpoint as getTasksAssignedToDepartment, but sends a request body along with
     * the query parameters.
     */
    @POST("GetTasksAssignedToDepartment/")
    Call<clsTaskMyTask> getTasksAssignedToDepartmentBody(
            @Body RequestBody body,
            @QueryMap Map<String, String> queryParams
    );

    @POST("AddComment/")
    Call<clsTaskResponse> addComment(@Body RequestBody commentJson,@QueryMap Map<String, String> param);

    /**
     * Each partMap entry becomes a form part named by its key, with its value passed through the
     * Gson converter.
     */
    @Multipart
    @POST("AddComment/")
    Call<clsTaskResponse> addCommentWithAttachments(
            @QueryMap Map<String, String> queryMap,
            @PartMap Map<String, String> partMap,
            @Part MultipartBody.Part file);

    @GET("TaskFLowGet/")
    Call<clsTaskFlow> getTaskFlow(@QueryMap Map<String, String> param);

    /**
     * The path value is percent-encoded into Task/{path}. The raw response goes to
     * RxResponseHandler for status and body checks.
     */
    @GET("Task/{path}")
    Single<Response<ResponseBody>> callMethod(@Path("path") String path,
                                                     @QueryMap Map<String, String> queryParams);


    @POST("Task/{path}")
    Single<Response<ResponseBody>> callMethodWithBody(
            @Path("path") String path,
            @QueryMap Map<String, String> query,
            @Body RequestBody body);

    @POST("Task/{path}")
    Single<Response<ResponseBody>> callWithBody(@Path("path") String path, @QueryMap Map<String, String> query, @Body RequestBody body);

    @POST("GetTaskAssignedToMe/")
    Call<clsTaskMyTask> getTaskAssignedToMe(@QueryMap Map<String, String> param);

    @POST("GetTaskAssignedToMe/")
    Call<clsTaskMyTask> getTaskAssignedToMeBody(@Body RequestBody body, @QueryMap Map<String, String> queryMap);

    @GET("TaskManagementPrivilegesGet/")
    Call<clsTaskManagementPrivileges> getTaskManagementPrivileges(@QueryMap Map<String, String> params);

    /**
     * A JSON array body becomes the ArrayList. A body of any other shape fails conversion, which
     * RequestHelper reports as IISError.
     */
    @GET("GetAttachment/")
    Call<ArrayList<clsTaskAttachment>> getAttachment(@QueryMap Map<String, String> pramas);

    /**
     * Shares the GetTaskInfo/ endpoint with getTaskInfo; the declared return type only decides
     * which class Gson fills from the response.
     */
    @GET("GetTaskInfo/")
    Call<clsTaskDetails> getTaskDetails(@QueryMap Map<String, String> params);

    @GET("GetLinks/")
    Call<ArrayList<clsTaskLink>> getLinks(@QueryMap Map<String, String> pramas);

    @GET("GetComments/")
    Call<ArrayList<clsTaskGeneralComments>> getComments(@QueryMap Map<String, String> pramas);

    @Multipart
    @POST("FileUpload")
    Call<clsTaskResponse> uploadPageAttachment(@Part MultipartBody.Part file, @QueryMap Map<String, String> pramas);

    /**
     * The response body must parse as a JSON number to produce the Integer result.
     */
    @GET("DeleteAttachment/")
    Call<Integer> deleteAttachment(@QueryMap Map<String, String> quaryParams);

    @GET("addFileToPage")
    Call<clsTaskResponse> addFileToPage(@QueryMap Map<String, String> params);

    @GET("addAttachment")
    Call<clsTaskResponse> addAttachment(@QueryMap Map<String, String> params);

    @GET("getFlowVariable")
    Call<ArrayList<clsTaskAttachment>> getFlowVariable(@QueryMap Map<String, String> params);

    @GET("AssignToListLoad/")
    Call<clsTaskAssignUser> getAssignUserList(@QueryMap Map<String, String> query);

    @GET("CorrespondenceListLoad/")
    Call<clsTaskCorrespondence> correspondenceListLoad(@QueryMap Map<String, String> query);

    @GET("GetTaskInfo/")
    Call<clsTasksSendDetails> getTaskInfo(@QueryMap Map<String, String> recvQry);

    @POST("GetSentTasks/")
    Call<clsTaskMyTask> getSentTasks(@QueryMap Map<String, String> params);

    @POST("GetSentTasks/")
    Call<clsTaskMyTask> getSentTasksBody(@Body RequestBody body, @QueryMap Map<String, String> queryMap);


    /**
     * With Object as the target, Gson yields its generic maps, lists, strings, doubles or
     * booleans.
     */
    @GET("FileDelete")
    Call<Object> deleteFile(@QueryMap Map<String, String> pramas);


    @Multipart
    @POST("AttchmentUpload")
    Call<clsTaskResponse> uploadObjectAttachment(@Part MultipartBody.Part file, @QueryMap Map<String, String> pramas);

    @GET("LinkDelete/")
    Call<Integer> linkDelete(@QueryMap Map<String, String> pramas);

    @POST("LinkInsert/")
    Call<Integer> addLink(@Body RequestBody regSpecsJson,@QueryMap Map<String, String> params);

    /**
     * The String body goes through the Gson converter, which writes it as a quoted, escaped JSON
     * string rather than the raw text.
     */
    @POST("CorrLinkDelete/")
    Call<clsTaskResponse> corrLinkDelete(@Body String specJson, @QueryMap Map<String, String> params);

    /**
     * The result must be a JSON object; any other body shape fails conversion.
     */
    @GET("ScanFileUpdate")
    Call<JsonObject> scanfileUpdate(@QueryMap Map<String, String> pramas);

    @GET("ScanFileDelete")
    Call<clsTaskResponse> scanfileDelete(@QueryMap Map<String, String> pramas);

    @GET("CorrLinksGet/")
    Call<clsTaskCorrLinks> corrLinksGet(@QueryMap Map<String, String> query);

    @GET("MobileCorrLinkAdd/")
    Call<clsTaskResponse> mobileCorrLinkAdd(@QueryMap Map<String, String> param);

    /**
     * Sends the task update as the request body, with query parameters alongside.
     */
    @POST("TaskMobileUpdate")
    Call<clsTaskResponse> updateTask(@Body RequestBody requestBody,@QueryMap Map<String, String> query);

}
