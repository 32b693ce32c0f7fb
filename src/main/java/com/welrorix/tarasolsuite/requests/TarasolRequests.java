package com.welrorix.tarasolsuite.requests;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welrorix.tarasolsuite.ApiConnection.ApiHolder;
import com.welrorix.tarasolsuite.ApiConnection.ApiCalls;
import com.welrorix.tarasolsuite.Model.clsArcMateClassification;
import com.welrorix.tarasolsuite.Model.clsCheckPrivilege;
import com.welrorix.tarasolsuite.Model.clsClassificationList;
import com.welrorix.tarasolsuite.Model.clsCopyToList;
import com.welrorix.tarasolsuite.Model.clsHTMLForm;
import com.welrorix.tarasolsuite.Model.clsResponse;
import com.welrorix.tarasolsuite.Model.clsSettingJson;
import com.welrorix.tarasolsuite.Model.clsSettingsCorr;
import com.welrorix.tarasolsuite.Model.clsSignatureStages;
import com.welrorix.tarasolsuite.Model.clsSignatureTitles;
import com.welrorix.tarasolsuite.Model.clsSpinnerItem;
import com.welrorix.tarasolsuite.Model.clsTargetPositions;
import com.welrorix.tarasolsuite.Model.clsWorkFlow;
import com.welrorix.tarasolsuite.Model.clsWorkFlowSignatureActors;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.parsers.CheckPrivilegeParser;
import com.welrorix.tarasolsuite.parsers.GenericParser;
import com.welrorix.tarasolsuite.parsers.SignatureStagesParser;
import com.welrorix.tarasolsuite.parsers.SignatureTitlesParser;
import com.welrorix.tarasolsuite.parsers.SpinnerItemParser;
import com.welrorix.tarasolsuite.parsers.WorkFlowParser;
import com.welrorix.tarasolsuite.parsers.WorkFlowSignatureActorsParser;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.RequestParams;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless request builders. Each returns the result of ApiCalls.request, or of requestAndCache,
 * which also takes a cached value and the key it is stored under. Calls going through the same key
 * share one cache entry, even when their parameters differ.
 */
public class TarasolRequests {

    // الحصول على تصنيفات ArcMate مع دعم البحث
    public static Single<clsArcMateClassification> getArcMateClassifications(String searchQuery, int pageSize, int pageNumber) {
        RequestParams params = new RequestParams();
        params.put("FilterString",searchQuery);
        return ApiCalls.request(ApiHolder.getTarasolAPI2().call("ArcMateClassificationGet", params), new GenericParser<>(clsArcMateClassification.class));
    }


    /**
     * Calls the CheckFinishNeedReplyAction service.
     *
     * @return The call of the CheckFinishNeedReplyAction service
     */
    public static Single<clsResponse> getCheckFinishNeedReply(){
        RequestParams params = new RequestParams();
        return  ApiCalls.request(ApiHolder.getTarasolAPI2().call("CheckFinishNeedReplyAction", params), new GenericParser<>(clsResponse.class));
    }

    /**
     * Fetches a list of privileges assigned to a user.
     *
     * The request is sent with a JSON request body built from the given string.
     *
     * @param request The request body used to filter the list of privileges being requested.
     * @return The response of the server with the list of privileges assigned to the user.
     */
    public static Single<ArrayList<clsCheckPrivilege>> getCheckPrivileges(String request) {
        RequestParams params = new RequestParams();
        return ApiCalls.request(ApiHolder.getTarasolAPI2().callWithBody("CheckPrivilege", params, AppUtils.createJsonRequestBody(request)), new CheckPrivilegeParser());
    }
    /**
     * Fetches a list of privileges assigned to a user.
     *
     * The response is retrieved from the server and includes the list of privileges assigned to the user.
     *
     * @param request The request body to apply to the privilege list. This is used to filter the list of privileges being requested.
     * @return The response of the server with the list of privileges assigned to the user.
     */
    public static Single<ArrayList<clsCheckPrivilege>> getCheckPrivilegeList(String request) {
        RequestParams params = new RequestParams();
        // Same request body and parser as getCheckPrivileges, but sent through getTaskAPI2 instead
        // of getTarasolAPI2.
        return ApiCalls.request(ApiHolder.getTaskAPI2().callWithBody("CheckPrivilegeList", params, AppUtils.createJsonRequestBody(request)), new CheckPrivilegeParser());
    }


