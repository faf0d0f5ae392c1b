/*
 * A CompoundButton drawn as a switch: a track drawable chosen by checked state, with an on or off
 * thumb drawable sliding across it. The switch is right-aligned inside the padding, and room for
 * it is reserved beside the label. onMeasure takes the thumb and track sizes from the drawables'
 * intrinsic sizes. onLayout places the track by vertical gravity and resets thumbPosition from the
 * checked state, and onDraw paints the track and then the thumb, clipped to the track's inner
 * area, at thumbPosition. onTouchEvent drives thumbPosition: a tap animates the thumb across and
 * then toggles, while a drag follows the finger and stopDrag settles it by fling speed or by which
 * half the thumb is in. setChecked always snaps thumbPosition to the matching end.
 */
package com.pelviro.forgotvibrate.app.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.pelviro.forgotvibrate.app.R;

public class SenseSwitch extends CompoundButton {
    /**
     * Merged in onCreateDrawableState so the drawables can show a checked look.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    /**
     * IDLE means no gesture; DOWN means a finger is down but has not moved past the touch slop;
     * DRAGGING means the thumb follows the finger.
     */
    private static final int TOUCH_MODE_IDLE = 0;
    private static final int TOUCH_MODE_DOWN = 1;
    private static final int TOUCH_MODE_DRAGGING = 2;

    private final String simpleName = getClass().getSimpleName();

    private Drawable thumbDrawableOn;
    private Drawable thumbDrawableOff;

    private Drawable trackDrawable;
    private Drawable trackDrawableOff;

    private int thumbTextPadding;

    private ColorStateList textColors;

    private float lastTouchX;
    private float lastTouchY;
    private int touchSlop;
    private int touchMode;

    /**
     * Obtained once for the view and fed every event that reaches onTouchEvent while enabled.
     * stopDrag reads its x velocity per second from it.
     */
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    private int minFlingVelocity;

    /**
     * Thumb offset in pixels from the inner left edge of the track: 0 is off and
     * getThumbScrollRange() is on.
     */
    float thumbPosition;

    private int switchHeight;
    /**
     * Track bounds, set in onLayout and read by onDraw.
     */
    private int trackLeft;
    private int trackTop;
    private int trackRight;
    private int trackBottom;
    private int switchMinWidth;
    private int switchPadding;
    /**
     * Scratch rect reused for drawable padding; each getPadding call overwrites it.
     */
    private final Rect paddingRect = new Rect();
    /**
     * Set in onMeasure from intrinsic sizes. Until then they are 0, so the scroll range depends on
     * measurement having run.
     */
    private int trackWidth;
    private int thumbWidth;

    private TextPaint textPaint;

    /**
     * When true, a tap with no drag animates the thumb and toggles.
     */
    private boolean toggleWhenClick;

    public SenseSwitch(Context context) {
        this(context, null);
    }

    public SenseSwitch(Context context, AttributeSet attrs) {
        // Falls back to the senseSwitchStyle theme attribute for defaults.
        this(context, attrs, R.attr.senseSwitchStyle);
    }

