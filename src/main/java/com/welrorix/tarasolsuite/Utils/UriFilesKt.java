/*
 * Reads what a content URI points to through the context's ContentResolver: one method returns the
 * display name and size from the provider's first row, the other returns the whole stream as
 * bytes. Both close what they open on success and on failure, return null when the provider gives
 * no cursor or stream, and throw on a null URI or context.
 */
package com.welrorix.tarasolsuite.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class UriFilesKt {

    public static final FileDetails getFileDetails(Uri uri, Context context) {
        Intrinsics.checkNotNullParameter(uri, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        FileDetails fileDetails = null;
        if (cursor != null) {
            try {
                // An empty cursor leaves the result null; only the first row is read.
                if (cursor.moveToFirst()) {
                    String fileName = cursor.getString(cursor.getColumnIndex("_display_name"));
                    long size = cursor.getLong(cursor.getColumnIndex("_size"));
                    // A null display name throws here, and that error closes the cursor through
                    // the catch below instead of producing a FileDetails.
                    Intrinsics.checkNotNullExpressionValue(fileName, "fileName");
                    fileDetails = new FileDetails(fileName, size);
                }
            } catch (Throwable th) {
                // Rethrows the caught error after closing the cursor, with any close failure
                // attached to it, so the close below runs only on the normal path.
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(cursor, th);
                }
            }
            CloseableKt.closeFinally(cursor, null);
        }
        return fileDetails;
    }

    public static final byte[] readBytes(Uri uri, Context context) throws IOException {
        Intrinsics.checkNotNullParameter(uri, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        ContentResolver contentResolver = context.getContentResolver();
        InputStream openInputStream = contentResolver.openInputStream(uri);
        byte[] bytes = null;
        if (openInputStream != null) {
            // Reuses the stream if it is already buffered, else wraps it with an 8192-byte buffer.
            // The entire content is then held in memory as one array.
            BufferedInputStream it = openInputStream instanceof BufferedInputStream ? (BufferedInputStream) openInputStream : new BufferedInputStream(openInputStream, 8192);
            try {
                bytes = ByteStreamsKt.readBytes(it);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(it, th);
                }
            }
            CloseableKt.closeFinally(it, null);
        }
        return bytes;
    }
}
