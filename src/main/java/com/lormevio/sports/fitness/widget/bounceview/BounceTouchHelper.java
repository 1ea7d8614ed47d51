/*
 * Specializes BounceHelper for vertical bouncing. It supplies a touch state that measures Y
 * movement between the current pointer position and its oldest history sample, and an anchor that
 * records translationY and height. Its translation methods write translationY, and one of them
 * also shifts the motion event.
 */
package com.lormevio.sports.fitness.widget.bounceview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Bounce helper that moves the target view along the Y axis.
 */
public class BounceTouchHelper extends BounceHelper{

    /**
     * Same as {@link #BounceTouchHelper(BounceTarget, float, float, float)}
     * with default values for all optional parameters.
     */
    public BounceTouchHelper(BounceTarget bounceTarget) {
        this(bounceTarget,
                3.0F,
                1.0F,
                -2.0F);
    }

    public BounceTouchHelper(BounceTarget bounceTarget,
                             float pullMaxDistance,
                             float overpullMaxDistance,
                             float overpullAcceleration) {
        // The super constructor takes the acceleration first and the two distances after it, so
        // the arguments are reordered here rather than passed straight through.
        super(bounceTarget, overpullAcceleration, pullMaxDistance, overpullMaxDistance);
    }

    /**
     * Touch state for moves in the Y direction.
     */
    protected static class VerticalTouchState extends TouchState {

        @Override
        public boolean handleMove(View targetView, MotionEvent e) {
            final int histSize = e.getHistorySize();
            // Without history samples there is no delta to measure, so the move is not claimed.
            if (histSize == 0) return false;

            // Compares pointer 0's current position with its oldest historical sample (index 0) in
            // this batched event, not with the previous event.
            float deltaX = e.getX(0) - e.getHistoricalX(0, 0);
            float deltaY = e.getY(0) - e.getHistoricalY(0, 0);

            // Example: deltaX 12 and deltaY -5 give 12 > 5, so the gesture is treated as
            // horizontal and ignored. Equal magnitudes count as vertical.
            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                // Horizontal scroll in progress
                return false;
            }
            startTranslation = targetView.getTranslationY();
            delta = deltaY;
            // A zero deltaY counts as not moving down.
            movingDown = deltaY > 0;

            return true;
        }
    }

    /**
     * Captures anchor values along the Y axis.
     */
    protected static class TranslationYAnchor extends BounceAnchor {
        public TranslationYAnchor() {
            this.property = View.TRANSLATION_Y;
        }

        @Override
        protected void capture(final View view) {
            translation = view.getTranslationY();
            height = view.getHeight();
        }
    }

    @Override
    protected TouchState createTouchState() {
        return new VerticalTouchState();
    }

    @Override
    protected BounceAnchor createAnchor() {
        return new TranslationYAnchor();
    }

    @Override
    protected void applyTranslation(View targetView, float translation) {
        targetView.setTranslationY(translation);
    }

    @Override
    protected void applyTranslation(View targetView, float translation, MotionEvent motionEvent) {
        targetView.setTranslationY(translation);
        // Shifts the event so that pointer 0's Y equals the translation. Example: translation 40
        // with getY(0) 100 gives adjust -60, which moves the event to Y 40.
        float adjust = translation - motionEvent.getY(0);
        motionEvent.offsetLocation(0, adjust);
    }
}
