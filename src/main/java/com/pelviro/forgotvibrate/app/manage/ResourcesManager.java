/*
 * Caches localized weekday abbreviations and action labels from string resources, plus four
 * drawable ids, and translates between those names and numeric indexes. A single shared instance
 * is built from the first context passed in, and loadResources refreshes the cached strings, for
 * example when LocaleReceiver runs. getDayIndex and getDayName number Monday as 1 through Sunday
 * as 7. getDayNameFromSunday numbers Sunday as 1, the same numbering as java.util.Calendar's
 * DAY_OF_WEEK. Action names are read by getActionName from indexes 0 to 3, while getActionIndex
 * returns values 1 to 4.
 */
package com.pelviro.forgotvibrate.app.manage;

import android.content.Context;
import android.content.res.Resources;

import com.pelviro.forgotvibrate.app.R;

public class ResourcesManager {

    /**
     * Created lazily by getInstance; the context of the first call is kept for the instance's
     * lifetime, and later contexts are ignored.
     */
    private static ResourcesManager instance;

    /**
     * Kept so loadResources can read resources again on every reload.
     */
    private Context context;

    private String monday;
    private String tuesday;
    private String wednesday;
    private String thursday;
    private String friday;
    private String saturday;
    private String sunday;

    private String actionOne;
    private String actionTwo;
    private String actionThree;
    private String actionFour;

    private int iconNone;
    private int iconOne;
    private int iconTwo;
    private int iconThree;

    /**
     * Seven asset URIs; getPhotoUrls returns this same array, so every caller shares it.
     */
    private static String[] photoUrls = new String[]{
            "assets://photo_01.png",
            "assets://photo_02.png",
            "assets://photo_03.png",
            "assets://photo_04.png",
            "assets://photo_05.png",
            "assets://photo_06.png",
            "assets://photo_07.png",
    };

    private ResourcesManager(Context context) {
        this.context = context;
        loadResources();
    }

    public static ResourcesManager getInstance(Context context) {
        if (instance == null) {
            instance = new ResourcesManager(context);
        }
        return instance;
    }

    public static String[] getPhotoUrls() {
        return photoUrls;
    }

    /**
     * offset: monday, 1
     * tuesday,2
     * wednesday,3
     * thursday,4
     * friday,5
     * saturday,6
     * sunday,7
     *
     * translate Name to Index.
     *
     * @throws IllegalArgumentException
     */
    public int getDayIndex(String day) throws IllegalArgumentException {
        // Matches the exact abbreviation strings of the last loadResources call, so a name stored
        // under another locale throws. A null day throws NullPointerException before any
        // comparison. Example: the Monday abbreviation gives 1.
        if (day.equals(monday)) {
            return 1;
        } else if (day.equals(tuesday)) {
            return 2;
        } else if (day.equals(wednesday)) {
            return 3;
        } else if (day.equals(thursday)) {
            return 4;
        } else if (day.equals(friday)) {
            return 5;
        } else if (day.equals(saturday)) {
            return 6;
        } else if (day.equals(sunday)) {
            return 7;
        } else {
            throw new IllegalArgumentException("Unknown weekday: " + day);
        }
    }


    /**
     * translate Index to Name.
     *
     * @throws IllegalArgumentException
     */
    public String getDayName(int day) throws IllegalArgumentException {
        // Inverse of getDayIndex for 1 to 7; any other value throws, including 0.
        switch (day) {
            case 1:
                return monday;
            case 2:
                return tuesday;
            case 3:
                return wednesday;
            case 4:
                return thursday;
            case 5:
                return friday;
            case 6:
                return saturday;
            case 7:
                return sunday;
            default:
                throw new IllegalArgumentException("Unknown weekday: " + day);
        }
    }

    /**
     * Sunday-first numbering: 1 gives Sunday and 2 gives Monday, up to 7 for Saturday.
     */
    public String getDayNameFromSunday(int day) throws IllegalArgumentException {
        switch (day) {
            case 1:
                return sunday;
            case 2:
                return monday;
            case 3:
                return tuesday;
            case 4:
                return wednesday;
            case 5:
                return thursday;
            case 6:
                return friday;
            case 7:
                return saturday;
            default:
                throw new IllegalArgumentException("Unknown weekday: " + day);
        }
    }

    /**
     * Must run before any lookup. The constructor calls it, and it is public so cached strings can
     * be refreshed when the locale changes.
     */
    public void loadResources() {
        Resources rs = this.context.getResources();
        monday = rs.getString(R.string.abbr_monday);
        tuesday = rs.getString(R.string.abbr_tuesday);
        wednesday = rs.getString(R.string.abbr_wednesday);
        thursday = rs.getString(R.string.abbr_thursday);
        friday = rs.getString(R.string.abbr_friday);
        saturday = rs.getString(R.string.abbr_saturday);
        sunday = rs.getString(R.string.abbr_sunday);

        actionOne = rs.getString(R.string.action_vibrate);
        actionTwo = rs.getString(R.string.action_one_minute_later);
        actionThree = rs.getString(R.string.action_silent);
        actionFour = rs.getString(R.string.action_not_unlock);

        // Drawable ids do not depend on the locale but are set here along with the strings.
        iconNone = R.drawable.vibrater;
        iconOne = R.drawable.schedule1;
        iconTwo = R.drawable.vibrate;
        iconThree = R.drawable.mute;
    }

    /**
     * Returns 1 to 4 in the order vibrate, one minute later, silent, not unlock; any other name
     * throws, and a null name throws NullPointerException.
     */
    public int getActionIndex(String name) throws IllegalArgumentException {
        if (name.equals(actionOne)) {
            return 1;
        } else if (name.equals(actionTwo)) {
            return 2;
        } else if (name.equals(actionThree)) {
            return 3;
        } else if (name.equals(actionFour)) {
            return 4;
        } else {
            throw new IllegalArgumentException("Unknown action: " + name);
        }
    }

    /**
     * Zero-based: 0 to 3 map to the same four action labels, and any other value throws.
     */
    public String getActionName(int which) throws IllegalArgumentException {
        switch (which) {
            case 0:
                return actionOne;
            case 1:
                return actionTwo;
            case 2:
                return actionThree;
            case 3:
                return actionFour;
            default:
                throw new IllegalArgumentException("Unknown number of action" + which);

        }

    }

    /**
     * Maps 0 to 3 onto the four drawable ids, with 0 giving iconNone; other values throw.
     */
    public int getIconRes(int which) throws IllegalArgumentException {
        switch (which) {
            case 0:
                return iconNone;
            case 1:
                return iconOne;
            case 2:
                return iconTwo;
            case 3:
                return iconThree;
            default:
                throw new IllegalArgumentException("Unknown number of action" + which);

        }

    }


}
