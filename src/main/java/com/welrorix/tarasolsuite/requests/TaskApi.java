/*
 * Sends requests to the task service for task lists, task details and flow, comments, assignable
 * users, status lists, privileges, file downloads and task updates. Two call styles sit side by
 * side. downloadFile and getStatusList return a Single built from ApiHolder's task API and
 * ApiCalls. Every other method fills a HashMap that includes the session ID and builds a
 * TaskService through ApiClient with the logged-in user's ID and password, then gives the
 * resulting Call to RequestHelper, which answers through an ApiCallback. The Context passed to
 * ApiClient is one static field, set by the constructor and shared by all instances, including the
 * one getInstance creates.
 */
package com.welrorix.tarasolsuite.requests;

import android.content.Context;
import android.util.Log;

import com.welrorix.tarasolsuite.ApiConnection.ApiCalls;
import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiClient;
import com.welrorix.tarasolsuite.ApiConnection.ApiHolder;
import com.welrorix.tarasolsuite.ApiConnection.RequestHelper;
import com.welrorix.tarasolsuite.ApiConnection.TaskService;
import com.welrorix.tarasolsuite.ApiConnection.UrlBuilder;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsTaskStatusList;
import com.welrorix.tarasolsuite.Model.clsTasksAssignedList;
import com.welrorix.tarasolsuite.Model.clsTasksSentList;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.RequestParams;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.parsers.GenericParser;

