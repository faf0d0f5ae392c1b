package com.pelviro.forgotvibrate.app.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;

/**
 * Binds the five views by resource id. findRequiredView fails with an exception if any is absent
 * from the layout, so all fields are non-null after inject.
 */
public class WelcomeUI$$ViewInjector {
  public static void inject(Finder finder, final com.pelviro.forgotvibrate.app.ui.WelcomeUI target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296310, "field 'mIcon'");
    target.icon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, 2131296350, "field 'mStart'");
    target.startButton = (android.widget.Button) view;
    view = finder.findRequiredView(source, 2131296351, "field 'mWelcome'");
    target.welcomeText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, 2131296352, "field 'mAppName'");
    target.appNameText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, 2131296353, "field 'mSummary'");
    target.summaryText = (android.widget.TextView) view;
  }

  /**
   * After reset, WelcomeUI must not touch these fields.
   */
  public static void reset(com.pelviro.forgotvibrate.app.ui.WelcomeUI target) {
    target.icon = null;
    target.startButton = null;
    target.welcomeText = null;
    target.appNameText = null;
    target.summaryText = null;
  }
}
