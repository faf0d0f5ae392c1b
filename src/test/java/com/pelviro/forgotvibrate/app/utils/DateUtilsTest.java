/*
 * Checks that describeDays turns a day string led by 9 into a label. The codes 1 to 7 run Mon to
 * Sun and may come in any order. A full set of 1 to 5 or of 6 and 7 collapses to Weekdays or
 * Weekend, and other days follow in week order.
 */
package com.pelviro.forgotvibrate.app.utils;

import android.content.Context;

import com.pelviro.forgotvibrate.app.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class DateUtilsTest extends AppTestCase {

    @Test
    public void describeDaysNamesEveryShapeOfWeek() {
        Context c = RuntimeEnvironment.getApplication();
        String[][] cases = {
                {"9", "No days"},
                {"9:7:1:2:3:4:5:6", "Every day"},
                {"9:5:4:3:2:1", "Weekdays"},
                {"9:7:6", "Weekend"},
                {"9:1:2:3:4:5:6", "Weekdays,Sat"},
                {"9:1:2:3:4:5:7", "Weekdays,Sun"},
                {"9:6:4:7:2", "Weekend,Tue,Thu"},
                {"9:3:1:7", "Mon,Wed,Sun"},
                {"9:6", "Sat"},
        };
        for (String[] one : cases) assertEquals(one[0], one[1], DateUtils.describeDays(c, one[0]));
    }
}
