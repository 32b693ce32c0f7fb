/*
 * Keeps the app's on-device storage in one place: it builds per-user paths, then reads, writes and
 * deletes the files at those paths. Most getX methods return paths relative to getFilesDir(), in
 * the form Tarasol/users/<user name>/..., and the getInternalX variants add the absolute
 * getFilesDir() prefix in front of them. readDecryptedFile, saveFile and deleteFile expect
 * relative paths, while saveImage and saveSignatureImage expect absolute ones. Stored content is
 * passed through ByteHelper encryption, except the key file and the *_temp.png image copies. Local
 * broadcasts tell listeners in the same app process when the outbox or offline data has changed.
 */
package com.welrorix.tarasolsuite.data;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.PendingActions.Action;
import com.welrorix.tarasolsuite.Tools.ByteHelper;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.constants.SignatureDefaults;

import org.apache.commons.io.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

public class DataBaseManager {

    /**
     * Writes the same image twice into the internal EziFlow directory: an encrypted EZIFlow.png
     * and a plain EZIFlow_temp.png, which is the file getInternalEziFlowTempPath() points to.
     */
    public static void saveEziFlowImages(byte[] imageBytes) {


        // The encrypted bytes are computed once and passed only to the first write, so the temp
        // copy gets the caller's original array.
        byte[] encryptedImage = ByteHelper.encryptBytes(imageBytes);
        saveSignatureImage(encryptedImage, getInternalEziFlowDirectory(), "EZIFlow.png");
        saveSignatureImage(imageBytes, getInternalEziFlowDirectory(), "EZIFlow_temp.png");
    }


    /**
     * Returns the files ordered by lastModified, largest first, as a new list; files with equal
     * timestamps keep their relative order because Arrays.sort on objects is stable.
     */
    private static ArrayList<File> sortFilesNewestFirst(File[] files) {
        ArrayList<File> sortedFiles = new ArrayList<>();

        // The comparator returns -1 when l is newer, so newer files sort to the front.
        Arrays.sort(files, (l, r) -> {
            if (l.lastModified() > r.lastModified()) return -1;
            else if (l.lastModified() < r.lastModified()) return 1;
            return 0;
        });

        if (files != null) {
            for (File file : files) {
                // The contains check skips a File that is already in the list, so each path
                // appears once in the result.
                if (!sortedFiles.contains(file))
                    sortedFiles.add(file);
            }
        }

        return sortedFiles;
    }

