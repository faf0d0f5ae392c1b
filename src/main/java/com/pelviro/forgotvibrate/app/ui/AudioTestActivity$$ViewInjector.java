package com.pelviro.forgotvibrate.app.ui;

import butterknife.ButterKnife;

public class AudioTestActivity$$ViewInjector {
  /**
   * Each button is cast from the view found by its resource id; the quoted text is only a field
   * description.
   */
  public static void inject(ButterKnife.Finder finder, final com.pelviro.forgotvibrate.app.ui.AudioTestActivity target, Object source) {
    target.silentButton = (android.widget.Button) finder.findRequiredView(source, 2131296328, "field 'mSilent'");
    target.ringButton = (android.widget.Button) finder.findRequiredView(source, 2131296329, "field 'mRing'");
    target.vibrateButton = (android.widget.Button) finder.findRequiredView(source, 2131296330, "field 'mVibrate'");
    target.ringAndVibrateButton = (android.widget.Button) finder.findRequiredView(source, 2131296331, "field 'mRingAndVibrate'");
  }

  /**
   * reset nulls every field that inject sets.
   */
  public static void reset(com.pelviro.forgotvibrate.app.ui.AudioTestActivity target) {
    target.silentButton = null;
    target.ringButton = null;
    target.vibrateButton = null;
    target.ringAndVibrateButton = null;
  }
}
