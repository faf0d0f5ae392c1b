/*
 * Opens a screen built from the preference resource; the PreferenceActivity framework writes each
 * change the user makes back on its own.
 */
package com.pelviro.forgotvibrate.app.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.pelviro.forgotvibrate.app.R;

/**
 * Shows the settings of R.xml.preferences, kept in the default preferences that
 * SenseApplication.trackScreen reads.
 */
public class SettingsActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
