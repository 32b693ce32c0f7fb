/*
 * Static helpers for an Android client. They cover JSON values that may arrive wrapped as
 * {"Value": ...}, date and duration formatting, file-extension to MIME mapping, and the
 * sender/date header inside message HTML. They also handle network and server reachability, cookie
 * storage in shared preferences, dialogs, toasts, snackbars and notifications, and local cleanup
 * after a correspondence action. Shared state is limited to the static debounce timestamp and
 * preference keys: "ConnectionStatus" (written by setConnectionStatus, read by isConnected) and
 * "cookie" (saveCookies, getCookies, clearCookies). forwardCorrespondence builds a single
 * recipient and hands it to PendingActionTrigger. Its completion callback calls
 * setActionDoneResult, which deletes stored signatures and encrypted files only when the stored
 * status reads as connected.
 */
package com.welrorix.tarasolsuite.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.welrorix.tarasolsuite.Activities.AboutActivity;
import com.welrorix.tarasolsuite.Activities.ComplexRouteActivity;
import com.welrorix.tarasolsuite.Activities.HomePageTabActivity;
import com.welrorix.tarasolsuite.Activities.LogInActivity;
import com.welrorix.tarasolsuite.Activities.SettingsActivity;
import com.welrorix.tarasolsuite.ApiConnection.UrlBuilder;
import com.welrorix.tarasolsuite.AppController;
import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsDocumentObjectForwardList;
import com.welrorix.tarasolsuite.Model.clsForward;
import com.welrorix.tarasolsuite.Model.clsFromPosition;
import com.welrorix.tarasolsuite.Model.clsResource;
import com.welrorix.tarasolsuite.PendingActions.PendingActionTrigger;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.data.DataRepository;
import com.welrorix.tarasolsuite.data.TarasolDbHelper;
import com.welrorix.tarasolsuite.enums.Language;
import com.welrorix.tarasolsuite.listeners.OnResultListener;

import app.forms.FormBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sqlcipher.database.SQLiteDatabase;

public class AppUtils {
    /**
     * Elapsed-realtime milliseconds of the last call that canProceedAfterDebounce accepted. It
     * starts at 0 and is static, so one debounce window is shared by every caller in the process
     * rather than kept per button.
     */
    private static long lastActionTime;

    /**
     * The context must be an Activity, or the cast throws. The "isActionDone" extra is always
     * written to the activity's own intent. Local data is deleted and RESULT_OK is set only when
     * the stored connection status is not "NOT_CONNECT", so an offline caller receives no result
     * from here.
     */
    private static void setActionDoneResult(Context context, String correspondenceUid) {
        Activity activity = (Activity) context;
        Intent intent = activity.getIntent();
        intent.putExtra("isActionDone", true);

        if (isConnected()) {
            deleteCorrespondenceData(correspondenceUid);

            // An activity embedded in a parent container reports its result through that parent;
            // otherwise the activity itself carries the result back to whoever started it.
            Activity parent = activity.getParent() != null ? activity.getParent() : activity;
            parent.setResult(Activity.RESULT_OK, intent);
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // Reads the platform's per-device identifier string from secure settings through the
        // application context, so it can be called without an activity.
        return Settings.Secure.getString(getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static Context getAppContext() {
        // Every helper here that needs a non-UI context goes through this singleton; getContext is
        // a plain alias for it.
        return AppController.getInstance();
    }

    public static Context getContext() {
        return getAppContext();
    }

    /**
     * Null or JSON null gives false. An object is unwrapped through its "Value" member, the same
     * shape createJsonElement(value, true) builds; if that member is missing, get returns null and
     * the call throws. A primitive uses Gson's parsing: a string "true" gives true, but the number
     * 1 or the string "yes" gives false.
     */
    public static boolean getJsonBoolean(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return false;
        }

        if (element.isJsonObject()) {
            return element.getAsJsonObject().get("Value").getAsBoolean();
        } else {
            return element.getAsBoolean();
        }
    }

    public static int resolveThemeColor(Context context, int attrId) {
        // With resolveRefs set to true, an attribute that points at a color resource is followed
        // to the final color value. If the theme lacks the attribute, data keeps its initial 0,
        // which is fully transparent black.
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attrId, typedValue, true);
        return typedValue.data;
    }

    public static String getFileTimestamp() {
        // The "en" language forces Latin digits even when the device runs in Arabic. The result is
        // always 14 digits in 24-hour time, so names built from it sort chronologically.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", new Locale("en", "EN"));
        return format.format(new Date());
    }

    public static String getFormattedDateTime() {
        // Time comes first, followed by two spaces and then the day/month/year date, for example
        // "14:05  ..." followed by the date.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm  dd/MM/yyyy", new Locale("en", "EN"));
        return format.format(new Date());
    }

    public static String getDateStamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", new Locale("en", "EN"));
        return format.format(new Date());
    }

    public static String getDisplayDateTime() {
        // Unlike the other stamp methods, this uses the device's default locale, so the digits may
        // follow that locale. The pattern also differs: numeric month separated by spaces, then a
        // comma before the time.
        SimpleDateFormat format = new SimpleDateFormat("dd MM  yyyy, HH:mm");
        return format.format(Calendar.getInstance().getTime());
    }

