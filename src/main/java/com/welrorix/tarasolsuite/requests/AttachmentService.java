package com.welrorix.tarasolsuite.requests;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiClient;
import com.welrorix.tarasolsuite.ApiConnection.RequestHelper;
import com.welrorix.tarasolsuite.ApiConnection.UrlBuilder;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.SessionManager;

import java.util.HashMap;

import okhttp3.MultipartBody;

import retrofit2.Call;

/**
 * Every request here reads SessionManager.getLogin() and dereferences the result, so a login must
 * be present before any call. The session ID goes into the parameters, and the username and
 * password build the client.
 */
public class AttachmentService {

    /**
     * The static field keeps the last Context passed to the constructor alive for as long as the
     * class is loaded.
     */
    @SuppressLint("StaticFieldLeak")
    private static AttachmentService instance;
    /**
     * Shared by all instances. Each constructor call overwrites it, and every method without a
     * Context parameter builds its client with it.
     */
    static Context context;



    /**
     * تحميل ملف مرفقات إلى الخادم
     *
     * هذه الدالة تقوم برفع ملف مرفق إلى الخادم ضمن صفحة معينة.
     *
     * @param multipartBody الجزء الذي يحتوي على الملف الفعلي والبيانات الوصفية
     * @param pageID معرف الصفحة التي سيتم إضافة الملف إليها
     * @param flowVariableName اسم المتغير في تدفق العمل
     * @param callback واجهة للاستجابة التي ستتعامل مع النتيجة (نجاح أو فشل)
     */
    public void uploadPageAttachment(MultipartBody.Part multipartBody, String pageID, String flowVariableName, ApiCallback callback) {
        // The keys match fetchFlowVariable's (flow variable name, page GUID, session). Here the
        // file goes out as a multipart part alongside them.
        HashMap<String, String> params = new HashMap<>();
        clsLogin user = SessionManager.getLogin();
        params.put("EZIFlowVariableName", flowVariableName);
        params.put("PageGUID", pageID);
        params.put("SessionID" , user.getSessionID());

        // The client is built with the static context, not with a caller-supplied one.
        Call serviceCall = ApiClient.createService(
                        UrlBuilder.getPublishFolderUrl(),
                        user.getUserName(),
                        user.getPassword(),
                        context)
                .uploadPageAttachment(multipartBody, params);

        // Multipart uploads go through postWithCallback. The other publish-folder calls here use
        // getWithCallback.
        RequestHelper.postWithCallback(UrlBuilder.getPublishFolderUrl(),serviceCall, true, callback);
    }


    /**
     * إضافة ملف إلى صفحة معينة باستخدام واجهة برمجة التطبيقات (API)
     *
     * هذه الدالة تقوم بإضافة ملف موجود مسبقاً إلى صفحة محددة في النظام.
     * تقوم بإعداد البيانات الضرورية وإرسال الطلب إلى الخادم.
     *
     * هذه الدالة لا تحتاج إلى تحميل ملف جديد، ولكنها تربط ملف موجود بالصفحة المطلوبة باستخدام معرف الملف (FileGUID).
     *
     * @param appContext سياق التطبيق الحالي
     * @param pageID معرف الصفحة التي سيتم إضافة الملف إليها
     * @param flowVariableName الاسم البديل للمتغير في تدفق العمل المرتبط بالملف
     * @param fileGUID المعرف الفريد للملف المطلوب إضافته (FileGUID)
     * @param callback واجهة للاستجابة التي ستعالج النتيجة
     */
    public void addFileToPage(Context appContext, String pageID, String flowVariableName,
                              String fileGUID, ApiCallback callback) {

        // إعداد مصفوفة البيانات التي ستُرسل مع الطلب
        HashMap<String, String> params = new HashMap<>();

        // الحصول على معلومات المستخدم الحالي من الجلسة
        clsLogin user = SessionManager.getLogin();

        // إضافة البيانات الضرورية إلى الخريطة
        params.put("EZIFlowVariableName", flowVariableName); // اسم المتغير في تدفق العمل
        params.put("PageGUID", pageID); // معرف الصفحة
        params.put("FileGUID", fileGUID); // معرف الملف
        // This method builds its client with appContext from the caller rather than the shared
        // static context.
        params.put("SessionID", user.getSessionID()); // معرف جلسة المستخدم

        // إعداد استدعاء API باستخدام واجهة برمجة التطبيقات
        Call serviceCall =
                ApiClient.createService(
                                UrlBuilder.getPublishFolderUrl(), // رابط الخدمة
                                user.getUserName(), // اسم المستخدم
                                user.getPassword(), // كلمة المرور
                                appContext // سياق التطبيق
                        )
                        .addFileToPage(params); // إرسال البيانات إلى الدالة المحددة

        // تنفيذ الطلب ومعالجة النتيجة باستخدام Callback
        RequestHelper.getWithCallback(
                UrlBuilder.getPublishFolderUrl(),
                serviceCall,
                true,
                callback
        );
    }


