/*
 * Makes an activity's status bar translucent and tints it through SystemBarTintManager, then
 * records the status bar and action bar heights in static fields for other code to read. The two
 * apply methods differ only in tint color: applyTransparentStatusBar uses a transparent tint and
 * applyStatusBarTint uses the app's status_bar_color. Both overwrite the shared static heights.
 * Until one of them has run, both getters return the int default of 0; after that they report
 * values from the last activity passed in.
 */
package com.pelviro.forgotvibrate.app.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.pelviro.forgotvibrate.app.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class StatusBarUtils {
    /**
     * Status bar height as reported by the tint manager's config. It is written by whichever apply
     * method ran last.
     */
    public static int statusBarHeight;
    /**
     * Action bar height read from a fixed dimension resource, not from the tint manager's config.
     */
    public static int actionBarHeight;

    public static int getStatusBarHeight(){
        return statusBarHeight;
    }

    public static void applyTransparentStatusBar(Activity activity){
        // FLAG_TRANSLUCENT_STATUS exists from API 19. On older versions only the tint manager part
        // below runs.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();
            // OR-ing the flag into the current attributes keeps any window flags already set.
            attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attrs);
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintColor(activity.getResources().getColor(android.R.color.transparent));
        SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();

        // The config's action bar height is only logged here; the stored value comes from the
        // resource on the next lines.
        LogWrapper.logError("SB: "+config.getStatusBarHeight()+" AB: "+config.getActionBarHeight());
        statusBarHeight = config.getStatusBarHeight();
        actionBarHeight = activity.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
    }

    public static int getActionBarHeight() {
        return actionBarHeight;
    }

    public static void applyStatusBarTint(Activity activity){
        // Same window setup as applyTransparentStatusBar; only the tint color below differs.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attrs);
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintColor(activity.getResources().getColor(R.color.status_bar_color));
        SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();

        LogWrapper.logError("SB: "+config.getStatusBarHeight()+" AB: "+config.getActionBarHeight());
        statusBarHeight = config.getStatusBarHeight();
        actionBarHeight = activity.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
    }
}
