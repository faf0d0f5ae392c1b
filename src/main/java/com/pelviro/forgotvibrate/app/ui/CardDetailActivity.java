/*
 * Edits one card held in `sense`: its image, name, set of days, start and end time, and a start
 * and an end action list. The finished card is stored in the database and returned to the caller.
 * onCreate binds the views and loads the free-days pool from preferences. When an intent extra or
 * saved state carries a card, applySenseAndImage fills the views from it. Click handlers open
 * pickers whose callbacks write into `sense` and refresh the labels. Action codes move between
 * `actionCodePool`, which both lists share, and the two colon-separated action strings, while days
 * move between `weekdays` and `sense.days`. Across recreation, the card travels in the Bundle and
 * the bitmap in a fragment.
 */
package com.pelviro.forgotvibrate.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.pelviro.forgotvibrate.app.R;
import com.pelviro.forgotvibrate.app.adapters.ActPickerAdapter;
import com.pelviro.forgotvibrate.app.fragments.ActionPickerDialog;
import com.pelviro.forgotvibrate.app.fragments.BitmapDataFragment;
import com.pelviro.forgotvibrate.app.fragments.ConfirmDialog;
import com.pelviro.forgotvibrate.app.fragments.DatePickerDialog;
import com.pelviro.forgotvibrate.app.fragments.PicturePickerDialog;
import com.pelviro.forgotvibrate.app.manage.ResourcesManager;
import com.pelviro.forgotvibrate.app.manage.SpManager;
import com.pelviro.forgotvibrate.app.utils.DateUtils;
import com.pelviro.forgotvibrate.app.utils.ImageLoaderUtils;
import com.pelviro.forgotvibrate.app.utils.LogWrapper;
import com.pelviro.forgotvibrate.app.utils.SenseUtils;
import com.pelviro.forgotvibrate.app.utils.StatusBarUtils;
import com.pelviro.forgotvibrate.app.utils.StorageUtils;
import com.pelviro.forgotvibrate.app.widget.ListViewForScrollView;
import com.pelviro.forgotvibrate.app.widget.SenseEditText;
import com.pelviro.forgotvibrate.app.widget.SenseTextView;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * Acts as the TextWatcher for the name field and as the click listener for the image, date, time
 * and add-action views. onClick tells these views apart by their ids.
 */
