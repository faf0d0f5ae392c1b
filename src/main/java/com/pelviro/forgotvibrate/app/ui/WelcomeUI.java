/*
 * Shows a one-time intro screen whose views fade in and slide up one after another, or skips
 * straight to MainActivity. onCreate reads the first_open_app flag from SpManager; when it is 1,
 * it inflates the layout, injects the views and wraps each view in an AnimView with an order
 * number. Each AnimView waits for its view's first pre-draw, measures the view's screen Y, derives
 * its delay and calls animateView. onResume then writes 0 to the flag, and the start button opens
 * MainActivity and finishes this activity.
 */
package com.pelviro.forgotvibrate.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelviro.forgotvibrate.app.R;
import com.pelviro.forgotvibrate.app.manage.SpManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class WelcomeUI extends BaseActivity {

    // bound by WelcomeUI$$ViewInjector
    ImageView       icon;
    Button          startButton;
    TextView        welcomeText;
    TextView        appNameText;
    TextView        summaryText;
    /**
     * Twice the platform medium animation time; it must be set before any AnimView triggers
     * animateView.
     */
    private        int         animDuration;
    private        Interpolator interpolator;
    /**
     * Gap between consecutive views, twice the platform short animation time; it has package
     * visibility because AnimView reads it through owner.
     */
    int startDelayStep;
    private List<AnimView> animViews = new ArrayList<>();

    /**
     * Picks the animation by view id. The start button only fades in, after one extra stagger
     * step. Every other view fades in while sliding from its measured screen Y offset back to its
     * laid-out place.
     */
    private void animateView(final AnimView view) {
        if (view.view.getId() == R.id.first_acquaint_start) {
            ObjectAnimator viewAlphaAnim = ObjectAnimator.ofFloat(view.view, View.ALPHA.getName(), 0, 1.0f);
            viewAlphaAnim.setDuration(animDuration);
            // Example: if the short animation time were 200 ms, the step is 400 ms and the button
            // (order 5) waits 4 × 400 + 400 = 2000 ms.
            viewAlphaAnim.setStartDelay(view.startDelay + startDelayStep);
            viewAlphaAnim.setInterpolator(interpolator);
            viewAlphaAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Enables the button only once its fade has finished.
                    view.view.setEnabled(true);
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // Alpha is forced to 0 and the view is made visible at the moment the delayed
                    // animation begins, so the view appears only as its fade starts.
                    view.view.setAlpha(0);
                    view.view.setVisibility(View.VISIBLE);
                    super.onAnimationStart(animation);
                }
            });
            viewAlphaAnim.start();
        } else {
            // The translation starts at the view's screen Y, so a view at Y = 300 px first draws
            // 300 px below its place and slides up to 0.
            ObjectAnimator viewTranAnim = ObjectAnimator.ofFloat(view.view, View.TRANSLATION_Y.getName(), view.translationY, 0);
            ObjectAnimator viewAlphaAnim = ObjectAnimator.ofFloat(view.view, View.ALPHA.getName(), 0, 1.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(viewTranAnim, viewAlphaAnim);
            animatorSet.setDuration(animDuration);
            animatorSet.setInterpolator(interpolator);
            animatorSet.setStartDelay(view.startDelay);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.view.setAlpha(0);
                    view.view.setVisibility(View.VISIBLE);
                    super.onAnimationStart(animation);
                }
            });
            animatorSet.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpManager manager = SpManager.getInstance(WelcomeUI.this);
        // Only a stored 1 shows the intro; any other value goes straight to MainActivity.
        if (manager.getInt("first_open_app") == 1) {
            setContentView(R.layout.acquaintance_ui);
            ButterKnife.inject(this);
            // The timings are set before the AnimViews are built, because their pre-draw listeners
            // read startDelayStep, and animateView reads animDuration.
            animDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime) * 2;
            startDelayStep = getResources().getInteger(android.R.integer.config_shortAnimTime) * 2;
            interpolator = new DecelerateInterpolator(1f);
            // Order numbers 1 to 5 fix the sequence: welcome text, icon, app name, summary, then
            // the start button.
            animViews.add(new AnimView(this, welcomeText, 1));
            animViews.add(new AnimView(this, icon, 2));
            animViews.add(new AnimView(this, appNameText, 3));
            animViews.add(new AnimView(this, summaryText, 4));
            animViews.add(new AnimView(this, startButton, 5));
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(WelcomeUI.this, MainActivity.class));
                    finish();
                }
            });

        }else{
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }

    }


    /**
     * Pairs a view with its slide distance and start delay. Both are filled on the view's first
     * pre-draw, once layout has given the view a screen position.
     */
    static class AnimView {
        final WelcomeUI owner;
        View view;
        int  translationY;//initial translationY value, the view's Y on screen
        int  startDelay;

        public AnimView(final WelcomeUI owner, final View view, final int order) {
            this.owner = owner;
            this.view = view;
            final AnimView animView = this;

            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                        /**
                         *  Get the current location */
                    int[] viewLocation = new int[2];
                    view.getLocationOnScreen(viewLocation);
                    animView.translationY = viewLocation[1];// get the Y
                    // Order 1 starts at once; order n waits n − 1 stagger steps.
                    animView.startDelay = (order - 1) * owner.startDelayStep;
                    owner.animateView(animView);
                    // Removing the listener keeps the animation from restarting on later frames,
                    // and returning true lets this frame draw.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

    /**
     * This runs after onCreate has read the flag, in both branches. Writing 0 here means later
     * creations of this activity skip the intro until a 1 is stored again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SpManager manager = SpManager.getInstance(WelcomeUI.this);
        manager.putInt("first_open_app",0);
    }
}
