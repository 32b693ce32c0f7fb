/*
 * Handles an uncaught exception by printing its stack trace twice, once into an in-memory string
 * and once to standard error, and then ending the app's own process.
 */
package com.welrorix.tarasolsuite.crash;

import android.app.Activity;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler2 implements Thread.UncaughtExceptionHandler {
    private final String lineSeparator = "\n";
    private final Activity activity;

    public CrashHandler2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));
        exception.printStackTrace();
        new StringBuilder()
                .append("************ CAUSE OF ERROR ************\n\n")
                .append(stackTrace.toString()).append(exception.getMessage());
        // Killing the process by its own pid ends the app at once; System.exit(0) follows in case
        // execution continues past that call.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);


    }
}
