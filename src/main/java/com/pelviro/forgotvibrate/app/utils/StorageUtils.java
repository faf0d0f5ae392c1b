/*
 * Keeps all of the app's files in one folder and opens them by name. getStorageFile uses the
 * external files folder when storage reports mounted, even read-only, and falls back to the
 * internal folder otherwise. Every other helper goes through it, so a file's location can change
 * when storage is mounted or unmounted.
 */
package com.pelviro.forgotvibrate.app.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Files of the app: pictures, the service log and the current ringer mode. They live in the app's
 * external files folder, or in its internal one while no external storage is mounted.
 */
public class StorageUtils {

    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isExternalStorageReadOnly() {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }

    public static File getStorageFile(Context context, String name) {
        // getExternalFilesDir can still return null, and the next line falls back to the internal
        // folder in that case.
        File dir = isExternalStorageAvailable() ? context.getExternalFilesDir(null) : null;
        return new File(dir != null ? dir : context.getFilesDir(), name);
    }

    public static File getExternalStorageFile(Context context, String name) {
        return getStorageFile(context, name);
    }

    public static File getImageFile(Context context, String name) {
        return getStorageFile(context, name);
    }

    public static boolean deleteStorageFile(Context context, String name) {
        return getStorageFile(context, name).delete();
    }

    /**
     * Appends one line to the service log.
     */
    public static void writeLog(Context context, String line) throws IOException {
        // true opens the file in append mode, and the file is created on the first write.
        FileWriter writer = new FileWriter(getStorageFile(context, "service.log"), true);
        try {
            writer.write(line + "\n");
        } finally {
            writer.close();
        }
    }

    /**
     * Replaces the stored name of the ringer mode last applied.
     */
    public static void saveCurrentMode(Context context, String mode) throws IOException {
        // false truncates the file, so it only ever holds the last mode, with no newline.
        FileWriter writer = new FileWriter(getStorageFile(context, "current_mode.txt"), false);
        try {
            writer.write(mode);
        } finally {
            writer.close();
        }
    }
}
