/*
 * Reads locally stored, decrypted JSON files through DataBaseManager and turns them into model
 * objects with Gson or org.json: correspondence items, mailbox document lists, positions,
 * decisions, notifications, label captions and signatures. Most methods build a path from an item
 * UID, a MailboxType folder or qualified name, or a list name, then read and parse the text. When
 * reading or parsing fails they return an empty collection, null or a default value. The
 * attachment, scan-file, doc-file, template and from-position getters all go through
 * getCorrespondence, so each call re-reads the item file and edits only its own freshly parsed
 * copy.
 */
package com.welrorix.tarasolsuite.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.welrorix.tarasolsuite.AppController;
import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsCorrespondenceHeader;
import com.welrorix.tarasolsuite.Model.clsDocFile;
import com.welrorix.tarasolsuite.Model.clsDocuments;
import com.welrorix.tarasolsuite.Model.clsForward;
import com.welrorix.tarasolsuite.Model.clsFromPosition;
import com.welrorix.tarasolsuite.Model.clsLabelCaption;
import com.welrorix.tarasolsuite.Model.clsNotificationHeader;
import com.welrorix.tarasolsuite.Model.clsNotificationHeaderList;
import com.welrorix.tarasolsuite.Model.clsPositionsList;
import com.welrorix.tarasolsuite.Model.clsPropertyObj;
import com.welrorix.tarasolsuite.Model.clsSignature;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.constants.SignatureDefaults;
import com.welrorix.tarasolsuite.requests.TarasolRequests;
import com.welrorix.tarasolsuite.enums.ListType;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataRepository {

    /**
     * Reads the forward list stored for this correspondence and position and returns the last
     * entry whose getIsForwardedUser() is true, because the loop keeps overwriting foundSender
     * instead of stopping at the first match. Returns null when there is no list, the list is
     * empty, no entry is flagged, or any exception is thrown while reading or parsing.
     */
    public static clsForward findFoundSender(String correspondanceUID, String currentPositionUID) {
        clsForward foundSender = null;
        try {
            String forwardListFilePath = DataBaseManager.getForwardListFilePath(correspondanceUID, currentPositionUID);
            String forwardListJsonData = DataBaseManager.readDecryptedFile(forwardListFilePath);

            // The TypeToken keeps the generic ArrayList<clsForward> type, so Gson builds
            // clsForward elements rather than untyped maps.
            Type type = new TypeToken<ArrayList<clsForward>>() {
            }.getType();
            Gson gson = new Gson();

            List<clsForward> forwardList = gson.fromJson(forwardListJsonData, type);
            // Gson returns null for null or empty input, so an empty forward file reaches this
            // check rather than throwing.
            if (forwardList != null && forwardList.size() != 0) {
                for (clsForward forward :
                        forwardList) {

                    if (forward.getIsForwardedUser())
                        foundSender = forward;
                }
            }

        } catch (Exception e) {
            Log.d("Exception", "checkIfFoundSender: " + e.getMessage());
        }

        return foundSender;
    }

    /**
     * Keeps EZIFiles items whose type is exactly "File" and whose value is not "", and wraps each
     * value in underline tags before adding the item. For example, the value report.pdf becomes
     * <u>report.pdf</u>. Every item needs a non-null value and type, because equals is called on
     * them directly. Tags do not pile up over repeated calls, since each call edits a new parse.
     */
    public static List<clsPropertyObj> getFileAttachments(String itemUid, MailboxType mailboxType) {
        clsCorrespondence correspondence = getCorrespondence(itemUid, mailboxType);
        List<clsPropertyObj> extractedValues = new LinkedList<>();

        // An unparsable item, a missing EZIFiles object or a missing items array gives an empty
        // list rather than null.
        if (correspondence != null && correspondence.getEZIFiles() != null && correspondence.getEZIFiles().getItems() != null)
            for (int i = 0; i < correspondence.getEZIFiles().getItems().length; i++) {
                if (((!correspondence.getEZIFiles().getItems()[i].getValue().equals("")) && correspondence.getEZIFiles().getItems()[i].getType().equals("File"))) {
                    String udlPostfix = "<u>" + correspondence.getEZIFiles().getItems()[i].getValue() + "</u>";
                    correspondence.getEZIFiles().getItems()[i].setValue(udlPostfix);
                    extractedValues.add(correspondence.getEZIFiles().getItems()[i]);
                }
            }
        return extractedValues;
    }

    /**
     * Same pattern as getFileAttachments, but over DocFiles. It keeps items whose type equals "1"
     * and wraps the name instead of the value.
     */
    public static List<clsDocFile> getDocFileList(String itemUID, MailboxType mailboxType) {
        clsCorrespondence correspondence = getCorrespondence(itemUID, mailboxType);
        List<clsDocFile> extractedValues = new LinkedList<>();

        if (correspondence != null && correspondence.getDocFiles() != null && correspondence.getDocFiles().getItems() != null)
            for (int i = 0; i < correspondence.getDocFiles().getItems().length; i++) {
                if (correspondence.getDocFiles().getItems()[i].getType().equals("1")) {
                    String udlPostfix = "<u>" + correspondence.getDocFiles().getItems()[i].getName() + "</u>";
                    correspondence.getDocFiles().getItems()[i].setName(udlPostfix);
                    extractedValues.add(correspondence.getDocFiles().getItems()[i]);
                }
            }
        return extractedValues;

    }

    /**
     * The path comes from the mailbox's folder name plus the item UID. Only the parse is guarded:
     * a parse error is logged through LogSender and logcat and becomes null, while an exception
     * from the read reaches the caller. Empty text also gives null, because Gson returns null for
     * it.
     */
    public static clsCorrespondence getCorrespondence(String correspondenceItemUID, MailboxType mailboxType) {
        String correspondence = DataBaseManager.readDecryptedFile
                (DataBaseManager.getCorrespondenceItemPath(mailboxType.getFolder().getName(), correspondenceItemUID));
        try {
            return new Gson().fromJson(correspondence, clsCorrespondence.class);
        } catch (Exception e) {
            LogSender.logEvent("GetFromDataBase", "getCorrespondence: ",
                    " Exception ::", e.getMessage(), "Exception");
            Log.d("Exception", "getCorrespondence: "+e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Reads the same item file as raw JSON and returns its "ExceptionMessage" string. A missing
     * key or unparsable text ends in the catch and returns null.
     */
    public static String getExceptionMessage(String correspondenceItemUID, MailboxType mailboxType) {
        String correspondence = DataBaseManager.readDecryptedFile(DataBaseManager.getCorrespondenceItemPath(mailboxType.getFolder().getName(), correspondenceItemUID));
        try {
            JSONObject jsonObject = new JSONObject(correspondence);
            return jsonObject.getString("ExceptionMessage");
        } catch (Exception e) {
            return null;
        }

    }


    /**
     * Starts from an empty header, with no documents and a page count of 0. A caller therefore
     * gets a usable object when the file for this mailbox's qualified name is empty, or when
     * reading or parsing throws.
     */
    public static clsCorrespondenceHeader getCorrespondenceHeader(MailboxType mailbox) {
        clsCorrespondenceHeader correspondenceHeaderClosed = new clsCorrespondenceHeader();
        correspondenceHeaderClosed.setDocuments(new ArrayList<>());
        correspondenceHeaderClosed.setPageCount(0);
        try {
            String correspondenceListClosed = DataBaseManager.readDecryptedFile(DataBaseManager.getOtherFilePath(mailbox.getQualifiedName()));

            // Empty text keeps the default header. Passing it to Gson would have replaced the
            // default with null.
            if (correspondenceListClosed.length() != 0)
                correspondenceHeaderClosed = new Gson().fromJson(correspondenceListClosed, clsCorrespondenceHeader.class);
        } catch (Exception e) {
            LogSender.logEvent("GetFromDataBase", "getCorrespondenceList",
                    "Exception", e.getMessage(), "Exception");

        }
        return correspondenceHeaderClosed;
    }

    /**
     * Merges the stored documents of every mailbox from MailboxType.getInboxTypes() into one list.
     * Each document is tagged with its source mailbox through setPageStatus, so the merged list
     * still records where each entry came from. Order follows the inbox types, then each file's
     * own order. The catch sits outside the loop, so an exception on one mailbox stops the merge
     * and returns only what was gathered before it.
     */
    public static ArrayList<clsDocuments> getAllDocuments() {
        ArrayList<MailboxType> inboxTypes = MailboxType.getInboxTypes();
        clsCorrespondenceHeader correspondenceHeaderClosed = new clsCorrespondenceHeader();
        correspondenceHeaderClosed.setDocuments(new ArrayList<>());
        try {

            for (int i = 0; i < inboxTypes.size(); i++) {
                MailboxType mailboxType = inboxTypes.get(i);
                String correspondenceListClosed = DataBaseManager.readDecryptedFile(DataBaseManager.getOtherFilePath(mailboxType.getQualifiedName()));
                if (correspondenceListClosed.length() != 0) {
                    clsCorrespondenceHeader list = new Gson().fromJson(correspondenceListClosed, clsCorrespondenceHeader.class);
                    if (list != null && list.getDocuments() != null) {
                        for (int j = 0; j < list.getDocuments().size(); j++) {
                            list.getDocuments().get(j).setPageStatus(mailboxType);
                        }
                        correspondenceHeaderClosed.getDocuments().addAll(list.getDocuments());
                    } else {
                        new clsCorrespondenceHeader().setDocuments(new ArrayList<>());
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return correspondenceHeaderClosed.getDocuments();
    }

    /**
     * Delegates to getCorrespondenceHeader, so an empty or unreadable file yields the default
     * header's empty list rather than null.
     */
    public static ArrayList<clsDocuments> getDocuments(Context context,MailboxType mailboxType) {

        return getCorrespondenceHeader(mailboxType).getDocuments();
    }


    /**
     * Has three outcomes: the parsed list; null when the stored text is exactly "false"; and an
     * empty ArrayList when the file is empty or parsing fails. Callers must handle null apart from
     * empty. The "false" test is what makes null reachable: without it, Gson would fail to read
     * that literal as a list and the catch would keep the empty list.
     */
    public static List<clsPropertyObj> getDecisionsList() {

        List<clsPropertyObj> decisionsList = new ArrayList<>();
        try {
            String decisionListPath = DataBaseManager.getOtherFilePath(ListType.getListName(ListType.Decision));
            String decisionStr = DataBaseManager.readDecryptedFile(decisionListPath);
            if (decisionStr.length() > 0) {
                if (decisionStr.equals("false"))
                    return null;

                Type type = new TypeToken<List<clsPropertyObj>>() {
                }.getType();
                Gson gson = new Gson();
                decisionsList = gson.fromJson(decisionStr, type);
            }

        } catch (Exception e) {
            LogSender.logEvent("GetFromDataBase", "getDecisionsList",
                    "Exception", e.getMessage(), "Exception");

        }
        return decisionsList;
    }

    /**
     * Returns "" only when the read throws; otherwise it returns whatever text the read produced
     * for the DefaultReplyForm file.
     */
    public static String getDefaultReplyForm() {
        String defaultForm = "";
        try {
            defaultForm = DataBaseManager.readDecryptedFile(DataBaseManager.getOtherDirectory() + "/DefaultReplyForm");
        } catch (Exception e) {
            LogSender.logEvent("GetFromDataBase", "getDefaultForm", "Exception", e.getMessage(), "Exception");
        }
        return defaultForm;
    }

    /**
     * Picks the stored position whose UID equals the correspondence's FromPosID value. It falls
     * back to the first position when the item can't be loaded, has no FromPosID, or matches
     * nothing. It returns null only when there is no positions list or the list is empty. For
     * example, with positions A and B, the value B gives B and the value C gives A. If UIDs
     * repeat, the last match wins because the loop does not break. Every position must have a
     * non-null UID, since equals is called on it.
     */
    public static clsFromPosition getFromPosition(String correspondenceUID, MailboxType mailboxType) {
        clsCorrespondence correspondence = getCorrespondence(correspondenceUID, mailboxType);
        List<clsFromPosition> positionList = getFromPositionsList();
        clsFromPosition selectedPosition = null;
        if (positionList == null || positionList.isEmpty())
            return null;
        if (correspondence != null && correspondence.getFromPosID() != null && positionList.size() != 0) {
            for (int i = 0; i < positionList.size(); i++) {
                if (positionList.get(i).getUID().equals(correspondence.getFromPosID().getValue())) {
                    selectedPosition = positionList.get(i);
                }
            }
        }
        return selectedPosition == null ? positionList.get(0) : selectedPosition;
    }

    /**
     * Empty text returns null. Otherwise it parses the clsPositionsList wrapper and returns its
     * inner list. Read and parse exceptions are not caught here and reach the caller.
     */
    public static List<clsFromPosition> getFromPositionsList() {
        String fromUserPositionsListGet = DataBaseManager.readDecryptedFile(DataBaseManager.getOtherFilePath("FromUserPositionsListGet"));
        if (fromUserPositionsListGet.isEmpty()) {
            return null;
        }
        clsPositionsList positionsList = new Gson().fromJson(fromUserPositionsListGet, clsPositionsList.class);
        return positionsList.getPositionsList();
    }

    /**
     * Has no error handling: empty text makes Gson return null, and malformed JSON throws to the
     * caller.
     */
    public static clsCorrespondence getInitCorrespondence() {
        String initCorrespondence;
        initCorrespondence = DataBaseManager.readDecryptedFile(DataBaseManager.getOtherDirectory() + "/InitCorrespondence");
        return new Gson().fromJson(initCorrespondence, clsCorrespondence.class);
    }

    /**
     * Only three list names can yield data. For "addressto" and "internalPositionsGet", the
     * "ItemsListObject" array is pulled out of a wrapping object. For the Decision list name, the
     * text is passed through unchanged. Any other name is parsed from "", which Gson turns into
     * null. A JSONException from the extraction also returns null, but Gson parse errors are not
     * caught.
     */
    public static ArrayList<clsPropertyObj> getPropertyObjList(String listName) {
        String list = DataBaseManager.readDecryptedFile(DataBaseManager.getOtherFilePath(listName));
        try {
            if (listName.equals("addressto") || listName.equals("internalPositionsGet"))
                list = new JSONObject(list).getJSONArray("ItemsListObject").toString();
            else if (listName.equals(ListType.getListName(ListType.Decision)))
                list = list;
            else list = "";

            Type type = new TypeToken<List<clsPropertyObj>>() {
            }.getType();

            Gson gson = new Gson();
            return gson.fromJson(list, type);
        } catch (JSONException e) {
            return null;
        }


    }

    /**
     * Applies the same name selection as getPropertyObjList, except that the CorrYear list is
     * passed through and elements are parsed as plain strings. For example, "addressto" stored as
     * {"ItemsListObject":["a","b"]} gives ["a","b"].
     */
    public static ArrayList<String> getStringList(String listName) {
        String list = DataBaseManager.readDecryptedFile(DataBaseManager.getOtherFilePath(listName));
        try {
            if (listName.equals("addressto") || listName.equals("internalPositionsGet"))
                list = new JSONObject(list).getJSONArray("ItemsListObject").toString();
            else if (listName.equals(ListType.getListName(ListType.CorrYear)))
                list = list;
            else list = "";

            Type type = new TypeToken<List<String>>() {
            }.getType();

            Gson gson = new Gson();
            return gson.fromJson(list, type);
        } catch (JSONException e) {
            return null;
        }

    }

    /**
     * The empty LinkedList holder is returned only when an exception is thrown. A successful parse
     * replaces the holder, and empty text makes Gson return null, which the final check turns into
     * a new empty ArrayList.
     */
    public static List<clsNotificationHeader> getNotificationList() {
        clsNotificationHeaderList notificationHeaderList = new clsNotificationHeaderList();
        notificationHeaderList.setNotificationItemsList(new LinkedList<>());
        try {
            String Notification_path = DataBaseManager.getOtherFilePath(MailboxType.NOTIFICATIONS.getQualifiedName());
            String oldList = DataBaseManager.readDecryptedFile(Notification_path);
            notificationHeaderList = new Gson().fromJson(oldList, clsNotificationHeaderList.class);
        } catch (Exception e) {
            LogSender.logEvent("GetFromDataBase", "getNotificationList",
                    "Exception", e.getMessage(), "Exception");
        }
        return notificationHeaderList == null ? new ArrayList<>() : notificationHeaderList.getNotificationItemsList();
    }

    /**
     * Reads the file named listName plus "Paging" from the other directory and returns the parsed
     * header's documents. Empty text makes Gson return null, so the getDocuments call throws
     * NullPointerException. The catch logs that exception, and the initial empty list is returned.
     */
    public static ArrayList<clsDocuments> getPagingList(String listName) {
        ArrayList<clsDocuments> list = new ArrayList<>();
        try {
            String pageingList = DataBaseManager.readDecryptedFile(DataBaseManager.getOtherDirectory() + "/" + listName + "Paging");
            list = new Gson().fromJson(pageingList, clsCorrespondenceHeader.class).getDocuments();
        } catch (Exception e) {
            LogSender.logEvent("GetFromDataBase", "getPagingList",
                    "Exception", e.getMessage(), "Exception");
        }
        return list;
    }

    /**
     * Looks for an EZIFiles item whose name contains "TemplateFile" and whose type contains
     * SignatureDefaults.pdfLabel, and returns null when nothing matches or the item can't be
     * loaded. Two passes are needed so that a flagged match later in the array beats an unflagged
     * one earlier. For example, unflagged T1 followed by flagged T2 gives T2.
     */
    public static String getTemplateFileName(String correspondenceItemUID, MailboxType mailboxType) {
        clsCorrespondence correspondence = getCorrespondence(correspondenceItemUID, mailboxType);
        String mainTemplateFileName = null;
        if (correspondence != null && correspondence.getEZIFiles() != null && correspondence.getEZIFiles().getItems() != null) {
            // Prefer a flagged template file; otherwise fall back to the first matching one.
            for (int i = 0; i < correspondence.getEZIFiles().getItems().length; i++) {
                if (correspondence.getEZIFiles().getItems()[i].getName().contains("TemplateFile") &&
                        correspondence.getEZIFiles().getItems()[i].getType().contains(SignatureDefaults.pdfLabel) && correspondence.getEZIFiles().getItems()[i].isFlag()) {
                    mainTemplateFileName = correspondence.getEZIFiles().getItems()[i].getName();
                    break;
                }
            }

            // Runs only when no flagged match exists, and then takes the first match in array
            // order.
            if (mainTemplateFileName == null)
                for (int i = 0; i < correspondence.getEZIFiles().getItems().length; i++) {
                    if (correspondence.getEZIFiles().getItems()[i].getName().contains("TemplateFile") &&
                            correspondence.getEZIFiles().getItems()[i].getType().contains(SignatureDefaults.pdfLabel)) {
                        mainTemplateFileName = correspondence.getEZIFiles().getItems()[i].getName();
                        break;
                    }
                }
        }
        return mainTemplateFileName;
    }

    /**
     * Scans the EziFlow directory, skips entries whose name contains "EZIFlow", and treats each
     * remaining entry name as a user name. For each user whose signature file exists, it decodes
     * the temp image and writes it through saveSignatureBitmap to the signature path. It then adds
     * a clsSignature that uses the temp file as its image and the decrypted signature file text as
     * its title. An exception ends the scan and returns the signatures collected so far.
     */
    public static List<clsSignature> getPublicSignatureList() {
        List<clsSignature> signatureList = new LinkedList<>();
        try {
            File publicSignature = new File(DataBaseManager.getInternalEziFlowDirectory());
            LogSender.logEvent("DataBaseManager", "getPublicSignatureList", "path of the file", publicSignature.getAbsoluteFile() + "  file exists " + publicSignature.exists(), "Information");
            if (publicSignature.exists()) {
                // listFiles returns null when the path is not a directory or an I/O error occurs.
                // The length read on the next line then throws, and the catch returns the list as
                // it stands, which is empty at this point.
                File[] publicUidSignatures = publicSignature.listFiles();
                LogSender.logEvent("DataBaseManager", "getPublicSignatureList", "", "size of publicUidSignatures list" + publicUidSignatures.length, "Information");
                Log.d("get_url_path", publicSignature.getAbsolutePath());
                Log.d("get_url_path", "" + publicUidSignatures.length);

                for (File file :
                        publicUidSignatures) {

                    String user_name = "";
                    Log.d("get_url_path", file.getAbsolutePath());
                    user_name = file.getName();

                    Log.d("get_url_path", user_name);
                    clsSignature signature = new clsSignature();
                    if (!user_name.contains("EZIFlow")) {
                        // Both paths are derived from the entry name, so the loop depends on
                        // DataBaseManager using the same naming for the directory entries and the
                        // signature files.
                        File temp = new File(DataBaseManager.getInternalSignatureTempPath(user_name));
                        File sign = new File(DataBaseManager.getInternalSignaturePath(user_name));
                        signature = new clsSignature();
                        if (sign.exists()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(DataBaseManager.getInternalSignatureTempPath(user_name));
                            DataBaseManager.saveSignatureBitmap(DataBaseManager.getInternalSignaturePath(user_name), bitmap);
                            File jpgFile = new File(DataBaseManager.getInternalSignatureTempPath(user_name));
                            signature.setImagePath(jpgFile.getAbsolutePath());

                            String newSignTitle = DataBaseManager.readDecryptedFile(DataBaseManager.getSignatureFilePath(user_name));

                            Log.d("get_url_path", jpgFile.exists() + "");
                            Log.d("get_url_path", jpgFile.getAbsolutePath());
                            signature.setTitle(newSignTitle);
                            signatureList.add(signature);
                        }
                    }

                }
            }
        } catch (Exception e) {
            LogSender.logEvent("GetFromDataBase", "getPublicSignatureList",
                    "Exception", e.getMessage(), "Exception");
        }
        return signatureList;

    }


    /**
     * Parses resources.json into a Gson JsonObject tree for key-based lookups. It has no error
     * handling: malformed JSON reaches the caller, and empty text gives null.
     */
    public static JsonObject getResources() {
        String resJson = DataBaseManager.readDecryptedFile(DataBaseManager.getOtherDirectory()+"/resources.json");
        return new Gson().fromJson(resJson, JsonObject.class);
    }

    /**
     * Same filter and underline wrapping as getFileAttachments, but for items whose type is
     * exactly "Scan File".
     */
    public static List<clsPropertyObj> getScanFiles(String itemUid, MailboxType mailboxType) {
        clsCorrespondence correspondence = getCorrespondence(itemUid, mailboxType);
        List<clsPropertyObj> extractedValues = new LinkedList<>();

        if (correspondence != null && correspondence.getEZIFiles() != null && correspondence.getEZIFiles().getItems() != null)
            for (int i = 0; i < correspondence.getEZIFiles().getItems().length; i++) {
                if (((!correspondence.getEZIFiles().getItems()[i].getValue().equals("")) && correspondence.getEZIFiles().getItems()[i].getType().equals("Scan File"))) {
                    String udlPostfix = "<u>" + correspondence.getEZIFiles().getItems()[i].getValue() + "</u>";
                    correspondence.getEZIFiles().getItems()[i].setValue(udlPostfix);
                    extractedValues.add(correspondence.getEZIFiles().getItems()[i]);
                }
            }
        return extractedValues;
    }

    /**
     * Scans the same EziFlow directory but keeps only entries whose name contains both "EZIFlow"
     * and "temp". Every kept entry gets the single path returned by getInternalEziFlowTempPath as
     * its image, not a path built from the entry name. Its title is read from the signature file
     * named after the entry. Exceptions are logged and the partial list is returned.
     */
    public static List<clsSignature> getServerSignatureList() {
        List<clsSignature> signatureList = new ArrayList<>();
        try {
            File publicSignature = new File(DataBaseManager.getInternalEziFlowDirectory());
            LogSender.logEvent("DataBaseManager", "getServerSignatureList", "path of the file", publicSignature.getAbsoluteFile() + "  file exists " + publicSignature.exists(), "Information");
            if (publicSignature.exists()) {
                File[] publicUidSignatures = publicSignature.listFiles();
                LogSender.logEvent("DataBaseManager", "getServerSignatureList", "", "size of publicUidSignatures list" + publicUidSignatures.length, "Information");
                Log.d("get_url_path", publicSignature.getAbsolutePath());
                Log.d("get_url_path", "" + publicUidSignatures.length);

                for (File file :
                        publicUidSignatures) {

                    String user_name = "";
                    Log.d("get_url_path", file.getAbsolutePath());
                    user_name = file.getName();

                    Log.d("get_url_path", user_name);

                    clsSignature signature = new clsSignature();
                    if (user_name.contains("EZIFlow_temp")) ;
                    if (user_name.contains("EZIFlow") && user_name.contains("temp")) {
                        File jpgFile = new File(DataBaseManager.getInternalEziFlowTempPath());
                        signature.setImagePath(jpgFile.getAbsolutePath());

                        String newSignTitle =
                                DataBaseManager.readDecryptedFile(DataBaseManager.getSignatureFilePath(user_name));
                        Log.d("get_url_path", jpgFile.exists() + "");
                        Log.d("get_url_path", jpgFile.getAbsolutePath());
                        signature.setTitle(newSignTitle);
                        signatureList.add(signature);

                    }

                }
            }
        } catch (Exception e) {
            LogSender.logEvent("GetFromDataBase", "getPublicSignatureList",
                    "Exception", e.getMessage(), "Exception");
        }
        return signatureList;

    }

    /**
     * Uses the cached caption file when it has text. When the file is empty, it requests
     * "labelscaptionlist" through TarasolRequests and parses the response in the success handler,
     * or the error's message in the error handler. Whatever the holder contains when subscribe
     * returns is then passed to AppController.setLabelCaptions. Until something is assigned, the
     * holder contains an empty caption array.
     */
    public static void initLabelCaptionList() {
        // Single-element holder so the request callbacks can assign the result.
        clsLabelCaption[][] labelCaptions = {{}};
        try {
            String labelsCaptionListPath = DataBaseManager.getLabelsCaptionListPath();
            String labelsCaptionStr = DataBaseManager.readDecryptedFile(labelsCaptionListPath);
            if (labelsCaptionStr.equals("")) {
                TarasolRequests.getListByMethod("labelscaptionlist").subscribe(response -> {
                    Log.d("initLabelCaptionList", response.toString());
                    labelCaptions[0] = new Gson().fromJson(response, clsLabelCaption[].class);
                }, response -> {
                    Log.d("initLabelCaptionList2", response.toString());
                    labelCaptions[0] = new Gson().fromJson(response.getMessage(), clsLabelCaption[].class);
                });
            } else {
                // The cached text must be a JSON array of caption objects, because it is parsed
                // directly into clsLabelCaption[].
                labelCaptions[0] = new Gson().fromJson(labelsCaptionStr, clsLabelCaption[].class);
            }

            AppController.getInstance().setLabelCaptions(labelCaptions[0]);
        } catch (Exception e) {
            LogSender.logEvent("GetFromDataBase",
                    "initLabelCaptionList", "Exception", e.getMessage(), "Exception");
        }
    }
    /**
     * Returns true when the item file for this folder and UID reads as non-empty text. It does not
     * check that the text parses as a correspondence.
     */
    public static boolean hasCorrespondence(String correspondenceItemUID, MailboxType mailboxType) {
        String correspondence = DataBaseManager.readDecryptedFile
                (DataBaseManager.getCorrespondenceItemPath(mailboxType.getFolder().getName(), correspondenceItemUID));

            return !correspondence.equals("");

    }
}
