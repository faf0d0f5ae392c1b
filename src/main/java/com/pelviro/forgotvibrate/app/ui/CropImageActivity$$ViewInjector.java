package com.pelviro.forgotvibrate.app.ui;

import butterknife.ButterKnife;

public class CropImageActivity$$ViewInjector {
  /**
   * Binds the six views by resource id. Each view must have the cast type, so a layout type change
   * throws ClassCastException here.
   */
  public static void inject(ButterKnife.Finder finder, final com.pelviro.forgotvibrate.app.ui.CropImageActivity target, Object source) {
    target.progressBar = (android.widget.ProgressBar) finder.findRequiredView(source, 2131296354, "field 'mProgressBar'");
    target.cropImageView = (com.edmodo.cropper.CropImageView) finder.findRequiredView(source, 2131296355, "field 'mCropImageDrawer'");
    target.cropButtonsLayout = (android.widget.LinearLayout) finder.findRequiredView(source, 2131296356, "field 'mCropBtnDrawer'");
    target.rotateLeftView = (com.pelviro.forgotvibrate.app.widget.SenseTextView) finder.findRequiredView(source, 2131296357, "field 'mRotateLeft'");
    target.rotateRightView = (com.pelviro.forgotvibrate.app.widget.SenseTextView) finder.findRequiredView(source, 2131296358, "field 'mRotateRight'");
    target.cropDoneView = (com.pelviro.forgotvibrate.app.widget.SenseTextView) finder.findRequiredView(source, 2131296359, "field 'mCropDone'");
  }

  /**
   * reset nulls every field that inject sets.
   */
  public static void reset(com.pelviro.forgotvibrate.app.ui.CropImageActivity target) {
    target.progressBar = null;
    target.cropImageView = null;
    target.cropButtonsLayout = null;
    target.rotateLeftView = null;
    target.rotateRightView = null;
    target.cropDoneView = null;
  }
}
