/*
 * Binds each view field of a HeaderHomePage to the view with the matching id found under source,
 * and clears those fields again. inject must run before the fragment touches any of these fields.
 * reset sets every one back to null so the fragment stops holding its views.
 */
package com.pelviro.forgotvibrate.app.fragments;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife.Finder;

import com.pelviro.forgotvibrate.app.R;
import com.pelviro.forgotvibrate.app.widget.SenseSwitch;
import com.pelviro.forgotvibrate.app.widget.SenseTextView;

public class HeaderHomePage$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, which fails with an error naming the field when the id is
   * not found under source. The cast after it fails if the view has a different class, so a layout
   * change must keep both the ids and the view types.
   */
  public static void inject(Finder finder, final com.pelviro.forgotvibrate.app.fragments.HeaderHomePage target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = view;
    view = finder.findRequiredView(source, R.id.card_list, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.header_image, "field 'headerImage'");
    target.headerImage = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.headerTitle, "field 'headerTitle'");
    target.headerTitle = (SenseTextView) view;
    view = finder.findRequiredView(source, R.id.final_title, "field 'finalTitle'");
    target.finalTitle = (SenseTextView) view;
    view = finder.findRequiredView(source, R.id.addSenseButton, "field 'addSenseButton'");
    target.addSenseButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.serverSwitch, "field 'serverSwitch'");
    target.serverSwitch = (SenseSwitch) view;
    view = finder.findRequiredView(source, R.id.switch_container, "field 'switchContainer'");
    target.switchContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.header_shadow, "field 'headerShadow'");
    target.headerShadow = view;
    view = finder.findRequiredView(source, R.id.standard_title, "field 'standardTitle'");
    target.standardTitle = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.empty_add_sense, "field 'emptyStub'");
    target.emptyStub = (ViewStub) view;
  }

  /**
   * Nulls the same eleven fields that inject assigns, so a field added to one method has to be
   * added to the other as well.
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
