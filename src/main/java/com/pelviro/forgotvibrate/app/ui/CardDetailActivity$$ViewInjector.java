package com.pelviro.forgotvibrate.app.ui;

import butterknife.ButterKnife.Finder;

/**
 * Binds CardDetailActivity's view fields to their views after its layout is set.
 */
public class CardDetailActivity$$ViewInjector {
	/**
	 * Every view is required, and findRequiredView throws if one is missing from the layout. Each
	 * cast must match the view's actual class.
	 */
	public static void inject(Finder finder, final com.pelviro.forgotvibrate.app.ui.CardDetailActivity target, Object source) {
		target.scrollView = (android.widget.ScrollView) finder.findRequiredView(source, 2131296332, "field 'mScrollView'");
		target.showImage = (android.widget.ImageView) finder.findRequiredView(source, 2131296335, "field 'mShowImage'");
		target.imagePicker = (android.widget.ImageView) finder.findRequiredView(source, 2131296336, "field 'mImagePicker'");
		target.inputSenseName = (com.pelviro.forgotvibrate.app.widget.SenseEditText) finder.findRequiredView(source, 2131296337, "field 'mInputSenseName'");
		target.datePicker = (android.widget.TableRow) finder.findRequiredView(source, 2131296338, "field 'mDatePicker'");
		target.startTimePicker = (android.widget.TableRow) finder.findRequiredView(source, 2131296340, "field 'mStartTimePicker'");
		target.endTimePicker = (android.widget.TableRow) finder.findRequiredView(source, 2131296343, "field 'mEndTimePicker'");
		target.dateShow = (com.pelviro.forgotvibrate.app.widget.SenseTextView) finder.findRequiredView(source, 2131296339, "field 'mDateShow'");
		target.startTimeShow = (com.pelviro.forgotvibrate.app.widget.SenseTextView) finder.findRequiredView(source, 2131296342, "field 'mStartTimeShow'");
		target.startAmPm = (com.pelviro.forgotvibrate.app.widget.SenseTextView) finder.findRequiredView(source, 2131296341, "field 'mStartAPM'");
		target.endTimeShow = (com.pelviro.forgotvibrate.app.widget.SenseTextView) finder.findRequiredView(source, 2131296345, "field 'mEndTimeShow'");
		target.endAmPm = (com.pelviro.forgotvibrate.app.widget.SenseTextView) finder.findRequiredView(source, 2131296344, "field 'mEndAPM'");
		target.addStartAction = (com.pelviro.forgotvibrate.app.widget.SenseTextView) finder.findRequiredView(source, 2131296347, "field 'mAddStartAction'");
		target.addEndAction = (com.pelviro.forgotvibrate.app.widget.SenseTextView) finder.findRequiredView(source, 2131296349, "field 'mAddEndAction'");
		target.startActList = (com.pelviro.forgotvibrate.app.widget.ListViewForScrollView) finder.findRequiredView(source, 2131296346, "field 'mStartActList'");
		target.endActList = (com.pelviro.forgotvibrate.app.widget.ListViewForScrollView) finder.findRequiredView(source, 2131296348, "field 'mEndActList'");
	}

	/**
	 * Clears every bound view reference on the target, so none of those fields may be used until
	 * inject runs again.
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