    // الحصول على قائمة التصنيفات مع إمكانية البحث والصفحات
    public static Single<clsClassificationList> getClassificationList(String parentID, String documentTypeID, String searchQuery, int pageSize, int pageNumber) {
        RequestParams params = new RequestParams();
        params.put("MethodName", "ClassificationList");
        params.put("FilterString", searchQuery);
        // Paging values go out as decimal strings. For example, pageSize 20 and pageNumber 3
        // become "20" and "3".
        params.put("MaxNumberItems", String.valueOf(pageSize));
        params.put("CurrentPage", String.valueOf(pageNumber));
        params.put("DocumentTypeUID", documentTypeID);
        // A null or empty parentID sends neither ParentUID nor ShowAllItems, so the list is
        // requested without a parent filter.
        if (parentID != null && !parentID.isEmpty()) {
            params.put("ParentUID", parentID);
            params.put("ShowAllItems","true");
        }

        return ApiCalls.request(ApiHolder.getTarasolAPI2().call("ListGet", params), new GenericParser<>(clsClassificationList.class));
    }
    // الحصول على قائمة من صور الجهات
    public static Single<clsCopyToList> getCopyToList(String parentID, String documentTypeId, String messageType, String userID, String searchQuery, int pageSize, int pageNumber) {
        RequestParams params = new RequestParams();
        params.put("MethodName", "CopyTo");
        params.put("DocumentTypeUID", documentTypeId);
        params.put("UserPosition", userID);
        params.put("messageType", messageType);
        params.put("FilterString", searchQuery);
        params.put("MaxNumberItems", String.valueOf(pageSize));
        params.put("CurrentPage", String.valueOf(pageNumber));
        params.put("IsCopyTo", "true");

        // Despite its name, this holds the copy-to list folder of parentID. It stays null unless
        // the condition below holds.
        String methodName = null;
        // The cached value is looked up only for the first page of an unfiltered list. searchQuery
        // must be non-null whenever parentID is set, because isEmpty() is called on it.
        if (parentID != null && searchQuery.isEmpty() && pageNumber == 1) {
            methodName = DataBaseManager.getCopyToListDirectory(parentID);
        }
        // The cache key is parentID itself, so a null parentID gives a null key.
        return ApiCalls.requestAndCache(ApiHolder.getTarasolAPI2().call("ListGet", params), new GenericParser<>(clsCopyToList.class), methodName, parentID);
    }

    /**
     * Fetches the default reply form for a specific document type.
     *
     * The response is cached under the key "DefaultReplyForm".
     *
     * @param docTypeUid The UID of the document type for which the default reply form is requested.
     * @return The response of the server with the default reply form.
     */
    public static Single<clsResponse> getDefaultReplyForm(String docTypeUid) {
        RequestParams params = new RequestParams();
        params.put("docTypeUID", docTypeUid);
        // The key does not include docTypeUid, so every document type uses the same
        // "DefaultReplyForm" entry.
        return ApiCalls.requestAndCache(ApiHolder.getTarasolAPI2().call("GetDefaultReplyForm", params),
                new GenericParser<>(clsResponse.class),
                DataBaseManager.getOtherDirectory(),
                "DefaultReplyForm");
    }

    // الحصول على إعدادات CORR
    public static Single<clsSettingsCorr> getCorrSettings() {
        RequestParams params = new RequestParams();
        return ApiCalls.requestAndCache(ApiHolder.getTarasolAPI2().call("CorrSettingGet", params),
                new GenericParser<>(clsSettingsCorr.class),
                DataBaseManager.getOtherDirectory(),

                "settingsCorr");
    }


    // الحصول على تفاصيل تدفق العمل بناءً على المعرفات المهمة
    public static Single<clsWorkFlow> getWorkflowDetails(String isExpired, String workflowID, String docID) {
        RequestParams params = new RequestParams();
        params.put("DocID", docID);
        // WorkflowID is left out when workflowID is null or empty.
        if (workflowID != null && !workflowID.isEmpty()) {
            params.put("WorkflowID", workflowID);
        }

        // In document mode, isExpired is sent as WorkflowListMode while IsExpiredDoc stays
        // "false". Outside it only ForMangment "false" is added.
        if (AppSettings.isDocumentMode()){
            params.put("WorkflowListMode", isExpired);
            params.put("IsExpiredDoc","false");
        } else params.put("ForMangment","false");



        // This always uses callWorkflow, regardless of mode, unlike getStageActors and
        // getWorkflowList.
        return ApiCalls.request(ApiHolder.getTarasolAPI2().callWorkflow("GetWorkflowDetails", params),
                new GenericParser<>(clsWorkFlow.class));
    }