    /**
     * Stores raw, unencrypted bytes as
     * <filesDir>/.../Correspondences/<taskGuid>/attachments/<taskAttachmentId>, replacing any
     * earlier file of that name.
     */
    public static void saveImage(byte[] imageBytes, String taskGuid, String taskAttachmentId) {
        try {

            // The directory comes from getInternalCorrespondenceAttachmentsDir, so it is already
            // absolute, and new File(imagePath) needs no base directory.
            String imagePath = getInternalCorrespondenceAttachmentsDir(taskGuid);
            File folder = new File(imagePath);
            LogSender.logEvent("DataBaseManager", "saveImage", "path of folder is" + folder.getAbsolutePath(), "  folder  exists " + folder.exists(), "Information");

            if (!folder.exists()) {

                folder.mkdirs();
            }

            // The attachment id is used as the file name just as given, with no extension added.
            File _fileDownload = new File(folder, taskAttachmentId);
            LogSender.logEvent("DataBaseManager", "saveImage", "path of file is" + _fileDownload.getAbsolutePath(), "  file  exists " + _fileDownload.exists(), "Information");

            if (!_fileDownload.exists())
                _fileDownload.createNewFile();

            try {
                // FileOutputStream without append truncates an existing file, so a second save
                // replaces the content rather than adding to it.
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(_fileDownload));
                bos.write(imageBytes);
                bos.flush();

                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
                LogSender.logEvent("DataBaseManager", "saveImage", "Exception", e.getMessage(), "Exception");
            }
        } catch (Exception e) {
            LogSender.logEvent("DataBaseManager", "saveImage", "Exception", e.getMessage(), "Exception");

        }
    }


    /**
     * Relative path of an arbitrary entry in the user's Other directory, for use with
     * readDecryptedFile, saveFile or deleteFile.
     */
    public static String getOtherFilePath(String key) {
        return getOtherDirectory() + "/" + key;
    }

    /**
     * Converts the bitmap to PNG bytes and stores an encrypted <signatureKey>.png and a plain
     * <signatureKey>_temp.png in rootDirectory, which must be an absolute path such as one from
     * getInternalSignatureDirectory.
     */
    public static void saveSignatureBitmap(String rootDirectory, Bitmap bitmap) {
        String safeSignatureKey = SignatureDefaults.signatureKey;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] bitmapdata = bos.toByteArray();

        // The encrypted array is kept so the temp copy below can be produced by decrypting it
        // again.
        byte[] encryptedSignature = ByteHelper.encryptBytes(bitmapdata);
        saveSignatureImage(encryptedSignature, rootDirectory, safeSignatureKey + ".png");
        // The temp file holds decryptBytes(encryptBytes(data)), a round trip through ByteHelper,
        // rather than the original bitmapdata array.
        saveSignatureImage(ByteHelper.decryptBytes(encryptedSignature), rootDirectory, safeSignatureKey + "_temp.png");
    }

    /**
     * Reads the correspondence's pageGuide file; when the file is missing or empty, a fresh random
     * UUID is returned instead, and it is not written back, so each such call yields a different
     * value.
     */
    public static String getPageGuide(String id) {

        String filePath = getPageGuideFilePath(id);
        // readDecryptedFile starts from "" and returns "" on a missing file or an exception, so
        // length() below does not hit a null from that path.
        String pageGuideKey = readDecryptedFile(filePath);

        try {
            LogSender.logEvent("DataBaseManager", "getPageGuide", "uid=" + id, "pageGuide=" + pageGuideKey, "Information");

            // Example: an empty or absent pageGuide gives a 36-character random UUID string such
            // as the output of UUID.randomUUID().toString().
            if (pageGuideKey.length() == 0) {
                pageGuideKey = UUID.randomUUID().toString();
            }

        } catch (Exception e) {
            LogSender.logEvent("DataBaseManager", "getPageGuide", "Exception", e.getMessage(), "Exception");

        }

        // Trimming strips whitespace or newline characters that may surround the stored value.
        return pageGuideKey.trim();
    }

    /**
     * The path is relative to getFilesDir(). A missing file or any exception returns "". Only a
     * path equal to the exact string from getKeyPath() is returned undecrypted; every other file
     * goes through ByteHelper.decryptBytes.
     */
    public static String readDecryptedFile(String path) {
        File file;
        String fileContent = "";
        try {
            file = new File(AppUtils.getContext().getFilesDir(), path);
            if (file.exists()) {

                // The int cast limits reads to files under 2 GB; the whole file is loaded into one
                // array.
                int size = (int) file.length();
                byte[] bytes = new byte[size];
                try {
                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                    buf.read(bytes, 0, bytes.length);
                    buf.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fileContent = new String(bytes);

                // the key file is stored unencrypted
                fileContent = path.equals(getKeyPath()) ? fileContent : new String(ByteHelper.decryptBytes(bytes));
            }
        } catch (Exception e) {
            Log.d("select path IOException", e.getMessage());
        }
        return fileContent;
    }

    /**
     * Absolute path of the custom logo, under the app folder and not under any user directory, so
     * it is shared by all users.
     */
    public static String getCustomLogoPath() {
        return AppUtils.getContext().getFilesDir() + "/" + getAppFolderName() + "/custom_logo.png";
    }

    /**
     * Sends the same "refreshOfflineAction" action that updateOutBoxAfterDelete sends, through
     * LocalBroadcastManager, so only receivers registered in this app process get it.
     */
    public static void broadcastOfflineRefresh() {
        Intent intent = new Intent("refreshOfflineAction");
        LocalBroadcastManager.getInstance(AppUtils.getContext()).sendBroadcast(intent);
    }


    public static String getActionsDirectory() {
        return getUserRootDirectory() + "/Actions";
    }

    /**
     * Rewrites the encrypted "outBox" file in the user's Other directory, then broadcasts
     * refreshOfflineAction; a broadcast is only skipped if an exception occurs first.
     */
    public static void updateOutBoxAfterDelete(List<Action> allActions, List<Action> localList) {

        List<Action> actionsToKeep = new LinkedList<Action>();

        LogSender.logEvent("DataBaseManager", "updateOutBoxAfterDelete", "size of action=", allActions.size() + "", "Information");
        // Collects the members of allActions that localList also contains, using Action.equals;
        // this list only decides below whether the file is rewritten or deleted.
        for (int i = 0; i < allActions.size(); i++) {
            if (localList.contains(allActions.get(i))) {
                actionsToKeep.add(allActions.get(i));
            }
        }
        List<Action> remainingActions = new LinkedList<>();

        try {

            File file = new File(getInternalOtherDirectory(), "outBox");
            // Example: with allActions [a, b] and localList [b], one match exists, so the file is
            // rewritten; with no match at all, an existing outBox file is deleted.
            if (actionsToKeep.size() != 0) {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                Gson gson = new Gson();
                // The file stores localList serialized by Gson, not the matched subset, and it is
                // encrypted before writing, so readers must decrypt it before parsing the JSON.
                String json = gson.toJson(localList);
                byte[] bitmapdata = json.getBytes();
                byte[] encryptedFileContent = ByteHelper.encryptBytes(bitmapdata);
                bos.write(encryptedFileContent);
                bos.flush();
                bos.close();
            } else if (file.exists()) {
                file.delete();
            }

            // The broadcast also runs after the delete branch and when there was nothing to
            // delete, so listeners refresh in all three cases.
            Intent intent = new Intent("refreshOfflineAction");
            LocalBroadcastManager.getInstance(AppUtils.getContext()).sendBroadcast(intent);
            LogSender.logEvent("DataBaseManager", "updateOutBoxAfterDelete", "LocalBroadcastManager", "refreshOfflineAction", "Information");

        } catch (Exception e) {
            LogSender.logEvent("DataBaseManager", "updateOutBoxAfterDelete", "Exception", e.getMessage(), "Exception");
        }
    }


    /**
     * Top-level folder name shared by the internal user paths, the external app directory and the
     * custom logo path.
     */
    public static String getAppFolderName() {
        return "Tarasol";
    }

    public static String getLabelsCaptionListPath() {
        return getOtherDirectory() + "/labelscaptionlist";
    }

    public static String getAddressToFilePath(String taskId, String fileId) {
        return getAddressToDirectory(taskId) + "/" + fileId;
    }

    public static String getAddressToDirectory(String guid) {
        return getCorrespondenceDirectory(guid) + "/AddressTo";
    }

    public static String getAttachmentsDirectory(String guid) {
        return getCorrespondenceDirectory(guid) + "/attachments";
    }

    public static String getCommentsDirectory(String guid, String type) {
        return getCorrespondenceDirectory(guid) + "/Comments/" + type;
    }

    public static String getCopyToListDirectory(String guid) {
        return getCorrespondenceDirectory(guid) + "/CopyToList";
    }

    /**
     * Base of every per-correspondence path: Tarasol/users/<user>/Correspondences/<guid>.
     */
    public static String getCorrespondenceDirectory(String guid) {
        return getCorrespondencesRoot() + "/" + guid;
    }

    public static String getForwardListFilePath(String guid, String filename) {
        return getForwardListDirectory(guid) + "/" + filename;
    }

    public static String getForwardListDirectory(String guid) {
        return getCorrespondenceDirectory(guid) + "/ForwardList";
    }

    public static String getHtmlFormListDirectory(String guid) {
        return getCorrespondenceDirectory(guid) + "/HTMLFormList";
    }

    public static String getCorrespondenceHeaderPath(String guid, String type) {
        return getCorrespondenceSubDirectory(guid, type) + "/Header";

    }

    /**
     * Takes the type first and the guid second, the reverse of getCorrespondenceSubDirectory; the
     * result is .../<guid>/<type>/<guid>.
     */
    public static String getCorrespondenceItemPath(String type, String guid) {
        return getCorrespondenceSubDirectory(guid, type) + "/" + guid;

    }

    /**
     * Adds "_enc" to the plain PDF path, so both files sit next to each other: .../pdf.pdf and
     * .../pdf.pdf_enc.
     */
    public static String getEncryptedPdfPath(String guid) {
        return getPdfPath(guid) + "_enc";
    }

    public static String getPdfPath(String guid) {
        return getCorrespondenceDirectory(guid) + "/pdf.pdf";
    }

    public static String getCorrespondenceSubDirectory(String guid, String type) {
        return getCorrespondenceDirectory(guid) + "/" + type;
    }

    public static String getCorrespondencesRoot() {
        return getUserRootDirectory() + "/Correspondences";
    }


    public static String getEziFlowTempImagePath() {
        return getEziFlowDirectory() + "/EZIFlow_temp.png";
    }

    public static String getSignatureImagePath(String processCode) {
        // Resolves to the same folder as getSignatureDirectory(processCode), written out in full;
        // the file is the encrypted copy that saveSignatureBitmap writes.
        return getEziFlowDirectory() + "/" + processCode + "/" + SignatureDefaults.signatureKey + ".png";
    }


    public static String getSignatureTempImagePath(String processCode) {
        return getSignatureDirectory(processCode) + "/" + SignatureDefaults.signatureKey + "_temp.png";
    }

    /**
     * Appends one line per call to log/<date stamp>/<date stamp>.log under the external app
     * directory; the first write for a new date stamp also prunes older log folders.
     */
    public static void writeExternalLog(String data) {
        try {
            clsLogin login = SessionManager.getLogin();
            String userName = (login != null) ? login.getUserName() : null;
            // Line format: timestamp, a fixed version string, the user name (the text "null" when
            // nobody is logged in) and the data, separated by four spaces and ended with a
            // newline.
            String writeJsonFinal = AppUtils.getFormattedDateTime() + "    2.0.22.02.01    " + userName + "    " + data + "\n";

            try {
                // The folder name is getSessionName(), the current AppUtils date stamp, so each
                // date stamp gets its own folder.
                File appDirectory = new File(getLogDirectory(), getSessionName());
                // Pruning only happens when this folder did not exist yet, which limits it to once
                // per date stamp rather than once per write.
                if (!appDirectory.exists()) {
                    appDirectory.mkdirs();

                    File appExtDiectory = new File(getLogDirectory());
                    // The listing is taken after mkdirs, so the newly created folder is part of it
                    // and, being the most recently modified, sorts first.
                    File[] allfiles = appExtDiectory.listFiles();
                    if (allfiles != null) {
                        ArrayList<File> fList = sortFilesNewestFirst(allfiles);

                        // remove log folders dated after the current session
                        for (int i = 0; i < fList.size(); i++) {
                            try {
                                // Names are compared as integers against the current stamp;
                                // example: if the stamp is N, a folder named N+1 is deleted while
                                // N-1 is kept.
                                if (Integer.parseInt(fList.get(i).getName()) > Integer.parseInt(AppUtils.getDateStamp())) {
                                    FileUtils.deleteDirectory(new File(fList.get(i).toString()));
                                }

                            } catch (Exception e) {
                                // folders whose names are not numbers are left alone
                            }
                        }

                        // keep only the five newest log folders
                        fList = sortFilesNewestFirst(allfiles);
                        // Indexes 0 to 4 are the five most recently modified folders; every later
                        // entry is deleted with all of its contents.
                        for (int i = 5; i < fList.size(); i++) {
                            FileUtils.deleteDirectory(new File(fList.get(i).toString()));
                        }
                    }
                }

                // The file name repeats the folder's date stamp with a ".log" suffix.
                File outputFile = new File(appDirectory, getLogFileName());
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                }

                // Append mode keeps earlier lines; each call opens and closes the stream, so
                // nothing stays buffered between calls.
                FileOutputStream f = new FileOutputStream(outputFile, true);
                f.write((writeJsonFinal.getBytes()));
                f.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            LogSender.logEvent("DataBaseManager", "SaveExternalMemory: ", " Exception ::", e.getMessage(), "Exception");
            Log.d("Exception", "SaveExternalMemory: " + e.getMessage());
        }
    }

    public static String getIsSignPath(String guid) {
        return getCorrespondenceDirectory(guid) + "/isSign";
    }

    /**
     * Sends "refreshOutBoxActions", a different action from the refreshOfflineAction sent
     * elsewhere in this class, so receivers must register for each action they need.
     */
    public static void notifyOutBoxChanged() {
        try {
            Intent intent = new Intent("refreshOutBoxActions");
            LocalBroadcastManager.getInstance(AppUtils.getContext()).sendBroadcast(intent);
        } catch (Exception e) {
            Log.d("Exception", "addOutBoxAfterActions: " + e.getMessage());
            LogSender.logEvent(" DataBaseManger ", "addOutBoxAfterActions", "Exception", e.getMessage(), "Exception");
        }
    }

    /**
     * Relative path Tarasol/users/<user>/Other/key; readDecryptedFile matches this exact string to
     * skip decryption, and saveFile(getOtherDirectory(), "key", ...) writes this file unencrypted.
     */
    public static String getKeyPath() {
        return getOtherDirectory() + "/key";
    }

    /**
     * Removes path/name under getFilesDir(), whether it is a single file or a whole directory
     * tree; a missing target is ignored.
     */
    public static void deleteFile(String path, String name) {
        File file;
        try {
            file = new File(AppUtils.getContext().getFilesDir(), path);

            LogSender.logEvent("DataBaseManager", "delete", "path of folder is" + file.getAbsolutePath(), "  folder exists " + file.exists(), "Information");

            // The name is resolved under the relative path, so deleteFile("a/b", "c") targets
            // <filesDir>/a/b/c.
            file = new File(file, name);

            if (file.exists()) {
                // Directories need deleteRecursively because File.delete fails on a non-empty
                // directory.
                if (file.isDirectory()) {
                    deleteRecursively(file);

                } else {

                    file.delete();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogSender.logEvent("DataBaseManager", "delete", "Exception", e.getMessage(), "Exception");
        }
    }

    public static String getLogFileName() {
        return getSessionName() + ".log";
    }

    /**
     * Deletes children depth-first before the directory itself; the return value only reports
     * whether the top-level entry was deleted.
     */
    private static boolean deleteRecursively(File file) {

        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error, and this check then throws
            // NullPointerException, which the catch block in deleteFile logs.
            Objects.requireNonNull(children);
            for (File child : children) {
                deleteRecursively(child);
            }
        }

        return file.delete();

    }

    /**
     * The session is keyed only by AppUtils.getDateStamp(), so every write with the same stamp
     * goes to the same log folder and file.
     */
    public static String getSessionName() {
        return AppUtils.getDateStamp();
    }

    public static String getActionPath(String key) {
        return getActionsDirectory() + "/" + key;
    }


    public static String getMeetingAttachmentsDirectory() {
        return getMeetingDirectory() + "/attachments";
    }

    public static String getFilesDirectory(String guid) {
        return getInternalCorrespondenceSubDir(guid, "Files");
    }

    public static String getMeetingDirectory() {
        return getUserRootDirectory() + "/Meeting";
    }

    public static String getRecordsDirectory(String guid) {
        return getInternalCorrespondenceSubDir(guid, "Records");

    }

    public static String getPrivilegeFlagPath() {
        return getOtherDirectory() + "/8589934592";
    }

    public static String getCopyToListItemPath(String guid) {
        return getCorrespondenceDirectory(guid) + "/CopyToList/" + guid;
    }

    /**
     * Per-user Other folder that holds the key, outBox, label captions and search folders.
     */
    public static String getOtherDirectory() {
        return getUserRootDirectory() + "/Other";
    }


    /**
     * External, app-specific storage from getExternalFilesDir(null); the log and Temp folders live
     * here, not in internal storage.
     */
    public static String getExternalAppDirectory() {
        return AppUtils.getContext().getExternalFilesDir(null) + "/" + getAppFolderName();
    }

    public static String getPageGuideFilePath(String id) {
        return getCorrespondenceDirectory(id) + "/pageGuide";

    }

    public static String getTempDirectory() {
        return getExternalAppDirectory() + "/Temp";
    }

    public static String getPrivilegeSearchDirectory() {
        return getOtherDirectory() + "/PrivilegeSearchInAllCorrespondences";
    }

    public static String getInternalCorrespondenceAttachmentsDir(String guid) {
        return AppUtils.getContext().getFilesDir() + "/" + DataBaseManager.getAttachmentsDirectory(guid);
    }

    public static String getSearchNeedReplyDirectory() {
        return getOtherDirectory() + "/SearchInNeedReplyInMyDept";
    }

    /**
     * Despite the general name, the directory is built under Comments/<directory> via
     * getCommentsDirectory; example: getFilesDirectory(g) gives
     * <filesDir>/Tarasol/users/<user>/Correspondences/g/Comments/Files.
     */
    public static String getInternalCorrespondenceSubDir(String guid, String directory) {
        return AppUtils.getContext().getFilesDir() + "/" + DataBaseManager.getCommentsDirectory(guid, directory);
    }

    public static String getSearchNeedReplyOnlyDirectory() {
        return getOtherDirectory() + "/SearchInNeedReplyInMyDeptOnly";
    }

    /**
     * Absolute form of getCorrespondenceDirectory, for File APIs that need a full path.
     */
    public static String getInternalCorrespondenceDir(String id) {
        return AppUtils.getContext().getFilesDir() + "/" + DataBaseManager.getCorrespondenceDirectory(id);

    }

    /**
     * Tarasol/users/<user>/<publicSignatureKey>/<signatureKey>; the signature paths below add a
     * process code or file name to this folder.
     */
    public static String getEziFlowDirectory() {
        return getSignatureRootDirectory() + '/' + SignatureDefaults.signatureKey;
    }

    public static String getInternalEncryptedPdfPath(String key) {
        return AppUtils.getContext().getFilesDir() + "/" + DataBaseManager.getEncryptedPdfPath(key);
    }

    public static String getSignatureRootDirectory() {
        return getUserRootDirectory() + '/' + SignatureDefaults.publicSignatureKey;
    }

    public static String getLogDirectory() {
        return getExternalAppDirectory() + "/log";
    }

    public static String getInternalPdfPath(String key) {
        return AppUtils.getContext().getFilesDir() + "/" + DataBaseManager.getPdfPath(key);
    }

    public static String getCorrespondenceSignatureDirectory(String id) {
        return getCorrespondenceDirectory(id) + "/" + SignatureDefaults.signatureKey;
    }

    public static String getInternalCorrespondenceSubPath(String id, String type) {
        return AppUtils.getContext().getFilesDir() + "/" + DataBaseManager.getCorrespondenceSubDirectory(id, type);
    }

    /**
     * The parameter is a subfolder name placed under the EziFlow directory, such as a process
     * code, not a root directory.
     */
    public static String getSignatureDirectory(String rootDirectory) {
        return getEziFlowDirectory() + '/' + rootDirectory;

    }

    public static String getInternalEziFlowTempPath() {
        return AppUtils.getContext().getFilesDir() + "/" + DataBaseManager.getEziFlowTempImagePath();
    }

    public static String getTaskAttachmentsDirectory() {
        return getTaskDirectory() + "/attachments";
    }

    public static String getInternalSignaturePath(String rootDirectory) {
        return AppUtils.getContext().getFilesDir() + "/" + DataBaseManager.getSignatureImagePath(rootDirectory);
    }

    public static String getTaskDirectory() {
        return getUserRootDirectory() + "/Task";
    }

    public static String getInternalSignatureTempPath(String rootDirectory) {
        return AppUtils.getContext().getFilesDir() + "/" + DataBaseManager.getSignatureTempImagePath(rootDirectory);
    }

    /**
     * Places SignatureDefaults.titleKey as the file name inside the process-specific signature
     * folder.
     */
    public static String getSignatureFilePath(String rootDirectory) {
        return getSignatureDirectory(rootDirectory) + '/' + SignatureDefaults.titleKey;
    }

    public static String getInternalIsSignPath(String id) {
        return AppUtils.getContext().getFilesDir() + "/" + DataBaseManager.getIsSignPath(id);

    }

    /**
     * Returns "" when the login lookup throws, for example when SessionManager.getLogin() returns
     * null and getUserName() fails, so dependent paths then start with "/" and lose the
     * Tarasol/users prefix.
     */
    public static String getUserRootDirectory() {
        try {
            clsLogin login = SessionManager.getLogin();
            return getUsersDirectory() + "/" + login.getUserName();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getInternalAttachmentsDirectory() {
        return AppUtils.getContext().getFilesDir() + "/" + getMeetingAttachmentsDirectory();
    }

    /**
     * Relative to getFilesDir(); with user name U, getUserRootDirectory() gives Tarasol/users/U.
     */
    public static String getUsersDirectory() {
        return getAppFolderName() + "/" + "users";
    }

    public static String getInternalOtherDirectory() {
        return AppUtils.getContext().getFilesDir() + "/" + getOtherDirectory();
    }

    /**
     * Builds a name of the form tarasol_log_yyyy_MM_dd.zip from the current date; Locale.US keeps
     * the digits ASCII on any device language.
     */
    public static String buildLogArchiveName() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.US);
        String formattedDate = sdf.format(date);
        return "tarasol_log_" + formattedDate + ".zip";
    }

    public static String getInternalEziFlowDirectory() {
        return AppUtils.getContext().getFilesDir() + "/" + DataBaseManager.getEziFlowDirectory();
    }

    public static String getInternalCorrespondenceSignatureDir(String sn) {
        return AppUtils.getContext().getFilesDir() + "/" + getCorrespondenceSignatureDirectory(sn);
    }

    /**
     * Deletes files depth-first like deleteRecursively, but returns early when the file is missing
     * and reports no result.
     */
    public static void deleteFileOrDirectory(File file) {

        if (!file.exists()) {
            return;
        }

        if (file.isDirectory()) {
            // listFiles can return null for a directory that cannot be read, and the loop below
            // iterates it without a check.
            File[] children = file.listFiles();
            for (File child : children) {
                deleteFileOrDirectory(child);
            }
        }

        file.delete();
    }

    public static String getInternalSignatureDirectory(String name) {
        return AppUtils.getContext().getFilesDir() + "/" + DataBaseManager.getSignatureDirectory(name);

    }

    /**
     * Writes fileContent to <filesDir>/path/fileName, creating folders as needed and replacing
     * earlier content; encryption depends on the file name, not on the full path.
     */
    public static void saveFile(String path, String fileName, String fileContent) {

        File file;
        try {
            // The path is resolved under getFilesDir(), so callers pass relative paths such as
            // getOtherDirectory().
            file = new File(AppUtils.getContext().getFilesDir(), path);
            LogSender.logEvent("DataBaseManager", "save", "path of folder is" + file.getAbsolutePath(), "  folder exists " + file.exists(), "Information");
            if (!file.exists())
                file.mkdirs();


            file = new File(file, fileName);

            if (!file.exists()) {

                file.createNewFile();
            }

            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                // Any file named exactly "key", in any folder, is written in plain bytes; every
                // other name is encrypted, matching the decryption that readDecryptedFile applies
                // to every path except getKeyPath().
                byte[] bitmapdata = fileContent.getBytes();
                // the key file is written unencrypted
                bos.write(fileName.equals("key") ? bitmapdata : ByteHelper.encryptBytes(fileContent.getBytes()));
                bos.flush();
                bos.close();
            } catch (Exception e) {
                LogSender.logEvent("NVSCipher", "encryptAES", "Exception", e.getMessage(), "Exception");
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogSender.logEvent("DataBaseManager", "save", "Exception", e.getMessage(), "Exception");
        }
    }

    public static String getInternalTaskAttachmentsDirectory() {
        return AppUtils.getContext().getFilesDir() + "/" + DataBaseManager.getTaskAttachmentsDirectory();
    }

    /**
     * Writes raw bytes as given to path/fileName, with no encryption here; path must be absolute
     * because new File(path) has no base directory. Callers encrypt the bytes beforehand when
     * needed.
     */
    public static void saveSignatureImage(byte[] imageBytes, String path, String fileName) {
        File file;
        try {

            // mkdirs creates every missing parent, so a new process-code folder under the EziFlow
            // directory needs no separate setup step.
            File folder = new File(path);
            LogSender.logEvent("DataBaseManager", "saveCorrespondenceSignature", "path of the folder", folder.getAbsoluteFile() + "  folder  exists " + folder.exists(), "Information");


            if (!folder.exists()) {
                folder.mkdirs();

            }

            file = new File(folder, fileName);
            LogSender.logEvent("DataBaseManager", "saveCorrespondenceSignature", "path of the image file", file.getAbsoluteFile() + "  folder  exists " + file.exists(), "Information");

            // After createNewFile the path is a regular file, so the following mkdir finds it
            // existing and does not create a directory there.
            if (!file.exists()) {

                file.createNewFile();
                file.mkdir();

            }

            try {
                // Opening without append truncates, so saving a new signature fully replaces the
                // previous image.
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                bos.write(imageBytes);
                bos.flush();
                bos.close();
            } catch (Exception e) {
                LogSender.logEvent("DataBaseManager", "saveCorrespondenceSignature", "Exception", e.getMessage(), "Exception");
            }

        } catch (IOException e) {
            Log.d("IOException", "saveCorrespondenceSignature: " + e.getMessage());
            e.printStackTrace();
            LogSender.logEvent("DataBaseManager", "saveCorrespondenceSignature", "Exception", e.getMessage(), "Exception");
        }

    }
}
