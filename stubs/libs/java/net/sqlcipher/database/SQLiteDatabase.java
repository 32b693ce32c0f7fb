package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Stands in for SQLCipher for Android, whose native library can't load on the JVM. Hands on to
 * android.database.sqlite: NO encryption, the database file is plain SQLite.
 */
public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** SQLCipher loads its native libraries here; the platform SQLite needs none. */
    public static void loadLibs(Context context) {
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public void close() {
        db.close();
    }
}
