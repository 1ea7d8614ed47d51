/*
 * Feeds every touch to a ScaleGestureDetector that scales the view itself (scaleX and scaleY),
 * clamped between 1x and 3x. While two fingers are down, events are consumed here and the base
 * click handling gets one synthetic cancel, so a pinch never ends as a click or long click.
 */
package com.lormevio.sports.fitness.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image that can be zoomed between 1x and 3x with two fingers. Single-finger taps still reach the
 * click and long-click listeners.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 3f;

    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    /**
     * True once the cancel has been sent for the current gesture; reset on each first finger down.
     */
    private boolean pinching;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale carries over between gestures: at 2.5x a factor of 1.5 gives 3.75, which
                // is clamped to 3.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, including ACTION_DOWN, before the pinch check.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            pinching = false;
        }
        if (scaleDetector.isInProgress() || event.getPointerCount() > 1) {
            // A pinch is not a click.
            cancelLongPress();
            if (!pinching) {
                pinching = true;
                // The cancel is sent on a copy so the original event is left untouched; recycle
                // returns the copy to the pool.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
