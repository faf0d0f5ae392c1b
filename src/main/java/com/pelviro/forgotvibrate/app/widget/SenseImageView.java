/*
 * An ImageView that clips whatever it draws to a rectangle whose four corners are rounded with
 * separate radii. readAttributes takes the radii from XML attributes and raises any below zero to
 * zero. rebuildClipPath turns those radii and the current view size into four corner boxes and a
 * fresh Path. It runs first from a one-shot pre-draw listener and again on every size change.
 * onDraw then traces the outline through those boxes and clips the canvas before the image itself
 * is drawn. Below API 18 the view switches to a software layer when attached, because path
 * clipping there needs it.
 */
package com.pelviro.forgotvibrate.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.pelviro.forgotvibrate.app.R;

public class SenseImageView extends ImageView {
    private float topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;

    private Path clipPath;
    private RectF topLeftArc, topRightArc, bottomLeftArc, bottomRightArc;

    /**
     * Floor for every radius. A missing attribute comes back as -1 and is raised to this 0, giving
     * a square corner.
     */
    private final float baseRadius = 0f;

    /**
     * This constructor reads no attributes, so all four radii keep their default 0 and the clip is
     * the plain rectangle.
     */
    public SenseImageView(Context context) {
        super(context);
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    public SenseImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        readAttributes(context, attrs, 0);
    }

    public SenseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    /**
     * Each corner box is a square of side 2 × radius in its corner. For example, radius 10 on a
     * 100×50 view gives bottomRightArc (80,30)-(100,50). It needs the view size, which is why it
     * runs from the pre-draw listener, and again whenever the size changes.
     */
    final void rebuildClipPath() {
        clipPath = new Path();

        topLeftArc = new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2);
        bottomLeftArc = new RectF(0, getHeight() - bottomLeftRadius * 2, bottomLeftRadius * 2, getHeight());
        topRightArc = new RectF(getWidth() - topRightRadius * 2, 0, getWidth(), topRightRadius * 2);
        bottomRightArc = new RectF(getWidth() - bottomRightRadius * 2, getHeight() - bottomRightRadius * 2, getWidth(), getHeight());
    }

    // Builds the corner rectangles once the view has its size, then detaches itself.
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        public boolean onPreDraw() {
            rebuildClipPath();
            // Removing itself keeps the rebuild to the first frame; later size changes go through
            // onSizeChanged. Returning true lets that first draw go ahead.
            getViewTreeObserver().removeOnPreDrawListener(this);
            return true;
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rebuildClipPath();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SenseImageView, defStyle, 0);

        // The -1 default marks an absent attribute, which the check below turns into baseRadius.
        topLeftRadius = a.getDimensionPixelSize(R.styleable.SenseImageView_topLeftRadius, -1);
        if (topLeftRadius < baseRadius) {
            topLeftRadius = baseRadius;
        }

        bottomLeftRadius = a.getDimensionPixelSize(R.styleable.SenseImageView_bottomLeftRadius, -1);
        if (bottomLeftRadius < baseRadius) {
            bottomLeftRadius = baseRadius;
        }

        topRightRadius = a.getDimensionPixelSize(R.styleable.SenseImageView_topRightRadius, -1);
        if (topRightRadius < baseRadius) {
            topRightRadius = baseRadius;
        }

        bottomRightRadius = a.getDimensionPixelSize(R.styleable.SenseImageView_bottomRightRadius, -1);
        if (bottomRightRadius < baseRadius) {
            bottomRightRadius = baseRadius;
        }

        a.recycle();

        // Registered only after the radii are read, so the first rebuild sees them.
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Path clipping is not supported by hardware acceleration before API 18, so the view is
        // drawn in software there.
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Traces the outline clockwise. For the top-left corner, arcTo starting at 180° and
        // sweeping 90° runs from the left edge up to the top edge. Each lineTo follows an edge to
        // the start of the next corner's arc. With radius 10 on a 100×50 view, it starts at
        // (0,10), arcs to (10,0), then runs to (90,0).
        clipPath.moveTo(0, topLeftRadius);
        clipPath.arcTo(topLeftArc, 180, 90);
        clipPath.lineTo(getWidth() - topRightRadius, 0);
        clipPath.arcTo(topRightArc, 270, 90);
        clipPath.lineTo(getWidth(), getHeight() - bottomRightRadius);
        clipPath.arcTo(bottomRightArc, 0, 90);
        clipPath.lineTo(bottomLeftRadius, getHeight());
        clipPath.arcTo(bottomLeftArc, 90, 90);
        clipPath.lineTo(0, topLeftRadius);
        // Clipping before super.onDraw confines the image to the rounded outline.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
