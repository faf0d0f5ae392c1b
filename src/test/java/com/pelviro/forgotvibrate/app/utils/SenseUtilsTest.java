/*
 * Tests the Sense card record: every field written into a Parcel reads back equal, and updateSense
 * on an id absent from the store returns false without adding a row. values lists the nine fields
 * in one fixed order, so two records compare as lists.
 */
package com.pelviro.forgotvibrate.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;

import com.pelviro.forgotvibrate.app.AppTestCase;
import com.pelviro.forgotvibrate.app.utils.SenseUtils.Sense;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SenseUtilsTest extends AppTestCase {

    private static List<Object> values(Sense s) {
        return Arrays.<Object>asList(s.id, s.name, s.imageType, s.imageName, s.days, s.startTime, s.endTime,
                s.startActions, s.endActions);
    }

    @Test
    public void senseKeepsEveryValueThroughAParcel() {
        Sense sense = new Sense();
        sense.id = 7;
        sense.name = "Gym";
        sense.imageType = 1;
        sense.imageName = "assets://photo_02.png";
        sense.days = "9:2:6";
        sense.startTime = "06:30";
        sense.endTime = "07:45";
        sense.startActions = "9:3";
        sense.endActions = "9:2:4";
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(sense, 0);
        // Rewinding to 0 is needed before reading, or readParcelable would start after the written
        // data.
        parcel.setDataPosition(0);
        assertEquals(values(sense), values((Sense) parcel.readParcelable(Sense.class.getClassLoader())));
    }

    @Test
    public void updateOfMissingCardChangesNothing() {
        Context context = RuntimeEnvironment.getApplication();
        Sense sense = new Sense();
        sense.id = 42;
        sense.name = "Gone";
        assertFalse(SenseUtils.updateSense(context, sense));
        // The store is empty here, so a count of 0 shows that the failed update did not insert the
        // card instead.
        Cursor cursor = context.getContentResolver().query(DataUtils.contentUri, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }
}
