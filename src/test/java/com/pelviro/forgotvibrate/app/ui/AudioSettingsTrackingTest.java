/*
 * Exercises three behaviours of the app with Robolectric. A burst of taps on MainActivity's header
 * title opens AudioTestActivity, whose four buttons set the ringer mode and the
 * vibrate_when_ringing system setting. The settings screen's first switch writes "send_feedback"
 * into the default shared preferences. Screen tracking stops once that preference is false. Each
 * test builds MainActivity afresh, and the first two follow the activity it starts into the next
 * screen, so only the preference file links them.
 */
package com.pelviro.forgotvibrate.app.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.analytics.Tracker;
import com.pelviro.forgotvibrate.app.AppTestCase;
import com.pelviro.forgotvibrate.app.R;
import com.pelviro.forgotvibrate.app.SenseApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AudioSettingsTrackingTest extends AppTestCase {

    /**
     * The package name followed by "_preferences" is the file Android uses for a package's default
     * shared preferences, which is where the settings screen keeps "send_feedback".
     */
    private static final String PREFS = "com.pelviro.forgotvibrate.app_preferences";

    /** The fragments package is instrumented so its System.currentTimeMillis follows the looper's clock. */
    @Test
    @Config(instrumentedPackages = "com.pelviro.forgotvibrate.app.fragments")
    public void fiveQuickTitleTapsOpenAudioTestWhoseButtonsSetTheRinger() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View title = main.findViewById(R.id.headerTitle);
        for (int i = 0; i < 5; i++) { // slow: 2.4 s in all
            title.performClick();
            // Idling 600 ms between taps moves the main looper's clock, which the instrumented
            // fragments package reads, so the taps look spread out in time; the assertion below
            // shows that five taps spread this far do not count.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        // Taps with no idle between them share one clock reading, so this burst is quick enough
        // and AudioTestActivity is started.
        for (int i = 0; i < 5; i++) title.performClick();
        Activity audio = startNext(main, AudioTestActivity.class);

        AudioManager am = audio.getSystemService(AudioManager.class);
        int[] buttons = {R.id.audio_silent, R.id.audio_ring, R.id.audio_vibrate, R.id.audio_ring_and_vibrate};
        int[] modes = {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_NORMAL,
                AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL};
        // Odd indices are the two NORMAL buttons, so i / 2 gives 0 for i = 1 and 1 for i = 3; the
        // -1 default makes an unset setting fail the check.
        for (int i = 0; i < 4; i++) {
            audio.findViewById(buttons[i]).performClick();
            assertEquals(modes[i], am.getRingerMode());
            // ring: vibrate_when_ringing 0; ring and vibrate: 1
            if (i % 2 == 1)
                assertEquals(i / 2, Settings.System.getInt(audio.getContentResolver(), "vibrate_when_ringing", -1));
        }
        // Home in the action bar must finish the audio screen.
        shadowOf(audio).clickMenuItem(android.R.id.home);
        assertTrue(audio.isFinishing());
    }

    @Test
    public void homeMenuOpensSettingsWhoseSwitchStoresSendFeedback() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = startNext(main, SettingsActivity.class);
        SharedPreferences prefs = settings.getSharedPreferences(PREFS, 0);
        @SuppressWarnings("deprecation")
        SwitchPreference feedback = (SwitchPreference) settings.findPreference("send_feedback");
        // The test writes nothing before this point, so both the checked switch and the stored
        // true come from the settings screen's starting state.
        assertTrue(feedback.isChecked());
        assertTrue(prefs.getBoolean("send_feedback", false));

        ListView list = settings.getListView();
        // Position 0 is taken to be the send_feedback switch, and clicking its row toggles it; the
        // default of true in the read below proves that false was actually written.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFalse(feedback.isChecked());
        assertFalse(prefs.getBoolean("send_feedback", true));
    }

    @Test
    public void screensAreTrackedOnlyWhileSendFeedbackIsOn() throws Exception {
        SenseApplication app = (SenseApplication) RuntimeEnvironment.getApplication();
        // Reflection reads SenseApplication's private "trackers" map, keyed by TrackerName, so the
        // APP_TRACKER entry can be inspected directly.
        Field field = SenseApplication.class.getDeclaredField("trackers");
        field.setAccessible(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        Tracker tracker = ((Map<?, Tracker>) field.get(app)).get(SenseApplication.TrackerName.APP_TRACKER);
        // "&cd" is the Analytics screen-name field, which MainActivity's screen view has set.
        assertEquals("MainActivity", tracker.get("&cd"));
        // "&a" is recorded so that an unchanged value later shows the tracker took no new hit.
        String hits = tracker.get("&a");

        // commit() writes synchronously, so the preference is already false when AudioTestActivity
        // is built.
        app.getSharedPreferences(PREFS, 0).edit().putBoolean("send_feedback", false).commit();
        Robolectric.buildActivity(AudioTestActivity.class).setup();
        // The screen name staying "MainActivity" shows that AudioTestActivity did not report
        // itself.
        assertEquals("MainActivity", tracker.get("&cd"));
        assertEquals(hits, tracker.get("&a"));
    }
}
