/*
 * Builds one zip at zipPath from the given candidate folders. listLogDirs orders them newest first
 * and keeps only directories. zipLogs then copies the log file of up to three of them. Failures
 * are reported through LogSender instead of being thrown.
 */
package com.welrorix.tarasolsuite.Tools;

import android.content.Context;
import android.util.Log;

import com.welrorix.tarasolsuite.Utils.LogSender;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips the log files of the three most recently modified log directories.
 */
public class LogZipper {
    private File[] logDirs;
    private String zipPath;
    Context context;

    public LogZipper(Context context, File[] logDirs, String zipPath) {
        this.logDirs = logDirs;
        this.zipPath = zipPath;
        this.context = context;
    }

    /**
     * Sorts the caller's array in place by last-modified time, newest first, then keeps only
     * directories and skips any already added. Given entries modified at times 5, 9 and 7, where
     * the 7 entry is a plain file, the result is the 9 folder followed by the 5 folder.
     */
    private static ArrayList<File> listLogDirs(File[] files) {
        ArrayList<File> logDirs = new ArrayList<>();
        // newest first
        Arrays.sort(files, (f1, f2) -> {
            if (f1.lastModified() > f2.lastModified()) {
                return -1;
            } else if (f1.lastModified() < f2.lastModified()) {
                return 1;
            } else {
                return 0;
            }
        });
        if (files != null) {
            for (File file : files) {
                if (!logDirs.contains(file)) {
                    if (file.isDirectory()) {
                        logDirs.add(file);
                    }
                }
            }
        }
        return logDirs;
    }

    public void zipLogs() {
        try {
            FileOutputStream dest =   new FileOutputStream(zipPath);
            Log.d("sendLog",zipPath);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            try {

            ArrayList<File> logDirs = listLogDirs(this.logDirs);

            int BUFFER = 2048, i;
            byte data[] = new byte[BUFFER];
            for (i = 0; i < 3; i++) {
                if (i < logDirs.size()) {
                    // Each folder must hold a log named after itself, for example "app/app.log". A
                    // missing file throws, ends the zip with only the entries written so far, and
                    // is logged below.
                    File f = new File(logDirs.get(i).getAbsoluteFile(), logDirs.get(i).getName() + ".log");
                    FileInputStream fi = new FileInputStream(f.getAbsoluteFile());
                    BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);
                    try {
                    // Names each entry by the text after the last "/", so the zip is flat and
                    // holds only file names.
                    ZipEntry entry = new ZipEntry(f.getAbsoluteFile().toString().substring(f.getAbsoluteFile().toString().lastIndexOf("/") + 1));
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                    } finally {
                        origin.close();
                    }
                }
            }

            } finally {
                // Closing the zip stream writes its final directory and closes the file, so it
                // runs even when a copy fails.
                out.close();
            }
        } catch (Exception ex) {
            LogSender.logEvent("Compress", "zip", "Exception", ex.getMessage(), "Exception");
            ex.printStackTrace();
        }
    }
}
