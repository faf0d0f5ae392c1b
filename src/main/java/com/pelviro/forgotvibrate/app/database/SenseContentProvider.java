/*
 * Exposes the single "sense" SQLite table to content resolvers. Query, update and delete use the
 * UriMatcher to choose between the whole-table form and the single-row form, where the row id is
 * the second path segment. Insert builds its result from DataUtils.contentUri instead.
 * SenseDatabaseHelper, created in onCreate, opens the database for every call. Writes call
 * notifyChange, and query registers its cursor on the request URI, so a cursor from query hears
 * about writes to its URI or to a row below it.
 */
package com.pelviro.forgotvibrate.app.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.pelviro.forgotvibrate.app.utils.DataUtils;

import java.util.HashMap;

/**
 * Serves the "sense" table under authority "com.pelviro.sense". Match code 1 is the whole table
 * ("allsenses"), and code 2 is a single row ("allsenses/#").
 */
public class SenseContentProvider extends ContentProvider {

    private SenseDatabaseHelper dbHelper;

    private static final UriMatcher uriMatcher;

    /**
     * Maps each name in columns to itself. SQLiteQueryBuilder then rejects any projection column
     * outside this list, and a null projection selects all of them.
     */
    private static final HashMap<String, String> projectionMap;

    /**
     * Same names and order as the table built by SenseDatabaseHelper; the trailing numbers are the
     * cursor positions for a full projection.
     */
    public static final String[] columns = {
            BaseColumns._ID, // 0
            "title", // 1
            "use_default", // 2
            "picture", // 3
            "weekday", // 4
            "begin_time", // 5
            "end_time", // 6
            "start_actions", // 7
            "end_actions",// 8
            "description",// 9
    };

    static {
        // With NO_MATCH as the root code, an unregistered URI matches to -1 and falls into each
        // switch's default branch, which throws.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.pelviro.sense", "allsenses", 1);
        // "#" accepts only a numeric segment, so "allsenses/abc" gets no match rather than code 2.
        uriMatcher.addURI("com.pelviro.sense", "allsenses/#", 2);
        projectionMap = new HashMap<>();
        for (String str: columns) {
            projectionMap.put(str, str);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        int affected = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                affected = sqLiteDatabase.delete("sense", selection, selectionArgs);
                break;
            case 2:
                // Segment 0 is "allsenses", so index 1 is the numeric id that the matcher has
                // already accepted.
                String rowId = uri.getPathSegments().get(1);
                // The caller's selection is wrapped in parentheses after the id test, so an OR
                // inside it cannot reach other rows. For example, allsenses/5 with "title=?"
                // becomes "_id=5 AND (title=?)".
                affected = sqLiteDatabase.delete("sense",
                        BaseColumns._ID + "=" + rowId + (!TextUtils.isEmpty(selection) ? " AND (" +
                                selection + ')' : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri type: " + uri);
        }
        // Notifies even when no row was affected.
        getContext().getContentResolver().notifyChange(uri, null);
        return affected;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                type = "vnd.android.cursor.dir/vnd.sense.all";
                break;
            case 2:
                type = "vnd.android.cursor.item/vnd.sense.one";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // "title" is passed as the null-column hack for empty values. insert returns -1 when the
        // row cannot be written, such as when a NOT NULL column is missing, and that leads to the
        // exception below. The URI argument is not matched here.
        long insertId = sqLiteDatabase.insert("sense", "title", values);
        if (insertId > 0) {
            Uri resultUri = ContentUris.withAppendedId(DataUtils.contentUri, insertId);
            getContext().getContentResolver().notifyChange(resultUri, null);
            return resultUri;
        } else {
            throw new IllegalArgumentException("[Insert] Unknown URI: " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // Creating the helper does not open the file; "smart_sense.db" is opened and, on first
        // use, created by the first getWritableDatabase or getReadableDatabase call. Version 1 is
        // what onUpgrade is compared against.
        dbHelper = new SenseDatabaseHelper(this, getContext(), "smart_sense.db", null,
                1);
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case 1:
                queryBuilder.setTables("sense");
                queryBuilder.setProjectionMap(projectionMap);
                break;
            case 2:
                queryBuilder.setTables("sense");
                queryBuilder.setProjectionMap(projectionMap);
                // The builder ANDs this id restriction with the caller's selection when it runs
                // the query.
                queryBuilder.appendWhere(BaseColumns._ID + " = " + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        // No GROUP BY or HAVING clause is used.
        Cursor cursor = queryBuilder.query(dbHelper.getReadableDatabase(), projection, selection,
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        int affected = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                affected = sqLiteDatabase.update("sense", values, selection, selectionArgs);
                break;
            case 2:
                String rowId = uri.getPathSegments().get(1);
                // Builds the same id-plus-parenthesised-selection clause as delete, for example
                // "_id = 7 AND (use_default=?)".
                affected = sqLiteDatabase.update("sense", values,
                        BaseColumns._ID + " = " + rowId
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return affected;
    }
}