    /**
     * دالة لرفع مرفق (ملف أو نشاط) إلى النظام
     *
     * يمكن استخدام هذه الدالة لإضافة أو تحديث مرفق مرتبط بوثيقة أو نشاط في النظام
     *
     * @param isNewAttachment  عند false يتم إرسال الوضع Add مع الطلب
     * @param appContext        سياق التطبيق الحالي
     * @param docUidActivityId   معرف الوثيقة أو النشاط
     * @param pageID            معرف الصفحة التي سيتم إضافة المرفق إلى نموذج HTML الخاص بها
     * @param flowVariableName  الاسم البديل للمتغير في سير العمل (Workflow)
     * @param fileGUID          المعرف الفريد للملف
     * @param originalFileName  الاسم الأصلي للملف
     * @param callback          واجهة التغذية الراجعة لمعالجة النتيجة
     */
    public void uploadAttachment(
            boolean isNewAttachment,
            Context appContext,
            String docUidActivityId,
            String pageID,
            String flowVariableName,
            String fileGUID,
            String originalFileName,
            ApiCallback callback) {

        // إعداد معلمات الطلب
        HashMap<String, String> params = new HashMap<>();

        // الحصول على معلومات المستخدم الحالية من الجلسة
        clsLogin user = SessionManager.getLogin();

        // إضافة المعلمات المطلوبة للطلب
        params.put("EZIFlowVariableName", flowVariableName);
        params.put("PageGUID", pageID);

        // في وضع الوثائق يُرسل معرف الوثيقة، وإلا يُرسل معرف النشاط
        if (AppSettings.isDocumentMode()) {
            // In document mode the id is sent as DocUID together with EditType "2". Otherwise it
            // is sent as ActivityUID with no EditType.
            params.put("DocUID", docUidActivityId);
            params.put("EditType", "2");
        } else {
            params.put("ActivityUID", docUidActivityId);
        }

        params.put("FileGUID", fileGUID);
        // VersionUID is always sent, and always as an empty string.
        params.put("VersionUID", "");

        // إذا لم يكن المرفق جديد، يتم تحديد وضع الإضافة
        if (!isNewAttachment) {
            // Mode is sent only when isNewAttachment is false. For true the key is left out
            // entirely rather than given another value.
            params.put("Mode", "Add");
        }

        // The key is spelled "OrignalFileName". Changing the spelling changes the parameter the
        // server receives.
        params.put("OrignalFileName", originalFileName);
        params.put("SessionID", user.getSessionID());

        // إنشاء خدمة API لإرسال الطلب
        Call serviceCall = ApiClient.createService(
                        UrlBuilder.getPublishFolderUrl(),
                        user.getUserName(),
                        user.getPassword(),
                        appContext)
                .addAttachment(params);

        // استخدام واجهة برمجة التطبيقات لإرسال الطلب
        RequestHelper.getWithCallback(
                UrlBuilder.getPublishFolderUrl(),
                serviceCall,
                true,
                callback);
    }

    /**
     * دالة للحصول على مرفقات مرتبطة بوثيقة معينة
     *
     * يمكن استخدام هذه الدالة لاسترجاع قائمة المرفقات المرتبطة بوثيقة معينة
     *
     * @param docUid معرف الوثيقة التي يمكن من خلالها الحصول على المرفقات
     * @param callback واجهة التغذية الراجعة لمعالجة النتيجة
     */
    public void getAttachment(String docUid, ApiCallback callback) {
        // الحصول على معلومات الجلسة الحالية
        clsLogin user = SessionManager.getLogin();

        // إعداد المعلمات اللازمة للطلب
        HashMap<String, String> params = new HashMap<>();
        params.put("ObjectID", docUid); // تحديد معرف الوثيقة
        params.put("SessionID", user.getSessionID()); // إضافة معرف الجلسة

        // The client base for this call has "GetAttachment/" appended, while getWithCallback below
        // is given the bare task URL.
        String url = UrlBuilder.getTaskUrl() + "GetAttachment/";

        // إعداد خدمة API باستخدام المعلومات المطلوبة
        Call serviceCall = ApiClient.createService(
                        url,
                        user.getUserName(),
                        user.getPassword(),
                        context)
                .getAttachment(params);

        Log.d("url", "GetAttachment: "+url);

        // تنفيذ الطلب باستخدام واجهة برمجة التطبيقات والتغذية الراجعة
        RequestHelper.getWithCallback(UrlBuilder.getTaskUrl(),serviceCall, true, callback);
    }



