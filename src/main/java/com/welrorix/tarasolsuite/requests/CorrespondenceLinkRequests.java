/*
 * Sends correspondence-list and correspondence-link requests to the server through Retrofit. Each
 * method takes the current login from SessionManager, puts its SessionID and arguments into a
 * string map, builds a service from ApiClient with that user's name and password, logs the
 * endpoint, and hands the call plus the caller's ApiCallback to RequestHelper. The context used
 * for every service lives in a static field that the constructor sets.
 */
package com.welrorix.tarasolsuite.requests;

import android.content.Context;
import android.util.Log;

import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiClient;
import com.welrorix.tarasolsuite.ApiConnection.RequestHelper;
import com.welrorix.tarasolsuite.ApiConnection.UrlBuilder;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Utils.SessionManager;

import java.util.HashMap;

import retrofit2.Call;

public class CorrespondenceLinkRequests {

    private static CorrespondenceLinkRequests instance;
    static Context context;

    /**
     * Writes the shared static context, so it affects every instance.
     */
    public CorrespondenceLinkRequests(Context mContext) {
        this.context = mContext;
    }

    /**
     * The shared instance is built from the static context, so a constructor must have run first
     * for it to have one.
     */
    public static CorrespondenceLinkRequests getInstance() {
        if (instance == null)
            instance = new CorrespondenceLinkRequests(context);
        return instance;
    }

    public void loadCorrespondenceList(String filter, String pageStatus, int maxItemsPerPage, int currentPage, ApiCallback callback) {
        HashMap<String, String> argsmap = new HashMap<>();
        clsLogin loginuser = SessionManager.getLoginUser();

        argsmap.put("PageStatus", pageStatus);
        // Paging numbers go as decimal strings, e.g. maxItemsPerPage 20 and currentPage 3 become
        // "20" and "3".
        argsmap.put("MaxItemsPerPage", String.valueOf(maxItemsPerPage));
        argsmap.put("FilterString", filter);
        argsmap.put("CurrentPage", String.valueOf(currentPage));
        argsmap.put("SessionID",  loginuser.getSessionID());
        // Unlike the link methods, this endpoint sits under the correspondence base URL rather
        // than the task one.
        String url = UrlBuilder.getCorrUrl() + "CorrespondenceListLoad/";
        Call call = ApiClient
                .createService(url, loginuser.getUserName(), loginuser.getPassword(), context)
                .correspondenceListLoad(argsmap);
        Log.d("url", "LoadCorrespondenceList: " + url);

        RequestHelper.getWithCallback(url, call, true, callback);
    }

    public void getCorrLinks(String ObjectId, ApiCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        clsLogin loginuser = SessionManager.getLoginUser();
        params.put("ObjectID", ObjectId);
        params.put("SessionID", loginuser.getSessionID());

        String url = UrlBuilder.getTaskUrl() + "CorrLinksGet/";
        Call call = ApiClient
                .createService(url, loginuser.getUserName(), loginuser.getPassword(), context)
                .corrLinksGet(params);
        Log.d("url", "GetCorrLinks: " + url);

        RequestHelper.getWithCallback(url, call, true, callback);
    }

    public void deleteCorrLink(String UID, ApiCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        clsLogin loginuser = SessionManager.getLoginUser();
        // The link UID is not in this map; it goes to corrLinkDelete as its own argument, and this
        // is the one request here sent through postWithCallback.
        params.put("SessionID", loginuser.getSessionID());

        String url = UrlBuilder.getTaskUrl() + "CorrLinkDelete/";
        Call call = ApiClient
                .createService(UrlBuilder.getTaskUrl(), loginuser.getUserName(), loginuser.getPassword(), context)
                .corrLinkDelete(UID, params);
        Log.d("url", "DeleteCorrLink: " + url);

        RequestHelper.postWithCallback(url, call, true, callback);
    }

    public void insertCorrLink(String ObjectID, String DocID, ApiCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        clsLogin loginuser = SessionManager.getLoginUser();
        // The user ID sent is the login user name.
        params.put("UserID", loginuser.getUserName());
        params.put("ObjectID", ObjectID);
        params.put("DocID", DocID);
        params.put("SessionID", loginuser.getSessionID());

        String url = UrlBuilder.getTaskUrl() + "MobileCorrLinkAdd/";
        Call call = ApiClient
                .createService(url, loginuser.getUserName(), loginuser.getPassword(), context)
                .mobileCorrLinkAdd(params);
        Log.d("url", "InsertCorrLink: " + url);

        RequestHelper.getWithCallback(url, call, true, callback);
    }
}