    public SenseSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = getResources().getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SenseSwitch, defStyle, 0);
        // Both thumb attributes must resolve, from XML or the style, because they are dereferenced
        // directly here and in onMeasure and onDraw.
        thumbDrawableOn = a.getDrawable(R.styleable.SenseSwitch_thumbOn);
        // The callback lets the drawable invalidate this view, which verifyDrawable then accepts.
        thumbDrawableOn.setCallback(this);
        thumbDrawableOff = a.getDrawable(R.styleable.SenseSwitch_thumbOff);
        thumbDrawableOff.setCallback(this);

        trackDrawable = a.getDrawable(R.styleable.SenseSwitch_trackOn);
        trackDrawableOff = a.getDrawable(R.styleable.SenseSwitch_trackOff);


        thumbTextPadding = a.getDimensionPixelSize(R.styleable.SenseSwitch_switchThumbTextPadding, 0);
        switchMinWidth = a.getDimensionPixelSize(R.styleable.SenseSwitch_switchWidth, 0);
        switchPadding = a.getDimensionPixelSize(R.styleable.SenseSwitch_switchSpacing, 0);
        toggleWhenClick = a.getBoolean(R.styleable.SenseSwitch_toggleWhenClick, true);

        int appearance = a.getResourceId(R.styleable.SenseSwitch_switchTextStyle, 0);
        if (appearance != 0) {
            applyTextAppearance(context, appearance);
        }
        a.recycle();
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        refreshDrawableState();
        // Aligns thumbPosition with the initial state. onLayout sets it again once the drawable
        // sizes are known.
        setChecked(isChecked());
    }


    /**
     * Maps the typeface enum values 1, 2 and 3 to sans serif, serif and monospace. Any other
     * value, including -1 for an absent attribute, leaves null, and applyTypeface then uses a
     * default typeface.
     */
    private void applyFontFamily(int fontFamily, int style) {
        Typeface t = null;
        switch (fontFamily) {
            case 1:
                t = Typeface.SANS_SERIF;
                break;
            case 2:
                t = Typeface.SERIF;
                break;
            case 3:
                t = Typeface.MONOSPACE;
                break;
        }

        applyTypeface(t, style);
    }

    /**
     * Sends a copy of the event to the base class as ACTION_CANCEL, so the base class ends its
     * gesture and pressed state without handling this event as a click. The copy is recycled
     * afterwards.
     */
    private void cancelTouch(MotionEvent ev) {
        MotionEvent cancelEvent = MotionEvent.obtain(ev);
        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancelEvent);
        cancelEvent.recycle();
    }

    private void applyChecked(boolean checked){
        setChecked(checked);
    }

    /**
     * The change is committed only on ACTION_UP while enabled. A cancel instead re-applies the
     * current state, which snaps the thumb back to its end. A release faster than the minimum
     * fling velocity decides by direction, with rightward meaning on. A slower release decides by
     * position: with a range of 50 and the thumb at 30, 30 ≥ 25 gives on.
     */
    private void stopDrag(MotionEvent ev) {
        touchMode = TOUCH_MODE_IDLE;
        boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();

        cancelTouch(ev);

        if (commitChange) {
            velocityTracker.computeCurrentVelocity(1000);
            float xVelocity = velocityTracker.getXVelocity();

            boolean newState;
            if (Math.abs(xVelocity) > minFlingVelocity) {
                newState = xVelocity > 0;
            } else {
                newState = getTargetCheckedState();
            }

            applyChecked(newState);

        } else {
            applyChecked(isChecked());
        }
    }

    private boolean getTargetCheckedState() {
        // The range is halved with integer division, so a range of 51 gives 25, and a thumb at
        // 25.0 already counts as on.
        return thumbPosition >= (getThumbScrollRange()) / 2;
    }

    /**
     * Equals the track width minus the thumb width minus the track drawable's left and right
     * padding. For example, track 100, thumb 40 and padding 5 on each side give a range of 50.
     * Without a track drawable the range is 0.
     */
    final int getThumbScrollRange() {
        if (trackDrawable == null) {
            return 0;
        }
        trackDrawable.getPadding(paddingRect);

        return trackWidth - thumbWidth - paddingRect.left - paddingRect.right;
    }

    /**
     * Reads the text size, typeface, style and color of the TextAppearance style id.
     */
    public void applyTextAppearance(Context context, int id) {
        TypedArray a = context.obtainStyledAttributes(id,
                R.styleable.TextAppearance);

        ColorStateList textColor;
        textColor = a.getColorStateList(R.styleable.TextAppearance_android_textColor);
        if (textColor != null) {
            textColors = textColor;
        } else {
            // If no color set, use this view's text colors.
            textColors = getTextColors();
        }

        // A size of 0 means the attribute is absent. The paint changes and a relayout is requested
        // only when the size actually differs.
        int ts = a.getDimensionPixelSize(R.styleable.TextAppearance_android_textSize, 0);
        if (ts != 0) {
            if (ts != textPaint.getTextSize()) {
                textPaint.setTextSize(ts);
                requestLayout();
            }
        }

        int typefaceIndex, styleIndex;
        // -1 stands for an absent typeface or textStyle attribute and flows into applyFontFamily.
        typefaceIndex = a.getInt(R.styleable.TextAppearance_android_typeface, -1);
        styleIndex = a.getInt(R.styleable.TextAppearance_android_textStyle, -1);
        applyFontFamily(typefaceIndex, styleIndex);

        a.recycle();
    }

    public void applyTypeface(Typeface tf, int style) {
        // With a style, whatever the chosen typeface cannot supply itself is faked: bold through
        // fake-bold text and italic through a -0.25 skew. Example: BOLD|ITALIC (3) on a typeface
        // whose style is BOLD (1) leaves need = 2, so only the skew is applied.
        if (style > 0) {
            if (tf == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(tf, style);
            }

            setSwitchTypeface(tf);

            int typefaceStyle = tf != null ? tf.getStyle() : 0;
            int need = style & ~typefaceStyle;
            textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
            textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0f);
        } else {
            // With no style, any earlier fake bold or skew is cleared so it does not carry over.
            textPaint.setFakeBoldText(false);
            textPaint.setTextSkewX(0f);
            setSwitchTypeface(tf);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Only the thumb for the current checked state gets the new state. trackDrawableOff is
        // never given a state here.
        if (isChecked()) {
            if (thumbDrawableOn != null)
                thumbDrawableOn.setState(getDrawableState());
        } else {
            if (thumbDrawableOff != null)
                thumbDrawableOff.setState(getDrawableState());
        }
        if (trackDrawable != null)
            trackDrawable.setState(getDrawableState());
        invalidate();
    }

    @Override
    public int getCompoundPaddingRight() {
        // Reserves the track's width on the right so the label does not run under the switch. The
        // gap switchPadding is added only when there is text.
        int padding = super.getCompoundPaddingRight() + trackWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += switchPadding;
        }
        return padding;
    }

    public int getSwitchMinWidth() {
        return switchMinWidth;
    }

    public int getSwitchPadding() {
        return switchPadding;
    }

    public int getThumbTextPadding() {
        return thumbTextPadding;
    }

    public Drawable getTrackDrawable() {
        return trackDrawable;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so that state_checked can be merged in.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Track bounds come from onLayout. The drawable is positioned for each draw because the on
        // and off tracks share these bounds.
        final int switchLeft = this.trackLeft;
        final int switchTop = this.trackTop;
        final int switchRight = this.trackRight;
        final int switchBottom = this.trackBottom;

        if (isChecked())
            this.trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
        else
            this.trackDrawableOff.setBounds(switchLeft, switchTop, switchRight, switchBottom);

        if (isChecked())
            this.trackDrawable.draw(canvas);
        else
            this.trackDrawableOff.draw(canvas);

        final int saveCount = canvas.save();

        // The inner clip uses the on track's padding even when the off track is drawn. The clip
        // bounds only the thumb's horizontal travel; the thumb spans the full track height.
        this.trackDrawable.getPadding(paddingRect);
        final int switchInnerLeft = switchLeft + paddingRect.left;
        int switchInnerTop = switchTop;
        int switchInnerRight = switchRight - paddingRect.right;
        int switchInnerBottom = switchBottom;
        canvas.clipRect(switchInnerLeft, switchInnerTop, switchInnerRight, switchInnerBottom);

        if (isChecked())
            this.thumbDrawableOn.getPadding(paddingRect);
        else
            this.thumbDrawableOff.getPadding(paddingRect);

        // Adding 0.5 before the cast rounds a non-negative position to the nearest pixel, so 24.6
        // becomes 25.
        final int thumbPos = (int) (thumbPosition + 0.5f);

        // The bounds extend by the thumb drawable's padding, so its visible part starts at the
        // thumb position. For example, inner left 105, position 50, no padding and thumb width 40
        // give 155 to195.
        int thumbLeft = switchInnerLeft - paddingRect.left + thumbPos;
        int thumbRight = switchInnerLeft + thumbPos + thumbWidth + paddingRect.right;


        if (isChecked()) {
            this.thumbDrawableOn.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
            this.thumbDrawableOn.draw(canvas);
        } else {
            this.thumbDrawableOff.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
            this.thumbDrawableOff.draw(canvas);
        }
        if (textColors != null) {
            textPaint.setColor(textColors.getColorForState(getDrawableState(), textColors.getDefaultColor()));
        }
        textPaint.drawableState = getDrawableState();


        // Drops the inner-track clip so the rest of the view draws unclipped.
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Snaps the thumb to the end that matches the checked state, replacing any position in
        // between.
        thumbPosition = isChecked() ? getThumbScrollRange() : 0;

        int switchRight;
        int switchLeft;

        // The track sits flush with the right padding and is trackWidth wide.
        switchRight = getWidth() - getPaddingRight();
        switchLeft = switchRight - trackWidth;
        int switchTop = 0;
        int switchBottom = 0;
        // Unknown gravities fall through to TOP. For center, with paddingTop 10, height 100,
        // paddingBottom 10 and switchHeight 30: (10+90)/2 − 15 = 35, so the track runs from 35 to
        // 65.
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            default:
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 -
                        switchHeight / 2;
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - switchHeight;
                break;
        }

        this.trackLeft = switchLeft;
        this.trackTop = switchTop;
        this.trackBottom = switchBottom;
        this.trackRight = switchRight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The thumb and track sizes must be set before super.onMeasure, because the text
        // measurement asks getCompoundPaddingRight, which reads trackWidth.
        int thumbWidth = this.thumbDrawableOn.getIntrinsicWidth();
        int thumbHeight = this.thumbDrawableOn.getIntrinsicHeight();

        int switchWidth = this.trackDrawable.getIntrinsicWidth();

        this.thumbWidth = thumbWidth;
        trackWidth = switchWidth;

        final int switchHeight = thumbHeight;
        this.switchHeight = switchHeight;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The height is raised to at least the thumb's height so the switch is never cut off.
        if (getMeasuredHeight() < switchHeight) {
            setMeasuredDimension(getMeasuredWidth(), switchHeight);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A disabled switch ignores touches entirely, and the tracker is not fed.
        if (!isEnabled()) {
            return false;
        }

        velocityTracker.addMovement(ev);

        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN: {
                // DOWN always claims the gesture and records its touch point, so a later move is
                // measured from this gesture's start.
                setPressed(true);
                touchMode = TOUCH_MODE_DOWN;
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                return true;
            }

            case MotionEvent.ACTION_MOVE:
                switch (touchMode) {
                    case TOUCH_MODE_DOWN: {
                        float x = ev.getX();
                        float y = ev.getY();
                        // Movement past the slop on either axis starts a drag. The parent is then
                        // told not to intercept, so a scrolling container does not take the
                        // gesture. The reference x is reset so the thumb only moves by motion from
                        // here on.
                        if (Math.abs(x - lastTouchX) > touchSlop ||
                                Math.abs(y - lastTouchY) > touchSlop) {
                            touchMode = TOUCH_MODE_DRAGGING;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            lastTouchX = x;
                            lastTouchY = y;
                            return true;
                        }
                        break;
                    }

                    case TOUCH_MODE_DRAGGING: {
                        float x = ev.getX();
                        // The new position is the old position plus the finger's x movement since
                        // the last accepted point, clamped to the range [0, range]. For example,
                        // at 10 with a range of 50, +15 gives 25 and −20 gives 0. While the
                        // position stays clamped, lastTouchX is not updated, so the finger must
                        // come back past the overshoot before the thumb moves again.
                        float dx = x - lastTouchX + thumbPosition;
                        final float scrollRange = getThumbScrollRange();
                        dx = Math.max(0, Math.min(dx, scrollRange));
                        if (dx != thumbPosition) {
                            thumbPosition = dx;
                            lastTouchX = x;
                            invalidate();
                        }
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag goes through stopDrag, which does not commit under CANCEL, so
                // the thumb returns to the current state.
                if (touchMode == TOUCH_MODE_DRAGGING) {
                    stopDrag(ev);
                    return true;
                }
                touchMode = TOUCH_MODE_IDLE;
                velocityTracker.clear();
                break;

            case MotionEvent.ACTION_UP: {

                setPressed(false);
                // A tap animates from 0 to 1 over the platform's short animation time. toggle()
                // runs only when the animation ends, so isChecked() keeps the old value throughout
                // and the update listener uses it to pick the direction. The cancelTouch call that
                // follows stops the base class from handling the release as a click of its own.
                if (touchMode == TOUCH_MODE_DOWN && toggleWhenClick) {
                    ValueAnimator toggleAnimator = ValueAnimator.ofFloat(0f, 1f);
                    toggleAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                    toggleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float fraction = (float) animation.getAnimatedValue();
                            if(!isChecked())
                                thumbPosition = fraction * getThumbScrollRange();
                            else
                                thumbPosition = (1-fraction) * getThumbScrollRange();
                            invalidate();
                        }
                    });
                    toggleAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            toggle();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                    toggleAnimator.start();
                    cancelTouch(ev);
                    touchMode = TOUCH_MODE_IDLE;
                    velocityTracker.clear();
                    return true;
                } else if (touchMode == TOUCH_MODE_DRAGGING) {
                    stopDrag(ev);
                    return true;
                }
                // Any other release resets the gesture and passes the event on to the base class.
                touchMode = TOUCH_MODE_IDLE;
                velocityTracker.clear();
                break;
            }
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void setChecked(boolean checked) {
        // The thumb is snapped before super.setChecked, so the redraw it causes already shows the
        // new end.
        thumbPosition = checked ? getThumbScrollRange() : 0;
        super.setChecked(checked);

        invalidate();
    }

    public void setSwitchMinWidth(int pixels) {
        switchMinWidth = pixels;
        requestLayout();
    }

    public void setSwitchPadding(int pixels) {
        switchPadding = pixels;
        requestLayout();
    }

    public void setSwitchTypeface(Typeface tf) {
        if ((textPaint.getTypeface() != tf)) {
            textPaint.setTypeface(tf);
            requestLayout();

            invalidate();
        }
    }

    public void setThumbDrawableOff(Drawable thumbDrawableOff) {
        // The relayout makes onMeasure re-read the new drawable's intrinsic size.
        this.thumbDrawableOff = thumbDrawableOff;
        requestLayout();
    }

    public void setThumbDrawableOn(Drawable thumbDrawableOn) {
        this.thumbDrawableOn = thumbDrawableOn;
        requestLayout();
    }

    public void setThumbOffResource(int resId) {
        setThumbDrawableOff(getContext().getResources().getDrawable(resId));
    }

    public void setThumbOnResource(int resId) {
        setThumbDrawableOn(getContext().getResources().getDrawable(resId));
    }

    public void setThumbTextPadding(int pixels) {
        thumbTextPadding = pixels;
        requestLayout();
    }

    public void setToggleWhenClick(boolean toggleWhenClick) {
        this.toggleWhenClick = toggleWhenClick;
    }

    public void setTrackDrawable(Drawable trackDrawable) {
        this.trackDrawable = trackDrawable;
        requestLayout();
    }

    public void setTrackResource(int resId) {
        setTrackDrawable(getContext().getResources().getDrawable(resId));
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Only the thumb for the current checked state and the on track are recognised as this
        // view's drawables.
        return super.verifyDrawable(who) || (who == (isChecked() ? thumbDrawableOn : thumbDrawableOff)) || who == trackDrawable;
    }
}
