/*
 * Builds the calls for the Tarasol API's general endpoints: calendar dates, signature and
 * signature password, department, external-target and user lists, the Eziflow path, the delegation
 * flag, login, logout, session refresh, one-time passwords and settings. Each method fills a
 * RequestParams with query values and sometimes a JSON body, asks ApiHolder for a pending
 * Response<ResponseBody>, and hands it with a parser to ApiCalls. Every method uses the Tarasol
 * API except the non-4 branch of getUsersForTask, which uses the task API. saveSignaturePassword
 * and getSignature put the session ID from SessionManager into the body, and only getSignature
 * checks for a missing login. login also reads SharedPreferences and AppSettings to pick its URL
 * and credentials.
 */
package com.welrorix.tarasolsuite.requests;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.welrorix.tarasolsuite.ApiConnection.ApiCalls;
import com.welrorix.tarasolsuite.ApiConnection.ApiHolder;
import com.welrorix.tarasolsuite.ApiConnection.UrlBuilder;
import com.welrorix.tarasolsuite.Model.clsDepartment;
import com.welrorix.tarasolsuite.Model.clsDepartmentList;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsMeetingSpecificCommentsUsers;
import com.welrorix.tarasolsuite.Model.clsResponse;
import com.welrorix.tarasolsuite.Model.clsTargetPositions;
import com.welrorix.tarasolsuite.Model.clsUserSettings;
import com.welrorix.tarasolsuite.Model.clsUsersMeetingList;
import com.welrorix.tarasolsuite.Model.clspathEziflow;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.RequestParams;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.enums.Language;
import com.welrorix.tarasolsuite.parsers.DepartmentParser;
import com.welrorix.tarasolsuite.parsers.GenericParser;
import com.welrorix.tarasolsuite.parsers.MeetingSpecificCommentsUsersParser;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Credentials;
import okhttp3.ResponseBody;

import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static request builders for the general Tarasol API. Each one returns a Single that yields
 * the parsed response, built from RequestParams, ApiHolder and ApiCalls.
 */
public class GeneralApi {

    /**
     * Asks the CalenderDateGet method for calendar dates, passing Days unchanged as a query value.
     */
    public static Single<JsonElement> getCalendarDates(String Days) {
        RequestParams params = new RequestParams();
        params.put("Days", Days);
        Single<Response<ResponseBody>> observable = ApiHolder.getTarasolAPI2().callMethod("CalenderDateGet", params);
        GenericParser<JsonElement> parser = new GenericParser<>(JsonElement.class);// JsonElement returns on whatever JSON asked
        return ApiCalls.request(observable,parser);
    }

