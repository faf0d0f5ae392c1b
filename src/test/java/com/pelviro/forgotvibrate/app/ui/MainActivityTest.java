/*
 * Tests the home screen with Robolectric and supplies helpers that other tests use. home() reaches
 * MainActivity the way a returning user does, and row() flattens a list row into
 * "title|date|description|loaded". The tests cover the empty state, card rows with pictures from
 * assets and from storage, the service switch that reveals descriptions, leaving by pressing back
 * twice, and a SenseImageView drawn after being created in code.
 */
package com.pelviro.forgotvibrate.app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelviro.forgotvibrate.app.AppTestCase;
import com.pelviro.forgotvibrate.app.Cards;
import com.pelviro.forgotvibrate.app.R;
import com.pelviro.forgotvibrate.app.manage.SpManager;
import com.pelviro.forgotvibrate.app.utils.StorageUtils;
import com.pelviro.forgotvibrate.app.widget.SenseImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class MainActivityTest extends AppTestCase {

    /** A later launch: the launcher activity passes straight on to the home screen. */
    static MainActivity home() {
        // Setting first_open_app to 0 before WelcomeUI starts makes this a later launch.
        SpManager.getInstance(RuntimeEnvironment.getApplication()).putInt("first_open_app", 0);
        MainActivity main = startNext(Robolectric.buildActivity(WelcomeUI.class, launcherIntent()).setup().get(), MainActivity.class);
        // Waits until no view with id empty_add_sense is left in the layout.
        idleUntil(() -> main.findViewById(R.id.empty_add_sense) == null);
        return main;
    }

    /** The texts of list row i (0 is the list header), and whether its picture was loaded. */
    static String row(MainActivity main, int i) {
        View row = ((ListView) main.findViewById(R.id.card_list)).getChildAt(i);
        String s = "";
        // Rows not laid out yet give "", so idleUntil can poll this without a null pointer.
        if (row == null) return s;
        for (int id : new int[]{R.id.shared_text_title, R.id.shared_text_date, R.id.shared_text_description})
            s += ((TextView) row.findViewById(id)).getText() + "|";
        // Gives, for example, "Gym|Weekend||true", with an empty description in the middle.
        return s + (((android.widget.ImageView) row.findViewById(R.id.shared_image_card)).getDrawable() != null);
    }

    static boolean cached(String uri) {
        // True once the image loader has written the picture for that uri into its disk cache.
        return ImageLoader.getInstance().getDiskCache().get(uri).exists();
    }

    @Test
    public void homeListsCardsAndBackTwiceLeaves() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        MainActivity main = home();
        ViewGroup page = (ViewGroup) main.findViewById(R.id.card_list).getParent();
        // The empty-list text is the second child of the list's parent.
        TextView empty = (TextView) page.getChildAt(1);
        assertEquals(c.getString(R.string.empty_cards), empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
        CompoundButton service = (CompoundButton) main.findViewById(R.id.serverSwitch);
        assertFalse(service.isChecked());

        // Work runs Monday (1) to Friday (5), which the row shows as "Weekdays"; its picture is an
        // asset.
        Cards.insert("Work", 1, "assets://photo_01.png", "9:1:2:3:4:5", "09:00", "17:00", "9:1", "9:4", "Silent until 17:00");
        try (InputStream in = c.getAssets().open("photo_02.png")) {
            // Gym's picture is a real file in storage, copied from an asset so that it can be
            // decoded.
            Files.copy(in, StorageUtils.getImageFile(c, "PIC1.jpg").toPath());
        }
        // The days "9:7:6" still show as "Weekend", so the order of days in storage does not
        // matter.
        Cards.insert("Gym", 0, "PIC1.jpg", "9:7:6", "09:00", "17:00", "9:1", "9:4", "Silent until 17:00");
        idleUntil(() -> row(main, 1).endsWith("true") && row(main, 2).endsWith("true"));
        assertEquals(View.GONE, empty.getVisibility());
        // Descriptions stay blank while the service is off, even though they are stored.
        assertEquals("Work|Weekdays||true", row(main, 1));
        assertEquals("Gym|Weekend||true", row(main, 2));
        assertTrue(cached("assets://photo_01.png"));
        assertTrue(cached(Uri.fromFile(StorageUtils.getImageFile(c, "PIC1.jpg")).toString()));

        service.performClick();
        idle(500);
        assertTrue(SpManager.getInstance(c).getBoolean("service"));
        // Once the service is on, the stored description appears.
        assertEquals("Work|Weekdays|Silent until 17:00|true", row(main, 1));

        main.onBackPressed();
        // The first back only shows a hint toast, and the second one leaves.
        assertEquals(c.getString(R.string.main_back_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Sends one event at x and half the view's height, with no meta state; it is recycled
        // after dispatch because obtain() takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tapBesideTheThumbWithAJitterTurnsTheServiceOn() {
        Cards.add("Work", "9:1");
        CompoundButton service = (CompoundButton) ((Activity) Cards.home().getContext()).findViewById(R.id.serverSwitch);
        // Two pixels inside the right padding, near the switch's end.
        float x = service.getWidth() - service.getPaddingRight() - 2;
        touch(service, MotionEvent.ACTION_DOWN, x);
        // A one-pixel move between down and up must still count as a tap rather than a drag.
        touch(service, MotionEvent.ACTION_MOVE, x - 1);
        touch(service, MotionEvent.ACTION_UP, x - 1);
        idle(500);
        assertTrue(service.isChecked());
        assertTrue(SpManager.getInstance(RuntimeEnvironment.getApplication()).getBoolean("service"));
    }

    @Test
    public void pictureViewMadeInCodeDraws() {
        // visible() attaches the window so that views added later are laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        SenseImageView view = new SenseImageView(activity);
        activity.setContentView(view);
        idle(100);
        // The test passes as long as drawing onto a 10 by 10 bitmap throws nothing.
        view.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    }
}
