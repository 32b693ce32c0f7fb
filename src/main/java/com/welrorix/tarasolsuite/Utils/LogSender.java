/*
 * Zips the app's log directory and offers the archive through a send chooser, and writes formatted
 * exception lines to an external log file. The send, sendLog and logEvent entry points share one
 * path, which writes only when both the app's configured error type and the call's label are
 * "Exception".
 */
package com.welrorix.tarasolsuite.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.welrorix.tarasolsuite.AppController;
import com.welrorix.tarasolsuite.Tools.LogZipper;
import com.welrorix.tarasolsuite.data.DataBaseManager;

import java.io.File;

/**
 * Log management utility.
 * <p>
 * Used to write exception logs and to send the zipped log files by email.
 *
 */
public class LogSender {

    public static void sendLogFile(Context context) {
        try {
            File log = new File(DataBaseManager
                    .getLogDirectory());
            Log.d("zip", log.getAbsolutePath() + "");
            File zipFile = new File(DataBaseManager
                    .getLogDirectory(), DataBaseManager.buildLogArchiveName());
            // Every entry listed in the log directory is handed to the zipper, and the archive is
            // written into that same directory under the name from buildLogArchiveName.
            LogZipper logZipper = new LogZipper(context, log.listFiles(), zipFile.getAbsolutePath());
            logZipper.zipLogs();

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // Installs a VM policy built with no detections or penalties, replacing any policy set
            // earlier for the whole process.
            StrictMode.setVmPolicy(builder.build());

            Uri u1;
            // The FileProvider authority is the app's package name, so a provider must be declared
            // under that authority covering the log directory; otherwise this throws and lands in
            // the catch below.
            u1 = FileProvider.getUriForFile(context, context.getPackageName(), zipFile);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("vnd.android.cursor.dir/email");
            // The read grant lets the receiving mail app open the content URI.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.putExtra(Intent.EXTRA_STREAM, u1);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Application Log");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Kindly find the log in the attachment ..");
            context.startActivity(Intent.createChooser(sendIntent, "Send email...   "));

        } catch (Exception e) {
            Log.d("sendLog", e.getMessage() + "");
            // Any failure in zipping, URI building or launching is recorded as an
            // "Exception"-labelled event, so it reaches the external log when the error type is
            // "Exception".
            logEvent("LogUtils", "sendLog","NameNotFoundException", e.getMessage(), "Exception");
        }


    }

    public static void send(String className, String methodName, String type, String message, String label) {
        logEvent(className, methodName, type, message, label);
    }

    public static void sendLog(String className, String methodName, String type, String message, String label) {
        logEvent(className, methodName, type, message, label);
    }

    public static void logEvent(String className, String methodName, String type, String message, String label) {


        // Log to External storage
        String text = className + "     " + methodName + "       " + type + ": " + message + " *****" + label;

        try {
            // The label match ignores case, but the error type must equal "Exception" exactly. A
            // null label or error type throws inside the try and is only printed, so callers never
            // see an exception.
            if (AppController.getInstance().getErrorType().equals("Exception") && label.equalsIgnoreCase("Exception")) {
                DataBaseManager.writeExternalLog(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
