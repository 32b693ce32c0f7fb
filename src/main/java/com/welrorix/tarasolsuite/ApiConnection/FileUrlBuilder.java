/*
 * Builds file download and scan page URLs on the Corr endpoint from UrlBuilder, adding the current
 * session ID. Parameter values are concatenated as given without URL-encoding, so callers must
 * pass query-safe strings; booleans render as true or false.
 */
package com.welrorix.tarasolsuite.ApiConnection;

import android.util.Log;

import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.SessionManager;

public class FileUrlBuilder {

    /**
     * Needs a current login, since getSessionID is called on it. Document mode is checked first
     * and overrides fileType. Outside document mode fileType must be non-null, because equals is
     * called on it.
     */
    public static String getFileDownloadUrl(String activityUid, String varName, String pageGuid, String fileUid, String fileType,boolean isExpiredDoc){

        clsLogin loginDetail = SessionManager.getCurrentLogin();


        if(AppSettings.isDocumentMode()){
            return UrlBuilder.getCorrUrl() + "FileDownload" + "?SessionID=" + loginDetail.getSessionID() +
                        "&FileUID=" + fileUid + "&CurrentDocUID=" + activityUid + "&FileType=" + fileType + "&withRedact=false" +
                        "&IsExpiredDoc=" + isExpiredDoc;
        }

        // The scan branch sends FileUID and the fixed variable name Attachments with inline=false,
        // and does not use varName. The default branch sends varName with inline=true and no
        // FileUID.
        if (fileType.equals("SCAN_TYPE"))      //Different URL for SCAN FILTYPE
        {
            Log.d("FileUID", "getFileDownload: "+fileUid);
            return  UrlBuilder.getCorrUrl() + "FileDownload" + "?SessionID=" + loginDetail.getSessionID() +
                    "&FileUID=" + fileUid + "&ActivityUID=" + activityUid + "&EZIFlowVarName=" + "Attachments" + "&PageGuid=" + pageGuid + "&inline=" + false +
                    "&withRedact=false" + "&IsExpiredDoc=" + isExpiredDoc;

        }

        return UrlBuilder.getCorrUrl() + "FileDownload" + "?SessionID=" + loginDetail.getSessionID() +
                "&ActivityUID=" + activityUid + "&EZIFlowVarName=" + varName + "&PageGuid=" + pageGuid + "&inline=" + true +
                "&withRedact=false" + "&IsExpiredDoc=" + isExpiredDoc;

    }


    public static String getScanFileUrl(String docUID, String fileUID, boolean isRecentUpload, String pageNumber, String pageSize, boolean isExpiredDoc) {

        clsLogin loginDetail = SessionManager.getCurrentLogin();

        // pageSize is sent as Mode, and isRecentUpload is sent as Inline.
        String url = UrlBuilder.getCorrUrl() + "ScanFileGet" + "?SessionId=" + loginDetail.getSessionID() +
                "&DocUID=" + docUID + "&FileType=" + "1" +
                "&FileUID=" + fileUID + "&Mode=" + pageSize + "&PageNumber=" + pageNumber + "&Format=" + "0" +
                "&Inline=" + isRecentUpload + "&IsExpiredDoc=" + isExpiredDoc;

        return url;
    }

}
