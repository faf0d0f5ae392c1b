/*
 * Wraps the private SharedPreferences file "smart_sense" behind a single shared instance. Missing
 * keys return the defaults -1, an empty string, or false. Every write uses commit(), which writes
 * to disk before returning. Writing the boolean "service" also starts or stops WorkerService and
 * has RingerManager save or restore the ringer mode.
 */
package com.pelviro.forgotvibrate.app.manage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelviro.forgotvibrate.app.service.WorkerService;

public class SpManager {

    /**
     * Built from the first context passed to getInstance and reused for every later call.
     */
    private static SpManager instance;


    private Context context;

    private SharedPreferences preferences;

    private SpManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("smart_sense", Context.MODE_PRIVATE);
    }

    public static SpManager getInstance(Context context) {
        if (instance == null)
            instance = new SpManager(context);
        return instance;
    }

    public int getInt(String key) {
        // A missing key returns -1, the same value as a stored -1.
        return preferences.getInt(key, -1);
    }

    public void putInt(String key, int value) {
        // commit() blocks until written; its success flag is not checked.
        preferences.edit().putInt(key, value).commit();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        // The preference is written first, so it already holds the new value when the service is
        // started or stopped.
        preferences.edit().putBoolean(key, value).commit();
        // start or stop the worker service when the service switch changes
        if (context != null && key.equals("service")) {
            Intent workerServiceIntent = new Intent(context, WorkerService.class);
            if (value) {
                context.startService(workerServiceIntent);
                RingerManager.getInstance(context).saveRingerMode();
            } else {
                context.stopService(workerServiceIntent);
                RingerManager.getInstance(context).restoreRingerMode();
            }
        }
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }


}
