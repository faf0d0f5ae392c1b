/*
 * Shows the home screen: a list of cards loaded from DataUtils.contentUri through a CursorLoader
 * into a CardAdapter, under a large header. As the list scrolls, the header slides up and the
 * header title shrinks and moves onto the spot of the hidden final title. A long press opens an
 * action mode for picking cards; deleting them asks for confirmation, removes the rows and appends
 * each card's day tokens back onto the colon-separated "weekdays" preference. That preference
 * decides whether the add button shows and whether adding is allowed, while the switch stores the
 * "service" preference, which is forced off when no cards load. Both item handlers subtract one
 * from list positions because of the added list header.
 */
package com.pelviro.forgotvibrate.app.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.pelviro.forgotvibrate.app.R;
import com.pelviro.forgotvibrate.app.adapters.CardAdapter;
import com.pelviro.forgotvibrate.app.manage.SpManager;
import com.pelviro.forgotvibrate.app.ui.AudioTestActivity;
import com.pelviro.forgotvibrate.app.ui.CardDetailActivity;
import com.pelviro.forgotvibrate.app.ui.SettingsActivity;
import com.pelviro.forgotvibrate.app.utils.ContentUtils;
import com.pelviro.forgotvibrate.app.utils.DataUtils;
import com.pelviro.forgotvibrate.app.utils.LogWrapper;
import com.pelviro.forgotvibrate.app.utils.SenseUtils;
import com.pelviro.forgotvibrate.app.utils.SenseUtils.Sense;
import com.pelviro.forgotvibrate.app.utils.StatusBarUtils;
import com.pelviro.forgotvibrate.app.widget.SenseSwitch;
import com.pelviro.forgotvibrate.app.widget.SenseTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class HeaderHomePage extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Package-private so HeaderHomePage$$ViewInjector can assign these views in onCreateView and
     * null them in reset.
     */
    View header;
    ListView listView;
    RelativeLayout headerImage;
    SenseTextView headerTitle;
    SenseTextView finalTitle;
    ImageView addSenseButton;
    SenseSwitch serverSwitch;
    RelativeLayout switchContainer;
    View headerShadow;
    LinearLayout standardTitle;
    ViewStub emptyStub;

    View listHeaderView;
    CardAdapter cardAdapter;

    /**
     * Pixel sizes filled in onCreate; statusBarInset stays 0 below KitKat, and finalTitleHeight is
     * only known after the first pre-draw pass.
     */
    int headerHeight,
            statusBarInset, actionBarHeight, finalTitleHeight, scrollLimit;

    AccelerateDecelerateInterpolator scrollInterpolator;

    private final String TAG = "HeaderHomePage";

    /**
     * Both rectangles are reused on every scroll callback instead of being allocated per frame.
     */
    RectF headerTitleRect = new RectF();

    /**
     * Limits value to the range min..max, e.g. clamp(1.4f, 0f, 1f) gives 1f and clamp(-0.2f, 0f,
     * 1f) gives 0f; if min exceeds max the result is min.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(Math.min(value, max), min);
    }


    /**
     * Uses the layout bounds from getLeft/getTop/getRight/getBottom, which ignore translation and
     * scale, so the scaling applied to headerTitle never feeds back into the next frame's
     * measurement.
     */
    private RectF fillViewBounds(RectF rectF, View view) {
        rectF.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return rectF;
    }

    RectF finalTitleRect = new RectF();

    /**
     * Moves view from headerTitle's layout bounds toward finalTitle's as v goes from 0 to 1,
     * scaling by the size ratio and shifting by the difference of centres. Example: title 200 px
     * wide, final title 100 px wide, v = 0.5 gives sx = 1 + (0.5 - 1) * 0.5 = 0.75.
     */
    private void applyScrollTransform(View view, float v) {

        fillViewBounds(headerTitleRect, headerTitle);
        fillViewBounds(finalTitleRect, finalTitle);

        float sx = 1 + (finalTitleRect.width() / headerTitleRect.width() - 1) * v;
        float sy = 1 + (finalTitleRect.height() / headerTitleRect.height() - 1) * v;


        // Half the difference of left+right sums is the distance between the two horizontal
        // centres, scaled by v.
        float lx = 0.5f * v * (finalTitleRect.left + finalTitleRect.right - headerTitleRect.left - headerTitleRect.right);
        float ly = 0.5f * v * (finalTitleRect.top + finalTitleRect.bottom - headerTitleRect.top - headerTitleRect.bottom);


        view.setTranslationX(lx);
        // Subtracting header's translation, which is negative while scrolled, adds back the
        // distance the header has moved up in the vertical offset.
        view.setTranslationY(ly - header.getTranslationY());

        view.setScaleX(sx);
        view.setScaleY(sy);
    }

    ActionMode actionMode;

    /**
     * Callback for the multi-select mode started by a long press; while it is active, the title is
     * hidden and the add button and switch are disabled.
     */
    class ActModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.clear();
            mode.getMenuInflater().inflate(R.menu.delete_fragm, menu);
            actionMode = mode;
            LogWrapper.logError("ActionMode started");
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // selectedPositions is created lazily here, so toggleSelection and onDestroyActionMode
            // rely on this having run first.
            if (selectedPositions == null) selectedPositions = new ArrayList<>();
            headerTitle.setVisibility(View.GONE);
            addSenseButton.setEnabled(false);
            serverSwitch.setEnabled(false);
            // Returning false tells the platform the menu was not changed by this call.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            LogWrapper.logError("ActionMode clicked");
            switch (item.getItemId()) {
                case R.id.action_delete:

                    // The selection is copied before mode.finish(), because onDestroyActionMode
                    // clears selectedPositions while the dialog is still waiting for an answer.
                    pendingDeletes = new ArrayList<>(selectedPositions);

                    new ConfirmDialog(getResources()
                            .getString(R.string.delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Runs only on the dialog's positive button; the negative listener is
                            // null.
                            deleteSelectedCards();
                        }
                    }, null).show(getChildFragmentManager(), "confirm");
                    LogWrapper.logError("I want delete");
                    mode.finish();
                    return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            selectedPositions.clear();
            actionMode = null;
            headerTitle.setVisibility(View.VISIBLE);
            addSenseButton.setEnabled(true);
            serverSwitch.setEnabled(true);
            // Rebinds the rows after the selection is cleared.
            cardAdapter.notifyDataSetChanged();
            LogWrapper.logError("ActionMode end");
        }
    }

    /**
     * pos is an adapter position that already excludes the list header. The selection mark is
     * found by fixed child indices (child 1 of the row, then its child 2), so this depends on the
     * card row layout. The title count is updated even when the view is not a RelativeLayout.
     */
    private void toggleSelection(int pos, View view) {
        if (actionMode != null) {
            if (view instanceof RelativeLayout) {
                ImageView imageView = (ImageView) ((FrameLayout) (((RelativeLayout) view).getChildAt(1))).getChildAt(2);
                if (imageView.isSelected()) {
                    imageView.setSelected(false);
                    // The cast to Object makes List.remove drop the value pos rather than the
                    // element at index pos.
                    selectedPositions.remove((Object) pos);
                } else {
                    imageView.setSelected(true);
                    selectedPositions.add(pos);
                }
            }
            actionMode.setTitle(String.format(getString(R.string.num_of_del), selectedPositions.size()));
        }
    }

    /**
     * Set in onCreateView as the sum of two dimensions; the add button slides down by this many
     * pixels to hide.
     */
    private int slideDistance;

    /**
     * Appends each colon-separated token of a deleted card's days, other than "9", to the stored
     * "weekdays" string. Example: stored "0:2" and days "9:1:3" give "0:2:1:3". Null, empty or
     * single-token input such as "1" changes nothing, and duplicates are not checked.
     */
    private void giveBackWeekdays(String weekdayStr) {
        if (weekdayStr == null || weekdayStr.length() == 0)
            return;
        String[] split = weekdayStr.split(":");
        if (split.length == 1)
            return;
        String newDay = SpManager.getInstance(getActivity()).getString("weekdays");
        for (String s : split) {
            if (!s.equals("9")) {
                newDay += ":" + s;
            }
        }
        LogWrapper.logErrorTagged(TAG, "New Day: " + newDay);
        SpManager.getInstance(getActivity()).putString("weekdays", newDay);
    }

    private boolean hasWeekdays() {
        // True only when the stored string splits into two or more parts; "0:" gives false because
        // split drops trailing empty strings.
        return SpManager.getInstance(getActivity()).getString("weekdays").split(":").length > 1;
    }

    /**
     * Only one slide animation runs at a time: each hide or show cancels the previous one, and
     * onResume treats null as no animation having been started yet.
     */
    private ObjectAnimator slideAnimator;

    /**
     * Slides the button down from 0 to slideDistance, accelerating, over twice the platform's
     * medium animation time, then makes it invisible once the animation ends.
     */
    private void hideAddButton() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        slideAnimator = ObjectAnimator.ofFloat(addSenseButton, View.TRANSLATION_Y.getName(), 0, slideDistance);
        slideAnimator.setInterpolator(new AccelerateInterpolator(2.5f));
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                addSenseButton.setVisibility(View.INVISIBLE);
            }
        });
        slideAnimator.setDuration(2 * getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
    }

    /**
     * Reverse of hideAddButton: the button becomes visible at the start, then decelerates up from
     * slideDistance to 0 in the medium animation time.
     */
    private void showAddButton() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        slideAnimator = ObjectAnimator.ofFloat(addSenseButton, View.TRANSLATION_Y.getName(), slideDistance, 0);
        slideAnimator.setInterpolator(new DecelerateInterpolator(1.6f));
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                addSenseButton.setVisibility(View.VISIBLE);
            }
        });
        slideAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();

    }

    /**
     * Both hold adapter positions without the list-header offset; pendingDeletes is the snapshot
     * the confirm dialog acts on.
     */
    List<Integer> selectedPositions, pendingDeletes;

    /**
     * For each pending position, the Sense is read before its row is deleted, so its days can
     * still be given back afterwards. Ids come from the adapter's current cursor, which this loop
     * does not replace.
     */
    final void deleteSelectedCards() {
        if (pendingDeletes != null && pendingDeletes.size() > 0) {
            for (Integer position : pendingDeletes) {
                Sense sense = SenseUtils.getSenseById(getActivity(), cardAdapter.getItemId(position));
                int deleted = getActivity().getContentResolver()
                        .delete(DataUtils.contentUri, BaseColumns._ID + " = ? ", new String[]{"" + cardAdapter.getItemId(position)});
                if (deleted >= 0) {
                    giveBackWeekdays(sense.days);
                }
            }
            // Clearing and nulling the list makes a second confirm do nothing.
            pendingDeletes.clear();
            pendingDeletes = null;
            cardAdapter.notifyDataSetChanged();
            ContentUtils.updateEvents(getActivity(), cardAdapter.getCursor());
            // A deletion may return days to the preference, so the add button is shown again when
            // any are available.
            if (hasWeekdays()) showAddButton();

        }
    }

    /**
     * Estimates scrolled pixels, assuming every row is as tall as the top visible child. Example:
     * first visible position 3, top child at -40 and 200 px tall gives 40 + 600 = 640, plus the
     * list header's height because position 0 has scrolled past. Returns 0 when the list has no
     * children.
     */
    public int getListScrollOffset() {
        View topChild = listView.getChildAt(0);
        int scrollDistance = 0;
        if (topChild != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            scrollDistance = -topChild.getTop() + firstVisiblePosition * topChild.getHeight();
            if (firstVisiblePosition >= 1) {
                scrollDistance += listHeaderView.getHeight();
            }
        }
        return scrollDistance;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Loads every row of the content URI ordered by _ID; the loader id and the bundle are
        // ignored.
        return new CursorLoader(getActivity(), DataUtils.contentUri, null, null, null, BaseColumns._ID);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        cardAdapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // With no cards the service is turned off. setChecked(false) also runs onCheckedChanged,
        // which stores false again through its else branch.
        if (cursor == null || cursor.getCount() == 0) {
            serverSwitch.setChecked(false);
            SpManager.getInstance(getActivity()).putBoolean("service", false);
        }
        cardAdapter.swapCursor(cursor);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the add flow started from onClick; results other than RESULT_OK are
        // ignored entirely.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (!hasWeekdays()) hideAddButton();

                ContentUtils.updateEvents(getActivity(), cardAdapter.getCursor());
                cardAdapter.notifyDataSetChanged();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * -1 means no tap sequence is being timed.
     */
    private long firstTapTime = -1;

    private int tapCount = 0;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.serverSwitch) {
            if (isChecked && cardAdapter.getCount() <= 0) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.at_least_add_one, Toast.LENGTH_SHORT).show();
                }
                compoundButton.setChecked(false);
            } else {
                cardAdapter.notifyDataSetChanged();
                SpManager.getInstance(getActivity()).putBoolean("service", isChecked);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Adding needs at least one weekday left; the request code 1 used here is the one
        // onActivityResult checks.
        if (view.getId() == R.id.addSenseButton) {
            if (!hasWeekdays()) {
                Toast.makeText(getActivity(), getString(R.string.noWeekdays), Toast.LENGTH_LONG).show();
                return;
            }

            Intent intent = new Intent(getActivity(), CardDetailActivity.class);
            startActivityForResult(intent, 1);
        }
        // Five taps on the title within 2.2 seconds open the audio test screen
        if (view.getId() == R.id.headerTitle) {
            // The window starts at the first tap and is checked only at the fifth. Counters reset
            // either way, so taps at 0 ms and a fifth at 3000 ms open nothing and the count starts
            // over.
            if (firstTapTime == -1) {
                firstTapTime = System.currentTimeMillis();
            }
            tapCount++;
            if (tapCount >= 5) {
                if ((System.currentTimeMillis() - firstTapTime) < 2200) {
                    startActivity(new Intent(getActivity(), AudioTestActivity.class));
                }
                firstTapTime = -1;
                tapCount = 0;
            }
        }
    }

    /**
     * scrollLimit is how far the header may move up while leaving the action bar height showing.
     * Example: header 300 px and action bar 56 px give -244.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        scrollInterpolator = new AccelerateDecelerateInterpolator();

        headerHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.header_height);
        actionBarHeight = StatusBarUtils.getActionBarHeight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarInset = StatusBarUtils.getStatusBarHeight();
        } else {
            statusBarInset = 0;
        }
        scrollLimit = -headerHeight + actionBarHeight;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu first so only this fragment's main menu items show.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The options menu is requested here so that onCreateOptionsMenu and onOptionsItemSelected
        // are called.
        setHasOptionsMenu(true);

        View rootView = layoutInflater.inflate(R.layout.fragment_home_header, viewGroup, false);
        // Fills the view fields; everything below relies on them being set.
        ButterKnife.inject(this, rootView);


        // Every header-related height and margin adds statusBarInset, so the content keeps the
        // same place below the status bar when an inset applies.
        FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                statusBarInset + getResources().getDimensionPixelSize(R.dimen.header_image_height));
        header.setLayoutParams(headerParams);

        FrameLayout.LayoutParams headerImageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarInset + headerHeight);
        headerImage.setLayoutParams(headerImageParams);

        // Edits the existing layout params in place to put the switch directly under the header
        // image.
        FrameLayout.LayoutParams switchParams = (FrameLayout.LayoutParams) switchContainer.getLayoutParams();
        switchParams.setMargins(0, headerHeight + statusBarInset, 0, 0);

        FrameLayout.LayoutParams shadowParams = (FrameLayout.LayoutParams) headerShadow.getLayoutParams();
        shadowParams.setMargins(0, statusBarInset + getResources().getDimensionPixelSize(R.dimen.list_header_height), 0, 0);

        FrameLayout.LayoutParams standardTitleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                actionBarHeight + statusBarInset);
        standardTitle.setLayoutParams(standardTitleParams);

        // A spacer row as tall as the shadow offset, so the first card starts below the header;
        // listView is passed only for layout params and the row is not attached there.
        listHeaderView = layoutInflater.inflate(R.layout.list_view_header, listView, false);
        listHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                statusBarInset + getResources().getDimensionPixelSize(R.dimen.list_header_height)));


        // Runs once, on the first pre-draw, when the measured height is known. It centres
        // finalTitle in the action bar area below the status bar, then removes itself. Example:
        // bar 56, title 24, inset 25 gives a top margin of 16 + 25 = 41.
        finalTitle.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                finalTitleHeight = finalTitle.getMeasuredHeight();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) finalTitle.getLayoutParams();
                params.setMargins(params.leftMargin, (actionBarHeight - finalTitleHeight) / 2 + statusBarInset, 0, 0);
                finalTitle.setLayoutParams(params);
                finalTitle.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        // finalTitle is kept invisible but still laid out, because applyScrollTransform uses its
        // bounds as the target.
        finalTitle.setVisibility(View.INVISIBLE);

        // Same one-shot centring for headerTitle, but within headerHeight.
        headerTitle.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int measuredHeight = headerTitle.getMeasuredHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerTitle.getLayoutParams();
                params.setMargins(params.leftMargin, (headerHeight - measuredHeight) / 2 + statusBarInset, 0, 0);
                headerTitle.setLayoutParams(params);
                headerTitle.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        headerTitle.setOnClickListener(this);

        // The header is added before setAdapter, which older platforms require; it also occupies
        // list position 0.
        listView.addHeaderView(listHeaderView);

        addSenseButton.setOnClickListener(this);

        // The saved state is applied before the listener is attached, so restoring it does not run
        // onCheckedChanged.
        serverSwitch.setChecked(SpManager.getInstance(getActivity()).getBoolean("service"));
        serverSwitch.setOnCheckedChangeListener(this);


        // Starts with no cursor; onLoadFinished supplies it once the loader delivers.
        cardAdapter = new CardAdapter(getActivity(), null, true, emptyStub);

        listView.setAdapter(cardAdapter);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The header follows the scroll until scrollLimit. Example: offset 122 with limit
                // -244 gives translation -122, v = 0.5, and the accelerate-decelerate curve maps
                // 0.5 to 0.5.
                int offset = getListScrollOffset();
                header.setTranslationY(Math.max(-offset, scrollLimit));
                float v = clamp(header.getTranslationY() / scrollLimit, 0f, 1f);
                applyScrollTransform(headerTitle, scrollInterpolator.getInterpolation(v));
            }
        });
        slideDistance = getResources().getDimensionPixelSize(R.dimen.margin_first_fragment_bg) + getResources().getDimensionPixelSize(R.dimen.new_sense_button_dimen);
        // Starts loader 0; results arrive through the LoaderCallbacks methods above.
        getLoaderManager().initLoader(0, null, this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        LogWrapper.logError("OnItemClick ListView");
        // Position 0 is the list header, so it maps to -1 and is ignored.
        position -= 1;
        if (position >= 0) {
            if (actionMode != null) {
                toggleSelection(position, view);
            } else {
                LogWrapper.logErrorTagged(TAG, "Position: " + position + "  ID: " + cardAdapter.getItemId(position));
                Sense sense = SenseUtils.getSenseById(getActivity(), cardAdapter.getItemId(position));

                Intent intent = new Intent(getActivity(), CardDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("sense_data_key", sense);
                intent.putExtras(bundle);

                // Started without a result, so onActivityResult does not run after editing an
                // existing card.
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        // Returning true consumes the long press even on the header, so no click follows it.
        if (position > 0) {
            position -= 1;
            if (actionMode == null) {
                // Only one action mode is started; later long presses just toggle more rows.
                actionMode = getActivity().startActionMode(new ActModeCallback());
            }
            toggleSelection(position, view);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
        }

        // Settings is opened, but super's result is still returned rather than true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cardAdapter != null) {
            cardAdapter.notifyDataSetChanged();
        }
        // Finishing the mode runs onDestroyActionMode, which clears the selection and re-enables
        // the controls.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
        if (selectedPositions != null && selectedPositions.size() > 0)
            selectedPositions.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When no weekdays are left, the button is only forced invisible if no slide animation has
        // run yet; otherwise its state from the last animation is left in place.
        if (hasWeekdays()) {
            addSenseButton.setVisibility(View.VISIBLE);
        } else {
            if (slideAnimator == null){
                addSenseButton.setVisibility(View.INVISIBLE);
            }
        }

    }
}
