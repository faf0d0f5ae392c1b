/*
 * Tests the parts the scheduled check relies on: the time-window test, the day-list test, saving
 * and restoring the ringer mode, and ContentUtils.updateEvents run over the stored cards. The
 * helpers settledNow, today, addCard and read come from ServiceJobsTest, and tests that read the
 * clock call settledNow first. Both fields use the shared Robolectric application and its
 * AudioManager.
 */
package com.pelviro.forgotvibrate.app.utils;

import android.app.Application;
import android.content.ContentValues;
import android.media.AudioManager;

import com.pelviro.forgotvibrate.app.AppTestCase;
import com.pelviro.forgotvibrate.app.manage.RingerManager;
import com.pelviro.forgotvibrate.app.manage.SpManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.pelviro.forgotvibrate.app.service.ServiceJobsTest.*;
import static org.junit.Assert.*;

/** The rules the scheduled check rests on. */
public class ScheduleRulesTest extends AppTestCase {

    final Application app = RuntimeEnvironment.getApplication();
    final AudioManager audio = app.getSystemService(AudioManager.class);

    /**
     * Turns minutes of the day into HH:MM; for example, 485 gives 08:05. Values are not wrapped,
     * so -1 gives 00:-1, and the callers' now plus or minus one must stay inside the day.
     */
    private static String at(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    @Test
    public void nowInRangeExcludesBothEnds() throws Exception {
        int now = settledNow();
        assertTrue(DateUtils.isNowInRange(at(now - 1), at(now + 1)));
        assertFalse(DateUtils.isNowInRange(at(now), at(now + 1)));
        assertFalse(DateUtils.isNowInRange(at(now - 1), at(now)));
    }

    @Test
    public void todayIncludedOnlyWhenItsCodeIsListed() throws Exception {
        settledNow();
        int today = today();
        // The first listed code is the next day, wrapping 7 to 1. With today 3, the list 9:4:3
        // matches and 9:4:5 does not.
        assertTrue(DateUtils.isTodayIncluded("9:" + (today % 7 + 1) + ":" + today));
        assertFalse(DateUtils.isTodayIncluded("9:" + (today % 7 + 1) + ":" + ((today + 1) % 7 + 1)));
    }

    @Test
    public void savedRingerModeIsRestoredOnce() {
        RingerManager ringer = RingerManager.getInstance(app);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ringer.saveRingerMode();
        ringer.setSilentMode();
        ringer.restoreRingerMode();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        // The saved mode serves one restore only: after silencing again, the second restore leaves
        // the ringer silent.
        ringer.setSilentMode();
        ringer.restoreRingerMode();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    @Test
    public void checkWithoutCardsLeavesTheRinger() {
        SpManager.getInstance(app).putBoolean("service", true);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ContentUtils.updateEvents(app, app.getContentResolver().query(DataUtils.contentUri, null, null, null, null));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void lastActionCodeWinsAndAnUnknownCodeFails() throws Exception {
        SpManager.getInstance(app).putBoolean("service", true);
        // The card covers all of today. With start codes 1 then 3, the ringer ends in vibrate and
        // current_mode.txt records it.
        addCard("9:" + today(), "00:00", "23:59", "9:1:3", "9:2");
        ContentUtils.updateEvents(app, app.getContentResolver().query(DataUtils.contentUri, null, null, null, null));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals("Vibrate", read("current_mode.txt"));

        // A null selection makes the update rewrite every row, so the one card now carries 9:5,
        // which updateEvents rejects.
        ContentValues values = new ContentValues();
        values.put("start_actions", "9:5");
        app.getContentResolver().update(DataUtils.contentUri, values, null, null);
        try {
            ContentUtils.updateEvents(app, app.getContentResolver().query(DataUtils.contentUri, null, null, null, null));
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Unknown action code: 9:5", e.getMessage());
        }
    }
}
