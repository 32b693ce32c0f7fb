package com.welrorix.tarasolsuite.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import i.a0.d.j_2;
import i.z.a_2;
import i.z.b_2;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class UriFilesKt {

    public static final FileDetails getFileDetails(Uri uri, Context context) {
        j_2.e(uri, "<this>");
        j_2.e(context, "context");
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        FileDetails fileDetails = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String fileName = cursor.getString(cursor.getColumnIndex("_display_name"));
                    long size = cursor.getLong(cursor.getColumnIndex("_size"));
                    j_2.d(fileName, "fileName");
                    fileDetails = new FileDetails(fileName, size);
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    b_2.a(cursor, th);
                }
            }
            b_2.a(cursor, null);
        }
        return fileDetails;
    }

    public static final byte[] readBytes(Uri uri, Context context) throws IOException {
        j_2.e(uri, "<this>");
        j_2.e(context, "context");
        ContentResolver contentResolver = context.getContentResolver();
        InputStream openInputStream = contentResolver.openInputStream(uri);
        byte[] bytes = null;
        if (openInputStream != null) {
            BufferedInputStream it = openInputStream instanceof BufferedInputStream ? (BufferedInputStream) openInputStream : new BufferedInputStream(openInputStream, 8192);
            try {
                bytes = a_2.c(it);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    b_2.a(it, th);
                }
            }
            b_2.a(it, null);
        }
        return bytes;
    }
}