    public static Drawable resolveThemeDrawable(Context context, int attrId) {
        TypedValue typedValue = new TypedValue();
        // Precondition: the attribute must resolve to a drawable resource reference. If it does
        // not, resourceId stays 0 and ContextCompat.getDrawable fails to find a resource.
        context.getTheme().resolveAttribute(attrId, typedValue, true);
        return ContextCompat.getDrawable(context, typedValue.resourceId);
    }

    public static File getCorrespondenceDocxFile(String uid) {
        // The temp directory is created on demand and the mkdirs result is not checked. Only a
        // File path is returned; nothing is created on disk. The same uid always maps to the same
        // file name, so a later write replaces the earlier file.
        File directory = new File(DataBaseManager.getTempDirectory());
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return new File(directory, "correspondence_" + uid + ".docx");
    }

    public static String getFileNameFromUri(Context context, Uri fileUri) {
        String result = null;

        // getScheme() must be non-null, or the equals call throws. For content URIs the provider's
        // display name in the first row wins. The provider must expose DISPLAY_NAME, because
        // getColumnIndex would otherwise return -1.
        if (fileUri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(fileUri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // This fallback also covers a content URI whose query returned no row. It takes the last
        // path segment, so a path ending in "/Download/report.pdf" yields "report.pdf", and a path
        // with no slash is returned whole.
        if (result == null) {
            result = fileUri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    public static String getMimeTypeForExtension(String fileExtension) {
        String normalizedExtension = fileExtension.toLowerCase().trim();

        if (normalizedExtension.contains("png") || normalizedExtension.contains("jpg") || normalizedExtension.contains("jpeg")) {
            return "image/*";
        } else if (normalizedExtension.contains("xls") || normalizedExtension.contains("xlsb") ||
                normalizedExtension.contains("xlsm") || normalizedExtension.contains("xlsx")) {
            return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        } else if (normalizedExtension.contains("docx") || normalizedExtension.contains("rtf")) {
            return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        } else if (normalizedExtension.equals("ppt")) {
            return "application/vnd.ms-powerpoint";
        } else if (normalizedExtension.equals("txt")) {
            return "text/*";
        } else if (normalizedExtension.equals("zip")) {
            return "application/zip";
        } else if (normalizedExtension.equals("rar")) {
            return "application/x-rar-compressed";
        } else if (normalizedExtension.equals("3gp") || normalizedExtension.equals("mpg") ||
                normalizedExtension.equals("mpeg") || normalizedExtension.equals("mpe") ||
                normalizedExtension.equals("mp4") || normalizedExtension.equals("avi")) {
            return "video/*";
        } else {
            return "*/*";
        }
    }

    public static Language getAppLanguage() {
        // Only two languages exist here: Arabic when the stored setting says so, English
        // otherwise.
        return AppSettings.isArabicLanguage() ? Language.ar : Language.en;
    }

    // Matches a header like: <b>name</b> - d/M/yyyy h:mm:ss AM<br><div>...</div>
    public static String extractMessageHeader(String messageHtml) {

        // The pattern requires a bold sender, a dash with optional spaces, and a date with 1–2
        // digit day and month and a 1–4 digit year. It also needs a time with seconds and AM/PM,
        // "<br>", and one or more "<div>". The text inside the divs may not contain '<', '>', '(',
        // ')', '.', '+' or '?', so a header whose div text has a period does not match.
        String regex = "<b>[^<]*</b>\\s?-\\s?\\d{1,2}/\\d{1,2}/\\d{1,4}\\s\\d{1,2}:\\d{1,2}:\\d{1,2}\\s(AM|PM)" +
                "<br>(<div>)+[^<(.)+?>]*(</div>)+(<(/)?br>)?";

        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(messageHtml);

        String header = "";
        // find() is unanchored and returns only the first header anywhere in the HTML. If nothing
        // matches, the empty string is returned instead of null.
        if (matcher.find()) {
            header = matcher.group();
        }

        return header;
    }

    public static String getLocalIpAddress() {
        try {
            // getNetworkInterfaces may return null when no interfaces exist. The resulting
            // exception is caught below, and the method returns null.
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // The first non-loopback address in enumeration order wins. That can be an
                    // IPv6 address with a scope suffix, or an address on an interface that is
                    // down; the interface state is not checked.
                    if (!address.isLoopbackAddress()) {
                        String ipAddress = address.getHostAddress().toString();
                        return ipAddress;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("IP Address", ex.toString());
        }

        return null;
    }


    public static String stripMessageHeader(String messageHtml) {

        // Two passes. The first removes the first sender/date prefix up to and including the
        // opening divs. The second removes closing divs plus an optional "<br>" or "</br>" only at
        // the end of the string. What remains is the message body between them, while
        // extractMessageHeader returns the whole header instead.
        return messageHtml
                .replaceFirst(
                        "<b>[^<]*</b>\\s?-\\s?\\d{1,2}/\\d{1,2}/\\d{1,4}\\s\\d{1,2}:\\d{1,2}:\\d{1,2}\\s(AM|PM)<br>(<div>)+", "")
                .replaceFirst("(</div>)+(<(/)?br>)?$", "");
    }

    private static String getStringResourceByName(String aString) {
        String packageName = getAppContext().getPackageName();
        // getIdentifier returns 0 when no string resource has this name, and getString(0) then
        // throws. Keys that reach this fallback must therefore exist in the bundled strings.
        int resId = getAppContext().getResources().getIdentifier(aString, "string", packageName);
        return getAppContext().getString(resId);
    }

    public static String getJsonString(JsonElement element) {
        // Follows the same unwrapping rule as getJsonBoolean, but missing or JSON null gives null
        // instead of false. Numbers come back as their text, so 5 gives "5".
        if (element == null || element.isJsonNull()) return null;

        if (element.isJsonObject()) {
            return element.getAsJsonObject().get("Value").getAsString();
        }

        return element.getAsString();
    }

    public static HashSet<String> getCookies() {
        SharedPreferences prefs = AppSettings.getGeneralPrefs();
        // The default is an empty set when nothing was saved. The set comes straight from
        // SharedPreferences, so callers should copy it before changing it and store changes
        // through saveCookies.
        return (HashSet<String>) prefs.getStringSet("cookie", new HashSet<>());
    }

    public static String getLocalizedString(String key) {
        JsonObject resourceCollection = DataRepository.getResources();
        if (resourceCollection != null) {
            // If the key is absent, get returns null, and String.valueOf turns it into the text
            // "null". Gson parses that to a null object, so the bundled string resource is used;
            // the same happens when no server resources were loaded.
            clsResource resource = new Gson().fromJson(String.valueOf(resourceCollection.get(key)), clsResource.class);
            return resource != null ? resource.getLocalizedCaption() : getStringResourceByName(key);
        } else
            return getStringResourceByName(key);
    }

    public static String cleanMessageText(String htmlContent) {
        // The first pass strips only a leading "<b>". The second pass is anchored at the end, so
        // it strips from "</b>" through the closing divs only when the header ends the string. For
        // a string that is exactly one header, just the sender name remains.
        return htmlContent
                .replaceFirst("^<b>", "")
                .replaceFirst("</b>\\s?-\\s?\\d{1,2}/\\d{1,2}/\\d{1,4}\\s\\d{1,2}:\\d{1,2}:\\d{1,2}\\s(AM|PM)" +
                        "<br>(<div>)+[^<(.)+?>]*(</div>)+(<(/)?br>)?$", "");
    }

    public static boolean hasSearchPermission(Context context) {
        // Each permission check reads a decrypted flag file whose path DataBaseManager provides.
        // Access is granted only when its trimmed content is exactly "true".
        String privilegeSearchPath = DataBaseManager.getPrivilegeSearchDirectory();
        return isSettingTrue(context, privilegeSearchPath);
    }

    public static boolean hasAdvancedSearchPermission(Context context) {
        String otpSearchPath = DataBaseManager.getSearchNeedReplyDirectory();
        return isSettingTrue(context, otpSearchPath);
    }

    public static boolean hasSavedSearchPermission(Context context) {
        String passwordSearchPath = DataBaseManager.getSearchNeedReplyOnlyDirectory();
        return isSettingTrue(context, passwordSearchPath);
    }

    public static void hideKeyboard(Activity activity) {
        // get parent top most view
        View view = activity.findViewById(android.R.id.content);
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String encodeBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect. Base64.DEFAULT inserts line
        // breaks, which decodeBase64ToBitmap's matching DEFAULT flag accepts.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    public static boolean canProceedAfterDebounce(Integer debounceDelay) {
        // A null delay means 500 ms. Example: last accepted at 10,000 ms. A call at 10,300 is
        // rejected without touching the stamp, so the window counts from the last accepted call. A
        // call at 10,600 passes and moves the stamp to 10,600.
        if (debounceDelay == null) {
            debounceDelay = 500;
        }

        if (SystemClock.elapsedRealtime() - lastActionTime < debounceDelay) {
            return false;
        }

        lastActionTime = SystemClock.elapsedRealtime();
        return true;
    }

    public static String formatServerTime(FormBuilder formBuilder) {
        // Despite the variable name, the branch follows the Hijri-calendar setting. When it is
        // off, local device time is formatted with US digits as day/month/year and 24-hour time.
        // When it is on, FormBuilder formats the date and is always passed true.
        boolean isUserServer = AppSettings.isHijriCalendar();
        String serverTime;
        try {
            if (!isUserServer) {
                serverTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
            } else {
                serverTime = formBuilder.formatDate(AppSettings.isHijriCalendar());
            }
            return serverTime;
        } catch (Exception e) {
            return "";
        }
    }


    public static boolean isConnected() {
        // Reflects only the stored "ConnectionStatus" preference, not live network state;
        // isNetworkAvailable asks the OS instead.
        return isConnectionStatusOn();
    }

    public static void showErrorDialog(Context context, String title, String errorMessage) {

        try {
            // The pending progress indicator is dismissed first so the error is not hidden behind
            // it. If both the dismissal and its logging throw, the method returns without showing
            // anything.
            new DialogHelper().dismissProgress();
        } catch (Exception e) {
            try {
                LogSender.logEvent("Utils", "ErrorMessage", "Exception", e.getMessage(), "Exception");
                Log.d("Exception", "ErrorMessage: " + e.getMessage());
            } catch (Exception ex) {
                LogSender.logEvent("Utils", "/ErrorMessage :" + errorMessage,
                        "/Exception Error :", ex.getMessage(), "Exception");
                return;
            }
        }

        // Declare te builder object without instantiating it
        MaterialAlertDialogBuilder builder = null;
        try {
            // A null context silently shows nothing. The dialog cannot be cancelled by back or
            // outside taps, and OK just closes it. Failures such as a destroyed activity window
            // are logged instead of thrown.
            if (context != null) {
                // Instantiate the builder object
                builder = new MaterialAlertDialogBuilder(context);
                builder.setTitle(title != null ? title : context.getString(R.string.Error))
                        // Set a message for the alert dialog
                        .setMessage(errorMessage)
                        .setCancelable(false)
                        .setPositiveButton(R.string.button_ok, null)
                        .show();
            }
        } catch (Exception ex) {
            LogSender.logEvent("Utils", "/ErrorMessage :" + errorMessage,
                    "/Exception Error :", ex.getMessage(), "Exception");
        }
    }

    public static boolean isAppOnline() {
        // The result comes solely from AppController's isLoggingEnabled(); no network state is
        // consulted.
        return AppController.getInstance().isLoggingEnabled();
    }

    /**
     * Same flow as showErrorDialog, but the only way out of the non-cancellable dialog is OK,
     * which restarts at the login screen.
     */
    public static void showErrorDialogWithLogin(Context context, String title, String errorMessage) {

        try {
            new DialogHelper().dismissProgress();
        } catch (Exception e) {

            try {
                LogSender.logEvent("Utils", "ErrorMessage", "Exception", e.getMessage(), "Exception");
                Log.d("Exception", "ErrorMessage: " + e.getMessage());
            } catch (Exception ex) {
                LogSender.logEvent("Utils", "/ErrorMessage :" + errorMessage,
                        "/Exception Error :", ex.getMessage(), "Exception");
                return;
            }
        }

        // Declare te builder object without instantiating it
        MaterialAlertDialogBuilder builder = null;
        try {
            if (context != null) {
                // Instantiate the builder object
                builder = new MaterialAlertDialogBuilder(context);
                builder.setTitle(title != null ? title : context.getString(R.string.Error))
                        // Set a message for the alert dialog
                        .setMessage(errorMessage)
                        .setCancelable(false)
                        .setPositiveButton(R.string.button_ok,(dialog, which) -> {
                            // Go to Login
                            Intent intent = new Intent(context, LogInActivity.class);
                            // CLEAR_TASK with NEW_TASK replaces the whole task, so back cannot
                            // return to the screens the user was on. NEW_TASK also allows starting
                            // from a non-activity context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                        })
                        .show();
            }
        } catch (Exception ex) {
            LogSender.logEvent("Utils", "/ErrorMessage :" + errorMessage,
                    "/Exception Error :", ex.getMessage(), "Exception");
        }
    }

    public static boolean isValidInput(String input) {
        // Input is rejected if it contains any of ~ @ # $ % ^ & * { } < > ? [ ] | " or underscore.
        // "a_b" is invalid and "hello-world" is valid. An empty string is valid, and null throws.
        Pattern pattern = Pattern.compile("[~@#$%^&*{}<>?\\[\\]|\"\\_^]");
        Matcher matcher = pattern.matcher(input);
        return !matcher.find();
    }


    /**
     * Same dismiss-and-log preamble as the dialog helpers. It then shows a short toast and jumps
     * straight to login with the task cleared; toasts are not tied to an activity, so the message
     * outlives the cleared screens.
     */
    public static void showToastAndLogin(Context context, String errorMessage) {

        try {
            new DialogHelper().dismissProgress();
        } catch (Exception e) {

            try {
                LogSender.logEvent("Utils", "ErrorMessage", "Exception", e.getMessage(), "Exception");
                Log.d("Exception", "ErrorMessage: " + e.getMessage());
            } catch (Exception ex) {
                LogSender.logEvent("Utils", "/ErrorMessage :" + errorMessage,
                        "/Exception Error :", ex.getMessage(), "Exception");
                return;
            }
        }

        try {
            if (context != null) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, LogInActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        } catch (Exception ex) {
            LogSender.logEvent("Utils", "/ErrorMessage :" + errorMessage,
                    "/Exception Error :", ex.getMessage(), "Exception");
        }
    }

    public static boolean isConnectionStatusOn() {
        // Only the exact stored value "NOT_CONNECT" means offline. A missing key yields "" and
        // counts as connected, so the app assumes connectivity until setConnectionStatus says
        // otherwise.
        return !Objects.requireNonNull(AppSettings.getTarasolPrefs().getString("ConnectionStatus", "")).equals("NOT_CONNECT");
    }

    public static boolean isNetworkAvailable() {
        // Convenience overload that checks through the application context.
        return isNetworkAvailable(getAppContext());
    }

    /**
     * True inside an Espresso UI test run on a device.
     */
    public static boolean isRunningTest() {
        try {
            // Tests for the Espresso class on the classpath rather than a runtime flag. The result
            // is therefore true whenever that library is packaged into the build.
            Class.forName("androidx.test.espresso.Espresso");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Returns true as soon as any reported network is CONNECTED, whatever its type. A
            // missing ConnectivityManager gives false.
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            for (NetworkInfo info : networkInfo) {
                if (info.getState() == NetworkInfo.State.CONNECTED)
                    return true;
            }
        }
        return false;
    }

    public static String getDigitalSignatureSetting() {
        // These three settings return the stored strings, defaulting to "false", not booleans.
        // Callers must compare against "true" themselves.
        return AppSettings.getGeneralPrefs().getString("IsHasDigitalSign", "false");
    }

    public static String getOtpSetting() {
        return AppSettings.getGeneralPrefs().getString("IsSignatureOTPEnabled", "false");
    }

    public static String getSignaturePasswordExist() {
        return AppSettings.getGeneralPrefs().getString("IsSignaturePasswordExist", "false");
    }

    public static boolean isServerReachable() {
        // Performs a DNS lookup and a blocking TCP connect, so it must not run on the main thread.
        // The try-with-resources statement closes the socket on every path.
        try (Socket socket = new Socket()) {
            String serverAddress = UrlBuilder.getBaseUrl()
                    .replace("https://", "")
                    .replace("http://", "");

            String ip;
            String port = "443";

            if (serverAddress.contains(":")) {
                ip = serverAddress.split(":")[0];
                port = serverAddress.split(":")[1].split("/")[0];
            } else {
                ip = serverAddress.split("/")[0];
                if (UrlBuilder.getBaseUrl().toLowerCase().startsWith("https")) {
                    port = "443";
                } else {
                    port = "80";
                }
            }

            InetAddress inetAddress = InetAddress.getByName(ip);


            if (port == null || port.isEmpty()) {
                if (UrlBuilder.getBaseUrl().toLowerCase().startsWith("https")) {
                    port = "443";
                } else {
                    port = "80";
                }
            }

            SocketAddress socketAddress = new InetSocketAddress(inetAddress, Integer.valueOf(port));
            // The connect is capped at 6 seconds, but the earlier name lookup is not covered by
            // this timeout. Any IOException, including an unknown host, means unreachable. A
            // non-numeric port throws NumberFormatException, which is not caught here.
            socket.connect(socketAddress, 6000);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void showNoPositionError(Context context) {
        String title = context.getString(R.string.title_error);
        String message = context.getString(R.string.msg_no_position);
        String buttonText = context.getString(R.string.button_ok);
        // The OK label routes through showCustomDialog. There the button only dismisses, as long
        // as its text differs from the logout, server-IP and home-page labels.
        showCustomDialog(context, title, message, buttonText);
    }

    public static ProgressDialog createLoadingDialog(Context context) {
        // The dialog is returned without being shown. It cannot be cancelled, so the caller must
        // both show and dismiss it.
        ProgressDialog dialog = new ProgressDialog(context);

        Window window = dialog.getWindow();
        Objects.requireNonNull(window).setGravity(Gravity.CENTER);

        dialog.setProgressStyle(R.style.AppCompatAlertDialogStyle);
        dialog.setMessage(context.getResources().getString(R.string.Loading));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);

        return dialog;
    }

    public static Intent createFileOpenIntent(Context context, File archive) {
        // The extension is the text after the last dot. A name with no dot yields the whole name,
        // which usually falls through to the fallback table.
        String extension = archive.getName().substring(archive.getName().lastIndexOf(".") + 1);

        // The platform MIME table is consulted first; getMimeTypeForExtension is used only for
        // extensions the platform does not know.
        String typeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (typeFromExtension == null) {
            typeFromExtension = getMimeTypeForExtension(extension);
        }

        // The authority is the package name, so a FileProvider with exactly that authority must be
        // declared. The file must also lie under one of its configured paths, or this call throws.
        Uri uri = FileProvider.getUriForFile(context,
                context.getPackageName(),
                archive);

        Intent fileOpenIntent = new Intent(Intent.ACTION_VIEW);
        fileOpenIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fileOpenIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fileOpenIntent.setDataAndType(uri, typeFromExtension);

        // Wrapped in a chooser so the user picks the viewer app; the result is never null.
        return Intent.createChooser(fileOpenIntent, context.getResources().getString(R.string.select_application));
    }

    public static void setConnectionStatus(String status) {
        // apply() writes to disk asynchronously, but the in-memory value is visible to
        // isConnectionStatusOn immediately. Any value other than "NOT_CONNECT" reads as connected.
        SharedPreferences.Editor editor = AppSettings.getTarasolPrefs().edit();
        editor.putString("ConnectionStatus", status);
        editor.apply();
    }

    @SuppressLint("DefaultLocale")
    public static String formatDuration(long durationInMillis) {
        // Under one hour the format is "mm:ss", otherwise "HH:mm:ss", and hours do not wrap at 24.
        // Example: 3,725,000 ms is 1 h, 62−60 = 2 min and 3725−3720 = 5 s, giving "01:02:05".
        // 59,999 ms gives "00:59".
        if (TimeUnit.MILLISECONDS.toHours(durationInMillis) == 0)

            return String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(durationInMillis) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationInMillis)),

                    TimeUnit.MILLISECONDS.toSeconds(durationInMillis) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationInMillis)));
        else
            return String.format("%02d:%02d:%02d",

                    TimeUnit.MILLISECONDS.toHours(durationInMillis),

                    TimeUnit.MILLISECONDS.toMinutes(durationInMillis) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationInMillis)),

                    TimeUnit.MILLISECONDS.toSeconds(durationInMillis) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationInMillis)));
    }

    public static Bitmap decodeBase64ToBitmap(String base64png) {
        try {
            // Any failure gives null: invalid Base64, null input, or bytes that do not form an
            // image, since decodeByteArray itself returns null for those.
            byte[] decodedString = Base64.decode(base64png, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    public static void forwardCorrespondence(Context context, clsCorrespondence correspondence, MailboxType mailboxType, boolean shouldFinishActivity, OnResultListener listener) {
        // Builds a single-recipient forward back to the correspondence's original sender. The
        // sender is looked up locally by correspondence id and sending position and must exist, or
        // the following lines throw on null.
        List<clsDocumentObjectForwardList> recipientPositions = new ArrayList<>();

        clsDocumentObjectForwardList recipientPosition = new clsDocumentObjectForwardList();
        clsForward forwardSender = DataRepository.findFoundSender(correspondence.getUID().getId(), correspondence.getFromPosition().getId());
        recipientPosition.setToPosID(forwardSender.getPositionID());
        recipientPosition.setToUserName(forwardSender.getUser());
        // Forward type "0" is passed through unchanged to the pending action.
        recipientPosition.setForwardType("0");
        recipientPosition.setFromPosID(correspondence.getFromPosition().getId());
        recipientPositions.add(recipientPosition);

        // The position the action is sent from depends on the mailbox the correspondence was
        // opened in.
        clsFromPosition fromPosition = DataRepository.getFromPosition(correspondence.getUID().getId(), mailboxType);

        String uid = correspondence.getUID().getId();

        PendingActionTrigger.startOpenAction(
                context,
                uid,
                mailboxType,
                fromPosition,
                recipientPositions,
                () -> {
                    // The callback assumes context is an Activity, both here and for finish(). It
                    // records the result before the activity may be finished below.
                    setActionDoneResult(context, uid);

                    // A local broadcast with action "finish" reaches in-process receivers
                    // registered for that action, for example to refresh or close list screens.
                    Intent refreshIntent = new Intent("finish");
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getAppContext()).sendBroadcast(refreshIntent);

                    if (shouldFinishActivity) {
                        ((Activity) context).finish();
                    } else {
                        // The listener is notified only when the activity is kept open; code 5 and
                        // the uid are passed as-is.
                        if (listener != null)
                            listener.onResult(5, "", uid, false);
                    }
                });
    }

    /**
     * Unlike showErrorDialog, this dialog can be cancelled. The title defaults to the "succeed"
     * string, and failures are logged instead of thrown.
     */
    public static void showSuccessDialog(Context context, String title, String errorMessage) {
        try {
            ProgressDialog dialogWait = createLoadingDialog(context);
            if (dialogWait.isShowing()) {
                dialogWait.dismiss();
                dialogWait.cancel();
                dialogWait.hide();
            }
            MaterialAlertDialogBuilder builder;
            if (context != null) {
                builder = new MaterialAlertDialogBuilder(context);
                builder.setTitle(title != null ? title : context.getString(R.string.succeed))
                        .setMessage(errorMessage)
                        .setCancelable(true)
                        .setPositiveButton(R.string.button_ok, null)
                        .show();
            }
        } catch (Exception ex) {
            LogSender.logEvent("TaskUtils", "/ErrorMessage :" + errorMessage,
                    "/Exception Error :", ex.getMessage(), "Exception");
        }
    }

    public static void saveCookies(HashSet<String> cookies) {
        SharedPreferences settings = AppSettings.getGeneralPrefs();
        SharedPreferences.Editor editor = settings.edit();
        // commit() writes synchronously and blocks the caller until the cookie set is stored on
        // disk.
        editor.putStringSet("cookie", cookies);
        editor.commit();
    }

    public static void showDownloadNotification(Context context, File file) {
        String channelId = "com.welrorix.tarasol_01";
        String channelName = "com.welrorix.tarasolsuite";


        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O. Creating one again with the same id
        // leaves its user-visible settings unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setDescription("This is my channel");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(true);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        Intent notificationIntent = new Intent(Intent.ACTION_VIEW);

        // The stack builder object will contain an artificial back stack for the
        // started Activity.
        // This ensures that navigating backward from the activity leads out of the app
        // to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(AboutActivity.class);
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(notificationIntent);

        Intent intent = createFileOpenIntent(context, file);
        if (intent != null) {
            // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous pending intent, so only
            // the newest download's intent stays valid.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT
            );

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
                    .setContentTitle(context.getResources().getString(R.string.download_complete))
                    .setContentText(file.getName())
                    .setSmallIcon(R.drawable.logo_icon)
                    .setPriority(0)
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true);

            if (notificationManager != null) {
                // The fixed id 235 means each completed download replaces the previous
                // notification instead of stacking.
                notificationManager.notify(235, mBuilder.build());
            }

        }
    }

    public static void showConnectionSnackbar(boolean isConnected, View rootView, Context context) {
        String message;
        int color;
        if (isConnected) {
            message = context.getResources().getString(R.string.Connected);
            color = Color.WHITE;
        } else {
            message = context.getResources().getString(R.string.not_Connected);
            color = Color.RED;

        }
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);


        // The background always uses the theme's primary color; only the text color signals state,
        // white when connected and red when not.
        int colorPrimary = AppUtils.resolveThemeColor(context, R.attr.colorPrimary);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(colorPrimary);

        // snackbar_text is the Material library's own text view inside the snackbar layout.
        TextView snackbarText = sbView.findViewById(R.id.snackbar_text);
        snackbarText.setTextColor(color);


        snackbar.show();
    }

    private static boolean isSettingTrue(Context context, String permissionPath) {
        // Matching is exact and case-sensitive after trimming, so "True" or "1" are treated as not
        // granted. The decrypted content must not be null.
        String permissionValue = DataBaseManager.readDecryptedFile(permissionPath);

        if (permissionValue.trim().equals("true")) {
            return true;
        }
        return false;
    }

    public static okhttp3.RequestBody createJsonRequestBody(String jsonBody) {
        // The charset in the media type makes OkHttp encode the JSON string as UTF-8.
        return okhttp3.RequestBody.create(
                jsonBody,
                okhttp3.MediaType.get("application/json; charset=utf-8")
        );
    }

    public static boolean isValidUrl(String URLName) {
        try {
            // Only checks that the trimmed text is non-empty and has no space; it is not a URL
            // syntax check. "abc" passes. Null throws and is logged as false.
            return !URLName.trim().contains(" ") && !URLName.trim().equals("");
        } catch (Exception e) {
            LogSender.logEvent("NVSRequest", "checkURL", "Exception", e.getMessage(), "Exception");
            return false;
        }
    }

    public static void openComplexRoute(Context context, String docUid, boolean isExpired) {
        try {
            // The context must be an Activity. isFinishing is checked at call time, and the launch
            // is posted to the main looper, so the method can be called from a background thread.
            Activity mActivity = (Activity) context;
            if (!mActivity.isFinishing()) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> {
                    Intent intent = new Intent(context, ComplexRouteActivity.class);
                    intent.putExtra("DocUID", docUid);
                    intent.putExtra("isExpiredDocument", isExpired);
                    context.startActivity(intent);
                });
            }

        } catch (Exception e) {
            Log.d("Exception", "customDialog: " + e.getMessage());
            LogSender.logEvent("Utils", "complexRouteDialog", "Exception", e.getMessage(), "Exception");
        }
    }

    public static JsonElement createJsonElement(String value, boolean isValidType) {
        // The wrapped form {"Value": value} is the shape getJsonString and getJsonBoolean unwrap.
        // createJsonElement("x", true) gives {"Value":"x"}; with false it gives a bare "x".
        if (isValidType) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Value", value);
            return jsonObject;
        }
        return new JsonPrimitive(value);
    }

    public static void showCustomDialog(final Context context, String title, final String message, final String buttonText) {
        try {
            // The context must be an Activity that is not finishing. Messages starting with
            // "<!DOCTYPE", such as an HTML error page from a server, are only logged and never
            // shown.
            Activity mActivity = (Activity) context;
            if (!mActivity.isFinishing()) {
                if (message.startsWith("<!DOCTYPE")) {
                    Log.d("ContentValues", "customDialog: " + message);
                } else {

                    Handler mainHandler = new Handler(Looper.getMainLooper());

                    // All view work is posted to the main thread, so callers on any thread can use
                    // this method.
                    mainHandler.post(() -> {
                        Dialog myDialog;
                        myDialog = new Dialog(context);
                        try {
                            myDialog.dismiss();
                        } catch (Exception ignored) {
                        }
                        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        myDialog.setContentView(R.layout.dialog);
                        myDialog.setCancelable(false);


                        //region set custom dialog height and width
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        // Layout parameters are copied from the window after setContentView and
                        // switched to wrap content in both directions, so the dialog sizes to its
                        // layout.
                        Window window = myDialog.getWindow();
                        lp.copyFrom(window.getAttributes());
                        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                        window.setAttributes(lp);
                        //endregion

                        TextView messageView = myDialog.findViewById(R.id.msg_textView);
                        messageView.setText(message);

                        TextView titleView = myDialog.findViewById(R.id.title_textView);
                        // A null title sets empty text on the title view.
                        titleView.setText(title);

                        myDialog.show();

                        Button txt = myDialog.findViewById(R.id.submit_button);
                        txt.setText(buttonText);
                        txt.setOnClickListener(view -> {
                            Intent i;

                            // Behavior is chosen by comparing the button label with localized
                            // strings. The logout label clears the session and goes to login, and
                            // the server-IP label clears the session and opens settings. The
                            // home-page label goes home without clearing the session; any other
                            // label just dismisses.
                            if (buttonText.equals(context.getResources().getString(R.string.menu_item_logout))) {
                                // LOG OUT
                                SessionManager.clearSession(context);
                                i = new Intent(context, LogInActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(i);
                                mActivity.finish();

                            } else if (buttonText.equals(context.getResources().getString(R.string.serverIp_error))) {
                                // GO TO SETTINGS PAGE
                                SessionManager.clearSession(context);
                                i = new Intent(context, SettingsActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(i);
                                mActivity.finish();

                            } else if (buttonText.equals(context.getResources().getString(R.string.GoToHomePage))) {
                                // GO TO HOME PAGE
                                i = new Intent(context, HomePageTabActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(i);
                                mActivity.finish();

                            }
                            myDialog.dismiss();
                        });
                    });
                }
            }
        } catch (Exception e) {
            LogSender.logEvent("Utils", "customDialog", "Exception", e.getMessage(), "Exception");
            Log.d("Exception", "customDialog: " + e.getMessage());
        }
    }

    public static void clearCookies() {
        SharedPreferences settings = AppSettings.getGeneralPrefs();
        SharedPreferences.Editor editor = settings.edit();
        // Removes the key entirely, so getCookies then returns its empty default; commit() blocks
        // until the write finishes.
        editor.remove("cookie");
        editor.commit();
    }

    public static void deleteCorrespondenceFiles(String correspondenceUid) {
        // Removes the encrypted PDF and the attachments directory that DataBaseManager derives
        // from the uid. A missing PDF is skipped.
        String pdfPath = DataBaseManager.getInternalEncryptedPdfPath(correspondenceUid);
        File pdfFile = new File(pdfPath);
        if (pdfFile.exists()) {
            boolean isDeleted = pdfFile.delete();
            Log.d("DeleteCorrespondence", "DeleteCorrespondence: " + isDeleted);
        }

        String encryptedFileDirPath = DataBaseManager.getInternalCorrespondenceAttachmentsDir(correspondenceUid);
        File encryptedFileDir = new File(encryptedFileDirPath);
        DataBaseManager.deleteFileOrDirectory(encryptedFileDir);
    }

    public static void deleteCorrespondenceData(String correspondenceUid) {

        // SQLCipher's native libraries must be loaded before the encrypted database helper is
        // opened on the background thread.
        SQLiteDatabase.loadLibs(getAppContext());

        // Signature rows and files are deleted in the background. This method returns without
        // waiting, while the directory deletions below run immediately on the caller's thread.
        AsyncTask.execute(() -> {
            try {
                TarasolDbHelper.getInstance(getAppContext()).deleteSignature(correspondenceUid);
                TarasolDbHelper.getInstance(getAppContext()).deleteTextSignature(correspondenceUid);
                deleteCorrespondenceFiles(correspondenceUid);
            } catch (Exception e) {
                LogSender.logEvent("Utils", "run", "Exception", e.getMessage(), "Exception");
                Log.d("Exception", "run: " + e.getMessage());
            }

        });

        //region delete encrypted files
        String encryptedFileDirPath = DataBaseManager.getInternalCorrespondenceSignatureDir(correspondenceUid);
        File encryptedFileDir = new File(encryptedFileDirPath);
        DataBaseManager.deleteFileOrDirectory(encryptedFileDir);
        //endregion

        String encryptedAttachmentsDirPath = DataBaseManager
                .getInternalCorrespondenceAttachmentsDir(correspondenceUid);
        File encryptedAttachmentsFile = new File(encryptedAttachmentsDirPath);
        // The attachments directory is deleted here and also by deleteCorrespondenceFiles in the
        // background task, so both threads may target it.
        DataBaseManager.deleteFileOrDirectory(encryptedAttachmentsFile);


    }

    public static float dpToPixels(float dp) {
        float PPI = getAppContext().getResources().getDisplayMetrics().densityDpi;
        // Density in dpi divided by the 160 dpi baseline gives the scale. 16 dp on a 480 dpi
        // screen is 16 × 3 = 48 px; the float division keeps fractions such as 1.5 at 240 dpi.
        return dp * (PPI / 160);
    }

    public static void showMessage(Context context, String title, String message) {
        // These three methods are thin aliases: showMessage uses the non-cancellable error dialog,
        // showAlert uses the custom dialog with label-based actions, and getLabel uses the
        // server-first string lookup.
        showErrorDialog(context, title, message);
    }

    public static void showAlert(Context context, String title, String message, String buttonText) {
        showCustomDialog(context, title, message, buttonText);
    }

    public static String getLabel(String key) {
        return getLocalizedString(key);
    }

    public static void showNetworkWarning(Context context) {
        String title = context.getString(R.string.title_warning);
        String message = context.getString(R.string.msg_please_check_network);
        String buttonText = context.getString(R.string.button_ok);
        // Uses the OK label, so this warning only dismisses itself unless that label equals one of
        // showCustomDialog's special button texts.
        showCustomDialog(context, title, message, buttonText);
    }
}