import io.reactivex.rxjava3.core.Single;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskApi {
    /**
     * Created lazily by getInstance; it stays null until the first getInstance call.
     */
    private static TaskApi instance;
    /**
     * Because this is static, constructing any TaskApi replaces the context for every instance,
     * and ApiClient.createService receives it on each request.
     */
    static Context context;

    /**
     * Only stores the context in the shared static field; it does not register the new object as
     * the singleton.
     */
    public TaskApi(Context context) {
        TaskApi.context = context;
    }

    /**
     * Downloads a file by FileUID from the task API's FileDownload method. FromComments carries
     * isFromTask as "true" or "false", and ApiCalls.downloadFile receives the target path.
     */
    public static Single<String> downloadFile(String path, String fileUid, boolean isFromTask) {
        RequestParams params = new RequestParams();
        params.put("FileUID", fileUid);
        params.put("FromComments", String.valueOf(isFromTask));
        Single<Response<ResponseBody>> responseObservable = ApiHolder.getTaskAPI2().callMethod("FileDownload", params);
        return ApiCalls.downloadFile(responseObservable, path);
    }

    /*-----------Singleton--------------*/

    public static TaskApi getInstance() {
        // The instance gets whatever context the last constructor call stored, which is null if no
        // TaskApi was constructed beforehand.
        if (instance == null) {
            instance = new TaskApi(context);
        }
        return instance;
    }

    // copy of the parameters without the session id, for logging
    private static HashMap<String, String> paramsForLog(HashMap<String, String> params) {
        // Removing the key from a copy leaves the map used for the request untouched, so the
        // logged text omits SessionID while the request keeps it.
        HashMap<String, String> copy = new HashMap<>(params);
        copy.remove("SessionID");
        return copy;
    }

    /**
     * Posts a comment that may carry an attachment part. The map st holds query fields naming the
     * user, object, object type and comment type. stFiles holds the comment text and empty link
     * fields. filess may be null when there is no file.
     */
    public void addComment(String objType, String objectId, int mod, int commentType, List<String> userId, String text, MultipartBody.Part filess, ApiCallback callBack) {
        HashMap<String, String> st = new HashMap<>();

        HashMap<String, String> stFiles = new HashMap<>();
        String status = "0";
        clsLogin login = SessionManager.getUserLogin();
        st.put("SessionID", login.getSessionID());


        st.put("UserID", login.getUserID());
        st.put("Status", status);
        st.put("ObjectID", objectId);
        st.put("ObjType", objType);


        st.put("CommentType", commentType + "");


        // Recipients depend on commentType: 1 sends the given user IDs, 3 sends only the current
        // user, and any other type sends an empty string.
        if (commentType == 1) {

            // List.toString gives "[u1, u2]", and the regex strips both brackets, leaving "u1, u2"
            // with a comma and a space between IDs.
            st.put("Users", userId.toString().replaceAll("[\\[\\]]", ""));
        } else if (commentType == 3) {
            st.put("Users", login.getUserID());

        } else {
            st.put("Users", "");
        }
        st.put("commentsource", mod + "");
        st.put("RoleID", "");


        stFiles.put("Text", text);
        stFiles.put("LinkUid", "");
        stFiles.put("LinkRefNum", "");
        // File is set to an empty string only when there is no attachment part; when a part is
        // present, the key is left out.
        if (filess == null) {
            stFiles.put("File", "");
        }
        try {
            // Any exception while building or queuing the call ends in this empty catch, and
            // callBack is not called from there.
            TaskService api = ApiClient.createService(UrlBuilder.getTaskUrl(), login.getUserID(), login.getPassword(), context);
            Call call = api.addCommentWithAttachments(st, stFiles, filess);
            RequestHelper.postWithCallback(UrlBuilder.getTaskUrl(), call, true, callBack);
        } catch (Exception e) {

        }

    }

    /**
     * Sends a comment as a JSON body, with only SessionID in the query. methodName sets ObjType (1
     * gives "2", any other value gives "6") and is also sent unchanged as commentsource.
     */
    public void sendComment(String ObjectId, int methodName, int commentType, List<String> userId, String messageText, MultipartBody.Part fileName, ApiCallback callBack) {
        HashMap<String, String> queryParams = new HashMap<>();
        String status = "0";
        clsLogin userlogin = SessionManager.getUserLogin();

        queryParams.put("SessionID", userlogin.getSessionID());
        JSONObject jsonObjectres = new JSONObject();
        try {

            jsonObjectres.put("UserID", userlogin.getUserID());
            jsonObjectres.put("Status", status);
            jsonObjectres.put("ObjectID", ObjectId);
            jsonObjectres.put("ObjType", methodName == 1 ? "2" : "6");

            jsonObjectres.put("CommentType", commentType);


            // Users is added only for commentType 1, as a JSON array of the IDs; other types leave
            // the key out.
            if (commentType == 1) {

                jsonObjectres.put("Users", new JSONArray(userId));

            }


            jsonObjectres.put("commentsource", methodName);

            // Each backslash in the text is doubled before insertion, e.g. a\b becomes a\\b.
            // JSONObject.toString then escapes these again when it serialises the body.
            jsonObjectres.put("Text", messageText.replace("\\", "\\\\"));


            RequestBody jsonComment = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjectres.toString());
            TaskService api = ApiClient.createService(UrlBuilder.getTaskUrl(), userlogin.getUserID(), userlogin.getPassword(), context);
            Call comment;
            // When AppSettings reports a supported version, the multipart call carries fileName
            // with the JSON. Otherwise addComment sends the JSON alone, and any file part is not
            // sent.
            if (AppSettings.isVersionSupported()) {
                comment = api.addCommentWithData(queryParams, jsonComment, fileName);
            } else {
                comment = api.addComment(jsonComment, queryParams);
            }
            RequestHelper.postWithCallback(UrlBuilder.getTaskUrl(), comment, true, callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the comments of an object with attachments and links included. isExpires is sent as
     * "true" or "false" under isExpiredDocument.
     */
    public void getComments(String id, boolean isExpires, ApiCallback callBack) {
        String methodName = "GetComments/";
        HashMap<String, String> st = new HashMap<>();
        clsLogin login = SessionManager.getUserLogin();
        st.put("ObjectID", id);
        st.put("UserID", login.getUserID());
        st.put("SessionID", login.getSessionID());
        st.put("withAttachments", "true");
        st.put("withLinks", "true");
        st.put("isExpiredDocument", String.valueOf(isExpires));
        // This service is built on the task URL plus the method name, while RequestHelper below
        // receives only the task URL.
        TaskService api = ApiClient.createService(UrlBuilder.getTaskUrl() + methodName, login.getUserID(), login.getPassword(), context);
        Call call = api.getComments(st);
        // Both the logged event and the Logcat line use paramsForLog, so the logged parameters
        // leave out SessionID.
        LogSender.logEvent("NVSRequest", "GetComment", " url=" + UrlBuilder.getTaskUrl() + methodName, " params=" + paramsForLog(st).toString(), "Information");
        Log.d("url", "GetComment: " + UrlBuilder.getTaskUrl() + methodName + paramsForLog(st));
        RequestHelper.getWithCallback(UrlBuilder.getTaskUrl(), call, true, callBack);

    }

    /**
     * Requests one page of 15 tasks assigned to the current user; the page number goes as text,
     * e.g. 3 becomes "3".
     */
    public void getTasksAssignedToMe(int currentPage, ApiCallback callback) {
        String methodName = "GetTaskAssignedToMe/";
        clsLogin userlogin = SessionManager.getUserLogin();
        HashMap<String, String> options = new HashMap<>();
        options.put("UserID", userlogin.getUserID());
        options.put("CurrentPage", String.valueOf(currentPage));
        options.put("MaxNumberItems", String.valueOf(15));
        options.put("SessionID", userlogin.getSessionID());
        TaskService taskService = ApiClient.createService(UrlBuilder.getTaskUrl(), userlogin.getUserID(), userlogin.getPassword(), context);
        Call call = taskService.getTaskAssignedToMe(options);
        // Unlike most methods here, the URL given to RequestHelper includes the method name.
        RequestHelper.postWithCallback(UrlBuilder.getTaskUrl() + methodName, call, true, callback);
    }

    /**
     * Fetches a task's flow for a display width of w. lang is "1" when the app is set to Arabic
     * and "0" otherwise, and mainTAsk is sent empty.
     */
    public void getTaskFlow(String taskId, int w, ApiCallback callback) {
        String methodName = "TaskFLowGet/";
        HashMap<String, String> queryParams = new HashMap<>();
        clsLogin loginData = SessionManager.getUserLogin();

        queryParams.put("SessionID", loginData.getSessionID());
        queryParams.put("width", String.valueOf(w));
        queryParams.put("ObjectID", taskId);
        queryParams.put("mainTAsk", "");
        queryParams.put("lang", AppSettings.isArabic() ? "1" : "0");
        TaskService api = ApiClient.createService(UrlBuilder.getTaskUrl() + methodName, loginData.getUserID(), loginData.getPassword(), context);
        Call getTaskFlow = api.getTaskFlow(queryParams);
        LogSender.logEvent("NVSRequest", "GetTaskFLow", " url=" + UrlBuilder.getTaskUrl() + methodName, " params=" + paramsForLog(queryParams).toString(), "Information");
        Log.d("url", "GetTaskFLow: " + UrlBuilder.getTaskUrl() + methodName + paramsForLog(queryParams));
        RequestHelper.getWithCallback(UrlBuilder.getTaskUrl(), getTaskFlow, true, callback);

    }

    /**
     * Requests one page of 15 tasks the current user has sent, posting to the task URL plus the
     * method name.
     */
    public void getSentTasks(int pageIndex, ApiCallback callback) {
        String methodName = "GetSentTasks/";
        clsLogin loginData = SessionManager.getUserLogin();
        HashMap<String, String> params = new HashMap<>();
        params.put("UserID", loginData.getUserID());
        params.put("CurrentPage", String.valueOf(pageIndex));
        params.put("MaxNumberItems", String.valueOf(15));
        params.put("SessionID", loginData.getSessionID());
        clsTasksSentList tasksSentList = new clsTasksSentList();
        tasksSentList.setMethodName(methodName);

        TaskService api = ApiClient.createService(UrlBuilder.getTaskUrl(), loginData.getUserID(), loginData.getPassword(), context);
        Call getTasks = api.getSentTasks(params);
        RequestHelper.postWithCallback(UrlBuilder.getTaskUrl() + methodName, getTasks, true, callback);
    }

    /**
     * Loads up to 100 users a task can be assigned to, filtered by FilterString. The user's ID is
     * sent under the key UserName, and the request is a GET on the task URL plus the method name.
     */
    public void getAssignToList(int mCurrentPage, String FilterString, ApiCallback callback) {
        String methodName = "AssignToListLoad/";
        clsLogin loginData = SessionManager.getUserLogin();
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("UserName", loginData.getUserID());
        queryParams.put("CurrentPage", String.valueOf(mCurrentPage));
        queryParams.put("MaxNumberItems", String.valueOf(100));
        queryParams.put("FilterString", FilterString);
        queryParams.put("SessionID", loginData.getSessionID());

        TaskService api = ApiClient.createService(UrlBuilder.getTaskUrl() + methodName, loginData.getUserID(), loginData.getPassword(), context);
        Call assignedUserListApiCall = api.getAssignUserList(queryParams);
        Log.d("url", "getAssignToList: " + UrlBuilder.getTaskUrl() + methodName + paramsForLog(queryParams));
        RequestHelper.getWithCallback(UrlBuilder.getTaskUrl() + methodName, assignedUserListApiCall, true, callback);
    }

    /**
     * Requests one page of 15 tasks assigned to the user's department; RequestHelper gets the bare
     * task URL.
     */
    public void getTasksAssignedToDepartment(int pageIndex, ApiCallback callback) {
        String methodName = "GetTasksAssignedToDepartment/";
        clsLogin loginData = SessionManager.getUserLogin();
        HashMap<String, String> params = new HashMap<>();
        params.put("UserID", loginData.getUserID());
        params.put("CurrentPage", String.valueOf(pageIndex));
        params.put("MaxNumberItems", String.valueOf(15));
        params.put("SessionID", loginData.getSessionID());
        clsTasksAssignedList tasksSentList = new clsTasksAssignedList();
        tasksSentList.setMethodName(methodName);

        TaskService api = ApiClient.createService(UrlBuilder.getTaskUrl(), loginData.getUserID(), loginData.getPassword(), context);
        Call taskAssignedToDepartment = api.getTasksAssignedToDepartment(params);
        RequestHelper.postWithCallback(UrlBuilder.getTaskUrl(), taskAssignedToDepartment, true, callback);
    }

    /**
     * Unlike the callback methods, this returns a Single: it asks getstatusList/ for the given
     * type through ApiCalls.requestWithCache, with DataBaseManager's other directory. It is an
     * instance method, so callers need a TaskApi object.
     */
    public Single<clsTaskStatusList> getStatusList(String type) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        Single<Response<ResponseBody>> observable = ApiHolder.getTaskAPI2().callMethod("getstatusList/", params);
        GenericParser<clsTaskStatusList> parser = new GenericParser<>(clsTaskStatusList.class);
        return ApiCalls.requestWithCache(observable, parser, DataBaseManager.getOtherDirectory());
    }

    /**
     * Loads the details of an assigned task by its UID for the current user, logging the URL and
     * the parameters without SessionID before the GET.
     */
    public void getAssignedTaskDetails(clsTasksAssignedList tasksAssignedList, ApiCallback callback) {
        clsLogin loginData = SessionManager.getUserLogin();
        HashMap<String, String> urlParameters = new HashMap<>();
        urlParameters.put("UserID", loginData.getUserID());
        urlParameters.put("TaskID", tasksAssignedList.getUID());
        urlParameters.put("SessionID", loginData.getSessionID());
        String methodName = "GetTaskInfo/";
        TaskService api = ApiClient.createService(UrlBuilder.getTaskUrl() + methodName, loginData.getUserID(), loginData.getPassword(), context);
        Call getAssignedTaskInfo = api.getTaskDetails(urlParameters);
        LogSender.logEvent("NVSRequest", "getTaskDetails", " url=" + UrlBuilder.getTaskUrl() + methodName, " params=" + paramsForLog(urlParameters).toString(), "Information");
        Log.d("url", "getTaskDetails: " + UrlBuilder.getTaskUrl() + methodName + paramsForLog(urlParameters));
        RequestHelper.getWithCallback(UrlBuilder.getTaskUrl(), getAssignedTaskInfo, true, callback);
    }

    /**
     * Fetches task-management privileges, sending only the session ID as a query value.
     */
    public void getTaskManagementPrivileges(ApiCallback callback) {
        clsLogin loginData = SessionManager.getUserLogin();
        HashMap<String, String> params = new HashMap<>();
        params.put("SessionID", loginData.getSessionID());
        String methodName = "TaskManagementPrivilegesGet/";
        TaskService service = ApiClient.createService(UrlBuilder.getTaskUrl() + methodName, loginData.getUserID(), loginData.getPassword(), context);
        Call privilegesCall = service.getTaskManagementPrivileges(params);
        RequestHelper.getWithCallback(UrlBuilder.getTaskUrl(), privilegesCall, true, callback);
    }

    /**
     * Posts for a filtered page of 15 tasks; bodyContent becomes the JSON body, and methodName
     * picks which list is queried.
     */
    public void getTasksPage(String bodyContent, String methodName, int pageNumber, ApiCallback callback) throws JSONException {
        clsLogin loginData = SessionManager.getUserLogin();
        HashMap<String, String> params = new HashMap<>();
        params.put("UserID", loginData.getUserID());
        params.put("CurrentPage", String.valueOf(pageNumber));
        params.put("MaxNumberItems", String.valueOf(15));
        params.put("SessionID", loginData.getSessionID());
        // bodyContent must parse as a JSON object. If it does not, the JSONException is thrown to
        // the caller before any request is built.
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), (new JSONObject(bodyContent)).toString());
        Call service;
        // Matching uses the exact string including the trailing slash. Any other name, e.g.
        // "GetSentTasks" without the slash, falls back to the assigned-to-me list.
        switch (methodName) {
            case "GetTaskAssignedToMe/":
                service = ApiClient.createService(UrlBuilder.getTaskUrl(), loginData.getUserID(), loginData.getPassword(), context).getTaskAssignedToMeBody(requestBody, params);
                break;
            case "GetSentTasks/":
                service = ApiClient.createService(UrlBuilder.getTaskUrl(), loginData.getUserID(), loginData.getPassword(), context).getSentTasksBody(requestBody, params);
                break;
            case "GetTasksAssignedToDepartment/":
                service = ApiClient.createService(UrlBuilder.getTaskUrl(), loginData.getUserID(), loginData.getPassword(), context).getTasksAssignedToDepartmentBody(requestBody, params);
                break;
            default:
                service = ApiClient.createService(UrlBuilder.getTaskUrl(), loginData.getUserID(), loginData.getPassword(), context).getTaskAssignedToMeBody(requestBody, params);
        }
        RequestHelper.postWithCallback(UrlBuilder.getTaskUrl(), service, true, callback);
    }

    /**
     * Sends the same UserID, TaskID and SessionID query as getAssignedTaskDetails, but for a sent
     * task and through TaskService.getTaskInfo.
     */
    public void getSentTaskDetails(clsTasksSentList tasksSentList, ApiCallback callback) {
        String methodName = "GetTaskInfo/";

        clsLogin loginData = SessionManager.getUserLogin();
        HashMap<String, String> params = new HashMap<>();
        params.put("UserID", loginData.getUserID());
        params.put("TaskID", tasksSentList.getUID());
        params.put("SessionID", loginData.getSessionID());
        TaskService taskService = ApiClient.createService(UrlBuilder.getTaskUrl() + methodName, loginData.getUserID(), loginData.getPassword(), context);
        Call getTasksInfo = taskService.getTaskInfo(params);
        LogSender.logEvent("NVSRequest", "getTaskDetails", " url=" + UrlBuilder.getTaskUrl() + methodName, " params=" + paramsForLog(params).toString(), "Information");
        Log.d("url", "getTaskDetails: " + UrlBuilder.getTaskUrl() + methodName + paramsForLog(params));
        RequestHelper.getWithCallback(UrlBuilder.getTaskUrl(), getTasksInfo, true, callback);
    }

    /**
     * Posts task changes through updateTask, with the array as the JSON body and the task ID under
     * the UID query key.
     */
    public void sendJsonArray(JSONArray jsonArray, String taskId, ApiCallback callback) {
        clsLogin login = SessionManager.getUserLogin();
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("SessionID", login.getSessionID());
        queryParams.put("UID", taskId);
        try {
            // The array is serialised, parsed back and serialised again. A JSONException there is
            // caught below, and no request is sent.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONArray(String.valueOf(jsonArray)).toString());
            TaskService service = ApiClient.createService(UrlBuilder.getTaskUrl(), login.getUserID(), login.getPassword(), context);
            Call getTasks = service.updateTask(requestBody, queryParams);
            RequestHelper.postWithCallback(UrlBuilder.getTaskUrl(), getTasks, true, callback);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
