package com.pelviro.forgotvibrate.app;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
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
     * Inserts a card that holds the given days and takes those days out of "weekdays".
     */
    public static long add(String title, String days) {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("use_default", 1);
        values.put("picture", "assets://photo_01.png");
        values.put("weekday", days);
        values.put("begin_time", "08:05");
        values.put("end_time", "17:30");
        values.put("start_actions", "9:1");
        values.put("end_actions", "9:3");
        long id = ContentUris.parseId(context.getContentResolver().insert(DataUtils.contentUri, values));
        SpManager sp = SpManager.getInstance(context);
        String free = sp.getString("weekdays");
        for (String day : days.split(":")) {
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
        AppTestCase.idle(1000);
        return (ListView) main.findViewById(R.id.card_list);
    }
}
