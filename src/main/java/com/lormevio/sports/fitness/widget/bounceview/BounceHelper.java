/*
 * Turns touch moves on a target view into an over-pull translation and animates the view back when
 * the finger lifts. Each move passes through the subclass's TouchState, then the target's edge
 * checks, then applyTranslation. On release, the BounceAnchor records the view's translation for
 * the return animation. The pulling and pullingFromStart fields carry a pull from one event to the
 * next.
 */
package com.lormevio.sports.fitness.widget.bounceview;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a scrolling view be pulled past its edges and springs it back when released. Pulling moves
 * the view by the finger distance divided by pullMaxDistance; moving back towards the edge divides
 * by overpullMaxDistance. The helper takes over the target view's touch listener when created.
 */
public abstract class BounceHelper implements View.OnTouchListener {

    /**
     * Length of the return animation, in milliseconds.
     */
    private static final long RETURN_DURATION = 200;

    protected final BounceTarget target;
    protected final float pullMaxDistance;
    protected final float overpullMaxDistance;

    private final TouchState touchState;
    private final BounceAnchor anchor;
    /**
     * True from the first move that starts a pull until the view returns to its edge or the finger
     * lifts.
     */
    private boolean pulling;
    /**
     * Fixed when a pull starts. The start edge gives positive translations and the end edge
     * negative ones, as the edge checks below require.
     */
    private boolean pullingFromStart;

    /**
     * @param acceleration        not used: a released view returns over a fixed time
     * @param pullMaxDistance     finger distance per pixel of pull away from the edge
     * @param overpullMaxDistance finger distance per pixel of pull back towards the edge
     */
    public BounceHelper(BounceTarget target, float acceleration, float pullMaxDistance, float overpullMaxDistance) {
        this.target = target;
        this.pullMaxDistance = pullMaxDistance;
        this.overpullMaxDistance = overpullMaxDistance;
        // These abstract factories run before a subclass's own constructor body, so they must not
        // depend on subclass fields.
        this.touchState = createTouchState();
        this.anchor = createAnchor();
        View view = target.getView();
        // Turns off the platform's over-scroll effect on the view.
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Replaces any touch listener already set on the view.
        view.setOnTouchListener(this);
    }

    protected abstract TouchState createTouchState();

    protected abstract BounceAnchor createAnchor();

    protected abstract void applyTranslation(View targetView, float translation);

    protected abstract void applyTranslation(View targetView, float translation, MotionEvent motionEvent);

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View view = target.getView();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A move not along the axis is still consumed while a pull is in progress, so the
                // list does not scroll in the middle of a pull.
                if (!touchState.handleMove(view, event)) {
                    return pulling;
                }
                if (!pulling) {
                    // A pull starts only at an edge and in the direction away from it.
                    if (touchState.movingDown && target.canBounceStart()) {
                        pullingFromStart = true;
                    } else if (!touchState.movingDown && target.canBounceEnd()) {
                        pullingFromStart = false;
                    } else {
                        return false;
                    }
                    pulling = true;
                }
                // Away is true when the finger moves in the direction that opened the pull.
                boolean away = touchState.movingDown == pullingFromStart;
                // For example, with startTranslation 0, delta 30 and pullMaxDistance 3, the view
                // moves to 10.
                float translation = touchState.startTranslation
                        + touchState.delta / (away ? pullMaxDistance : overpullMaxDistance);
                if (pullingFromStart ? translation <= 0 : translation >= 0) {
                    // Back at the edge: the list scrolls normally again.
                    applyTranslation(view, 0);
                    pulling = false;
                    return false;
                }
                // Returning true consumes the move, so the view does not also scroll.
                applyTranslation(view, translation);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // The animation starts from the captured translation, not from a stored value.
                    anchor.capture(view);
                    ObjectAnimator.ofFloat(view, anchor.property, anchor.translation, 0f)
                            .setDuration(RETURN_DURATION)
                            .start();
                    return true;
                }
                // With no pull in progress, the event is passed on so taps and flings work as
                // usual.
                return false;
            default:
                return false;
        }
    }
}