    /**
     * Changes the signature password with a body that is a JSON array of four {Text, Value} pairs:
     * the session ID, the new password, its confirmation and the current password. The body goes
     * to UserSignaturePasswordSave, and params stays empty. The session ID comes from the login
     * stored in SessionManager.
     */
    public static Single<clsResponse> saveSignaturePassword(String password, String activePassword) {
        RequestParams params = new RequestParams();//get params
        clsLogin login = SessionManager.getUserLogin();// get user's login details
        JSONArray body = new JSONArray();
        try {
            JSONObject sessionID = new JSONObject();
            JSONObject signaturePassword = new JSONObject();
            JSONObject signaturePasswordConfirmation = new JSONObject();
            JSONObject currentSignaturePassword = new JSONObject();

            sessionID.put("Text", "sessionID");
            sessionID.put("Value", login.getSessionID());
            signaturePassword.put("Text", "SignaturePassword");
            signaturePassword.put("Value", password);
            signaturePasswordConfirmation.put("Text", "SignaturePasswordConfirmation");
            // The confirmation is filled from the same argument as the new password, so the two
            // values sent are always equal.
            signaturePasswordConfirmation.put("Value", password);
            currentSignaturePassword.put("Text", "CurrentSignaturePassword");
            currentSignaturePassword.put("Value",activePassword);

            body.put(sessionID);
            body.put(signaturePassword);
            body.put(signaturePasswordConfirmation);
            body.put(currentSignaturePassword);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // body.toString() keeps the order the entries were put in, e.g.
        // [{"Text":"sessionID","Value":"..."},{"Text":"SignaturePassword",...},...].
        Single<Response<ResponseBody>> observable = ApiHolder.getTarasolAPI2().callMethodWithBody("UserSignaturePasswordSave", params, AppUtils.createJsonRequestBody(body.toString()));
        GenericParser<clsResponse> parser = new GenericParser<>(clsResponse.class);
        return ApiCalls.request(observable,parser);
    }

    /**
     * Loads one page of up to 25 departments from the generic ListGet method, which is steered by
     * MethodName=DepartmentList. The page number is sent as text, so page 2 becomes "2". The whole
     * reply maps onto the clsDepartmentList wrapper.
     */
    public static Single<clsDepartmentList> getDepartmentList(int mCurrentPage, String filterString) {
        RequestParams params = new RequestParams();
        params.put("MethodName", "DepartmentList");
        params.put("FilterString", filterString);
        params.put("CurrentPage", mCurrentPage + "");
        params.put("MaxNumberItems", "25");
        params.put("IsForGrid", "true");
        params.put("BasedOnMainDepartment", "true");
        Single<Response<ResponseBody>> observable = ApiHolder.getTarasolAPI2().callMethod("ListGet", params);
        GenericParser<clsDepartmentList> parser = new GenericParser<>(clsDepartmentList.class);
        return ApiCalls.request(observable,parser);
    }

    /**
     * Sends exactly the same ListGet query as getDepartmentList. It parses with DepartmentParser
     * instead, so the caller gets a plain ArrayList of clsDepartment rather than the wrapper
     * object.
     */
    public static Single<ArrayList<clsDepartment>> getDepartments(int mCurrentPage, String filterString) {
        RequestParams params = new RequestParams();
        params.put("MethodName", "DepartmentList");
        params.put("FilterString", filterString);
        params.put("CurrentPage", mCurrentPage + "");
        params.put("MaxNumberItems", "25");
        params.put("IsForGrid", "true");
        params.put("BasedOnMainDepartment", "true");
        Single<Response<ResponseBody>> observable = ApiHolder.getTarasolAPI2().callMethod("ListGet", params);
        DepartmentParser parser = new DepartmentParser();
        return ApiCalls.request(observable,parser);
    }

    /**
     * Pages through external targets with ListGet and MethodName=externalTargetList, 25 per page.
     * WithBlocked=false asks the server to leave out blocked entries.
     */
    public static Single<clsTargetPositions> getExternalTargets(int mCurrentPage, String filterString) {
        RequestParams params = new RequestParams();
        params.put("MethodName", "externalTargetList");
        params.put("FilterString", filterString);
        params.put("CurrentPage", mCurrentPage+ "");
        params.put("MaxNumberItems", "25");
        params.put("WithBlocked", "false");
        Single<Response<ResponseBody>> observable = ApiHolder.getTarasolAPI2().callMethod("ListGet", params);
        GenericParser<clsTargetPositions> parser = new GenericParser<>(clsTargetPositions.class);
        return ApiCalls.request(observable,parser);
    }

    /**
     * Fetches up to 50 users matching FilterString from one of two services, chosen by mod. A mod
     * of 4 queries the Tarasol API's GetCorrUsers/ with the document, activity and document-type
     * IDs. Any other value queries the task API's GetTaskUsers/, with ObjectId as the task ID and
     * the logged-in user's ID. Both replies go through MeetingSpecificCommentsUsersParser.
     */
    public static Single<List<clsMeetingSpecificCommentsUsers>> getUsersForTask(int mod, String FilterString,String ObjectId,String ActivityUid,String DocTypeUid) {
        clsLogin loginVM = SessionManager.getUserLogin();//get user's login details
        RequestParams params = new RequestParams();//setup url parameters

        params.put("FilterString", FilterString);
        params.put("MaxNumberItems", "50");

        Single<Response<ResponseBody>> responseObservable = null;
        MeetingSpecificCommentsUsersParser parser=null;
        // For example, mod 4 sends DocUID, ActivityUID and DocTypeUID plus IsActor=true and
        // WithoutRole=true. mod 1 would instead send TaskID, an empty ProjectID and UserID.
        if (mod == 4) {
            params.put("DocUID", ObjectId);
            params.put("ActivityUID", ActivityUid);
            params.put("DocTypeUID", DocTypeUid);
            params.put("IsActor", "true");
            params.put("WithoutRole", "true");

            responseObservable = ApiHolder.getTarasolAPI2().callMethod("GetCorrUsers/", params);
            parser=new MeetingSpecificCommentsUsersParser();
        } else {
            params.put("TaskID", ObjectId);
            params.put("ProjectID", "");
            params.put("UserID", loginVM.getUserID());
            responseObservable = ApiHolder.getTaskAPI2().callMethod("GetTaskUsers/", params);
            parser=new MeetingSpecificCommentsUsersParser();
        }
        return ApiCalls.request(responseObservable,parser);

    }

    /**
     * Calls getThePathOfEziflow with no parameters and maps the reply onto clspathEziflow.
     */
    public static Single<clspathEziflow> getEziflowPath() {
        RequestParams params=new RequestParams();
        Single<Response<ResponseBody>> observable = ApiHolder.getTarasolAPI2().callMethod("getThePathOfEziflow", params);
        GenericParser<clspathEziflow> parser=new GenericParser<>(clspathEziflow.class);
        return ApiCalls.request(observable, parser);

    }

    /**
     * Calls IsDelegationEnabled with no parameters; the answer arrives inside a clsResponse.
     */
    public static Single<clsResponse> isDelegationEnabled() {
        RequestParams params=new RequestParams();
        Single<Response<ResponseBody>> observable = ApiHolder.getTarasolAPI2().callMethod("IsDelegationEnabled", params);
        GenericParser<clsResponse> parser=new GenericParser<>(clsResponse.class);
        return ApiCalls.request(observable, parser);

    }

    /**
     * Posts a JSON login body to a URL chosen by the kind of login. Username and Password go into
     * the body only for non-external or configuration logins, and an external login adds the
     * identity token. External logins post to EXternalLoginByIdentity under the base URL, with
     * ?withLinkAccount=true appended for configuration logins. Other logins use the URL stored in
     * preferences, or base URL + "login" when none is stored.
     */
    public static Single<clsLogin> login(String Username, String Password, Language lang,String refreshToken,boolean isExternal,String token,boolean isConfigurationLogin) {

        JsonObject loginBody=new JsonObject();
        String MacAddress = AppUtils.getAndroidId();
        String IPuser = AppUtils.getLocalIpAddress() + "TarasolApp";
        if(!isExternal || isConfigurationLogin){
            loginBody.addProperty("Username",Username);
            loginBody.addProperty("Password",Password);


        }
        loginBody.addProperty("Language", Language.getLanguageCode(lang).toString());
        // The flag is sent as the text "true" or "false", not as a JSON boolean; IsLoginFromConfig
        // below is always the text "false".
        loginBody.addProperty("IsDomainLogin",String.valueOf(AppSettings.isDomainLogin()));
        loginBody.addProperty("DomainLogin","");
        loginBody.addProperty("IPuser",IPuser);
        loginBody.addProperty("MacAddress",MacAddress);
        loginBody.addProperty("NotificationToken",refreshToken);
        if(isExternal){
            loginBody.addProperty("token",token);

        }
        loginBody.addProperty("IsLoginFromConfig",String.valueOf(false));

        String basicAuth=null;

        SharedPreferences preferences = AppUtils.getAppContext().getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE);
        // The stored URL is read before the branch below, but only the non-external path keeps it;
        // external logins overwrite it.
        String url = preferences.getString("Authenticationloginurl", null);// get url from shared pref or replace with default connection
       if(isExternal){
           url=UrlBuilder.getBaseUrl()+"EXternalLoginByIdentity";
           if(isConfigurationLogin)
               url=url+"?withLinkAccount=true";
        } else{
            if (url == null || url.isEmpty()) // no stored login url, use the default one
                url = UrlBuilder.getBaseUrl()+"login";
        }

        if (AppSettings.isDomainLogin())//check if domain authentication is active
            basicAuth = Credentials.basic(AppSettings.getDomainName() + "\\" + Username, Password);// create a basic authentication

        Single<Response<ResponseBody>> observable = ApiHolder.getTarasolAPI2().callUrl(url,basicAuth, AppUtils.createJsonRequestBody(loginBody.toString()) );
        GenericParser<clsLogin> parser=isConfigurationLogin? new GenericParser<>(clsLogin.class) :new GenericParser<>(clsLogin.class);
        return ApiCalls.request(observable, parser);
    }

