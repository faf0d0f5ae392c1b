/*
 * Binds CropImageActivity's progress bar, crop view, button strip and three text buttons from the
 * layout by id, and reset clears them. Each view is cast to its field type, so injection fails if
 * the view at that id has another class.
 */
package com.pelviro.forgotvibrate.app.ui;

import butterknife.ButterKnife;

import com.pelviro.forgotvibrate.app.R;

public class CropImageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.pelviro.forgotvibrate.app.ui.CropImageActivity target, Object source) {
    target.progressBar = (android.widget.ProgressBar) finder.findRequiredView(source, R.id.crop_progress, "field 'progressBar'");
    // CropImageView comes from the cropper library. crop_sure binds to cropDoneView, which
    // CropImageActivity.onClick treats as the done button.
    target.cropImageView = (com.edmodo.cropper.CropImageView) finder.findRequiredView(source, R.id.crop_image, "field 'cropImageView'");
    target.cropButtonsLayout = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.crop_buttons, "field 'cropButtonsLayout'");
    target.rotateLeftView = (com.pelviro.forgotvibrate.app.widget.SenseTextView) finder.findRequiredView(source, R.id.crop_left, "field 'rotateLeftView'");
    target.rotateRightView = (com.pelviro.forgotvibrate.app.widget.SenseTextView) finder.findRequiredView(source, R.id.crop_right, "field 'rotateRightView'");
    target.cropDoneView = (com.pelviro.forgotvibrate.app.widget.SenseTextView) finder.findRequiredView(source, R.id.crop_sure, "field 'cropDoneView'");
  }

  public static void reset(com.pelviro.forgotvibrate.app.ui.CropImageActivity target) {
    target.progressBar = null;
    target.cropImageView = null;
    target.cropButtonsLayout = null;
    target.rotateLeftView = null;
    target.rotateRightView = null;
    target.cropDoneView = null;
  }
}
