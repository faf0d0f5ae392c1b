/*
 * Shows HeaderHomePage in the content root under a transparent status bar, and leaves only on a
 * second back press within 2000 ms.
 */
package com.pelviro.forgotvibrate.app.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.pelviro.forgotvibrate.app.R;
import com.pelviro.forgotvibrate.app.fragments.HeaderHomePage;
import com.pelviro.forgotvibrate.app.utils.StatusBarUtils;

public class MainActivity extends BaseActivity {

  private long lastBackPressTime = -1L;

  @Override public void onBackPressed() {
    long phoneTime = System.currentTimeMillis();
    // The -1 start makes the first press always show the hint. Presses at t and t + 1500 ms exit,
    // while a second press at t + 2500 ms shows the hint again and restarts the window.
    if (phoneTime - lastBackPressTime < 2000)
      super.onBackPressed();
    else {
      lastBackPressTime = phoneTime;
      Toast.makeText(this, getString(R.string.main_back_hint), Toast.LENGTH_SHORT).show();
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtils.applyTransparentStatusBar(this);
    // replace removes any fragment restored into the container, so a recreated activity keeps one
    // home page.
    getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new HeaderHomePage(), "homepage").commit();
  }
}
