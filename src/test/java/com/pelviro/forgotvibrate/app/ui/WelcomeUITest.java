/*
 * Checks the first-run path: the launcher intent opens WelcomeUI, and the preferences already hold
 * their defaults. The start button stays disabled until 3000 ms pass. Clicking it finishes the
 * screen and opens MainActivity, and a later launch of WelcomeUI finishes at once and starts
 * MainActivity.
 */
package com.pelviro.forgotvibrate.app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;


import com.pelviro.forgotvibrate.app.AppTestCase;
import com.pelviro.forgotvibrate.app.R;
import com.pelviro.forgotvibrate.app.manage.SpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WelcomeUITest extends AppTestCase {

    @Test
    public void firstLaunchShowsWelcomeThenHomeAndLaterLaunchesSkipIt() {
        assertEquals(WelcomeUI.class.getName(), launcherIntent().getComponent().getClassName());
        SpManager sp = SpManager.getInstance(RuntimeEnvironment.getApplication());
        // Defaults exist before any screen is built: a day list of the leading 9 plus every code 1
        // to 7, a start action count of 9, the service off and first_open_app at 1.
        assertEquals("9:1:2:3:4:5:6:7", sp.getString("weekdays"));
        assertEquals("9", sp.getString("start_action_count"));
        assertFalse(sp.getBoolean("service"));
        assertEquals(1, sp.getInt("first_open_app"));

        Activity welcome = Robolectric.buildActivity(WelcomeUI.class, launcherIntent()).setup().get();
        Button start = welcome.findViewById(R.id.first_acquaint_start);
        assertFalse(start.isEnabled());
        // The button is enabled after a delay, so idle(3000) must advance the clock before it can
        // be clicked.
        idle(3000);
        assertTrue(start.isEnabled());
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(welcome.getString(R.string.app_name),
                ((TextView) welcome.findViewById(0x7f090060)).getText().toString());

        start.performClick();
        assertTrue(welcome.isFinishing());
        startNext(welcome, MainActivity.class);

        Activity again = Robolectric.buildActivity(WelcomeUI.class, launcherIntent()).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
