/*
 * Tests the service jobs end to end under Robolectric. The main screen's switch starts and stops
 * WorkerService, and a repeating alarm makes the service apply the card that covers the current
 * time and describe each card's next change. A boot broadcast restarts the service only when the
 * "service" preference is on, and a locale change reloads day and action names. Times come from
 * the real clock, so the helpers avoid minutes near midnight.
 */
package com.pelviro.forgotvibrate.app.service;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelviro.forgotvibrate.app.AppTestCase;
import com.pelviro.forgotvibrate.app.Cards;
import com.pelviro.forgotvibrate.app.R;
import com.pelviro.forgotvibrate.app.manage.ResourcesManager;
import com.pelviro.forgotvibrate.app.manage.SpManager;
import com.pelviro.forgotvibrate.app.ui.MainActivity;
import com.pelviro.forgotvibrate.app.utils.StorageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 to 8: the service switch, the scheduled check, boot and locale. */
public class ServiceJobsTest extends AppTestCase {

    final Application app = RuntimeEnvironment.getApplication();
    final ShadowApplication shadowApp = shadowOf(app);
    /**
     * Robolectric's audio service keeps the ringer mode, so the test can set it and read back what
     * the app applied.
     */
    final AudioManager audio = app.getSystemService(AudioManager.class);

    public static void addCard(String weekday, String begin, String end, String startActions, String endActions) {
        Cards.insert("card", 1, "assets://photo_01.png", weekday, begin, end, startActions, endActions, null);
    }

    /** Minutes since midnight, waiting out 00:00, 23:58, 23:59 and the last seconds of a minute. */
    public static int settledNow() throws InterruptedException {
        while (true) {
            Calendar c = Calendar.getInstance();
            int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
            // now > 0 skips 00:00, and now < 1438 (23 * 60 + 58) skips 23:58 and 23:59, so a card
            // from 00:00 to 23:59 covers the moment; keeping the seconds under 50 leaves time to
            // finish before the minute turns.
            if (now > 0 && now < 1438 && c.get(Calendar.SECOND) < 50) return now;
            Thread.sleep(1000);
        }
    }

    /** Today as cards number days: 1 Monday to 7 Sunday. */
    public static int today() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday as 1 and Monday as 2, so Monday becomes 1 and Sunday becomes 7.
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    @Test
    public void switchStartsAndStopsServiceAndRefusesWithoutCards() throws Exception {
        SpManager.getInstance(app).putBoolean("service", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CompoundButton sw = (CompoundButton) main.findViewById(R.id.serverSwitch);
        ListView list = (ListView) main.findViewById(R.id.card_list);
        // With no cards, the screen is expected to turn the stored flag off.
        idleUntil(() -> !SpManager.getInstance(app).getBoolean("service"));
        assertFalse(sw.isChecked());
        shadowApp.clearStartedServices();
        // With only the list header and no cards, the tap is refused: the switch stays off, a
        // toast shows and no service starts.
        sw.performClick();
        assertFalse(sw.isChecked());
        assertEquals(main.getString(R.string.at_least_add_one), ShadowToast.getTextOfLatestToast());
        assertNull(shadowApp.getNextStartedService());

        addCard("9:1:2", "08:00", "09:00", "9:3", "9:2");
        idleUntil(() -> list.getAdapter().getCount() == 2);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        sw.performClick();
        assertTrue(SpManager.getInstance(app).getBoolean("service"));
        assertEquals(WorkerService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        // The mode is changed while the service runs; stopping the service must bring back the
        // vibrate mode set before it started.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        sw.performClick();
        assertFalse(SpManager.getInstance(app).getBoolean("service"));
        assertEquals(WorkerService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void alarmCheckAppliesCardsAndDescribesThem() throws Exception {
        // tomorrow and later wrap from 7 to 1, so today 7 gives tomorrow 1 and later 2.
        int now = settledNow(), today = today(), tomorrow = today % 7 + 1, later = tomorrow % 7 + 1;
        // The second card starts in the half of the day away from now, so it is not active yet:
        // 18:00 before noon (720 minutes), 06:00 after.
        String begin = now < 720 ? "18:00" : "06:00";
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        addCard("9:" + today, "00:00", "23:59", "9:4", "9:2");
        addCard("9:" + today + ":" + tomorrow, begin, now < 720 ? "20:00" : "08:00", "9:3", "9:1");
        // The third card's days come after tomorrow, so its next start is at least two days away.
        addCard("9:" + (later % 7 + 1) + ":" + later, "07:30", "09:00", "9:1", "9:2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.card_list);
        idleUntil(() -> list.getAdapter().getCount() == 4);
        ((CompoundButton) main.findViewById(R.id.serverSwitch)).performClick();

        ServiceController<WorkerService> service = Robolectric.buildService(WorkerService.class,
                shadowApp.getNextStartedService()).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(service.get().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(300000L, alarm.interval);
        // Sending the alarm's saved intent triggers what the alarm would; the receiver is then
        // expected to start the service with the workring action.
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        idle(100);
        Intent work = shadowApp.getNextStartedService();
        assertEquals("com.pelviro.forgotvibrate.workring", work.getAction());
        service.withIntent(work).startCommand(0, 2);

        String[] days = main.getResources().getStringArray(R.array.dialog_day_of_week_labels);
        // The all-day card is active and ends at 23:59; the second card's next start is tomorrow;
        // for the third, Math.min picks the smaller day number, so days 7 and 1 give the label at
        // index 0.
        List<String> expected = List.of("Until 23:59: Ring", days[tomorrow - 1] + " " + begin + ": Vibrate",
                days[Math.min(later, later % 7 + 1) - 1] + " 07:30: Silent");
        Supplier<List<String>> shown = () -> {
            List<String> texts = new ArrayList<>();
            for (int i = 1; i < 4; i++) {
                TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.shared_text_description);
                texts.add(text.getText().toString());
            }
            return texts;
        };
        idleUntil(() -> expected.equals(shown.get()));
        assertEquals(expected, shown.get());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "vibrate_when_ringing"));
        assertEquals("Silent", read("current_mode.txt"));
        // The log must hold exactly two lines, one for the service start and one for the alarm's
        // check, each ending in a newline.
        assertTrue(read("service.log").matches("Normally started @ .*\nCheck work @ .*\n"));
    }

    public static String read(String name) throws Exception {
        return new String(Files.readAllBytes(
                StorageUtils.getStorageFile(RuntimeEnvironment.getApplication(), name).toPath()));
    }

    @Test
    public void bootStartsTheServiceOnlyWhenItWasOn() {
        SpManager.getInstance(app).putBoolean("service", true);
        shadowApp.clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(100);
        assertEquals(WorkerService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        // With the flag off, the same broadcast starts nothing; the earlier start was already
        // taken off the queue.
        SpManager.getInstance(app).putBoolean("service", false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(100);
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void localeChangeReloadsDayAndActionNames() {
        ResourcesManager names = ResourcesManager.getInstance(app);
        assertEquals("Mon", names.getDayName(1));
        // "+fr" adds French to the current qualifiers, and the locale broadcast makes the same
        // ResourcesManager instance reload its names.
        RuntimeEnvironment.setQualifiers("+fr");
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idle(100);
        assertEquals("lun.", names.getDayName(1));
        assertEquals("Vibreur", names.getActionName(2));
    }
}
