/*
 * Handles an uncaught exception by sending a text report through LogSender, tagged with the
 * activity's local class name, and then killing the app's own process.
 */
package com.welrorix.tarasolsuite.crash;

import android.app.Activity;

import com.welrorix.tarasolsuite.Utils.LogSender;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LoggingCrashHandler implements Thread.UncaughtExceptionHandler {
    private final String lineSeparator = "\n";
    private final Activity activity;

    public LoggingCrashHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));
        // The report is a banner holding the message, then the full stack trace, then the message
        // again; a null message is appended as the text "null".
        String report = new StringBuilder()
                .append("************ CAUSE OF ERROR ************\n\n ************ " + exception.getMessage() + "************")
                .append(stackTrace.toString()).append(exception.getMessage()).toString();
        LogSender.logEvent(activity.getLocalClassName(), "uncaughtException",
                "exception :" + exception + lineSeparator + report, exception.getMessage(), "Exception");


        // Runs as soon as logEvent returns, so only work that call finishes before returning is
        // sure to happen.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);


    }
}