public class CardDetailActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * CardDetailActivity$$ViewInjector assigns these view fields, so they stay package-private and
     * are null until initViews runs.
     */
    ScrollView scrollView;
    ImageView showImage;
    ImageView imagePicker;
    SenseEditText inputSenseName;

    TableRow datePicker;

    TableRow startTimePicker;
    TableRow endTimePicker;

    SenseTextView dateShow;
    SenseTextView startTimeShow;
    SenseTextView startAmPm;

    SenseTextView endTimeShow;
    SenseTextView endAmPm;

    SenseTextView addStartAction;
    SenseTextView addEndAction;
    ListViewForScrollView startActList;
    ListViewForScrollView endActList;


    /**
     * This is the bitmap now shown. Every image load sets it, and onSaveInstanceState passes it
     * through BitmapDataFragment so a recreated activity need not load it again.
     */
    Bitmap currentBitmap;


    private final String logTag = "CardDetail";

    private SpManager spManager;


    private ActionBar actionBar;

    private final String imagePickerTag = "image_picker";

    /**
     * Target size for URL and preset image loads, built in onCreate from the detail image
     * dimensions. Cropped images load at ImageLoaderUtils' large size instead.
     */
    private ImageSize imageSize;

    /**
     * The card being edited. A new card starts from this fresh instance, and onCreate replaces it
     * with the card from the intent or from saved state.
     */
    SenseUtils.Sense sense = new SenseUtils.Sense();

    /**
     * Maps action and day names to their numeric codes and back. It is assigned in onCreate.
     */
    ResourcesManager resourcesManager;

    /**
     * Action codes that neither list uses yet, joined by colons behind a leading "9" entry that
     * every loop skips. The refresh methods remove chosen codes, and the removal listeners add
     * them back.
     */
    String actionCodePool = "9:1:2:3:4";
    /**
     * The free-days pool, read from preferences and written back only by a successful save.
     * Checking a day in the date dialog takes it out, and unchecking returns it.
     */
    String weekdays = null;
    /**
     * Copy of weekdays as of the last confirmed date dialog. The dialog offers these days, and
     * Cancel restores weekdays from it.
     */
    String savedWeekdays = null;

    /**
     * True when the card came from the intent extra. Saving then updates the card instead of
     * inserting it, and discarding keeps its image file.
     */
    private boolean editing = false;



    /**
     * Follows the system 12/24-hour setting read in onCreate. When false, the time labels show
     * AM/PM and a reduced hour.
     */
    private boolean is24Hour = false;

    /**
     * Shows a 24-hour time in the end labels. In 12-hour mode, hours from 12 on are PM, and hours
     * above 12 lose 12: 15:05 shows "03:05" PM, while 12:30 shows "12:30" PM. In 24-hour mode the
     * AM/PM label stays hidden.
     */
    private void setEndTimeLabels(int hourOfDay, int minute) {
        if (!is24Hour) {
            endAmPm.setVisibility(View.VISIBLE);
            if (hourOfDay >= 12) {
                endAmPm.setText(getString(R.string.time_pm));
            } else {
                endAmPm.setText(getString(R.string.time_am));
            }
            hourOfDay = hourOfDay > 12 ? hourOfDay - 12 : hourOfDay;
        }
        String time = formatTime(hourOfDay, minute);
        endTimeShow.setText(time);
    }

    /**
     * Fills the views from a card that has no ready bitmap, so the image is loaded from the card's
     * own source.
     */
    private void applySense(SenseUtils.Sense s) {
        applySenseAndImage(s, null);
    }

    /**
     * A given bitmap takes precedence over the card's image name. Without one, a type 1 name is
     * loaded as a URL in the background, and a type 0 name is read from a file at once. Null
     * fields leave their views unchanged. The action lists are refreshed without animation, which
     * also removes their codes from actionCodePool.
     */
    private void applySenseAndImage(SenseUtils.Sense s, Bitmap bitmap) {
        if (bitmap != null) {
            currentBitmap = bitmap;
            showImage.setImageBitmap(currentBitmap);
        } else {
            if (s.imageName != null && s.imageName.length() > 0) {
                // image type 1: loaded from a URL, 0: a file in storage
                if (s.imageType == 1) {
                    ImageLoader.getInstance().loadImage(s.imageName, imageSize, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            currentBitmap = loadedImage;
                            showImage.setImageBitmap(currentBitmap);
                        }
                    });
                } else if (s.imageType == 0) {
                    // Looks in external storage when it is available, and otherwise in the app's
                    // internal files directory.
                    Uri uri = StorageUtils.isExternalStorageAvailable() ?
                            Uri.fromFile(StorageUtils.getStorageFile(this, s.imageName)) :
                            Uri.fromFile(new File(getFilesDir(), s.imageName));
                    try {
                        // This read blocks the calling thread. An IOException only prints its
                        // trace and leaves currentBitmap as it was.
                        currentBitmap = MediaStore.Images.Media.getBitmap(
                                getContentResolver(), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (currentBitmap != null) {
                        showImage.setImageBitmap(currentBitmap);
                    }
                }
            }
        }
        if (s.name != null) {
            inputSenseName.setText(s.name);
        }
        if (s.days != null) {
            dateShow.setText(DateUtils.describeDays(this, s.days));
        }
        if (s.startTime != null) {
            // Times are stored as "HH:mm". A value that does not split into two parts is skipped,
            // and a non-numeric part is caught, so a bad time leaves its label unchanged.
            String[] array = s.startTime.split(":");
            if (array.length == 2) {
                try {
                    setStartTimeLabels(Integer.valueOf(array[0]), Integer.valueOf(array[1]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (s.endTime != null) {
            String[] array = s.endTime.split(":");
            if (array.length == 2) {
                try {
                    setEndTimeLabels(Integer.valueOf(array[0]), Integer.valueOf(array[1]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (s.startActions != null) {
            refreshStartActions(false);
        }
        if (s.endActions != null) {
            refreshEndActions(false);
        }
        // Replaces the create title that initActionBar set with the title for an existing card.
        actionBar.setTitle(R.string.title_activity_complete_sense);
    }

    /**
     * The start list's adapter uses this listener for the remove view inside each row. The row
     * slides left by a full screen width and fades out, while the add control slides up from
     * addHeight and fades in. The action itself is removed only when the animation ends.
     */
    private View.OnClickListener startActClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int addHeight = getResources().getDimensionPixelSize(R.dimen.start_action_add_height);
            View rowView = (View) view.getParent();
            ObjectAnimator sAddInAnim = ObjectAnimator.ofFloat(addStartAction, View.TRANSLATION_Y.getName(), addHeight, 0);
            ObjectAnimator sAddOutAnim = ObjectAnimator.ofFloat(addStartAction, View.ALPHA.getName(), 0, 1);
            ObjectAnimator sItemInAnim = ObjectAnimator.ofFloat(rowView, View.TRANSLATION_X.getName(), 0, -screenWidth);
            ObjectAnimator sItemOutAnim = ObjectAnimator.ofFloat(rowView, View.ALPHA.getName(), 1, 0);
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(sAddInAnim, sAddOutAnim, sItemInAnim, sItemOutAnim);
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The clicked view's parent is the row layout, and its second child holds the
                    // action name. The name is mapped back to a code with getActionIndex, the same
                    // mapping used when adding. For example, removing code 2 from "9:2" leaves
                    // "9", returns ":2" to the pool, and lets the refresh show the add control.
                    RelativeLayout layout = (RelativeLayout) view.getParent();
                    SenseTextView actName = (SenseTextView) layout.getChildAt(1);
                    String aName = actName.getText().toString();
                    int aIndex = resourcesManager.getActionIndex(aName);
                    LogWrapper.logDebug("Remove start acts:" + aName + "(" + aIndex + ")");
                    // The contains check stops a code that is already gone from being returned to
                    // the pool a second time.
                    if (sense.startActions.contains(":" + aIndex)) {
                        sense.startActions = sense.startActions.replace(":" + aIndex, "");
                        actionCodePool += ":" + aIndex;
                        refreshStartActions(true);
                    }
                    // Enabled in every case, because refreshStartActions disables the control as
                    // it starts hiding it.
                    addStartAction.setEnabled(true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Made visible before the slide-in, since it stays GONE while an action is
                    // present.
                    addStartAction.setVisibility(View.VISIBLE);
                }
            });
            // All four animations share the system's medium animation duration.
            animSet.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
        }
    };

    /**
     * Works like startActClickListener, but on addEndAction and sense.endActions. The slide
     * distance uses the same start_action_add_height dimension.
     */
    private View.OnClickListener endActClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int addHeight = getResources().getDimensionPixelSize(R.dimen.start_action_add_height);
            View rowView = (View) view.getParent();
            ObjectAnimator eAddInAnim = ObjectAnimator.ofFloat(addEndAction, View.TRANSLATION_Y.getName(), addHeight, 0);
            ObjectAnimator eAddOutAnim = ObjectAnimator.ofFloat(addEndAction, View.ALPHA.getName(), 0, 1);
            ObjectAnimator eItemInAnim = ObjectAnimator.ofFloat(rowView, View.TRANSLATION_X.getName(), 0, -screenWidth);
            ObjectAnimator eItemOutAnim = ObjectAnimator.ofFloat(rowView, View.ALPHA.getName(), 1, 0);
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(eAddInAnim, eAddOutAnim, eItemInAnim, eItemOutAnim);
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    RelativeLayout layout = (RelativeLayout) view.getParent();
                    SenseTextView actName = (SenseTextView) layout.getChildAt(1);
                    String aName = actName.getText().toString();
                    LogWrapper.logDebug("Remove end acts:" + aName);
                    int aIndex = resourcesManager.getActionIndex(aName);
                    if (sense.endActions.contains(":" + aIndex)) {
                        sense.endActions = sense.endActions.replace(":" + aIndex, "");
                        // Returns the code to the pool that both pickers share.
                        actionCodePool += ":" + aIndex;
                        refreshEndActions(true);
                    }
                    // Enabled unconditionally, because refreshEndActions disables it while hiding
                    // it.
                    addEndAction.setEnabled(true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    addEndAction.setVisibility(View.VISIBLE);
                }
            });
            animSet.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
        }
    };

    /**
     * Brings the end add control, the shared pool and the end list adapter in line with
     * sense.endActions, and returns that string. A value that splits into more than one part holds
     * at least one code, so the add control is hidden. When anim is true it slides down by
     * addHeight and fades out first; otherwise it hides at once. With no code, the control is
     * shown. Each code other than "9" is then removed from actionCodePool, so neither list can
     * pick it again.
     */
    private String refreshEndActions(boolean anim) {
        String[] endArr = sense.endActions.split(":");
        if (endArr.length > 1) {
            if (anim) {
                int addHeight = getResources().getDimensionPixelSize(R.dimen.start_action_add_height);
                ObjectAnimator eAddInAnim = ObjectAnimator.ofFloat(addEndAction, View.TRANSLATION_Y.getName(), 0, addHeight);
                ObjectAnimator eAddOutAnim = ObjectAnimator.ofFloat(addEndAction, View.ALPHA.getName(), 1, 0);
                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(eAddInAnim, eAddOutAnim);
                animSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        addEndAction.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Disabled at the start so the control cannot be clicked while it fades.
                        // The removal listener enables it again.
                        addEndAction.setEnabled(false);
                    }
                });
                animSet.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
            } else {
                addEndAction.setVisibility(View.GONE);
            }
        } else if (endArr.length <= 1) {
            addEndAction.setVisibility(View.VISIBLE);
        }
        if (endArr.length <= 1) {
            ((ActPickerAdapter) endActList.getAdapter()).setActions(sense.endActions, anim);
        } else if (endArr.length >= 2) {
            // Example: pool "9:1:2:3:4" with end actions "9:3" leaves the pool as "9:1:2:4".
            // Removing a code that is already gone changes nothing, so repeating a refresh leaves
            // the pool as it is.
            for (String e : endArr) {
                if (!e.equals("9")) {
                    actionCodePool = actionCodePool.replace(":" + e, "");
                }
            }
            ((ActPickerAdapter) endActList.getAdapter()).setActions(sense.endActions, anim);
        }
        return sense.endActions;
    }

    /**
     * Loads preset photo i from ResourcesManager's URL list at imageSize. The card's image type
     * and name change only in the completion callback, so a load that never completes leaves the
     * card's previous image in place. An i outside the list throws at the log line, before any
     * load starts.
     */
    public void loadPresetImage(final int i) {
        LogWrapper.logErrorTagged(logTag, i + ":" + ResourcesManager.getPhotoUrls()[i]);
        ImageLoader.getInstance().loadImage(ResourcesManager.getPhotoUrls()[i], imageSize, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                currentBitmap = loadedImage;
                showImage.setImageBitmap(loadedImage);
                sense.imageType = 1;
                sense.imageName = ResourcesManager.getPhotoUrls()[i];
            }
        });
    }

    /**
     * Applies the same conversion as setEndTimeLabels to the start labels. For example, 0:45 in
     * 12-hour mode shows "00:45" AM.
     */
    private void setStartTimeLabels(int hourOfDay, int minute) {
        if (!is24Hour) {
            startAmPm.setVisibility(View.VISIBLE);
            if (hourOfDay >= 12) {
                startAmPm.setText(getString(R.string.time_pm));
            } else {
                startAmPm.setText(getString(R.string.time_am));
            }
            hourOfDay = hourOfDay > 12 ? hourOfDay - 12 : hourOfDay;
        }
        String time = formatTime(hourOfDay, minute);

        startTimeShow.setText(time);
    }

    /**
     * Pads both fields to two digits, so 9 and 5 give "09:05". The result is shown and also stored
     * in sense.startTime or sense.endTime, where applySenseAndImage and onClick split it on ":"
     * again.
     */
    final String formatTime(int hourOfDay, int minute) {
        StringBuilder builder = new StringBuilder();
        String hour = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
        String min = minute < 10 ? "0" + minute : "" + minute;
        builder.append(hour).append(":").append(min);
        return builder.toString();
    }


    /**
     * Does for the start list what refreshEndActions does for the end list: it drives
     * addStartAction and startActList from sense.startActions and prunes the pool the same way.
     */
    final String refreshStartActions(boolean anim) {
        String[] startArr = sense.startActions.split(":");
        if (startArr.length > 1) {
            if (anim) {
                int addHeight = getResources().getDimensionPixelSize(R.dimen.start_action_add_height);
                ObjectAnimator sAddInAnim = ObjectAnimator.ofFloat(addStartAction, View.TRANSLATION_Y.getName(), 0, addHeight);
                ObjectAnimator sAddOutAnim = ObjectAnimator.ofFloat(addStartAction, View.ALPHA.getName(), 1, 0);
                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(sAddInAnim, sAddOutAnim);
                animSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        addStartAction.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        addStartAction.setEnabled(false);
                    }
                });
                animSet.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
            } else {
                addStartAction.setVisibility(View.GONE);
            }
        } else if (startArr.length <= 1) {
            addStartAction.setVisibility(View.VISIBLE);
        }
        if (startArr.length <= 1) {
            ((ActPickerAdapter) startActList.getAdapter()).setActions(sense.startActions, anim);
        } else if (startArr.length >= 2) {
            // Codes in the start list leave the shared pool, so the end picker stops offering them
            // too.
            for (String s : startArr) {
                if (!s.equals("9")) {
                    actionCodePool = actionCodePool.replace(":" + s, "");
                }
            }
            ((ActPickerAdapter) startActList.getAdapter()).setActions(sense.startActions, anim);
        }
        return sense.startActions;
    }

    /**
     * Binds the view fields through ButterKnife, which must happen before any field is used, then
     * routes clicks and name edits to this activity. The AM/PM labels start hidden and appear only
     * when a time is shown in 12-hour mode. Each list gets its own adapter with its own removal
     * listener, and the refresh methods reach these adapters later through getAdapter.
     */
    private void initViews() {
        ButterKnife.inject(this);

        // Starts the form scrolled to the top.
        scrollView.smoothScrollTo(0, 0);

        imagePicker.setOnClickListener(this);
        inputSenseName.addTextChangedListener(this);
        datePicker.setOnClickListener(this);
        startTimePicker.setOnClickListener(this);
        endTimePicker.setOnClickListener(this);

        startAmPm.setVisibility(View.GONE);
        endAmPm.setVisibility(View.GONE);

        addStartAction.setOnClickListener(this);
        addEndAction.setOnClickListener(this);

        ActPickerAdapter startActAdapter = new ActPickerAdapter(this, getLayoutInflater(), startActClickListener);
        startActList.setAdapter(startActAdapter);
        ActPickerAdapter endActAdapter = new ActPickerAdapter(this, getLayoutInflater(), endActClickListener);
        endActList.setAdapter(endActAdapter);
    }

    /**
     * Keeps the support action bar for later title changes. onTextChanged copies the name only
     * once actionBar is set, so this runs before initViews.
     */
    private void initActionBar() {
        actionBar = getSupportActionBar();
        // A transparent icon leaves only the Up arrow and the title in the bar.
        actionBar.setIcon(android.R.color.transparent);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.title_activity_create_sense);
    }

    /**
     * Resets both action-count preferences to "9" on every create. It then loads the free-days
     * pool and copies it into savedWeekdays, the state the date dialog starts from.
     */
    private void initPreferences() {
        if (spManager == null) {
            spManager = SpManager.getInstance(this);
        }
        spManager.putString("start_action_count", "9");
        spManager.putString("end_action_count", "9");
        weekdays = spManager.getString("weekdays");
        savedWeekdays = weekdays;
    }

    /**
     * Treats the card as started when any field is set. A name or image counts once it is
     * non-null, even an empty name. A days or actions string counts once it splits into more than
     * one part. The result decides whether saving proceeds, whether leaving asks first, and
     * whether the card goes into saved state.
     */
    private boolean hasContent() {
        return sense.imageName != null || sense.name != null || sense.days.split(":").length > 1 || sense.startTime != null ||
                sense.startActions.split(":").length > 1 || sense.endTime != null || sense.endActions.split(":").length > 1;
    }

    /**
     * For a new card, deletes its stored image file and reports RESULT_CANCELED. An edited card
     * just finishes, without touching files or the result.
     */
    final void discardAndFinish() {
        if (!editing) {
            deleteImageFile();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Checks the name first, then the image, days, start time, end time, start action and end
     * action. The first missing field gets a toast, and the activity stays open. Only a complete
     * card writes the free-days pool back, goes to the database and returns to the caller as the
     * "data" extra with RESULT_OK.
     */
    private void saveSense() {
        if (inputSenseName.getText() != null && !inputSenseName.getText().toString().isEmpty()) {
            if (sense.imageName == null) {
                Toast.makeText(this, R.string.info_image_null, Toast.LENGTH_SHORT).show();
            } else if (sense.days.split(":").length < 2) {
                Toast.makeText(this, R.string.info_days_null, Toast.LENGTH_SHORT).show();
            } else if (sense.startTime == null) {
                Toast.makeText(this, R.string.info_start_time_null, Toast.LENGTH_SHORT).show();
            } else if (sense.endTime == null) {
                Toast.makeText(this, R.string.info_end_time_null, Toast.LENGTH_SHORT).show();
            } else if (sense.startActions.split(":").length < 2) {
                Toast.makeText(this, R.string.info_choose_start_action, Toast.LENGTH_SHORT).show();
            } else if (sense.endActions.split(":").length < 2) {
                Toast.makeText(this, R.string.info_choose_end_action, Toast.LENGTH_SHORT).show();
            } else {
                // Only this line writes the pool to preferences, so leaving without saving keeps
                // the stored pool unchanged.
                if (weekdays != null) {
                    spManager.putString("weekdays", weekdays);
                }
                saveToDatabase();
                Intent data = new Intent();
                data.putExtra("data", sense);
                setResult(RESULT_OK, data);
                finish();
            }
        } else {
            Toast.makeText(this, R.string.info_name_null, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Left empty on purpose, because onTextChanged does the work.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * Drives the image flow. A camera photo or a chosen file is sent on to an activity for the
     * "com.pelviro.app.cropimage" action, and only the cropped result becomes the card's image. A
     * non-OK result is only logged and leaves the card as it was, and super is called only for OK
     * results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogWrapper.logDebug("1" + requestCode + ":" + resultCode);
        if (resultCode == RESULT_OK) {
            // 83: photo taken, 85: file chosen, 84: cropped image returned
            if (requestCode == 83) {
                Intent intent = new Intent("com.pelviro.app.cropimage",
                        Uri.fromFile(StorageUtils.getStorageFile(this, "tmp_image.jpg")));
                startActivityForResult(intent, 84);
            } else if (requestCode == 85) {
                // Resolves the chosen content Uri to a file path and turns it back into a file
                // Uri, so the crop step receives a file Uri in both cases.
                Uri uri = data.getData();
                String path = FileUtils.getPath(this, uri);
                Uri fileUri = FileUtils.getUri(new File(path));
                Intent intent = new Intent("com.pelviro.app.cropimage", fileUri);
                startActivityForResult(intent, 84);
            } else if (requestCode == 84) {
                Uri uri = data.getData();
                sense.imageType = 0;
                // Deletes the previously cropped file before the name is replaced, so only the
                // latest crop stays in storage. A stored card's own file stays until it is saved.
                SenseUtils.Sense stored = editing ? SenseUtils.getSenseById(this, sense.id) : null;
                if (sense.imageName != null && !sense.imageName.isEmpty()
                        && (stored == null || !sense.imageName.equals(stored.imageName))) {
                    StorageUtils.deleteStorageFile(this, sense.imageName);
                }
                // Stores only the file's name, not its path. applySenseAndImage and
                // deleteImageFile look the file up by this name.
                sense.imageName = new File(uri.getPath()).getName();
                // Loads at ImageLoaderUtils' large size rather than imageSize, and in the
                // background, so currentBitmap changes only when the load completes.
                ImageLoader.getInstance()
                        .loadImage(uri.toString(), ImageLoaderUtils.getLargeImageSize(),
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(
                                            String imageUri, View view,
                                            Bitmap loadedImage) {
                                        currentBitmap = loadedImage;
                                        showImage.setImageBitmap(loadedImage);
                                    }
                                });
            }
            super.onActivityResult(requestCode, resultCode, data);

        } else {
            LogWrapper.logErrorTagged(logTag, "requestCode = " + requestCode);
            LogWrapper.logErrorTagged(logTag, "resultCode = " + resultCode);
            LogWrapper.logErrorTagged(logTag, "data = " + data);
        }

    }

    /**
     * A card that already has a database id leaves at once, as does an empty new card. A new card
     * with content asks through ConfirmDialog and is discarded only if the user confirms.
     */
    @Override
    public void onBackPressed() {
        if (sense != null && sense.id > 0) {
            super.onBackPressed();
        } else {
            if (hasContent()) {
                new ConfirmDialog(getString(R.string.ui_text_delete_hint), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        discardAndFinish();
                    }
                }, null).show(getSupportFragmentManager(), "abandon_dialog");
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Dispatches by view id. The image row opens the picture picker and the date row opens the day
     * picker. Every other view falls through to the time and action branch. Any view other than
     * the name field first takes focus away from it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.input_name) {
            if (inputSenseName.isFocused()) {
                inputSenseName.clearFocus();
            }
        }
        if (v.getId() == R.id.choose_image) {
            new PicturePickerDialog().show(getSupportFragmentManager(), imagePickerTag);
        } else if (v.getId() == R.id.date_row) {
            hideKeyboard();
            // Uses a one-element array so the dialog callbacks can change the pending selection,
            // since a captured local must be effectively final.
            final String[] pendingDays = {sense.days};
            // Offers the free days as of the last confirm plus this card's own days, so days
            // already chosen can be kept or unchecked. For example, free "9:1:3" with card days
            // "9:5" offers "9:1:3:5", which gives three names.
            String offeredDays = savedWeekdays;
            String[] array = sense.days.split(":");
            if (array.length > 1) {
                for (String value : array) {
                    if (!value.equals("9") && !savedWeekdays.contains(value)) {
                        offeredDays += ":" + value;
                    }
                }
            }
            String[] all = offeredDays.split(":");
            // offeredDays contributes a leading entry, so one part means no selectable day is
            // left.
            if (all.length <= 1) {
                Toast.makeText(this, getString(R.string.info_too_many_times_specified_day), Toast.LENGTH_LONG).show();
            } else {
                // The array size assumes offeredDays has exactly one leading non-day entry. The
                // 1..7 scan lists the day names in weekday order.
                final String[] dayNames = new String[all.length - 1];
                int t = 0;
                for (int i = 1; i <= 7; i++) {
                    String day = "" + i;
                    if (offeredDays.contains(day)) {
                        dayNames[t++] = resourcesManager.getDayName(i);
                    }
                }
                new DatePickerDialog(offeredDays, dayNames, sense.days, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Maps the checked name back to its day number, because which indexes
                        // dayNames, not the day numbers.
                        int i = resourcesManager.getDayIndex(dayNames[which]);
                        // Checking a day moves it from the free pool into the pending selection
                        // pendingDays[0], and unchecking moves it back. sense.days changes only
                        // when the dialog is confirmed.
                        if (isChecked) {
                            weekdays = weekdays.replace(":" + i, "");
                            pendingDays[0] += ":" + i;
                        } else {
                            weekdays += ":" + i;
                            pendingDays[0] = pendingDays[0].replace(":" + i, "");
                        }
                        LogWrapper.logError(pendingDays[0]);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm commits the pending days to the card and copies the pool, so the
                        // next dialog starts from this state.
                        sense.days = pendingDays[0];
                        LogWrapper.logErrorTagged(logTag, "S: " + sense.days + ">>>>>" + " A: " + weekdays);
                        dateShow.setText(DateUtils.describeDays(CardDetailActivity.this, sense.days));
                        savedWeekdays = weekdays;
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel discards the pending selection and gives its days back to the
                        // free pool as it was at the last confirm.
                        pendingDays[0] = sense.days;
                        weekdays = savedWeekdays;
                    }
                }).show(getSupportFragmentManager(), "date");
            }


        } else {

            // The current time is the default. It is replaced by the stored 24-hour start time once
            // one has been picked, and the default is restored if that text cannot be parsed.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int startHour = calendar.get(Calendar.HOUR_OF_DAY);
            int startMinute = calendar.get(Calendar.MINUTE);

            // The start label, not sense.startTime, decides whether a start time exists: it is
            // compared against the time_00_00 string.
            if (!startTimeShow.getText().equals(getString(R.string.time_00_00))) {
                try {
                    startHour = Integer.valueOf(sense.startTime.split(":")[0]);
                    startMinute = Integer.valueOf(sense.startTime.split(":")[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    startHour = calendar.get(Calendar.HOUR_OF_DAY);
                    startMinute = calendar.get(Calendar.MINUTE);
                }
            }

            if (v.getId() == R.id.start_time_row) {
                // Opens at the current or stored start time. The chosen time is stored in 24-hour
                // "HH:mm" form before the labels convert it for display.
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int h, int m) {
                        sense.startTime = formatTime(h, m);
                        setStartTimeLabels(h, m);
                    }
                }, startHour, startMinute, is24Hour);
                timePickerDialog.setVibrate(true);
                timePickerDialog.show(getSupportFragmentManager(), "start");
            } else if (v.getId() == R.id.end_time_row) {
                // The end picker opens two hours after the start hour, using the same minute, past
                // midnight into the next day.
                int endHour = (startHour + 2) % 24;
                // For example, a start of 23:30 opens this picker at 01:30. The chosen end time is
                // stored the same way as the start time.
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int h, int m) {
                        sense.endTime = formatTime(h, m);
                        setEndTimeLabels(h, m);
                    }
                }, endHour, startMinute, is24Hour);
                timePickerDialog.setVibrate(true);
                timePickerDialog.show(getSupportFragmentManager(), "end");
            }
            if (v.getId() == R.id.start_add_action) {
                // Lists every pool code except "9", and the array size assumes the pool holds
                // exactly one "9" entry. For pool "9:1:3" this gives two names, for codes 1 and 3,
                // through getActionName(0) and getActionName(2).
                String[] poolCodes = actionCodePool.split(":");
                // A pool with no codes left opens no dialog.
                if (poolCodes.length > 1) {
                    final String[] arr = new String[poolCodes.length - 1];
                    int i = 0;
                    for (String s : poolCodes) {
                        if (!s.equals("9")) {
                            arr[i++] = resourcesManager.getActionName(Integer.valueOf(s) - 1);
                        }
                    }
                    new ActionPickerDialog(arr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Turns the picked name back into a code with getActionIndex and
                            // appends it. The refresh then hides the add control and takes the
                            // code out of the pool, so the end list no longer offers it.
                            int actInd = resourcesManager.getActionIndex(arr[which]);
                            sense.startActions += ":" + actInd;
                            refreshStartActions(true);
                        }
                    }).show(getSupportFragmentManager(), "start_action");
                }
            } else if (v.getId() == R.id.end_add_action) {
                // Same as the start branch, but appends to sense.endActions and refreshes the end
                // list.
                String[] poolCodes = actionCodePool.split(":");
                if (poolCodes.length > 1) {
                    final String[] arr = new String[poolCodes.length - 1];
                    int i = 0;
                    for (String s : poolCodes) {
                        if (!s.equals("9")) {
                            arr[i++] = resourcesManager.getActionName(Integer.valueOf(s) - 1);
                        }
                    }
                    new ActionPickerDialog(arr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int actInd = resourcesManager.getActionIndex(arr[which]);
                            sense.endActions += ":" + actInd;
                            refreshEndActions(true);
                        }
                    }).show(getSupportFragmentManager(), "end_action");
                }
            }
        }
    }

    /**
     * Order matters: the action bar and the views must exist before any card is applied. A card
     * from the intent switches the activity to editing and is applied only on a fresh start. After
     * recreation, saved state with content replaces that card and is applied together with the
     * bitmap kept in the "bitmapsaver" fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        StatusBarUtils.applyStatusBarTint(this);

        String strTimeFormat = Settings.System.getString(
                getContentResolver(), Settings.System.TIME_12_24);
        // A missing setting counts as 12-hour.
        is24Hour = strTimeFormat != null && strTimeFormat.equals("24");

        imageSize = new ImageSize(getResources().getDimensionPixelSize(R.dimen.activity_detail_image_width),
                getResources().getDimensionPixelSize(R.dimen.activity_detail_image_height));

        initActionBar();
        initViews();
        initPreferences();
        if (resourcesManager == null) {
            resourcesManager = ResourcesManager.getInstance(this);
        }

        // Resizes the window for the soft keyboard, so the form stays scrollable above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getParcelable("sense_data_key") != null) {
                editing = true;
                sense = getIntent().getExtras().getParcelable("sense_data_key");
                if (savedInstanceState == null) {
                    applySense(sense);
                }
            }
        }

        // When the flag is false, meaning the saved card had no content, the recreated activity
        // keeps the card from the intent or the fresh one.
        if (savedInstanceState != null && savedInstanceState.getBoolean("sense_valid_key")) {
            sense = savedInstanceState.getParcelable("sense_data_key");
            Bitmap restoredBitmap = null;
            if (savedInstanceState.getBoolean("sense_image_key")) {
                BitmapDataFragment fragment = (BitmapDataFragment)
                        getSupportFragmentManager().findFragmentByTag("bitmapsaver");
                // Removes the fragment once its bitmap is taken, so it does not carry over into
                // the next save.
                restoredBitmap = fragment.getBitmap();
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            applySenseAndImage(sense, restoredBitmap);
        }
    }

    /**
     * Hides the soft keyboard for the name field's window before the day dialog opens.
     */
    private void hideKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputSenseName.getApplicationWindowToken(), 0);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Deletes the temporary camera file used by the crop step whenever the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        StorageUtils.deleteStorageFile(this, "tmp_image.jpg");
    }

    /**
     * Save does nothing on an empty card. Up finishes at once for a stored card or an empty one;
     * otherwise it asks first, as onBackPressed does. Returning true marks every item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            if (hasContent()) {
                saveSense();
            }
        } else if (item.getItemId() == android.R.id.home) {
            if (sense.id > 0 || !hasContent()) {
                finish();
            } else {
                new ConfirmDialog(getString(R.string.ui_text_delete_hint), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        discardAndFinish();
                    }
                }, null).show(getSupportFragmentManager(), "abandon_dialog");
            }
        }
        return true;
    }

    /**
     * Puts the card in the Bundle only when it has content, and sense_valid_key tells onCreate
     * whether to read it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (hasContent()) {
            outState.putBoolean("sense_valid_key", true);
        } else {
            outState.putBoolean("sense_valid_key", false);
        }
        if (sense != null && hasContent()) {
            outState.putParcelable("sense_data_key", sense);
        }
        // The bitmap is handed over in a fragment tagged "bitmapsaver" instead of the Bundle. The
        // boolean tells onCreate whether that fragment exists. An earlier save's fragment, still
        // there when the activity was not recreated, is replaced.
        if (currentBitmap != null) {
            BitmapDataFragment fragment = BitmapDataFragment.newInstance(currentBitmap);
            Fragment earlier = getSupportFragmentManager().findFragmentByTag("bitmapsaver");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (earlier != null) {
                transaction.remove(earlier);
            }
            transaction.add(fragment, "bitmapsaver").commitAllowingStateLoss();
            outState.putBoolean("sense_image_key", true);
        } else {
            outState.putBoolean("sense_image_key", false);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Copies each edit into sense.name. Clearing the field therefore leaves an empty but non-null
     * name, which hasContent still counts; saveSense checks the field itself instead.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (actionBar != null) {
            sense.name = s.toString();
        }
    }

    /**
     * Only a type 0 name refers to a file in storage; a URL image has no file to delete.
     */
    private void deleteImageFile() {
        if (sense.imageType == 0 && sense.imageName != null && sense.imageName.length() > 0) {
            StorageUtils.deleteStorageFile(this, sense.imageName);
        }
    }

    /**
     * Inserts a new card or updates an edited one. The stored copy is read before the update, so
     * its old image name is still known afterwards.
     */
    private void saveToDatabase() {
        if (!editing) {
            SenseUtils.insertSense(this, sense);
        } else {
            SenseUtils.Sense stored = SenseUtils.getSenseById(this, sense.id);
            if (SenseUtils.updateSense(this, sense)) {
                LogWrapper.logDebugTagged(logTag, "Update Database Success ID: " + sense.id);
                // The card's previous file goes once the saved card no longer names it.
                if (stored.imageType == 0 && !stored.imageName.equals(sense.imageName)) {
                    StorageUtils.deleteStorageFile(this, stored.imageName);
                }
            }
        }
    }
}
