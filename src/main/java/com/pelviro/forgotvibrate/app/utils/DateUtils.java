/*
 * Parses the colon-separated weekday strings used by schedules, where digits 1 to 7 mean Monday to
 * Sunday and 9 is a placeholder day. describeDays turns such a string into a readable summary.
 * isTodayIncluded checks the current weekday against it, and isNowInRange compares the current
 * time with an HH:mm start and end.
 */
package com.pelviro.forgotvibrate.app.utils;

import android.content.Context;

import com.pelviro.forgotvibrate.app.R;

import java.util.Calendar;

public class DateUtils {
    private static int toMinutes(int hour, int minute) {
        return hour * 60 + minute;
    }

    /**
     * Chooses a label by element count, which includes the placeholder 9. Eight elements mean all
     * seven days, six with days 1 to 5 mean weekdays, and three with 6 and 7 mean weekend.
     * Example: "9:1:3" has three elements but lacks 7, so it falls to the final list and yields
     * the labels for days 1 and 3, joined by a comma.
     */
    public static String describeDays(Context context, String days) {
        LogWrapper.logError(days);
        String[] split = days.split(":");
        String displayDays = context.getString(R.string.add_ad_summary_none);

        if (split.length == 1) {
            // only the dummy day is set
            return displayDays;
        }
        if (split.length == 8) {
            displayDays = context.getString(R.string.add_ad_summary_every_day);
        } else if (split.length == 6 && containsDay(split, 1)
                && containsDay(split, 2) && containsDay(split, 3)
                && containsDay(split, 4) && containsDay(split, 5)) {
            displayDays = context.getString(R.string.add_ad_summary_days_of_week);
        } else if (split.length == 3 && containsDay(split, 7)
                && containsDay(split, 6)) {
            displayDays = context.getString(R.string.add_ad_summary_weekend);
        } else {
            String[] daysOfWeek = context.getResources().getStringArray(R.array.dialog_day_of_week_labels);
            if (containsDay(split, 1) && containsDay(split, 2)
                    && containsDay(split, 3) && containsDay(split, 4)
                    && containsDay(split, 5)) {

                displayDays = context.getString(R.string.add_ad_summary_days_of_week);
                // At most one extra day is appended here; Saturday is checked before Sunday.
                if (containsDay(split, 6)) {
                    displayDays += ("," + context.getString(R.string.day_sat));
                } else if (containsDay(split, 7)) {
                    displayDays += ("," + context.getString(R.string.day_sun));
                }
            } else if (containsDay(split, 6) && containsDay(split, 7)) {
                displayDays = context.getString(R.string.add_ad_summary_weekend);
                for (int i = 1; i <= 5; i++) {
                    if (containsDay(split, i)){
                        displayDays += ("," + daysOfWeek[i - 1]);
                    }
                }
            } else {
                displayDays = "";
                for (int i = 1; i <= 7; i++) {
                    if (containsDay(split, i)) {
                        displayDays += (daysOfWeek[i - 1] + ",");
                    }
                }
                // Cuts the trailing comma added after each label; an empty result stays empty.
                if (displayDays.length() > 0) {
                    displayDays = displayDays.substring(0, displayDays.length() - 1);
                }
            }
        }
        return displayDays;
    }

    public static boolean isTodayIncluded(String weekdays) {
        String origin = weekdays;
        if (origin.contains("9")) {
            weekdays = origin.replace("9", "");//remove the dummy day
        }

        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());

        int day = calendar.get(Calendar.DAY_OF_WEEK);

        // Calendar counts Sunday as 1 and Monday as 2, so this maps Monday to 1 and Sunday to 7.
        // On a Wednesday, DAY_OF_WEEK is 4 and current is 3.
        int current = day == Calendar.SUNDAY ? 7 : day - 1;
        // A substring test, which matches a day correctly because each day is a single digit.
        return weekdays.contains("" + current);
    }

    public static boolean isNowInRange(String startTime, String endTime) {

        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());

        int currentTotalMinutes = toMinutes(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        String[] startSplit = startTime.split(":");
        int startTotalMinutes = toMinutes(
                Integer.valueOf(startSplit[0]),
                Integer.valueOf(startSplit[1]));


        String[] endSplit = endTime.split(":");
        int endTotalMinutes = toMinutes(
                Integer.valueOf(endSplit[0]),
                Integer.valueOf(endSplit[1]));

        // Both bounds are exclusive and the range cannot wrap midnight. With a start of 08:30 (510
        // minutes), 08:30 itself is outside the range, and a start later than the end never
        // matches.
        return currentTotalMinutes > startTotalMinutes
                && currentTotalMinutes < endTotalMinutes;
    }

    /**
     * Each element must parse as an integer, or Integer.valueOf throws NumberFormatException. The
     * placeholder 9 never equals a day from 1 to 7.
     */
    private static boolean containsDay(String[] days, int find) {
        boolean contain = false;
        for (String day : days) {
            if (find == Integer.valueOf(day)) {
                contain = true;
                break;
            }
        }
        return contain;
    }
}
