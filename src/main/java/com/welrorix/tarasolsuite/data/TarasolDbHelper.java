/*
 * Stores placements of image signatures and text signatures for each correspondence in an
 * SQLCipher-encrypted SQLite database, and hands rows back as JSON arrays. getInstance builds one
 * shared helper, and every operation reaches the database through that static instance, so
 * getInstance must run before any of them. Each insert, delete or read opens the writable database
 * with the static password and closes it again once the statement has run. Errors are logged
 * rather than thrown in most paths, and the read methods return null on failure. isTableEmpty can
 * fill in the password from AppSettings when it is null.
 */
package com.welrorix.tarasolsuite.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.welrorix.tarasolsuite.Activities.NewDes.CanvasItem;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.LogSender;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends SQLCipher's SQLiteOpenHelper, so the database file is encrypted and each
 * getWritableDatabase call below must pass the password.
 */
public class TarasolDbHelper extends SQLiteOpenHelper {

    /**
     * Single shared helper created lazily by getInstance; the instance methods call
     * instance.getWritableDatabase rather than using this, so the field must already be set.
     */
    private static TarasolDbHelper instance;
    /**
     * The same name is given to the super constructor and to Context.deleteDatabase, so both act
     * on one file.
     */
    private static String DB_NAME = "TarasolDb";

    /**
     * CorrespondenceUID is not unique, so one correspondence can own many signature rows; the box
     * edges are TEXT while the color is split into four INTEGER channels.
     */
    String signatureTableSql = "CREATE TABLE signature "
            + "( SignatureID INTEGER PRIMARY KEY AUTOINCREMENT, CorrespondenceUID INTEGER,"
            + "Page  TEXT,Column_Scale TEXT,Type  TEXT,ImageSource  TEXT,Column_IsEdited  TEXT,"
            + "Column_TextSignature_Value TEXT,Column_TextSignature_FontSize INTEGER,"
            + "Column_TextSignature_Color_A INTEGER,Column_TextSignature_Color_R INTEGER,"
            + "Column_TextSignature_Color_G INTEGER,Column_TextSignature_Color_B INTEGER,"
            + "Column_left TEXT,Column_right TEXT,Column_top TEXT,Column_bottom TEXT)";



    /**
     * Same layout as the signature table minus the image, scale and edit columns, keyed by PathID
     * instead of SignatureID.
     */
    String textSignatureTableSql = "CREATE TABLE textSignature "
            + "( PathID INTEGER PRIMARY KEY AUTOINCREMENT, CorrespondenceUID INTEGER,Column_TextSignature_Value TEXT,Type  TEXT,Page  TEXT,"
            + "Column_TextSignature_FontSize INTEGER,"
            + "Column_TextSignature_Color_A INTEGER,Column_TextSignature_Color_R INTEGER,"
            + "Column_TextSignature_Color_G INTEGER,Column_TextSignature_Color_B INTEGER,"
            + "Column_left TEXT,Column_right TEXT,Column_top TEXT,Column_bottom TEXT)";

    /**
     * Schema for notes: note_obj holds the note body as TEXT, keyed by document UID and activity
     * UID.
     */
    String noteTableSql = "CREATE TABLE TABLE_Note "
            + "( note_id INTEGER PRIMARY KEY AUTOINCREMENT, note_obj TEXT,note_page_status_code INTEGER,"
            + "note_page_status_mode TEXT,note_page_status_name INTEGER,note_doc_uid  INTEGER,note_activity_uid TEXT)";

    /**
     * Passed to every getWritableDatabase call; it is not final so that isTableEmpty can assign it
     * from AppSettings when it is null.
     */
    private static String DATABASE_PASSWORD = "DB_PASSWORD_PLACEHOLDER";
    /**
     * Bumping this past the version stored in an existing file makes SQLiteOpenHelper call
     * onUpgrade with the old number.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Private so that getInstance is the only way to build the helper; the null argument selects
     * the default cursor factory.
     */
    private TarasolDbHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    /**
     * synchronized so two threads racing on the first call cannot each build a helper; the context
     * from the first call is the one kept, and later contexts are ignored.
     */
    public static synchronized TarasolDbHelper getInstance(Context context) {

        if (instance == null) {
            instance = new TarasolDbHelper(context);
        }

        return instance;
    }


    /**
     * Removes the file by DB_NAME only; the instance field still holds the same helper afterwards.
     */
    public void deleteDatabase(Context context) {
        context.deleteDatabase(DB_NAME);
    }

