/*
 * Gives every Robolectric test the same clean start and helpers to drive the main looper. After
 * each test it resets the instance fields of three singletons by reflection, destroys the image
 * loader and stops animations. idle and idleUntil advance the looper's clock in 50 ms steps with
 * short real sleeps, so work on other threads can post back. startNext and launcherIntent build
 * activities the way the system would.
 */
package com.pelviro.forgotvibrate.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelviro.forgotvibrate.app.manage.RingerManager;
import com.pelviro.forgotvibrate.app.manage.ResourcesManager;
import com.pelviro.forgotvibrate.app.manage.SpManager;


import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Base of the tests: each test gets a new SenseApplication, so the singletons that keep their
 * first context are cleared after every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @After
    public void clearSingletons() throws Exception {
        // Each class must keep a static field named exactly instance; renaming it makes
        // getDeclaredField throw, and every test then fails in teardown.
        for (Class<?> c : new Class<?>[]{SpManager.class, RingerManager.class, ResourcesManager.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            // A null target sets the static field, so the next getInstance builds a fresh object
            // from the new test's application.
            field.set(null, null);
        }
        ImageLoader.getInstance().destroy();
        // The looper's queue is emptied between tests, so animations still running would stop
        // the next test's animations from getting frames.
        ValueAnimator.clearAllAnimations();
    }

    /**
     * Runs the main looper for the given time, letting animations, loaders and image loads on
     * other threads post back.
     */
    protected static void idle(long millis) {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        // Rounds up to whole 50 ms steps; for example, 120 ms runs three steps, which is 150 ms of
        // looper time.
        for (long done = 0; done < millis; done += 50) {
            looper.idleFor(Duration.ofMillis(50));
            // The real sleep gives background threads time to finish and post before the next
            // step.
            sleep(5);
        }
    }

    /**
     * Runs the main looper, with real sleeps for the loaders, tasks and image loads on other
     * threads, until the condition holds; fails if it still does not after 500 rounds (25 s of
     * looper time).
     */
    protected static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(50);
            sleep(10);
        }
        // The condition is checked once more, so a timeout fails with an assertion instead of
        // returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates the activity that from started last, with the intent it was started with.
     */
    protected static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * The launcher activity of the manifest, as the home screen finds it.
     */
    protected static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // get(0) takes the first match, so a manifest with no launcher activity throws here.
        ActivityInfo info = context.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo;
        return intent.setClassName(info.packageName, info.name);
    }
}
