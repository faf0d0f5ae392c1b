/*
 * Moves one card between its Java form and a row of the content provider at DataUtils.contentUri.
 * Sense holds the card's fields and can travel in a Parcel. toValues maps each field to its
 * column, and getSenseById maps the columns back. A new field has to be added to toValues, to
 * getSenseById and to both Parcel methods, or it is lost on a round trip.
 */
package com.pelviro.forgotvibrate.app.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads and writes one card, a row of the "sense" table, through the content provider.
 */
public class SenseUtils {

    /**
     * One card. The day and action lists are colon-separated codes behind the dummy "9".
     */
    public static class Sense implements Parcelable {
        public long id;
        public String name;
        /**
         * 1: imageName is an image URI (a preset), 0: a file name in storage.
         */
        public int imageType;
        public String imageName;
        /**
         * The default "9" is a list with no codes yet; each code is added as ":n", so "9:1:2:3"
         * holds days 1 to 3.
         */
        public String days = "9";
        public String startTime;
        public String endTime;
        public String startActions = "9";
        public String endActions = "9";

        public Sense() {
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them; changing one order
         * without the other mixes up the fields.
         */
        private Sense(Parcel in) {
            id = in.readLong();
            name = in.readString();
            imageType = in.readInt();
            imageName = in.readString();
            days = in.readString();
            startTime = in.readString();
            endTime = in.readString();
            startActions = in.readString();
            endActions = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeLong(id);
            out.writeString(name);
            out.writeInt(imageType);
            out.writeString(imageName);
            out.writeString(days);
            out.writeString(startTime);
            out.writeString(endTime);
            out.writeString(startActions);
            out.writeString(endActions);
        }

        public static final Creator<Sense> CREATOR = new Creator<Sense>() {
            @Override
            public Sense createFromParcel(Parcel in) {
                return new Sense(in);
            }

            @Override
            public Sense[] newArray(int size) {
                return new Sense[size];
            }
        };
    }

    private static ContentValues toValues(Sense sense) {
        // The id is not put here, so the provider assigns it on insert and the row URI picks the
        // row on update.
        ContentValues values = new ContentValues();
        values.put("title", sense.name);
        values.put("use_default", sense.imageType);
        values.put("picture", sense.imageName);
        values.put("weekday", sense.days);
        values.put("begin_time", sense.startTime);
        values.put("end_time", sense.endTime);
        values.put("start_actions", sense.startActions);
        values.put("end_actions", sense.endActions);
        return values;
    }

    /**
     * Stores a new card and gives it the id of its row.
     */
    public static void insertSense(Context context, Sense sense) {
        // parseId reads the trailing number of the row URI the provider returns, for example 5
        // from a URI ending in /5.
        sense.id = ContentUris.parseId(
                context.getContentResolver().insert(DataUtils.contentUri, toValues(sense)));
    }

    /**
     * True when the card's row was found and rewritten.
     */
    public static boolean updateSense(Context context, Sense sense) {
        // The row is chosen only by the id appended to the URI; the result is true when the
        // provider reports at least one changed row.
        return context.getContentResolver().update(
                ContentUris.withAppendedId(DataUtils.contentUri, sense.id), toValues(sense),
                null, null) > 0;
    }

    /**
     * The card of row id, or null when there is no such row.
     */
    public static Sense getSenseById(Context context, long id) {
        Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(DataUtils.contentUri, id), null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor means no row has that id.
            if (!cursor.moveToFirst()) {
                return null;
            }
            Sense sense = new Sense();
            sense.id = id;
            // Columns are looked up by name, so their order in the table does not matter.
            sense.name = cursor.getString(cursor.getColumnIndex("title"));
            sense.imageType = cursor.getInt(cursor.getColumnIndex("use_default"));
            sense.imageName = cursor.getString(cursor.getColumnIndex("picture"));
            sense.days = cursor.getString(cursor.getColumnIndex("weekday"));
            sense.startTime = cursor.getString(cursor.getColumnIndex("begin_time"));
            sense.endTime = cursor.getString(cursor.getColumnIndex("end_time"));
            sense.startActions = cursor.getString(cursor.getColumnIndex("start_actions"));
            sense.endActions = cursor.getString(cursor.getColumnIndex("end_actions"));
            return sense;
        } finally {
            // The finally closes the cursor on every path, including the null return for an empty
            // result.
            cursor.close();
        }
    }
}
