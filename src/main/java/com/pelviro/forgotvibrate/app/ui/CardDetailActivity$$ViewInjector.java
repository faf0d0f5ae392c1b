/*
 * Copies sixteen views from a layout into the package-private view fields of CardDetailActivity,
 * and later clears them. inject looks up each id through the given Finder with findRequiredView,
 * which fails when the view is missing, and casts the view to the field's type. reset sets every
 * field back to null, so the activity no longer refers to the views. The two methods must cover
 * the same fields.
 */
package com.pelviro.forgotvibrate.app.ui;

import butterknife.ButterKnife.Finder;

import com.pelviro.forgotvibrate.app.R;

public class CardDetailActivity$$ViewInjector {
	/**
	 * source is the object that holds the views, such as the activity itself. The string passed
	 * with each id names the field, so a missing view is reported by field name. Each cast must
	 * match the widget class in the layout, or the assignment throws ClassCastException.
	 */
	public static void inject(Finder finder, final com.pelviro.forgotvibrate.app.ui.CardDetailActivity target, Object source) {
		target.scrollView = (android.widget.ScrollView) finder.findRequiredView(source, R.id.detail_scroll, "field 'scrollView'");
		target.showImage = (android.widget.ImageView) finder.findRequiredView(source, R.id.show_image, "field 'showImage'");
		target.imagePicker = (android.widget.ImageView) finder.findRequiredView(source, R.id.choose_image, "field 'imagePicker'");
		target.inputSenseName = (com.pelviro.forgotvibrate.app.widget.SenseEditText) finder.findRequiredView(source, R.id.input_name, "field 'inputSenseName'");
		target.datePicker = (android.widget.TableRow) finder.findRequiredView(source, R.id.date_row, "field 'datePicker'");
		target.startTimePicker = (android.widget.TableRow) finder.findRequiredView(source, R.id.start_time_row, "field 'startTimePicker'");
		target.endTimePicker = (android.widget.TableRow) finder.findRequiredView(source, R.id.end_time_row, "field 'endTimePicker'");
		target.dateShow = (com.pelviro.forgotvibrate.app.widget.SenseTextView) finder.findRequiredView(source, R.id.date_show, "field 'dateShow'");
		target.startTimeShow = (com.pelviro.forgotvibrate.app.widget.SenseTextView) finder.findRequiredView(source, R.id.start_time_show, "field 'startTimeShow'");
		target.startAmPm = (com.pelviro.forgotvibrate.app.widget.SenseTextView) finder.findRequiredView(source, R.id.start_am_pm, "field 'startAmPm'");
		target.endTimeShow = (com.pelviro.forgotvibrate.app.widget.SenseTextView) finder.findRequiredView(source, R.id.end_time_show, "field 'endTimeShow'");
		target.endAmPm = (com.pelviro.forgotvibrate.app.widget.SenseTextView) finder.findRequiredView(source, R.id.end_am_pm, "field 'endAmPm'");
		target.addStartAction = (com.pelviro.forgotvibrate.app.widget.SenseTextView) finder.findRequiredView(source, R.id.start_add_action, "field 'addStartAction'");
		target.addEndAction = (com.pelviro.forgotvibrate.app.widget.SenseTextView) finder.findRequiredView(source, R.id.end_add_action, "field 'addEndAction'");
		target.startActList = (com.pelviro.forgotvibrate.app.widget.ListViewForScrollView) finder.findRequiredView(source, R.id.start_action_list, "field 'startActList'");
		target.endActList = (com.pelviro.forgotvibrate.app.widget.ListViewForScrollView) finder.findRequiredView(source, R.id.end_action_list, "field 'endActList'");
	}

	/**
	 * Sets the same sixteen fields that inject fills back to null, so the activity holds no view
	 * references after this call.
	 */
	public static void reset(com.pelviro.forgotvibrate.app.ui.CardDetailActivity target) {
		target.scrollView = null;
		target.showImage = null;
		target.imagePicker = null;
		target.inputSenseName = null;
		target.datePicker = null;
		target.startTimePicker = null;
		target.endTimePicker = null;
		target.dateShow = null;
		target.startTimeShow = null;
		target.startAmPm = null;
		target.endTimeShow = null;
		target.endAmPm = null;
		target.addStartAction = null;
		target.addEndAction = null;
		target.startActList = null;
		target.endActList = null;
	}
}
