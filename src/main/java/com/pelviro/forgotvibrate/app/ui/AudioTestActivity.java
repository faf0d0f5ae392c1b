/*
 * Inflates activity_audio_test, has ButterKnife fill the button fields, and attaches one
 * RingerManager call to each button. The action-bar home arrow closes the screen.
 */
package com.pelviro.forgotvibrate.app.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.pelviro.forgotvibrate.app.R;
import com.pelviro.forgotvibrate.app.manage.RingerManager;

/**
 * Test screen where each button calls one RingerManager audio method. The button fields stay
 * package-visible because AudioTestActivity$$ViewInjector assigns them.
 */
public class AudioTestActivity extends BaseActivity {

  Button silentButton;
  Button ringButton;
  Button vibrateButton;
  Button ringAndVibrateButton;

  RingerManager ringerManager;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_audio_test);
    // This has to come after setContentView and before the listeners, because the listeners
    // dereference the injected fields.
    ButterKnife.inject(this);

    // A transparent icon leaves the logo area empty while the up arrow stays.
    getSupportActionBar().setIcon(android.R.color.transparent);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // One manager instance is kept in a field so all four listeners use it.
    ringerManager = RingerManager.getInstance(this);

    silentButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        ringerManager.setSilentMode();
      }
    });
    ringButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        ringerManager.turnOffVibrate();
      }
    });
    vibrateButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        ringerManager.setVibrateMode();
      }
    });
    ringAndVibrateButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        ringerManager.turnOnVibrate();
      }
    });
  }


  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Home finishes the screen, but the item still reaches super, and its result is returned.
    if (item.getItemId() == android.R.id.home)
      finish();
    return super.onOptionsItemSelected(item);
  }
}
