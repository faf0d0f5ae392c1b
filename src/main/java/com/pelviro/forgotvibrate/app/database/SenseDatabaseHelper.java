/*
 * Creates and versions the "sense" table that SenseContentProvider reads and writes. onCreate
 * builds the schema, and onUpgrade discards the old table and rebuilds it.
 */
package com.pelviro.forgotvibrate.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

class SenseDatabaseHelper extends SQLiteOpenHelper {

    final SenseContentProvider provider;

    public SenseDatabaseHelper(SenseContentProvider provider, Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.provider = provider;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except description is NOT NULL, so an insert or update must supply the
        // other nine values. AUTOINCREMENT keeps ids of deleted rows from being reused.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "sense" + " (" +
                BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title" + " TEXT NOT NULL, " +
                "use_default" + " INTEGER NOT NULL, " +
                "picture" + " TEXT NOT NULL, " +
                "weekday" + " TEXT NOT NULL, " +
                "begin_time" + " TEXT NOT NULL, " +
                "end_time" + " TEXT NOT NULL, " +
                "start_actions" + " TEXT NOT NULL, " +
                "end_actions" + " TEXT NOT NULL, " +
                "description" + " TEXT" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating deletes all stored rows whenever the version passed by the
        // provider rises.
        db.execSQL("DROP TABLE IF EXISTS " + "sense" + ";");
        onCreate(db);
    }
}
