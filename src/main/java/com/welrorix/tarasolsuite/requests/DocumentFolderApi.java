/*
 * Static helpers that build the query parameters and bodies for document-folder, signature-check,
 * inbox-folder and scan-merge calls on the getTarasolAPI2 service. Each returns ApiCalls.request
 * over the built call, with a parser matching the expected result. Simple values go into a
 * RequestParams, JSON bodies are serialized to text and wrapped by AppUtils.createJsonRequestBody,
 * and the scan merge sends multipart parts. Folder add and remove branch on
 * AppSettings.isVersion416, which decides whether the folder UID travels in the body or as a
 * parameter. Three methods read the current session ID, from SessionManager.getSessionId or from
 * SessionManager.getLogin.
 */
package com.welrorix.tarasolsuite.requests;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welrorix.tarasolsuite.ApiConnection.ApiCalls;
import com.welrorix.tarasolsuite.ApiConnection.ApiHolder;
import com.welrorix.tarasolsuite.Foldaring.model.FolderItem2;
import com.welrorix.tarasolsuite.Model.clsFolderList;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsResponse;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.RequestParams;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.parsers.FoldaringItemsParser;
import com.welrorix.tarasolsuite.parsers.GenericParser;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import okhttp3.MultipartBody.Part;

import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentFolderApi {
    /**
     * Type is always "1" and TypeID always empty here; only the document and folder UIDs vary
     * between calls.
     */
    public static Single<JsonElement> addDocumentToFolder(String documentUid, String folderUid) {
        RequestParams params = new RequestParams();
        params.put("DocumentUID", documentUid);
        params.put("Type", "1");
        params.put("TypeID", "");
        Single<Response<ResponseBody>> request;
        GenericParser<JsonElement> parser;
        // The folder UID is sent either in a JSON array body or as a query parameter
        if (AppSettings.isVersion416()) {
            JsonArray body = new JsonArray();
            body.add(folderUid);
            request = ApiHolder.getTarasolAPI2().callWithBody("DocumentFoldersAdd", params, AppUtils.createJsonRequestBody(body.toString()));
            parser = new GenericParser<>(JsonElement.class);
        }
        else {
            params.put("FolderUID", folderUid);
            request = ApiHolder.getTarasolAPI2().call("DocumentFolderAdd", params);
            parser = new GenericParser<>(JsonElement.class);
        }
        return ApiCalls.request(request, parser);
    }

    /**
     * Sends one Text/Value object, not an array, with Text "PINDS" and the PIN as Value; no query
     * parameters are added.
     */
    public static Single<clsResponse> checkDigitalSignature(String pin) {
        RequestParams params = new RequestParams();
        JSONObject body = new JSONObject();
        try {
            body.put("Text", "PINDS");
            body.put("Value", pin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ApiCalls.request(ApiHolder.getTarasolAPI2().callWithBody("CheckDigitalSignature", params, AppUtils.createJsonRequestBody(body.toString())), new GenericParser<>(clsResponse.class));
    }

    /**
     * Builds a three-element array of Text/Value pairs in the order sessionID, SignaturePassword,
     * DocumentUID; the session ID comes from SessionManager.getSessionId.
     */
    public static Single<clsResponse> checkSignaturePasswordWithDocument(String password, String documentUid) {
        RequestParams requestParams = new RequestParams();
        JSONArray array = new JSONArray();
        JSONObject sessionIdJson = new JSONObject();
        JSONObject signaturePasswordJson = new JSONObject();
        JSONObject documentUidJson = new JSONObject();
        try {
            sessionIdJson.put("Text", "sessionID");
            sessionIdJson.put("Value", SessionManager.getSessionId());
            signaturePasswordJson.put("Text", "SignaturePassword");
            signaturePasswordJson.put("Value", password);
            documentUidJson.put("Text", "DocumentUID");
            documentUidJson.put("Value", documentUid);
            array.put(sessionIdJson);
            array.put(signaturePasswordJson);
            array.put(documentUidJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs only the serialized query parameters, and this method adds none, so the body with
        // the password is not part of the log line.
        Log.d("ScanFileGetService", new Gson().toJson(requestParams));
        return ApiCalls.request(ApiHolder.getTarasolAPI2().callWithBody("UserSignaturePasswordCheckValidity", requestParams, AppUtils.createJsonRequestBody(array.toString())), new GenericParser<>(clsResponse.class));
    }

    /**
     * Same endpoint as the document variant but with only two pairs; the session ID is read from
     * SessionManager.getLogin(), so a null login fails with a NullPointerException before any
     * request is built.
     */
    public static Single<clsResponse> checkSignaturePassword(String password) {
        RequestParams params = new RequestParams();
        clsLogin login = SessionManager.getLogin();
        JSONArray array = new JSONArray();
        JSONObject sessionIdJson = new JSONObject();
        JSONObject signaturePasswordJson = new JSONObject();
        try {
            sessionIdJson.put("Text", "sessionID");
            sessionIdJson.put("Value", login.getSessionID());
            signaturePasswordJson.put("Text", "SignaturePassword");
            signaturePasswordJson.put("Value", password);
            array.put(sessionIdJson);
            array.put(signaturePasswordJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("ScanFileGetService", new Gson().toJson(params));
        return ApiCalls.request(ApiHolder.getTarasolAPI2().callWithBody("UserSignaturePasswordCheckValidity", params, AppUtils.createJsonRequestBody(array.toString())), new GenericParser<>(clsResponse.class));
    }

    /**
     * Same InboxFoldersGet endpoint as getInboxFolderList, but with no parameters and parsed by
     * FoldaringItemsParser into a list of FolderItem2.
     */
    public static Single<ArrayList<FolderItem2>> getInboxFolders() {
        RequestParams params = new RequestParams();
        return ApiCalls.request(ApiHolder.getTarasolAPI2().call("InboxFoldersGet", params), new FoldaringItemsParser());
    }

    public static Single<clsFolderList> getInboxFolderList() {
        RequestParams params = new RequestParams();
        // An empty FilterString is sent explicitly; the reply is mapped as a whole onto
        // clsFolderList.
        params.put("FilterString", "");
        return ApiCalls.request(ApiHolder.getTarasolAPI2().call("InboxFoldersGet", params), new GenericParser<>(clsFolderList.class));
    }

    /**
     * Unlike the add call, both branches use the same DocumentFolderDelete endpoint; only the
     * place of the folder UID changes, body array on 416 and FolderUID parameter otherwise.
     */
    public static Single<JsonElement> removeDocumentFromFolder(String documentUid, String folderUid) {
        RequestParams params = new RequestParams();
        params.put("DocumentUID", documentUid);
        Single<Response<ResponseBody>> request;
        GenericParser<JsonElement> parser;
        if (AppSettings.isVersion416()) {
            JsonArray body = new JsonArray();
            body.add(folderUid);
            request = ApiHolder.getTarasolAPI2().callWithBody("DocumentFolderDelete", params, AppUtils.createJsonRequestBody(body.toString()));
            parser = new GenericParser<>(JsonElement.class);
        }
        else {
            params.put("FolderUID", folderUid);
            request = ApiHolder.getTarasolAPI2().call("DocumentFolderDelete", params);
            parser = new GenericParser<>(JsonElement.class);
        }
        return ApiCalls.request(request, parser);
    }

    public static Single<JsonObject> mergeScanFiles(ArrayList<Part> files, String PageGUID, String fileGUID, String scanFilePath) {
        // Appends a MergeFiles=1 form field to the caller's own list, so reusing the same list for
        // a second call sends the field twice.
        files.add(Part.createFormData("MergeFiles", "1"));
        RequestParams params = new RequestParams();
        clsLogin login = SessionManager.getLogin();
        params.put("FileGUID", fileGUID);
        params.put("PageGUID", PageGUID);
        params.put("EZIFlowVariableName", "Attachments");
        params.put("Mode", "H5Viewer");
        // lang is "0" for non-Arabic and "1" for Arabic settings.
        if (!AppSettings.isArabic()) {
            params.put("lang", "0");
        }
        else {
            params.put("lang", "1");
        }
        params.put("OrignalFileName", scanFilePath);
        // Needs a logged-in session; a null login throws here.
        params.put("SessionID", login.getSessionID());
        // The parts go out as a multipart upload to ScanFileUpload with all values above as query
        // parameters.
        Single<Response<ResponseBody>> request = ApiHolder.getTarasolAPI2().uploadParts("ScanFileUpload", params, files);
        return ApiCalls.request(request, new GenericParser<>(JsonObject.class));
    }
}