    /**
     * Checks if multi-forwarding is enabled.
     *
     * The response is retrieved from the server and includes the result of the check.
     *
     * @return The response of the server with the result of the check.
     */
    public static Single<clsResponse> isMultiForwardEnabled() {
        RequestParams params = new RequestParams();
        return ApiCalls.request(ApiHolder.getTarasolAPI2().call("IsMultiForwardEnabled", params),
                new GenericParser<>(clsResponse.class));
    }

    // الحصول على قائمة بناءً على اسم الطريقة
    public static Single<JsonElement> getListByMethod(String methodName) {

        RequestParams params = new RequestParams();
        params.put("MethodName", methodName);

        // The cache key is the bare method name. getOrgChartList uses the same key for the same
        // method name, even though it sends extra parameters.
        return ApiCalls.requestAndCache(ApiHolder.getTarasolAPI2().call("ListGet", params),
                new GenericParser<>(JsonElement.class),
                DataBaseManager.getOtherDirectory(),
                methodName);
    }



    // الحصول على قائمة الهيكل التنظيمي مع موقع مستخدم اختياري
    public static Single<JsonElement> getOrgChartList(String methodName, String documentTypeID, String searchKey, Boolean isComingFromOrgChartDropDown) {
        RequestParams params = new RequestParams();
        params.put("MethodName", methodName);
        params.put("ShowAllItems","true");
        params.put("DocumentTypeUID",documentTypeID);
        // isComingFromOrgChartDropDown must be non-null, since toString() is called on it. It is
        // sent as "true" or "false".
        params.put("FromOrgChart",isComingFromOrgChartDropDown.toString());
        // Only a null searchKey omits UserPosition. An empty string is still sent.
        if (searchKey != null)
            params.put("UserPosition", searchKey);
        return ApiCalls.requestAndCache(ApiHolder.getTarasolAPI2().call("ListGet", params),
                new GenericParser<>(JsonElement.class),
                DataBaseManager.getOtherDirectory(),
                methodName);
    }

    // الحصول على قائمة الإنشاء مع معرف وثيقة اختياري
    public static Single<JsonElement> getCreateList(String methodName, String documentTypeID, boolean isDraft) {


        RequestParams params = new RequestParams();
        params.put("MethodName", methodName);

        // methodName must be non-null. The three extra parameters are added only for
        // FromUserPositionsListGet, with CurrentPageStatus set to "Draft" or "Create" from
        // isDraft.
        if (methodName.equals("FromUserPositionsListGet")){
            params.put("FromCorr","true");
            params.put("DocumentTypeUID",documentTypeID);
            params.put("CurrentPageStatus", isDraft ? "Draft" : "Create");
        }

        // The "Create_" prefix keeps these entries apart from getListByMethod's. For example,
        // FromUserPositionsListGet is cached as "Create_FromUserPositionsListGet".
        return ApiCalls.requestAndCache(ApiHolder.getTarasolAPI2().call("ListGet", params),
                new GenericParser<>(JsonElement.class),
                DataBaseManager.getOtherDirectory(),
                "Create_"+methodName);
    }

    /**
     * Fetches a list of dropdown items for a specific method and variable.
     *
     * The response is retrieved from the server and includes the list of dropdown items.
     *
     * @param methodName The name of the method for which the dropdown items are requested.
     * @param variableName The name of the variable for which the dropdown items are requested.
     * @return The response of the server with the list of dropdown items.
     */
    public static Single<List<clsSpinnerItem>> getSpinnerItems(String methodName, String variableName) {

        RequestParams params = new RequestParams();
        params.put("MethodName", methodName);
        // VariableType is always DropDownList. The result is not cached, unlike the other ListGet
        // wrappers.
        params.put("VariableType", "DropDownList");
        params.put("VariableName", variableName);

        return ApiCalls.request(ApiHolder.getTarasolAPI2().call("ListGet", params), new SpinnerItemParser());
    }

