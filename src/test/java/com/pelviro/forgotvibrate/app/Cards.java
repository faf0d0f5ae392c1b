/*
 * Test helpers that put card rows straight into the content provider, keep the "weekdays"
 * preference in step with the days those cards take, and open the home screen to show them.
 */
package com.pelviro.forgotvibrate.app;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.widget.ListView;

import com.pelviro.forgotvibrate.app.manage.SpManager;
import com.pelviro.forgotvibrate.app.ui.MainActivity;
import com.pelviro.forgotvibrate.app.utils.DataUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Seeds cards through the content provider and opens the home list.
 */
public final class Cards {

    /**
     * Inserts a card row through the content provider; a null description leaves it empty.
     */
    public static Uri insert(String title, int useDefault, String picture, String days, String begin,
                             String end, String startActions, String endActions, String description) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("use_default", useDefault);
        values.put("picture", picture);
        values.put("weekday", days);
        values.put("begin_time", begin);
        values.put("end_time", end);
        values.put("start_actions", startActions);
        values.put("end_actions", endActions);
        values.put("description", description);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(DataUtils.contentUri, values);
    }

    /**
     * Inserts a card that holds the given days and takes those days out of "weekdays".
     */
    public static long add(String title, String days) {
        // Every card made by add uses the same picture, times and actions; only the title and days
        // differ.
        long id = ContentUris.parseId(insert(title, 1, "assets://photo_01.png", days, "08:05", "17:30", "9:1", "9:3", null));
        SpManager sp = SpManager.getInstance(RuntimeEnvironment.getApplication());
        String free = sp.getString("weekdays");
        for (String day : days.split(":")) {
            // The leading "9" is skipped, and each other day is cut together with its colon, so
            // weekdays "9:1:2:3:4" minus days "9:1:3" gives "9:2:4".
            free = day.equals("9") ? free : free.replace(":" + day, "");
        }
        sp.putString("weekdays", free);
        return id;
    }

    /**
     * Starts the home screen in a visible window and returns its laid-out card list.
     */
    public static ListView home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // One second of looper time lets the list load and lay out its rows before the caller
        // reads them.
        AppTestCase.idle(1000);
        return (ListView) main.findViewById(R.id.card_list);
    }
}
