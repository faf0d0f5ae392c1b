package com.pelviro.forgotvibrate.app.fragments;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife.Finder;

import com.pelviro.forgotvibrate.app.widget.SenseSwitch;
import com.pelviro.forgotvibrate.app.widget.SenseTextView;

/**
 * Binds the views of fragment_home_header into HeaderHomePage's package-private fields by resource
 * ID. Field types must match the casts below.
 */
public class HeaderHomePage$$ViewInjector {
  /**
   * Each field is assigned exactly once. The quoted text names the field in the finder's lookup.
   */
  public static void inject(Finder finder, final com.pelviro.forgotvibrate.app.fragments.HeaderHomePage target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296333, "field 'mHeader'");
    target.header = (View) view;
    view = finder.findRequiredView(source, 2131296363, "field 'mListView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, 2131296365, "field 'mHeaderImage'");
    target.headerImage = (RelativeLayout) view;
    view = finder.findRequiredView(source, 2131296366, "field 'mHeaderTitle'");
    target.headerTitle = (SenseTextView) view;
    view = finder.findRequiredView(source, 2131296371, "field 'mFinalTitle'");
    target.finalTitle = (SenseTextView) view;
    view = finder.findRequiredView(source, 2131296372, "field 'mAddSenseBtn'");
    target.addSenseButton = (ImageView) view;
    view = finder.findRequiredView(source, 2131296368, "field 'mServerSwitch'");
    target.serverSwitch = (SenseSwitch) view;
    view = finder.findRequiredView(source, 2131296367, "field 'mSwitchStuff'");
    target.switchContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, 2131296369, "field 'mHeaderShadow'");
    target.headerShadow = (View) view;
    view = finder.findRequiredView(source, 2131296370, "field 'mStandardTitle'");
    target.standardTitle = (LinearLayout) view;
    view = finder.findRequiredView(source, 2131296364, "field 'mEmptyAddSense'");
    target.emptyStub = (ViewStub) view;
  }

  /**
   * Sets every bound view field to null. Fragment code that touches these views must not run
   * afterwards.
   */
  public static void reset(com.pelviro.forgotvibrate.app.fragments.HeaderHomePage target) {
    target.header = null;
    target.listView = null;
    target.headerImage = null;
    target.headerTitle = null;
    target.finalTitle = null;
    target.addSenseButton = null;
    target.serverSwitch = null;
    target.switchContainer = null;
    target.headerShadow = null;
    target.standardTitle = null;
    target.emptyStub = null;
  }
}