    /**
     * Runs only when no database file exists, and builds both signature tables at the current
     * schema, so a fresh install needs no upgrade steps.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(signatureTableSql);
        db.execSQL(textSignatureTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Rows that already exist read NULL in each added column, which getSignatures later turns
        // into an empty string.
        if (oldVersion < 2) {
            // Upgrading from version 1 to version 2; SQLite adds one column per ALTER TABLE
            db.execSQL("ALTER TABLE signature ADD COLUMN Column_TextSignature_Value TEXT;");
            db.execSQL("ALTER TABLE signature ADD COLUMN Column_TextSignature_FontSize INTEGER;");
            db.execSQL("ALTER TABLE signature ADD COLUMN Column_TextSignature_Color_A INTEGER;");
            db.execSQL("ALTER TABLE signature ADD COLUMN Column_TextSignature_Color_R INTEGER;");
            db.execSQL("ALTER TABLE signature ADD COLUMN Column_TextSignature_Color_G INTEGER;");
            db.execSQL("ALTER TABLE signature ADD COLUMN Column_TextSignature_Color_B INTEGER;");
        }

    }


    /**
     * Removes every signature row for the UID. The match is exact, unlike the TRIM comparison in
     * getSignatures, and inserts store the trimmed UID, so an untrimmed argument such as " 42"
     * deletes nothing.
     */
    public void deleteSignature(String CorrespondenceUID) {
        try {
            SQLiteDatabase db = instance.getWritableDatabase(DATABASE_PASSWORD);
            String tableName = "signature";
            String whereClause = "CorrespondenceUID=?";
            String[] whereArgs = new String[]{CorrespondenceUID};
            // The result is the count of rows removed, so 0 means no row matched.
            long result = db.delete(tableName, whereClause, whereArgs);
            if (result == -1) {
                db.close();
                Log.d("Sql", "DeleteSignatureFromDb:" + false + " ");
            } else {
                db.close();
                Log.d("Sql", "DeleteSignatureFromDb 1:" + true + " ");
            }
        } catch (Exception ex) {
            // This also catches failures from opening the database, such as a wrong password; the
            // caller gets no signal either way.
            LogSender.logEvent("DataBaseHelper", "DeleteSignatureFromDb: ", " Exception ::", ex.getMessage(), "Exception");
            Log.d("Exception", "DeleteSignatureFromDb: Exception  " + ex.getMessage());
        }
    }


    /**
     * Same as deleteSignature on textSignature, but the database is opened before the try, so a
     * failure to open it reaches the caller instead of being logged.
     */
    public void deleteTextSignature(String CorrespondenceUID) {
        SQLiteDatabase db = instance.getWritableDatabase(DATABASE_PASSWORD);
        String tableName = "textSignature";
        String whereClause = "CorrespondenceUID=?";
        String[] whereArgs = new String[]{CorrespondenceUID};
        try {
            long result = db.delete(tableName, whereClause, whereArgs);
            if (result == -1) {
                db.close();
                Log.d("Sql", "DeleteSignatureFromDb:" + false + " ");
            } else {
                db.close();
                Log.d("Sql", "DeleteSignatureFromDb2:" + true + " ");
            }
        } catch (Exception ex) {
            LogSender.logEvent("DataBaseHelper", "DeleteSignatureFromDb: ", " Exception ::", ex.getMessage(), "Exception");
            Log.d("Exception", "DeleteSignatureFromDb: Exception  " + ex.getMessage());
        }
    }


