package com.pelviro.forgotvibrate.app.ui;

import android.support.v7.app.ActionBarActivity;

import com.pelviro.forgotvibrate.app.SenseApplication;

/**
 * Base activity that reports its class to the application each time
 * {@link BaseActivity#onStart()} is called.
 */
public class BaseActivity extends ActionBarActivity {

  /**
   * Tracking runs before super.onStart(). The cast throws unless the application object is a
   * SenseApplication.
   */
  @Override protected void onStart() {
    SenseApplication app = (SenseApplication) getApplication();
    app.trackScreen(getClass());
    super.onStart();
  }
}