    /**
     * Calls LogOut with no parameters and returns the reply as raw JSON.
     */
    public static Single<JsonElement> logOut() {
        RequestParams params=new RequestParams();

        Single<Response<ResponseBody>> observable =  ApiHolder.getTarasolAPI2().callMethod("LogOut", params);
        GenericParser<JsonElement> parser=new GenericParser<>(JsonElement.class);
        return  ApiCalls.request(observable, parser);

    }

    /**
     * Calls RefreshSession with no parameters; the reply stays raw JSON for the caller.
     */
    public static Single<JsonElement> refreshSession() {
        RequestParams params=new RequestParams();
        String methodName="RefreshSession";
        Single<Response<ResponseBody>> observable =  ApiHolder.getTarasolAPI2().callMethod(methodName, params);
        GenericParser<JsonElement> parser=new GenericParser<>(JsonElement.class);
        return ApiCalls.request(observable, parser);
    }
    /**
     * Asks the server to send a one-time password for the document identified by DocUID.
     */
    public static Single<JsonElement> sendOneTimePassword(String docuid){
        RequestParams params=new RequestParams();
        params.put("DocUID",docuid);
        String methodName= "SendOneTimePassword";

        Single<Response<ResponseBody>> observable =  ApiHolder.getTarasolAPI2().callMethod(methodName, params);
        GenericParser<JsonElement> parser=new GenericParser<>(JsonElement.class);
        return ApiCalls.request(observable, parser);

    }