    /**
     * Builds one JSONObject per matching row, keyed by column name, with every value as a string.
     */
    public JSONArray getSignatures(String CorrespondenceUID) {
        String queryStr = "";
        try {
            SQLiteDatabase db = instance.getWritableDatabase(DATABASE_PASSWORD);
            // TRIM on the stored column, together with trim() on the argument, lets " 42 " match a
            // stored "42"; SQLite column names are case-insensitive, so correspondenceUID resolves
            // to CorrespondenceUID.
            queryStr = "SELECT * FROM " + "signature" + " WHERE TRIM(correspondenceUID) = ?";
            // A null CorrespondenceUID throws here, and the outer catch turns that into a null
            // result.
            Cursor cursor = db.rawQuery(queryStr, new String[]{CorrespondenceUID.trim()});
            JSONArray resultSet = new JSONArray();
            // With no matching rows, moveToFirst fails and isAfterLast is true, so the loop is
            // skipped and an empty array comes back.
            cursor.moveToFirst();
            try {
                while (!cursor.isAfterLast()) {
                    int totalColumn = cursor.getColumnCount();
                    JSONObject rowObject = new JSONObject();
                    for (int i = 0; i < totalColumn; i++) {
                        if (cursor.getColumnName(i) != null) {
                            try {
                                // getString renders INTEGER columns as text, so a FontSize of 14
                                // becomes "14". NULL columns become "", so consumers never meet
                                // JSON null.
                                if (cursor.getString(i) != null) {
                                    rowObject.put(cursor.getColumnName(i),
                                            cursor.getString(i));
                                } else {
                                    rowObject.put(cursor.getColumnName(i), "");
                                }
                            } catch (Exception e) {
                                // One bad column abandons the whole result, so the caller gets
                                // null rather than a partial array.
                                return null;
                            }
                        }
                    }
                    resultSet.put(rowObject);
                    cursor.moveToNext();
                }
                cursor.close();
                db.close();
            } catch (Exception ex) {
                LogSender.logEvent("DataBaseHelper", "GetsData: ", " Exception ::", ex.getMessage(), "Exception");
                Log.d("Exception", "GetsData: " + ex.getMessage());
                return null;
            }


            // Callers can tell a failure (null) from a correspondence with no rows (empty array).
            return resultSet;
        } catch (Exception ex) {
            LogSender.logEvent("DataBaseHelper", "GetsData: ", " Exception ::", ex.getMessage(), "Exception");
            Log.d("Exception", "GetsData: " + ex.getMessage());
            return null;
        }
    }


