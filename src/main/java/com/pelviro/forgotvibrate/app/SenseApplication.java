/*
 * Sets up the app at startup and sends screen-view hits to Google Analytics. On startup it seeds
 * default preferences on first launch, then starts the ringer, resource and image-loading
 * singletons. onCreate must obtain spManager first, because the first-run check and the default
 * seeding both go through it. trackScreen checks an opt-out flag in a separate default-named
 * preferences file on each call, and only then asks getTracker for the cached tracker.
 */
package com.pelviro.forgotvibrate.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.pelviro.forgotvibrate.app.manage.RingerManager;
import com.pelviro.forgotvibrate.app.manage.ResourcesManager;
import com.pelviro.forgotvibrate.app.manage.SpManager;
import com.pelviro.forgotvibrate.app.service.WorkerService;
import com.pelviro.forgotvibrate.app.utils.ImageLoaderUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Locale;

public class SenseApplication extends Application {

    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
    }

    private SpManager spManager;
    private HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();
    private SharedPreferences preferences;


    /**
     * Builds each tracker at most once per enum key and caches it in trackers. The method is
     * synchronized so two threads asking at once cannot both create one. If the package lookup
     * fails, the tracker is still cached, just without an app version.
     */
    private synchronized Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = analytics.newTracker(R.xml.app_tracker);
            t.enableExceptionReporting(true);
            t.setAppName(getString(R.string.app_name));
            try {
                t.setAppVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            t.setScreenResolution(getResources().getDisplayMetrics().widthPixels, getResources()
                    .getDisplayMetrics().heightPixels);
            t.setLanguage(Locale.getDefault().getLanguage());
            trackers.put(trackerId, t);
        }
        return trackers.get(trackerId);
    }

    /**
     * 最初打开程序的时候初始化sp的设定
     */
    private void initDefaultPreferences() {
        // Stored lists are colon-separated with a leading "9" placeholder. ActPickerAdapter splits
        // on ":" and treats a lone "9" as an empty list, so both action counts start empty. The
        // weekday list holds the placeholder, then 1 through 7.
        spManager.putString("weekdays", "9:1:2:3:4:5:6:7");
        spManager.putString("start_action_count", "9");
        spManager.putString("end_action_count", "9");
        spManager.putBoolean("service", false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        spManager = SpManager.getInstance(this);
        // A stored -1 is taken as no value yet, so defaults are written only on the first launch,
        // and the marker is set before the defaults.
        if (spManager.getInt("first_open_app") == -1) {
            spManager.putInt("first_open_app", 1);

            initDefaultPreferences();
        }
        isServiceEnabled(this);
        // 初始化铃声管理器
        RingerManager.getInstance(this);
        // 初始化资源管理器
        ResourcesManager.getInstance(this);
        // 初始化图片加载器
        // init universal image loader
        ImageLoaderUtils.init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        stopService(new Intent(this, WorkerService.class));
    }

    public static boolean isServiceEnabled(Context context) {
        SpManager sp = SpManager.getInstance(context);
        boolean isServiceEnabled = sp.getBoolean("service");
        sp.putBoolean("service", isServiceEnabled);
        return isServiceEnabled;
    }

    public void trackScreen(final Class<?> clz) {
        if (preferences == null)
            preferences = getSharedPreferences(SenseApplication.class.getPackage().getName() + "_preferences", MODE_PRIVATE);
        // Hits are sent unless send_feedback has been turned off; a missing key counts as on.
        if (preferences.getBoolean("send_feedback", true)) {
            Tracker tracker = getTracker(TrackerName.APP_TRACKER);
            tracker.setScreenName(clz.getSimpleName());
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }
}