    /**
     * Calls the ListGet service to get the HTML form for the given method name.
     *
     * @return The call of the HTML form
     */
    public static Single<clsHTMLForm> getHtmlForm(String methodName) {
        RequestParams params = new RequestParams();
        params.put("MethodName", methodName);
        params.put("MaxNumberItems", "-1");
        // Cached under the method name.
        return ApiCalls.requestAndCache(ApiHolder.getTarasolAPI2().call("ListGet", params),
                new GenericParser<>(clsHTMLForm.class),
                DataBaseManager.getOtherDirectory(),

                 methodName);



    }

    /**
     * pageSize and pageNumber are already strings and are sent unchanged.
     */
    public static Single<List<clsWorkFlowSignatureActors>> getStageActors(String stageID, String searchKey, String pageSize, String pageNumber) {
        // Create a new RequestParams instance to store the request parameters
        RequestParams params = new RequestParams();

        // Put the stage ID into the request parameters
        params.put("StageID", stageID);

        // Put the maximum number of items to retrieve in the request parameters
        params.put("MaxNumberItems", pageSize);

        // If the search key is empty, send the page number
        if (searchKey.isEmpty()) {
            params.put("CurrentPage", pageNumber);
        } else {
            // Otherwise, send the search key as the filter
            params.put("FilterString", searchKey);
        }

        // Document mode routes through callWorkflow and other modes through call. Both use the
        // same parser.
        if (AppSettings.isDocumentMode()) {
            return ApiCalls.request(ApiHolder.getTarasolAPI2().callWorkflow("GetStageActors", params),
                    new WorkFlowSignatureActorsParser());
        }else return ApiCalls.request(ApiHolder.getTarasolAPI2().call("GetStageActors", params),
                new WorkFlowSignatureActorsParser());
    }


    /**
     * Checks the available modules in the system.
     *
     *
     * @return The call to check available modules.
     */
    public static Single<Integer> getModules() {
        RequestParams params = new RequestParams();
        // This method name alone ends in "/". The response body is parsed as a single Integer.
        return ApiCalls.request(ApiHolder.getTarasolAPI2().call("ModulesGet/", params), new GenericParser<>(Integer.class));
    }

    /**
     * Fetches the resources JSON file from the specified path.
     *
     * This function retrieves the "resources.json" file from the given root path.
     * The response is cached under the key "resources.json".
     *
     * @param root The root path from which the "resources.json" file is to be fetched.
     * @return The call to fetch the "resources.json" file.
     */
    public static Single<JsonObject> getResourcesJson(String root) {
        RequestParams params = new RequestParams();
        // The root is concatenated directly, so it must end with its separator. For example,
        // "cfg/" gives "cfg/resources.json", but "cfg" gives "cfgresources.json".
        return ApiCalls.requestAndCache(ApiHolder.getTarasolAPI2().fetchFile(root + "resources.json", params),
                new GenericParser<>(JsonObject.class),
                DataBaseManager.getOtherDirectory(),
                "resources.json");
    }


    /**
     * الحصول على إعدادات التطبيق بواسطة المسار
     *
     * @param relativePath مسار الإعدادات على الخادم
     * @return الاستجابة من الخادم مع إعدادات التطبيق
     */
    public static Single<clsSettingJson> getSettingsJson(String relativePath) {
        RequestParams params = new RequestParams();

        // settings.json is fetched without caching, unlike resources.json. The same
        // trailing-separator rule applies to relativePath.
        return ApiCalls.request(
                ApiHolder.getTarasolAPI2().fetchFile(relativePath + "settings.json", params),
                new GenericParser<>(clsSettingJson.class)
        );
    }





    /**
     * Fetches the signature titles list from the configured endpoint.
     * Allows filtering by position ID.
     *
     * @param positionId The position ID used to filter the signature titles list.
     * @return The server response containing the filtered signature titles list.
     */
    public static Single<List<clsSignatureTitles>> getSignatureTitles(String positionId) {
        // Create request parameters and set the UserPosID parameter with the provided position ID
        RequestParams params = new RequestParams();
        // This always uses callWorkflow, in every mode.
        params.put("UserPosID", positionId);

        // Send the request with the created request parameters and return the response
        return ApiCalls.request(ApiHolder.getTarasolAPI2().callWorkflow("GetSignatureTitles", params), new SignatureTitlesParser());
    }

    /**
     * الحصول على بيانات التقويم
     *
     * @return الاستجابة من الخادم مع بيانات التقويم
     */
    public static Single<clsResponse> getCalendar() {
        RequestParams param = new RequestParams();
        return ApiCalls.request(ApiHolder.getTarasolAPI2().call("TarasolCalendarGet",param) , new GenericParser<>(clsResponse.class));
    }


