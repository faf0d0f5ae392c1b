/*
 * Switches the phone's ringer between normal, silent and vibrate through the system AudioManager,
 * and sets whether the phone vibrates while it rings. A single instance, built from the first
 * context passed in, holds the AudioManager and one saved ringer mode. turnOnVibrate and
 * turnOffVibrate write the vibrate setting and then force normal mode. saveRingerMode must run
 * before restoreRingerMode, or the restore does nothing.
 */
package com.pelviro.forgotvibrate.app.manage;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;

import com.pelviro.forgotvibrate.app.utils.LogWrapper;

/**
 * Singleton around AudioManager for ringer mode and the vibrate-when-ringing setting.
 */
public class RingerManager {

    /**
     * Created lazily by getInstance; after that, every caller shares it and its savedRingerMode.
     */
    private static RingerManager instance;

    private Context context;

    /**
     * -1 means no ringer mode is saved.
     */
    private int savedRingerMode = -1;

    private final String tag = "AudioManager";

    private int normalMode = AudioManager.RINGER_MODE_NORMAL;

    private int silentMode = AudioManager.RINGER_MODE_SILENT;

    private int vibrateMode = AudioManager.RINGER_MODE_VIBRATE;

    private AudioManager audioManager;

    private RingerManager(Context context) {
        this.context = context;
        // The setters check this for null and only log in that case, which leaves the ringer
        // unchanged.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Only the context from the first call is kept; later contexts are ignored.
     */
    public static RingerManager getInstance(Context context) {
        if (instance == null) {
            instance = new RingerManager(context);
        }
        return instance;
    }


    @SuppressWarnings("deprecation")
    private void setVibrateWhenRinging(boolean vibrate) {
        if (audioManager == null) {
            LogWrapper.logError("WTF, am(AudioManager) is NULL");
            return;
        }
        // Below API 16 the deprecated setVibrateSetting is used. From API 16 on, the system
        // setting is written instead (1 on, 0 off), which needs WRITE_SETTINGS.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                    vibrate ? AudioManager.VIBRATE_SETTING_ON : AudioManager.VIBRATE_SETTING_OFF);
        } else {
            Settings.System.putInt(context.getContentResolver(), "vibrate_when_ringing",
                    vibrate ? 1 : 0);
        }
    }

    /**
     * Called after setVibrateWhenRinging; sets the ringer mode to normal.
     */
    private void applyRingerMode() {
        if (audioManager == null) {
            LogWrapper.logError("WTF, am(AudioManager) is NULL");
            return;
        }
        audioManager.setRingerMode(normalMode);

    }

    public void setSilentMode() {
        if (audioManager == null) {
            LogWrapper.logError("WTF, am(AudioManager) is NULL");
            return;
        }
        audioManager.setRingerMode(silentMode);
    }

    public void setVibrateMode() {
        if (audioManager == null) {
            LogWrapper.logError("WTF, am(AudioManager) is NULL");
            return;
        }
        audioManager.setRingerMode(vibrateMode);
    }

    /**
     * The vibrate setting is changed first, then the ringer is forced to normal mode.
     */
    public void turnOffVibrate() {
        setVibrateWhenRinging(false);
        // The ringer is set after the setting, so the phone ends in normal mode whatever mode it
        // was in before; for example, from silent, turning vibrate off leaves the phone ringing
        // without vibration.
        applyRingerMode();
    }

    public void turnOnVibrate() {
        setVibrateWhenRinging(true);
        applyRingerMode();
    }

    public void saveRingerMode() {
        // Overwrites any earlier saved mode, so only the latest save can be restored.
        savedRingerMode = audioManager.getRingerMode();
    }

    public void restoreRingerMode() {
        // Resetting to -1 makes the restore happen once; a second call without a new save does
        // nothing.
        if (savedRingerMode != -1) {
            // Any mode set since the save, by these methods or elsewhere, is replaced by the saved
            // one.
            audioManager.setRingerMode(savedRingerMode);
            savedRingerMode = -1;
        }
    }
}
