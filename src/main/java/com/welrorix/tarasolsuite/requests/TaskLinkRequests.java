/*
 * Sends task-link requests that list, delete and add links for an object. Each method reads the
 * login from SessionManager, puts the SessionID into a string map, and builds a Retrofit service
 * with the user's name, password and the static context. It then passes the call with the caller's
 * ApiCallback to RequestHelper; adding a link also sends a JSON body. The constructor sets the
 * static context that getInstance later uses.
 */
package com.welrorix.tarasolsuite.requests;

import android.content.Context;
import android.util.Log;

import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiClient;
import com.welrorix.tarasolsuite.ApiConnection.RequestHelper;
import com.welrorix.tarasolsuite.ApiConnection.UrlBuilder;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsTaskLink;
import com.welrorix.tarasolsuite.Utils.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import retrofit2.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskLinkRequests {
    private static TaskLinkRequests instance;
    static Context context;

    public TaskLinkRequests(Context mContext) {
        this.context = mContext;
    }

    /**
     * Needs a constructor call to have set the static context beforehand, since the shared
     * instance is built from it.
     */
    public static TaskLinkRequests getInstance() {
        if (instance == null)
            instance = new TaskLinkRequests(context);
        return instance;
    }

    public void getLinks(String ObjectId, ApiCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        clsLogin loginuser = SessionManager.getLoginUser();
        params.put("ObjectID", ObjectId);
        params.put("SessionID", loginuser.getSessionID());

        String url = UrlBuilder.getTaskUrl() + "GetLinks/";
        Call call = ApiClient
                .createService(url, loginuser.getUserName(), loginuser.getPassword(), context)
                .getLinks(params);
        Log.d("url", "GetLinksList: " + url);

        RequestHelper.getWithCallback(url, call, true, callback);

    }

    public void deleteLink(String UID, ApiCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        clsLogin loginuser = SessionManager.getLoginUser();
        // Unlike the correspondence delete, the UID travels in the parameter map and the request
        // goes through getWithCallback.
        params.put("UID", UID);
        params.put("SessionID", loginuser.getSessionID());

        String url = UrlBuilder.getTaskUrl() + "LinkDelete/";
        Call call = ApiClient
                .createService(url, loginuser.getUserName(), loginuser.getPassword(), context)
                .linkDelete(params);
        Log.d("url", "DeleteLink: " + url);

        RequestHelper.getWithCallback(url, call, true, callback);
    }

    public void insertLink(clsTaskLink taskLink, ApiCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        clsLogin loginuser = SessionManager.getLoginUser();
        params.put("Linksource", String.valueOf(1));
        params.put("SessionID", loginuser.getSessionID());

        String pattern = "yyyyMMddHHmmss";
        // The pattern gives a 14-digit stamp running from year down to second, in the device's
        // default time zone and locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Date date = new Date();
        String current_date = simpleDateFormat.format(date);

        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("CreationUser", loginuser.getUserName());
            jsonBody.put("CreationDate", current_date);
            jsonBody.put("Url", taskLink.getUrl());
            jsonBody.put("Title", taskLink.getTitle());
            jsonBody.put("ProjectID", taskLink.getProjectID());
            // The modification fields and UID are sent empty for a new link.
            jsonBody.put("ModifyUser", "");
            jsonBody.put("ModifyDate", "");
            jsonBody.put("UID", "");

            // The body is round-tripped through a new JSONObject before being sent as UTF-8 JSON,
            // using the okhttp3 create overload that takes the media type first.
            RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                    new JSONObject(String.valueOf(jsonBody)).toString());

            Call call = ApiClient
                    .createService(UrlBuilder.getTaskUrl(), loginuser.getUserName(), loginuser.getPassword(), context)
                    .addLink(requestBody, params);

            // Both the service and the helper get the base task URL with no endpoint suffix, so
            // any endpoint path is supplied by addLink.
            RequestHelper.postWithCallback(UrlBuilder.getTaskUrl(), call, true, callback);

        } catch (JSONException e) {
            // On a JSONException no call is made and the callback is never invoked.
            e.printStackTrace();
        }
    }
}
