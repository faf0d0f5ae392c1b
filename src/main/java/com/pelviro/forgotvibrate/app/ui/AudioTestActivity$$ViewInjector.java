/*
 * Fills AudioTestActivity's four Button fields from the inflated layout by id, and reset nulls
 * them again. inject must run after the layout is set, because findRequiredView reports the quoted
 * field when an id is missing.
 */
package com.pelviro.forgotvibrate.app.ui;

import butterknife.ButterKnife;

import com.pelviro.forgotvibrate.app.R;

public class AudioTestActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.pelviro.forgotvibrate.app.ui.AudioTestActivity target, Object source) {
    target.silentButton = (android.widget.Button) finder.findRequiredView(source, R.id.audio_silent, "field 'silentButton'");
    target.ringButton = (android.widget.Button) finder.findRequiredView(source, R.id.audio_ring, "field 'ringButton'");
    target.vibrateButton = (android.widget.Button) finder.findRequiredView(source, R.id.audio_vibrate, "field 'vibrateButton'");
    target.ringAndVibrateButton = (android.widget.Button) finder.findRequiredView(source, R.id.audio_ring_and_vibrate, "field 'ringAndVibrateButton'");
  }

  /**
   * Clearing the fields drops the activity's references to its views.
   */
  public static void reset(com.pelviro.forgotvibrate.app.ui.AudioTestActivity target) {
    target.silentButton = null;
    target.ringButton = null;
    target.vibrateButton = null;
    target.ringAndVibrateButton = null;
  }
}
