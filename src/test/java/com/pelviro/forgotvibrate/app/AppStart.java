/*
 * Runs the launcher activity under Robolectric with native graphics and reports what it shows. The
 * test builds the activity from launcherIntent and lets the main looper run for three seconds. It
 * then walks the decor view to print every visible, non-empty text, draws the decor view into a
 * bitmap and saves that as a PNG.
 */
package com.pelviro.forgotvibrate.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (see README): launches the manifest's launcher activity as Android does, prints
 * the texts on its screen and writes a picture of the screen to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        // Class.forName turns the manifest's activity name into a class, and asSubclass throws if
        // that class is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcherIntent().getComponent().getClassName()).asSubclass(Activity.class),
                launcherIntent()).setup().visible().get();
        idle(3000);
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(screen);
        // The decor view must already be laid out, because createBitmap refuses a width or height
        // of 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
