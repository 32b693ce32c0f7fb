/*
 * Keeps the app's settings as static reads and writes over private SharedPreferences files:
 * "TARASOL_PREF" for server, version, theme and display options, "GENERAL_SETTINGS_PREF" for
 * user-level flags that SessionManager.clearSession wipes on logout, and "SPLASH_IMAGE_PREF" for
 * the splash logo sync number. Every accessor looks up its file again through
 * AppUtils.getAppContext(), so that context must exist before any call. The only value held in
 * memory is the clsUserSettings reference. applySettings validates a settings object, stores its
 * URLs, version and theme, then reapplies the theme and clears the API holder's store. The version
 * checks read two different keys, "ApiVersion" and "version", and only applySettings and
 * clearVersion write the latter.
 */
package com.welrorix.tarasolsuite.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;

import com.welrorix.tarasolsuite.ApiConnection.ApiHolder;
import com.welrorix.tarasolsuite.AppController;
import com.welrorix.tarasolsuite.Model.clsSettingJson;
import com.welrorix.tarasolsuite.Model.clsUserSettings;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.ByteHelper;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.enums.ThemeType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public class AppSettings {

    /**
     * Each setter replaces this with a fresh editor for the file it writes, then commits or
     * applies it at once, so nothing carries over between calls.
     */
    private static SharedPreferences.Editor editor;
    /**
     * Held in memory only and never persisted. It is null until setUserSettings is called, and
     * while it is null the user-setting checks below return false.
     */
    private static clsUserSettings userSettings;

    //<editor-fold desc="General Setting">
    public static SharedPreferences getTarasolPrefs() {
        // Server, version, theme and display options live here. clearSession removes only the
        // credential keys from this file, so the rest survive logout.
        return AppUtils.getAppContext().getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE);
    }

    /**
     * clearSession empties this whole file on logout, so every flag kept here falls back to its
     * default for the next user.
     */
    public static SharedPreferences getGeneralPrefs() {
        return AppUtils.getAppContext().getSharedPreferences("GENERAL_SETTINGS_PREF", Context.MODE_PRIVATE);
    }
    //</editor-fold>

    //<editor-fold desc="Firebase">
    public static String getFirebaseToken() {
        // Null until a token has been stored.
        return getTarasolPrefs().getString("FirebaseToken", null);
    }

    public static void setFirebaseToken(String firebaseToken) {
        editor = getTarasolPrefs().edit();
        editor.putString("FirebaseToken", firebaseToken);
        editor.commit();
    }
    //</editor-fold>

    //<editor-fold desc="Pin Code">
    public static String getSignaturePassword() {
        // Returns an empty string, not null, when no PIN has been stored.
        return getTarasolPrefs().getString("PinCode", "");
    }

    public static void setSignaturePassword(String pin_code) {
        editor = getTarasolPrefs().edit();
        editor.putString("PinCode", pin_code);
        editor.commit();
    }
    //</editor-fold>

    //<editor-fold desc="Language">
    public static String getLanguageList() {
        // Stored as a string code where "0" selects Arabic and anything else English. The "1"
        // default means English until the value is changed.
        return getTarasolPrefs().getString("language_list", "1");
    }

    public static void setLanguageList(String language_list) {
        editor = getTarasolPrefs().edit();
        editor.putString("language_list", language_list);
        editor.commit();
    }

    public static boolean isArabicLanguage() {
        return getLanguageList().equals("0");
    }

    public static boolean isArabic() {
        // Gives the same answer as isArabicLanguage. isRtl below also returns it, so right-to-left
        // layout is tied to Arabic.
        return isArabicLanguage();
    }

    public static boolean isRtl() {
        return isArabicLanguage();
    }

    public static void applyLocale(Context context) {
        // Arabic uses the bare "ar" locale and everything else en-US. The current configuration is
        // copied rather than edited, and the JVM default locale is switched too so formatting
        // follows. updateConfiguration makes this context's resources resolve in the new language;
        // text already loaded from resources keeps the old one.
        Locale locale;
        if (AppSettings.isArabicLanguage())
            locale = new Locale("ar");
        else
            locale = new Locale("en", "US");
        Configuration newConfig = new Configuration(context.getResources().getConfiguration());
        Locale.setDefault(locale);
        newConfig.setLocale(locale);
        context.getResources().updateConfiguration(newConfig, context.getResources().getDisplayMetrics());
    }

    public static Typeface getKufiTypeface() {
        // Builds a new Typeface from the bundled asset on every call; nothing is cached here.
        return Typeface.createFromAsset(AppUtils.getAppContext().getAssets(), "fonts/kufi_font.ttf");
    }
    //</editor-fold>

    //<editor-fold desc="Windows User Authentication">
    public static boolean isDomainLogin() {
        return getTarasolPrefs().getBoolean("windows_authentication", false);
    }

    //</editor-fold>

    //<editor-fold desc="Fingerprint Login">
    public static boolean isFingerprintLoginEnabled() {
        return getTarasolPrefs().getBoolean("enable_login_by_finger_print", false);
    }

    //</editor-fold>

    public static void setApiVersion(String ver) {
        // Kept under "ApiVersion", a separate key from the "version" written by applySettings.
        // isVersion416, isVersion40 and the date-based checks read this key, while isVersion4
        // reads the other.
        editor = getTarasolPrefs().edit();
        editor.putString("ApiVersion", ver);
        editor.commit();
    }

    public static String getApiVersion() {
        return getTarasolPrefs().getString("ApiVersion", "");
    }

    //<editor-fold desc="Need Reply">
    public static Boolean isNeedReplyDefault() {
        // The boxed Boolean comes from getBoolean with a false default, so it is never null.
        return getTarasolPrefs().getBoolean("need_reply_by_default", false);
    }

    public static void setInsertMeeting(boolean insertMeeting) {
        // Stored in the general file, so logout resets it to false.
        editor = getGeneralPrefs().edit();
        editor.putBoolean("InsertMeeting", insertMeeting);
        editor.commit();
    }

    public static boolean isInsertMeetingEnabled() {
        return getGeneralPrefs().getBoolean("InsertMeeting", false);
    }

    public static void setFinishNeedReply(int finishNeedReply) {
        editor = getGeneralPrefs().edit();
        editor.putInt("finishNeedReply", finishNeedReply);
        editor.commit();
    }

    public static int getFinishNeedReply() {
        // Returns 0 until a value is stored, and again after logout clears the general file.
        return getGeneralPrefs().getInt("finishNeedReply", 0);
    }

    public static void setMultiForward(boolean multiForward) {
        editor = getGeneralPrefs().edit();
        editor.putBoolean("multiForward", multiForward);
        editor.commit();
    }

    public static Boolean isMultiForward() {
        return getGeneralPrefs().getBoolean("multiForward", false);
    }
    //</editor-fold>

    //<editor-fold desc="Configuration Settings">
    public static Boolean isConfigurationSettingsLoaded() {
        // Stored in the general file, so clearSession resets it to false and the next user starts
        // with the configuration marked as not loaded.
        return getGeneralPrefs().getBoolean("ConfigurationSettingsLoaded", false);
    }

    public static void setConfigurationSettingsLoaded(boolean settingsLoaded) {
        editor = getGeneralPrefs().edit();
        editor.putBoolean("ConfigurationSettingsLoaded", settingsLoaded);
        editor.commit();
    }
    //</editor-fold>

    //<editor-fold desc="Cancel Correspondence Body Show In Mobile">
    public static boolean isCancelCorrespondenceBodyShownInMobile() {
        return getGeneralPrefs().getBoolean("chkCancelCorrespondenceBodyShowInMobile", false);
    }

    public static void setCancelCorrespondenceBodyShowInMobile(
        boolean cancelCorrespondenceBodyShowInMobile) {
        editor = getGeneralPrefs().edit();
        editor.putBoolean("chkCancelCorrespondenceBodyShowInMobile",
                          cancelCorrespondenceBodyShowInMobile);
        editor.commit();
    }
    //</editor-fold>

    //<editor-fold desc="Enable / Disable Forward Copy To">
    public static String getForwardCopyTo() {
        // A string, not a boolean. It is null until a value is stored and again after logout.
        return getGeneralPrefs().getString("IsEnableForwordCopyTo", null);
    }

    public static void setForwardCopyTo(String isEnableForwordCopyTo) {
        editor = getGeneralPrefs().edit();
        editor.putString("IsEnableForwordCopyTo", isEnableForwordCopyTo);
        editor.commit();
    }
    //</editor-fold>

    //<editor-fold desc="Auto PDF Attachment">
    public static Boolean isAutoSignature() {
        return getTarasolPrefs().getBoolean("auto_signature", false);
    }

    public static Boolean isPdfFirstEnabled() {
        return getTarasolPrefs().getBoolean("pdf_first", false);
    }

    public static Boolean autoOpenAttachment() {
        return getTarasolPrefs().getBoolean("show_first_pdf_attachment", false);
    }
    //</editor-fold>

    public static Boolean hideEmptyMailboxes() {
        return getTarasolPrefs().getBoolean("show_non_empty_inboxes", false);
    }

    //<editor-fold desc="Hijri Date">
    public static Boolean isHijriCalendar() {
        return getGeneralPrefs().getBoolean("hijri", false);
    }

    public static void setHijri(boolean hijri) {
        editor = getGeneralPrefs().edit();
        editor.putBoolean("hijri", hijri);
        editor.commit();
    }
    //</editor-fold>

    //<editor-fold desc="Show Confirmation Message">
    public static Boolean confirmBeforeActions() {
        return getTarasolPrefs().getBoolean("show_confirmation_message", false);
    }
    //</editor-fold>

    public static String getAddAttachments() {
        // Stored as a string; returns "0" when never set.
        return getTarasolPrefs().getString("AddAttachments", "0");
    }

    public static void setAddAttachments(String show_preferred_targets) {
        // Opens the same "TARASOL_PREF" file that getTarasolPrefs returns, directly by name.
        editor = AppUtils.getAppContext()
            .getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
            .edit();
        editor.putString("AddAttachments", show_preferred_targets);
        editor.commit();
    }

    public static String getAddAttachmentsToSentTasks() {
        return getTarasolPrefs().getString("AddAttachmentsToSentTasks", "0");
    }

    public static void setAddAttachmentsToSentTasks(String addAttachmentsToSentTasks) {
        editor = AppUtils.getAppContext()
            .getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
            .edit();
        editor.putString("AddAttachmentsToSentTasks", addAttachmentsToSentTasks);
        editor.commit();
    }

    public static String getAssignToMyDep() {
        return getTarasolPrefs().getString("AssignToMyDep", "0");
    }

    public static void setAssignToMyDep(String assignToMyDep) {
        editor = AppUtils.getAppContext()
            .getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
            .edit();
        editor.putString("AssignToMyDep", assignToMyDep);
        editor.commit();
    }

    public static String getServerUrl() {
        // Returns null when no server URL has been stored, before the slash handling below could
        // fail on it.
        String url = getTarasolPrefs().getString("URL", null);
        if (url == null)
            return null;
        // The stored text goes through ByteHelper.decryptString only when AppUtils reports the app
        // as not online; otherwise it is used exactly as stored.
        if (!AppUtils.isAppOnline()) {
            url = ByteHelper.decryptString(url);
        }
        // Ensures a trailing slash for path joining: "server/api" becomes "server/api/", while
        // "server/api/" is returned unchanged.
        if (url.endsWith("/"))
            return url;
        return url + "/";
    }

    public static String getDomainName() {
        return getTarasolPrefs().getString("domain_name", "");
    }

    public static void applySettings(clsSettingJson object) {
        // Both checks run before any write. An object missing its API version or theme throws
        // NullPointerException with the localized incomplete-file message and leaves every stored
        // setting untouched.
        if (object.getAPIVersion() == null || object.getTheme() == null)
            throw new NullPointerException(
                AppUtils.getAppContext().getString(R.string.settings_file_incomplete));
        setAuthenticationLoginUrl(object.getAuthenticationloginurl());
        setPublishFolderAuth(object.getPublishFolder());
        // The API version is stored under "version", the key that isVersion4 and isVersionMissing
        // read.
        setVersion(object.getAPIVersion());
        setIdentityServerUrl(object.getIdentityServerURL());
        // Lower-cased before storing. setTheme is called only here, so the value getTheme passes
        // to ThemeType.fromString is lower case.
        setTheme(object.getTheme().toLowerCase());
        // Runs only after the new theme has been committed.
        AppController.getInstance().applyTheme();
        // Called last, after every URL and the version have been committed.
        ApiHolder.clearStore();
    }

    public static String getTarasolSite() {
        return getTarasolPrefs().getString("TarasolSite", "");
    }

    public static void setTarasolSite(String tarasolSite) {
        editor = AppUtils.getAppContext()
            .getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
            .edit();
        editor.putString("TarasolSite", tarasolSite);
        editor.commit();
    }

    public static String getMaxAttachmentSizeKb() {
        // Kept as a string with "30067" as its default, so callers must parse it.
        return getTarasolPrefs().getString("MaxFileSize", "30067");
    }

    public static void setMaxFileSize(String maxFileSize) {
        editor = AppUtils.getAppContext()
            .getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
            .edit();
        editor.putString("MaxFileSize", maxFileSize);
        // Unlike most setters here, this writes to disk in the background with apply(). Getters
        // still see the new value immediately.
        editor.apply();
    }

    public static boolean isVersionMissing() {
        // True before applySettings has run and after clearVersion, because putString with null
        // removes the key.
        return getTarasolPrefs().getString("version", null) == null;
    }

    private static void setVersion(String version) {
        editor = AppUtils.getAppContext()
            .getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
            .edit();
        editor.putString("version", version);
        editor.commit();
    }

    public static boolean isVersion416() {
        // A prefix test on the trimmed "ApiVersion": " 4.16.2" gives true, and "4.1" gives false.
        return getApiVersion().trim().startsWith("4.16");
    }

    public static boolean isVersionSupported() {
        // Version 4 servers pass without a date check. For any other server, the last seven
        // characters of "ApiVersion" are read as a yyMM.d value.
        if (isVersion4())
            return true;
        // Versions from 1911.25 on are supported.
        SimpleDateFormat format = new SimpleDateFormat("yyMM.d", Locale.ENGLISH);
        String strVersion = getApiVersion().trim();
        // Keeps the tail as the date part, so "1.0.2003.15" becomes "2003.15". A version shorter
        // than seven characters makes substring throw here, outside the try, and the exception
        // reaches the caller.
        strVersion = strVersion.substring(strVersion.length() - 7);
        if (strVersion.startsWith("."))
            strVersion = strVersion.replaceFirst(".", "");
        try {
            Date oldestMaximizeVersion = format.parse("1911.25");
            Date currentVersion = format.parse(strVersion);
            // With the earlier example, 2003.15 is later than 1911.25, so the result is true.
            if (oldestMaximizeVersion.compareTo(currentVersion) <= 0)
                return true;
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            LogSender.logEvent("SettingsUtils", "IsCommentsFileSupported3", " Exception ::",
                               e.getMessage(), "Exception");
            // An unparsable tail is logged and treated as unsupported.
            return false;
        }
    }

    public static boolean isPreviousVersionSupported() {
        // Version 4 servers are reported as unsupported here, the opposite of isVersionSupported.
        if (isVersion4())
            return false;
        // Versions from 2002.06 on are supported.
        SimpleDateFormat format = new SimpleDateFormat("yyMM.d", Locale.ENGLISH);
        String strVersion = getApiVersion().trim();
        // Drops the first four characters instead of keeping the last seven: "1.0.2003.15" becomes
        // "2003.15", which is not earlier than 2002.06, so the result is true. A version shorter
        // than four characters throws here, outside the try.
        strVersion = strVersion.substring(4);
        if (strVersion.startsWith("."))
            strVersion = strVersion.replaceFirst(".", "");
        try {
            Date oldestMaximizeVersion = format.parse("2002.06");
            Date currentVersion = format.parse(strVersion);
            if (oldestMaximizeVersion.compareTo(currentVersion) <= 0)
                return true;
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            LogSender.logEvent("SettingsUtils", "IsCommentsFileSupported3", " Exception ::",
                               e.getMessage(), "Exception");

            // A parse failure counts as unsupported.
            return false;
        }
    }

    public static boolean isMeetingEnabled() {
        return getTarasolPrefs().getBoolean("MeetingModule", false);
    }

    public static void setMeetingModule(boolean meetingModule) {
        editor = AppUtils.getAppContext()
            .getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
            .edit();
        editor.putBoolean("MeetingModule", meetingModule);
        // Written with apply(), so the disk write happens in the background.
        editor.apply();
    }

    public static boolean isTaskEnabled() {
        return getTarasolPrefs().getBoolean("TaskModule", false);
    }

    public static void setTaskModule(boolean taskModule) {
        editor = AppUtils.getAppContext()
            .getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
            .edit();
        editor.putBoolean("TaskModule", taskModule);
        editor.apply();
    }

    private static void setAuthenticationLoginUrl(String authenticationloginurl) {
        editor = AppUtils.getAppContext()
            .getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
            .edit();
        editor.putString("Authenticationloginurl", authenticationloginurl);
        editor.commit();
    }

    public static String getMaxSubjectSize() {
        return getTarasolPrefs().getString("MaxSubjectSize", "250");
    }

    public static void setMaxSubjectSize(String maxSubjectSize) {
        editor = AppUtils.getAppContext()
            .getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
            .edit();
        editor.putString("MaxSubjectSize", maxSubjectSize);
        editor.apply();
    }

    /**
     * Returns a new list copied from the stored set, so callers may change it freely. It is null
     * when no set has been stored and after clearAttachmentsExtensions. The order follows the
     * set's iteration and is not fixed.
     */
    public static ArrayList<String> getAllowedExtensions() {
        SharedPreferences preferences = AppSettings.getTarasolPrefs();
        if (preferences.getStringSet("AttachmentsExtensions", null) != null) {
            ArrayList<String> NotAcceptedExtensions = new ArrayList<>();
            NotAcceptedExtensions.addAll(Objects.requireNonNull(
                preferences.getStringSet("AttachmentsExtensions", null)));
            return NotAcceptedExtensions;
        } else {
            return null;
        }
    }

    public static void setAttachmentsExtensions(List<String> AttachmentsExtensions) {
        // Duplicates collapse into a HashSet, because SharedPreferences stores only sets. A null
        // list throws at addAll.
        Set<String> set = new HashSet<>();
        set.addAll(AttachmentsExtensions);
        editor = getTarasolPrefs().edit();
        editor.putStringSet("AttachmentsExtensions", set);
        editor.commit();
    }

    public static void clearAttachmentsExtensions() {
        editor = getTarasolPrefs().edit();
        // A null set removes the key, so getAllowedExtensions returns null afterwards.
        editor.putStringSet("AttachmentsExtensions", null);
        editor.commit();
    }

    public static String getEncryptionKey() {
        return getTarasolPrefs().getString("encryption_key", null);
    }

    public static void setEncryptionKey(String encryptionKey) {
        editor = AppUtils.getAppContext()
            .getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
            .edit();
        editor.putString("encryption_key", encryptionKey);
        editor.commit();
    }

    public static int getSavedMailboxType() {
        // The mailbox type is stored as a string, and only an optional minus sign followed by
        // digits is parsed. "3" gives 3, while "abc" or an empty value gives -1. Digits beyond the
        // int range still match the pattern and make parseInt throw NumberFormatException.
        String value = getTarasolPrefs().getString("default_inbox_list", "-1");
        if (value.matches("-?\\d+"))
            return Integer.parseInt(value);
        else
            return -1;
    }

    public static String getPdfRenderingDpi() {
        return getGeneralPrefs().getString("PDFRenderingDPI", null);
    }

    public static void setPdfRenderingDpi(String pdfRenderingDpi) {
        editor = AppSettings.getGeneralPrefs().edit();
        editor.putString("PDFRenderingDPI", pdfRenderingDpi);
        editor.commit();
    }

    /**
     * Falls back to 120 when the value is missing or is not an integer: "150" gives 150, and
     * "high" gives 120.
     */
    public static int getPdfRenderingDpiValue() {
        String value = getPdfRenderingDpi();
        if (value == null)
            return 120;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 120;
        }
    }

    public static Boolean isRememberMe() {
        return getTarasolPrefs().getBoolean("remember_me", false);
    }

    public static Boolean isSavePinEnabled() {
        // Unlike most flags here, this one and show_preferred_targets default to true.
        return getTarasolPrefs().getBoolean("remember_pin_per_session", true);
    }

    public static Boolean isShowPreferredTargets() {
        return getTarasolPrefs().getBoolean("show_preferred_targets", true);
    }

    public static void clearVersion() {
        // Removes the "version" key, so isVersionMissing becomes true and isVersion4 false.
        setVersion(null);
    }

    private static void setTheme(String theme) {
        editor = AppUtils.getAppContext()
            .getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
            .edit();
        editor.putString("theme", theme);
        editor.commit();
    }

    public static ThemeType getTheme() {
        // A missing theme reaches ThemeType.fromString as an empty string.
        return ThemeType.fromString(
            AppSettings.getTarasolPrefs().getString("theme", "").toString());
    }

    public static boolean isVersion40() {
        // Reads "ApiVersion", while isVersion4 reads "version", so the two can disagree when only
        // one key has been updated.
        return getApiVersion().trim().startsWith("4.0");
    }

    public static boolean isVersion4() {
        String version = getTarasolPrefs().getString("version", null);
        // True for any non-empty "version" that starts with "4", such as "4.16". False when the
        // key is absent or empty.
        return version != null && version.length() > 0 && version.startsWith("4");
    }

    public static boolean isDocumentMode() {
        // Document mode uses exactly the version 4 condition.
        return isVersion4();
    }

    // "IsOffline" is set at start-up when the server can't be reached.
    public static boolean isOnline() {
        return !getTarasolPrefs().getBoolean("IsOffline", false);
    }

    public static String getIdentityServerUrl() {
        // Returns an empty string when no URL is stored, including when applySettings stored a
        // null one.
        return getTarasolPrefs().getString("IdentityServerUrl", "");
    }

    private static void setIdentityServerUrl(String identityServerUrl) {
        editor = AppUtils.getAppContext()
            .getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
            .edit();
        editor.putString("IdentityServerUrl", identityServerUrl);
        editor.commit();
    }

    private static void setPublishFolderAuth(String folderAuth) {
        editor = AppUtils.getAppContext()
            .getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
            .edit();
        editor.putString("PublishFolderAuth", folderAuth);
        editor.commit();
    }

    public static File getSettingsFile() {
        // Points at the custom logo path from DataBaseManager. setLogoSynchNum deletes this file
        // when the sync number changes or is cleared.
        return new File(DataBaseManager.getCustomLogoPath());
    }

    public static boolean settingsFileExists() {
        return getSettingsFile().exists();
    }

    public static void setLogoSynchNum(String newSplashLogoSynchNum) {
        SharedPreferences preferences = AppUtils.getAppContext()
            .getSharedPreferences("SPLASH_IMAGE_PREF", Context.MODE_PRIVATE);
        // Null when no sync number has been stored yet.
        String logoSynchNum = preferences.getString("LogoSynchNum", null);
        // There are three cases. A new number that differs ignoring case (stored "5" and new "6",
        // or nothing stored yet) deletes the file and stores the new number. A matching number
        // ("5" again) changes nothing. Null deletes the file and removes the stored number. A
        // failed delete is not reported.
        if (newSplashLogoSynchNum != null
            && !newSplashLogoSynchNum.equalsIgnoreCase(logoSynchNum)) {
            // delete old file if synch nums are NOT equal
            getSettingsFile().delete();
            // update logoSynchNum
            setSplashLogoSynchNum(newSplashLogoSynchNum);
        } else if (newSplashLogoSynchNum == null) {
            getSettingsFile().delete();
            // Removing the key makes hasSplashLogo return false.
            preferences.edit().remove("LogoSynchNum").commit();
        }
    }

    private static void setSplashLogoSynchNum(String splashSynchNum) {
        editor = AppUtils.getAppContext()
            .getSharedPreferences("SPLASH_IMAGE_PREF", Context.MODE_PRIVATE)
            .edit();
        editor.putString("LogoSynchNum", splashSynchNum);
        editor.commit();
    }

    public static boolean hasSplashLogo() {
        SharedPreferences preferences = AppUtils.getAppContext()
            .getSharedPreferences("SPLASH_IMAGE_PREF", Context.MODE_PRIVATE);
        // Checks only the stored sync number, not whether the logo file exists on disk.
        return preferences.getString("LogoSynchNum", null) != null;
    }

    public static boolean isFeatureAvailable() {
        // Returns a constant true and reads no setting.
        return true;
    }

    //<editor-fold desc="User Settings">
    public static void setUserSettings(clsUserSettings userSettings) {
        // Null is accepted and turns the user-setting checks below off.
        AppSettings.userSettings = userSettings;
    }

    public static boolean isFoldersEnabled() {
        return userSettings != null && userSettings.isInboxesFoldersEnabled();
    }

    public static boolean isUnreadInboxCountEnabled() {
        return userSettings != null && userSettings.isUnReadInboxCountEnabled();
    }
    //</editor-fold>

    //<editor-fold desc="Signature">
    public static int getSignatureDrawColor() {
        // Defaults to opaque red, stored as a packed ARGB int.
        return getTarasolPrefs().getInt("SignatureDrawColor", Color.RED);
    }

    public static void setSignatureDrawColor(int color) {
        editor = AppSettings.getTarasolPrefs().edit();
        editor.putInt("SignatureDrawColor", color);
        editor.apply();
    }

    public static int getSignatureDrawSize() {
        // Defaults to 13 when never set; the signature text size below defaults to 22.
        return getTarasolPrefs().getInt("SignatureDrawSize", 13);
    }

    public static void setSignatureDrawSize(int size) {
        editor = AppSettings.getTarasolPrefs().edit();
        editor.putInt("SignatureDrawSize", size);
        editor.apply();
    }

    public static int getSignatureTextColor() {
        return getTarasolPrefs().getInt("SignatureTextColor", Color.BLACK);
    }

    public static void setSignatureTextColor(int color) {
        editor = AppSettings.getTarasolPrefs().edit();
        editor.putInt("SignatureTextColor", color);
        editor.apply();
    }

    public static int getSignatureTextSize() {
        return getTarasolPrefs().getInt("SignatureTextSize", 22);
    }

    public static void setSignatureTextSize(int size) {
        editor = AppSettings.getTarasolPrefs().edit();
        editor.putInt("SignatureTextSize", size);
        editor.apply();
    }

    // Stored with the signature state the server last sent.
    public static boolean isChangeSignaturePasswordEnabled() {
        // Stored in the general file, so logout resets it to false.
        return getGeneralPrefs().getBoolean("IsSignatureNormal", false);
    }

    public static boolean isSignaturePhoto() {
        return getGeneralPrefs().getBoolean("SignaturePhoto", false);
    }

    public static void setSignaturePhoto(boolean signaturePhoto) {
        editor = getGeneralPrefs().edit();
        editor.putBoolean("SignaturePhoto", signaturePhoto);
        editor.commit();
    }

    public static boolean isOneInboxMode() {
        return getGeneralPrefs().getBoolean("chkOneInboxMode", false);
    }

    public static void setOneInboxMode(boolean isOneInboxMode) {
        editor = getGeneralPrefs().edit();
        editor.putBoolean("chkOneInboxMode", isOneInboxMode);
        editor.commit();
    }
    //</editor-fold>

    public synchronized static int nextNotificationId() {
        // Synchronized on the class, so concurrent callers in one process get distinct ids. It
        // returns the stored value and saves the next one: after a reset the first call returns 0
        // and stores 1, and the next call returns 1.
        SharedPreferences prefs = AppSettings.getTarasolPrefs();
        int lastNotificationId = prefs.getInt("LastNotificationId", 0);
        editor = prefs.edit();
        editor.putInt("LastNotificationId", lastNotificationId + 1);
        // Uses commit() rather than apply(), so the incremented value is on disk before the id is
        // returned.
        editor.commit();
        return lastNotificationId;
    }

    public static void resetLastNotificationId() {
        // clearSession calls this, so ids restart from 0 after logout.
        editor = getTarasolPrefs().edit();
        editor.putInt("LastNotificationId", 0);
        editor.commit();
    }

    public static void setInteractiveStatisticsEnabled(boolean isInteractiveStatistics) {
        // Like the other flags in the general file, this one reverts to false on logout.
        editor = getGeneralPrefs().edit();
        editor.putBoolean("InteractiveStatisticsEnabled", isInteractiveStatistics);
        editor.commit();
    }

    public static boolean isInteractiveStatisticsEnabled() {
        return getGeneralPrefs().getBoolean("InteractiveStatisticsEnabled", false);
    }

    public static void setHideActionsForUnread(boolean isHideActions) {
        editor = getGeneralPrefs().edit();
        editor.putBoolean("HideActionsForUnread", isHideActions);
        editor.commit();
    }

    public static boolean isHideActionsForUnread() {
        return getGeneralPrefs().getBoolean("HideActionsForUnread", false);
    }

    public static void setEnableAutoExpiryCorr(boolean isEnableAutoExpiryCorr) {
        editor = getGeneralPrefs().edit();
        editor.putBoolean("EnableAutoExpiryCorr", isEnableAutoExpiryCorr);
        editor.commit();
    }

    public static boolean isEnableAutoExpiryCorr() {
        return getGeneralPrefs().getBoolean("EnableAutoExpiryCorr", false);
    }
}