    /**
     * دالة لرفع مرفق إلى وثيقة أو نشاط
     *
     * @param multipartBody الجزء الذي يحتوي على الملف المرفوع
     * @param docUidActivityId معرف الوثيقة أو النشاط الذي سيتم ربط المرفق معه
     * @param callback واجهة التغذية الراجعة لمعالجة النتيجة
     */
    public void uploadObjectAttachment(MultipartBody.Part multipartBody, String docUidActivityId, ApiCallback callback) {
        // إعداد المعلمات اللازمة للطلب
        HashMap<String, String> params = new HashMap<>();
        clsLogin user = SessionManager.getLogin();
        params.put("ObjectID", docUidActivityId); // تحديد معرف الوثيقة
        // Attachmentsource is always "1" for this upload. The key uses a lower-case "s".
        params.put("Attachmentsource", "1"); // تحديد مصدر المرفق
        params.put("SessionID" , user.getSessionID());



        // Unlike getAttachment and deleteAttachment, the client base here is the bare task URL
        // with no method path appended.
        Call serviceCall = ApiClient.createService(
                        UrlBuilder.getTaskUrl(),
                        user.getUserName(),
                        user.getPassword(),
                        context)
                .uploadObjectAttachment(multipartBody, params);


        // تنفيذ الطلب باستخدام واجهة برمجة التطبيقات والتغذية الراجعة
        RequestHelper.postWithCallback(UrlBuilder.getTaskUrl(),serviceCall, true, callback);
    }

    /**
     * دالة لحذف مرفق من الوثيقة
     *
     * يمكن استخدام هذه الدالة لحذف مرفق معين من الوثيقة باستخدام معرفي الوثيقة والملف.
     *
     * @param docId معرف الوثيقة التي سيتم حذف المرفق منها
     * @param fileUid معرف الملف الذي سيتم حذفه
     * @param callback واجهة التغذية الراجعة لمعالجة النتيجة
     */
    public void deleteAttachment(String docId, String fileUid, ApiCallback callback) {
        // الحصول على معلومات الجلسة الحالية
        clsLogin user = SessionManager.getLogin();

        // إعداد المعلمات المطلوبة لحذف المرفق
        HashMap<String, String> params = new HashMap<>();
        // The document id is sent as "UID" here, whereas getAttachment sends it as "ObjectID".
        params.put("UID", docId); // تحديد معرف الوثيقة
        params.put("FileUID", fileUid); // تحديد معرف الملف الذي سيتم حذفه
        params.put("SessionID", user.getSessionID()); // إضافة معرف الجلسة


        // The delete path is appended to the task URL the same way as in getAttachment.
        String url = UrlBuilder.getTaskUrl() + "DeleteAttachment/" ;

        // إعداد خدمة API باستخدام المعلومات المطلوبة
        Call serviceCall = ApiClient.createService(
                        url,
                        user.getUserName(),
                        user.getPassword(),
                        context)
                .deleteAttachment(params);

        Log.d("url", "DeleteAttachment: "+url);

        // تنفيذ الطلب باستخدام واجهة برمجة التطبيقات والتغذية الراجعة
        RequestHelper.getWithCallback(UrlBuilder.getTaskUrl(),serviceCall, true, callback);
    }

    /**
     * دالة للحصول على بيانات مرتبطة بمتغير تدفق عمل
     *
     * يمكن استخدام هذه الدالة لاسترجاع بيانات مرتبطة بمتغير في تدفق العمل ضمن صفحة معينة.
     *
     * @param containerid معرف الصفحة
     * @param fileUid الاسم البديل لمتغير في تدفق العمل
     * @param callback واجهة التغذية الراجعة لمعالجة النتيجة
     */
    public void fetchFlowVariable(String containerid, String fileUid, ApiCallback callback) {
        // إعداد المعلمات المطلوبة للطلب
        HashMap<String, String> params = new HashMap<>();

        clsLogin user = SessionManager.getLogin();

        // The value of fileUid is sent as the flow variable name, not as a file identifier.
        params.put("EZIFlowVariableName", fileUid); // تحديد اسم المتغير في التدفق
        params.put("PageGUID", containerid); // تحديد معرف الصفحة
        params.put("SessionID" , user.getSessionID());

        // إعداد خدمة API باستخدام المعلمات المطلوبة
        Call serviceCall = ApiClient.createService(
                        UrlBuilder.getPublishFolderUrl(),
                        user.getUserName(),
                        user.getPassword(),
                        context)
                .getFlowVariable(params);

        // تنفيذ الطلب باستخدام واجهة برمجة التطبيقات والتغذية الراجعة
        RequestHelper.getWithCallback(UrlBuilder.getPublishFolderUrl(),serviceCall, true, callback);
    }


    /**
     * The constructor must have run with a Context first. Otherwise the static context is still
     * null and the instance created here is built with null.
     */
    public static AttachmentService getInstance() {

        if (instance == null)
            instance = new AttachmentService(context);

        return instance;
    }

    /**
     * Constructor for AttachmentService.
     *
     * @param context Context used to initialize the service.
     */
    public AttachmentService(Context context) {

        // Writes the shared static field, so constructing a second instance changes the Context
        // used by the first.
        AttachmentService.context = context;
    }
}
