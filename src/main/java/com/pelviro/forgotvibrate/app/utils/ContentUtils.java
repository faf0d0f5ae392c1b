package com.pelviro.forgotvibrate.app.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.Settings;

import com.pelviro.forgotvibrate.app.R;
import com.pelviro.forgotvibrate.app.manage.RingerManager;
import com.pelviro.forgotvibrate.app.manage.ResourcesManager;
import com.pelviro.forgotvibrate.app.manage.SpManager;

import java.io.IOException;
import java.util.Calendar;

/**
 * Rewrites each event row's "description" according to the current day and time, and applies the
 * matching ringer actions.
 */
public class ContentUtils {

    /**
     * Zero-pads both parts. For example, (7, 5) gives "07:05".
     */
    private static String formatTime(int hour, int minute) {
        String targetHour = hour < 10 ? "0" + hour : hour + "";
        String targetMinute = minute < 10 ? "0" + minute : minute + "";
        return targetHour + ":" + targetMinute;
    }


    /**
     * @param context of the app
     * @param cursor of the unique provider in sqlite
     * */
    public static void updateEvents(Context context,Cursor cursor){
        LogWrapper.logDebugTagged(context.getClass().getSimpleName(), "Update content");
        // Nothing is applied or rewritten while the "service" flag is false.
        if(!SpManager.getInstance(context).getBoolean("service")){
            LogWrapper.logError("service not running, update abort");
            return;
        }
        if (cursor == null) {
            LogWrapper.logErrorTagged(context.getClass().getSimpleName(),"Cursor is NULL");
            return;
        }
        // An unset setting returns null, which is treated as 12-hour.
        String format = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        boolean format24 = false;
        if (format != null && format.equals("24")) {
            format24 = true;
        }
        /**
         * get tommorrow for dummy check*/
        Calendar calendar = Calendar.getInstance();

        // Now plus 24 hours, used only for tomorrow's day of week.
        calendar.setTimeInMillis(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
        ResourcesManager manager = ResourcesManager.getInstance(context);

        String tomorrowName = manager.getDayNameFromSunday(calendar.get(Calendar.DAY_OF_WEEK));//the name for tomorrow
        int tomorrow = manager.getDayIndex(tomorrowName);// the index for tomorrow

        if (!cursor.moveToFirst()) {//must call
            return;
        }

        // weekday, start_actions and end_actions are colon-separated codes, where "9" is a dummy
        // entry.
        do {
            long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
            String weekdays = cursor.getString(cursor.getColumnIndex("weekday"));
            String startTimeString = cursor.getString(cursor.getColumnIndex("begin_time"));
            String endTimeString = cursor.getString(cursor.getColumnIndex("end_time"));
            String start_action = cursor.getString(cursor.getColumnIndex("start_actions"));
            String end_action = cursor.getString(cursor.getColumnIndex("end_actions"));

            if (DateUtils.isTodayIncluded(weekdays)) {
                //the weekdays contains today, so the range for start and end should be included and the followed day
                if (DateUtils.isNowInRange(startTimeString, endTimeString)) {
                    // the current time is in the range,just update the end time
                    try {
                        applyActions(context, start_action);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Only the second action code is used for the description. "9:3" gives "3",
                    // and the value needs at least two parts.
                    updateEventTime(context, format24, id, endTimeString, end_action.split(":")[1]);
                } else {
                    // the current time is out of range, just update the start time
                    try {
                        applyActions(context, end_action);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // This is a substring test on the raw weekday string, not a parsed comparison.
                    if (weekdays.contains(tomorrow + "")) {
                        //tomorrow has the same settings, just update the title in start time
                        updateEventDay(context, format24, id, tomorrow, startTimeString, start_action.split(":")[1]);
                    }
                }
            } else {
                //the weekdays finds no today, just update the title in start time
                String[] days = weekdays.split(":");
                // Finds the lowest day code, ignoring the dummy "9".
                int closest = Integer.MAX_VALUE;
                for (String day : days) {
                    if (!day.equals("9")) {
                        if (Integer.valueOf(day) < closest) {
                            closest = Integer.valueOf(day);
                        }
                    }
                }
                updateEventDay(context, format24, id, closest, startTimeString, start_action.split(":")[1]);
            }
        } while (cursor.moveToNext());
    }

    /**
     * Codes 1 to 4 set a ringer mode and record it, and "9" is skipped. Any other number throws
     * IllegalArgumentException, which callers do not catch because they only catch IOException. A
     * non-numeric code throws NumberFormatException. Codes run in order, so the last one wins.
     */
    private static void applyActions(Context context, String action) throws IOException {
        String[] actions = action.split(":");
        RingerManager manager = RingerManager.getInstance(context);
        for (String s : actions) {
            if (s.equals("9")) {
                continue;//return to original mode, do nothing
            }
            switch (Integer.valueOf(s)) {
                case 1: {
                    manager.setSilentMode();
                    StorageUtils.saveCurrentMode(context, "Silent");
                    break;
                }
                case 2: {
                    manager.turnOffVibrate();
                    StorageUtils.saveCurrentMode(context, "Ring");
                    break;
                }
                case 3: {
                    manager.setVibrateMode();
                    StorageUtils.saveCurrentMode(context, "Vibrate");
                    break;
                }
                case 4: {
                    manager.turnOnVibrate();
                    StorageUtils.saveCurrentMode(context, "Ring & Vibrate");
                    break;
                }
                default:
                    throw new IllegalArgumentException("Unknown action code: " + action);
            }
        }
    }

    /**
     * update the title of the event in sqlite,dummy check
     * @param day specify the day of a week as a start date
     * @param startingTime specify the start time as a default when there's no record today
     * @param actionCode specify the action that takes place at the start time
     * */
    private static void updateEventDay(Context context, boolean format24, long id,
                                int day, String startingTime, String actionCode) {
        //update the title of the first start time event
        String abbr = "";
        if (!format24) {
            //also append the abbr of 'pm' or 'am',(which should be translated)
            abbr = getAmPmLabel(context, startingTime);
            String[] hourMinute = startingTime.split(":");
            int hour = Integer.valueOf(hourMinute[0]);
            int minute = Integer.valueOf(hourMinute[1]);
            // For example, "13:05" becomes "01:05" with the pm label, "12:15" stays "12:15" as pm,
            // and "00:30" stays "00:30" as am.
            startingTime = formatTime(hour > 12? hour -12:hour,minute);
        }
        String des = String.format(context.getString(R.string.event_name_start),
                ResourcesManager
                        .getInstance(context)
                        .getDayName(day),
                abbr,
                startingTime,
                ResourcesManager
                        .getInstance(context)
                        .getActionName(Integer.valueOf(actionCode) - 1));
        LogWrapper.logError(des);

        ContentValues values = new ContentValues();
        values.put("description",des);
        // The row is addressed as contentUri + "/" + id.
        Uri uri = ContentUris.withAppendedId(DataUtils.contentUri,id);

        context.getContentResolver().update(uri,values,null,null);
    }

    /**
     * Same as updateEventDay, but describes the end time and has no day name.
     */
    private static void updateEventTime(Context context, boolean format24, long id,
                                String end_time, String actionCodes) {
        String abbr = "";
        //update the title of the first start time event
        if (!format24) {
            //also append the abbr of 'pm' or 'am',(which should be translated)
            abbr = getAmPmLabel(context, end_time);
            String[] hourMinute = end_time.split(":");
            int hour = Integer.valueOf(hourMinute[0]);
            int minute = Integer.valueOf(hourMinute[1]);
            end_time = formatTime(hour > 12? hour -12:hour,minute);
        }
        String des = String.format(context.getString(R.string.event_name_end),
                abbr,
                end_time,
                ResourcesManager
                        .getInstance(context)
                        .getActionName(Integer.valueOf(actionCodes) - 1));
        LogWrapper.logError(des);

        ContentValues values = new ContentValues();
        values.put("description",des);
        Uri uri = ContentUris.withAppendedId(DataUtils.contentUri,id);
        context.getContentResolver().update(uri,values,null,null);
    }

    private static String getAmPmLabel(Context context, String time) {
        String abbr;int hour;
        hour = Integer.valueOf(time.split(":")[0]);
        // For example, "12:00" is pm and "11:59" is am.
        if (hour >= 12) {//need pm
            abbr = context.getString(R.string.abbr_pm);
        } else {
            abbr = context.getString(R.string.abbr_am);
        }
        return abbr;
    }


}