    /**
     * This api brings general settings from the server provided by the list passed here
     * @return Single JsonArray that contains the names of the settings with their values
     */
    public static Single<JsonArray> getGeneralSettings(){
        // The setting names travel in the request body rather than the query, so params stays
        // empty.
        RequestParams params=new RequestParams();

        // To request one more setting, add its name here; the loop below turns every name into a
        // body entry.
        List<String> settings = Arrays.asList("EnableForwordCopyTo",
                "PdfRenderingDPI",
                "chkEnableInteractiveStatistic",
                "chkHideActions",
                "EnableAutoExpiryCorr",
                "SignaturePhoto",
                "chkOneInboxMode",
                "chkCancelCorrespondenceBodyShowInMobile");// settings to be retrieved
        JsonArray settingsArrayJson=new JsonArray();

        // Each name becomes an object with only a Text key. The eight names give
        // [{"Text":"EnableForwordCopyTo"},{"Text":"PdfRenderingDPI"},...], with eight entries in
        // list order.
        for(String s: settings){// create the JsonArray from the list
            JsonObject set=new JsonObject();
            set.add("Text", new JsonPrimitive(s));

            settingsArrayJson.add(set);
        }
        Single<Response<ResponseBody>> observable =  ApiHolder.getTarasolAPI2().callMethodWithBody("TarasolGeneralSettingGet", params, AppUtils.createJsonRequestBody(settingsArrayJson.toString()));
        GenericParser<JsonArray> parser=new GenericParser<>(JsonArray.class);
        return ApiCalls.request(observable, parser);

    }


    /**
     * Lists users through ListGet with MethodName=userListLoad, 25 per page and without blocked
     * users, mapping the reply onto clsUsersMeetingList.
     */
    public static Single<clsUsersMeetingList> getUserList(int mCurrentPage, String filterString) {
        RequestParams params = new RequestParams();
        params.put("MethodName", "userListLoad");
        params.put("FilterString", filterString);
        params.put("CurrentPage", mCurrentPage + "");
        params.put("MaxNumberItems", 25 + "");
        params.put("WithBlocked","false");
        Single<Response<ResponseBody>> observable =  ApiHolder.getTarasolAPI2().callMethod("ListGet", params);
        GenericParser<clsUsersMeetingList> parser=new GenericParser<>(clsUsersMeetingList.class);
        return ApiCalls.request(observable, parser);
    }

    /**
     * Fetches the user's settings from UserSettingGet. It goes through ApiCalls.requestAndCache,
     * which is also handed DataBaseManager's other directory and the name "UserSettings".
     */
    public static Single<clsUserSettings> getUserSettings() {
        RequestParams params=new RequestParams();

        Single<Response<ResponseBody>> observable =  ApiHolder.getTarasolAPI2().callMethod("UserSettingGet",params);
        GenericParser<clsUserSettings> parser=new GenericParser<>(clsUserSettings.class);
        return ApiCalls.requestAndCache(observable, parser, DataBaseManager.getOtherDirectory(),  "UserSettings");
    }

    /**
     * Reads the user's signature from UserSignatureGet, with the session ID sent in a one-entry
     * JSON array body.
     */
    public static Single<JsonElement> getSignature() {
        RequestParams params=new RequestParams();
        clsLogin login = SessionManager.getUserLogin();// Get user login details

        // With no stored login, the body stays an empty string, so the request still goes out
        // instead of failing on a null login.
        String body="";
        // The array is built by string concatenation, e.g. session ID abc gives
        // [{"Text":"SessionID", "Value":"abc"}].
        if(login!=null)
         body="[{\"Text\":\"SessionID\", \"Value\":\""+login.getSessionID()+"\"}]";

        Single<Response<ResponseBody>> observable =  ApiHolder.getTarasolAPI2().callMethodWithBody("UserSignatureGet",params, AppUtils.createJsonRequestBody(body));
        GenericParser<JsonElement> parser=new GenericParser<>(JsonElement.class);
        return ApiCalls.request(observable, parser);
    }
}