    /**
     * Mirrors getSignatures over textSignature, so each row object carries PathID in place of
     * SignatureID.
     */
    public JSONArray getTextSignatures(String CorrespondenceUID) {
        String queryStr = "";
        try {
            SQLiteDatabase db = instance.getWritableDatabase(DATABASE_PASSWORD);
            queryStr = "SELECT * FROM " + "textSignature" + " WHERE TRIM(correspondenceUID) = ?";
            Cursor cursor = db.rawQuery(queryStr, new String[]{CorrespondenceUID.trim()});
            JSONArray resultSet = new JSONArray();
            cursor.moveToFirst();
            try {
                while (!cursor.isAfterLast()) {
                    int totalColumn = cursor.getColumnCount();
                    JSONObject rowObject = new JSONObject();
                    for (int i = 0; i < totalColumn; i++) {
                        if (cursor.getColumnName(i) != null) {
                            try {
                                if (cursor.getString(i) != null) {
                                    rowObject.put(cursor.getColumnName(i),
                                            cursor.getString(i));
                                } else {
                                    rowObject.put(cursor.getColumnName(i), "");
                                }
                            } catch (Exception e) {
                                return null;
                            }
                        }
                    }
                    resultSet.put(rowObject);
                    cursor.moveToNext();
                }
                cursor.close();
                db.close();
            } catch (Exception ex) {
                LogSender.logEvent("DataBaseHelper", "GetsData: ", " Exception ::", ex.getMessage(), "Exception");
                Log.d("Exception", "GetsData: " + ex.getMessage());
                return null;
            }


            return resultSet;
        } catch (Exception ex) {
            LogSender.logEvent("DataBaseHelper", "GetsData: ", " Exception ::", ex.getMessage(), "Exception");
            Log.d("Exception", "GetsData: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Adds one signature row; the int edges and page go into TEXT columns, and textValue, fontSize
     * and fontColor fill the text-signature columns on the same row.
     */
    public void insertSignature(String CorrespondenceUID,
                                int left, int top, int right, int bottom,
                                int page, String type, String imageSource,
                                String textValue, int fontSize, int fontColor, String editText) {


        SQLiteDatabase db = instance.getWritableDatabase(DATABASE_PASSWORD);

        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put("CorrespondenceUID", CorrespondenceUID.trim());
            contentValues.put("Page ", page);
            contentValues.put("Type ", type);
            contentValues.put("ImageSource ", imageSource);
            contentValues.put("Column_left", left);
            contentValues.put("Column_right", right);
            contentValues.put("Column_top", top);
            // Every new row starts with a scale of "1".
            contentValues.put("Column_Scale", "1");
            contentValues.put("Column_IsEdited ", editText);
            contentValues.put("Column_bottom", bottom);
            contentValues.put("Column_TextSignature_Value", textValue);
            contentValues.put("Column_TextSignature_FontSize", fontSize);
            // Extract ARGB components from the signature color
            float alpha = (fontColor >> 24) & 0xFF;
            float red = (fontColor >> 16) & 0xFF;
            float green = (fontColor >> 8) & 0xFF;
            float blue = (fontColor >> 0) & 0xFF;

            // Set ARGB components in the contentValues
            contentValues.put("Column_TextSignature_Color_A", (int) alpha);
            contentValues.put("Column_TextSignature_Color_R", (int) red);
            contentValues.put("Column_TextSignature_Color_G", (int) green);
            contentValues.put("Column_TextSignature_Color_B", (int) blue);

            // Insert data into the "signature" table
            long result = 0;
            // insert returns the new row id, or -1 when the row could not be written.
            result = db.insert("signature", null, contentValues);

            if (result == -1) {
                db.close();
                Log.d("Sql", "insert_Signature:" + false + " ");
            } else {
                db.close();
                Log.d("Sql", "insert_Signature:" + true + " ");
            }

        } catch (Exception ex) {
            // Any exception while building or inserting the row ends here and is written only to
            // logcat.
            Log.d("Sql", "insert_Signature:" + "repeted" + " ");
        }
    }

    /**
     * Adds one text-signature row; unlike insertSignature, page arrives as a String and the box
     * edges are written as explicit strings.
     */
    public void insertTextSignature(String CorrespondenceUID, String type,
                                    int left, int top, int right, int bottom, String page, String textValue, int fontSize, int fontColor) {
        SQLiteDatabase db = instance.getWritableDatabase(DATABASE_PASSWORD);
        ContentValues contentValues = new ContentValues();

        try {
            contentValues.put("CorrespondenceUID", CorrespondenceUID.trim());
            contentValues.put("Column_TextSignature_Value", textValue);
            // The Type column gets the label of CanvasItem.ItemType.Text.
            contentValues.put("Type ", CanvasItem.ItemType.Text.getLabel());
            contentValues.put("Page ", page);
            // Appending "" converts each int edge to a string, so a left of 120 is stored as "120"
            // in the TEXT column.
            contentValues.put("Column_left", left + "");
            contentValues.put("Column_right", right + "");
            contentValues.put("Column_top", top + "");
            contentValues.put("Column_bottom", bottom + "");
            contentValues.put("Column_TextSignature_FontSize", fontSize);

            // Extract ARGB components from the signature color
            float alpha = (fontColor >> 24) & 0xFF;
            float red = (fontColor >> 16) & 0xFF;
            float green = (fontColor >> 8) & 0xFF;
            float blue = (fontColor >> 0) & 0xFF;

            // Set ARGB components in the contentValues
            contentValues.put("Column_TextSignature_Color_A", (int) alpha);
            contentValues.put("Column_TextSignature_Color_R", (int) red);
            contentValues.put("Column_TextSignature_Color_G", (int) green);
            contentValues.put("Column_TextSignature_Color_B", (int) blue);

            // The return value is the new PathID, or -1 when the row was not written.
            long result = db.insert("textSignature", null, contentValues);

            if (result == -1) {
                db.close();
                Log.d("Sql", "insert_Signature:" + false + " ");
            } else {
                db.close();
                Log.d("Sql", "insert_Signature:" + true + " ");
            }

        } catch (Exception ex) {
            Log.d("Sql", "insert_Signature:" + "repeted" + " ");
        }
    }


    // test for null table
    public boolean isTableEmpty(String tableName) {
        // Returns true when the table has no rows, and also when anything throws, such as a
        // missing table or a database that cannot be opened, so true means empty or unreadable.
        // tableName is concatenated into the SQL because a table name cannot be bound as a
        // parameter.
        try {
            // A null password is loaded from AppSettings here; the other methods use whatever
            // value the field holds.
            if (DATABASE_PASSWORD == null)
                DATABASE_PASSWORD = AppSettings.getEncryptionKey();
            // Only whether the password is set reaches the log, never its value.
            Log.d("Samir", "PASS_HASH : " + (DATABASE_PASSWORD != null ? "set" : "null"));
            SQLiteDatabase db = instance.getWritableDatabase(DATABASE_PASSWORD);
            String query = "SELECT * FROM " + tableName;
            Cursor cursor = db.rawQuery(query, null);
            // moveToFirst succeeds only when the query returned at least one row.
            if (cursor.moveToFirst()) {
                cursor.close();
                return false;
            }
            cursor.close();
        } catch (Exception ignored) {
        }
        return true;
    }
}