    /**
     * Fetches a list of target positions from the configured endpoint.
     * Allows filtering by search key, document type ID, and message type.
     * Supports pagination with page size and page number.
     *
     * @param requestType    The request method which meaning the target positions belongs to which kind.
     * @param documentTypeUid     The document type ID to filter the target positions.
     * @param messageTypeId      The message type ID to filter the target positions.
     * @param userPosition        The user position sent with the request.
     * @param needCorrelate Checks Correlate Option
     * @param searchKey          The search key to filter the target positions.
     * @param pageSize           The maximum number of target positions to retrieve per page.
     * @param pageNumber         The page number to retrieve.
     * @return The server response containing the filtered list of target positions.
     */
    public static Single<clsTargetPositions> getTargetPositions(String requestType, String documentTypeUid, String messageTypeId, String userPosition, boolean needCorrelate, String searchKey, int pageSize, int pageNumber) {
        RequestParams params = new RequestParams();

        // إضافة البيانات المطلوبة إلى RequestParams
        params.put("MethodName", requestType);
        params.put("MessageType", messageTypeId);
        params.put("UserPosition", userPosition);
        // needCorrelate goes out under the key "isComingFrom" as "true" or "false".
        params.put("isComingFrom", String.valueOf(needCorrelate));
        params.put("FilterString", searchKey);
        params.put("MaxNumberItems", String.valueOf(pageSize));
        params.put("CurrentPage", String.valueOf(pageNumber));
        // Unlike getCopyToList, no cached value is looked up and nothing is cached.
        params.put("DocumentTypeUID", documentTypeUid);

        // إرسال الطلب إلى الخادم
        return ApiCalls.request(ApiHolder.getTarasolAPI2().call("ListGet", params), new GenericParser<>(clsTargetPositions.class));
    }






    /**
     * Fetches the workflow list from the configured endpoint.
     * Allows filtering by workflow ID and document ID.
     *
     * @param isExpiredDoc The workflow ID to filter the workflow list.
     * @param docID The document ID to filter the workflow list.
     * @return The server response containing the filtered workflow list.
     */
    public static Single<List<clsWorkFlow>> getWorkflowList(String isExpiredDoc, String docID, String docTypeID, String posID) {
        // Create request parameters and set the DocumentId and ForMangment parameters
        RequestParams params = new RequestParams();
        params.put("DocumentId", docID);
        // The isExpiredDoc argument is sent as WorkflowID, and only when non-empty.
        if (isExpiredDoc != null && !isExpiredDoc.isEmpty()) {
            params.put("WorkflowID", isExpiredDoc);
        }

        // DocTypeID and PosID are sent only in document mode. The mode is checked twice, so both
        // checks must stay in step with the endpoint choice below.
        if (AppSettings.isDocumentMode()){
            params.put("DocTypeID",docTypeID);
            params.put("PosID",posID);

        }
        else params.put("ForMangment", "false");


        // Document mode uses callWorkflow and other modes use call. Both use WorkFlowParser.
        if (AppSettings.isDocumentMode())
        return ApiCalls.request(ApiHolder.getTarasolAPI2().callWorkflow("GetWorkflowList",
                params), new WorkFlowParser());
        else return ApiCalls.request(ApiHolder.getTarasolAPI2().call("GetWorkflowList",
                params), new WorkFlowParser());
    }




    /**
     * Fetches the list of signature stages for a specific document.
     *
     * The response is retrieved from the server and includes the list of signature stages.
     *
     * @param workflowID The ID of the signature workflow from which the signature stages are requested.
     * @param docId The ID of the document from which the signature stages are requested.
     * @return The response of the server with the list of signature stages.
     */
    public static Single<List<clsSignatureStages>> getSignatureStages(String workflowID, String docId) {
        RequestParams params = new RequestParams();
        params.put("WorkflowID", workflowID);
        params.put("DocID", docId);
        // Both flags are always the string "false", since String.valueOf(false) yields "false".
        params.put("IsExpiredDoc", String.valueOf(false));
        params.put("fromOpenTemplate", String.valueOf(false));

        // This goes through call, not callWorkflow, regardless of document mode.
        return ApiCalls.request(ApiHolder.getTarasolAPI2().call("GetSignatureStages", params), new SignatureStagesParser());
    }

}
