/*
 * Binds the five views of a welcome layout into WelcomeUI fields and clears them again. inject
 * looks each one up by id through the ButterKnife Finder and casts it to the field's widget type.
 * reset sets every field back to null, so the target no longer holds the views.
 */
package com.pelviro.forgotvibrate.app.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.pelviro.forgotvibrate.app.R;

public class WelcomeUI$$ViewInjector {
  /**
   * The quoted description names the field in the failure that findRequiredView raises when an id
   * is absent from source, so injection stops at the first missing view.
   */
  public static void inject(Finder finder, final com.pelviro.forgotvibrate.app.ui.WelcomeUI target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.welcome_icon, "field 'icon'");
    target.icon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.first_acquaint_start, "field 'startButton'");
    target.startButton = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.first_acquaint_welcome, "field 'welcomeText'");
    target.welcomeText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.first_acquaint_app_name, "field 'appNameText'");
    target.appNameText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.first_acquaint_summary, "field 'summaryText'");
    target.summaryText = (android.widget.TextView) view;
  }

  public static void reset(com.pelviro.forgotvibrate.app.ui.WelcomeUI target) {
    target.icon = null;
    target.startButton = null;
    target.welcomeText = null;
    target.appNameText = null;
    target.summaryText = null;
  }
}
