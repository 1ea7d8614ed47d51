/*
 * Groups static helpers for a horizontal card list. CardSnapHelper snaps cards to the middle and
 * jumps to a chosen start card when attached. CardLayoutHelper sets each card's width from the
 * parent and shrinks later cards with a per-position scale. CardGalleryUtils converts dp and reads
 * the screen width.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.tryfits.common.utils.DensityUtils;

/**
 * Helpers for horizontal card lists: snapping to a card, sizing and scaling the cards, and dp
 * conversions.
 */
public final class CardGallery {

    private CardGallery() {
    }

    /**
     * Both helpers delegate to DensityUtils, with nothing added.
     */
    public static final class CardGalleryUtils {

        private CardGalleryUtils() {
        }

        public static int dpToPx(Context context, float dp) {
            return DensityUtils.dp2px(context, dp);
        }

        public static int getScreenWidth(Context context) {
            return DensityUtils.getScreenWidth(context);
        }
    }

    /**
     * Snaps the list so that a card stops in the middle, starting at the given card.
     */
    public static class CardSnapHelper extends LinearSnapHelper {

        /**
         * Defaults to 0, so without setSnapPosition the list starts at the first card.
         */
        private int snapPosition;

        /**
         * Takes effect only at the next attachToRecyclerView call.
         */
        public void setSnapPosition(int position) {
            this.snapPosition = position;
        }

        @Override
        public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
            // The super call attaches the snapping first. The jump then applies only to a real
            // list, not to a detach with null.
            super.attachToRecyclerView(recyclerView);
            if (recyclerView != null) {
                // scrollToPosition jumps without animation.
                recyclerView.scrollToPosition(snapPosition);
            }
        }
    }

    /**
     * Sizes each card to the list width less a 10dp margin on both sides, and draws cards after the
     * first smaller by scaleStep percent per position, for up to visibleCount - 1 steps.
     */
    public static class CardLayoutHelper {

        /**
         * Defaults to 1, which with the formula below means no card is scaled until this is
         * raised.
         */
        private int visibleCount = 1;
        /**
         * A percentage per position, 0 by default, meaning no shrinking.
         */
        private int scaleStep;

        public void setVisibleCount(int count) {
            this.visibleCount = count;
        }

        public void setScaleStep(int step) {
            this.scaleStep = step;
        }

        public void attachView(@NonNull ViewGroup parent, @NonNull View card) {
            ViewGroup.LayoutParams params = card.getLayoutParams();
            // The 20dp is 10dp taken off each side. The parent must already be laid out, because
            // getWidth() is 0 before that.
            params.width = parent.getWidth() - CardGalleryUtils.dpToPx(parent.getContext(), 20);
            card.setLayoutParams(params);
        }

        public void applyTransform(@NonNull View card, int position, int count) {
            // Example: visibleCount 3, count 5, scaleStep 10. Position 0 gives 1.0, 1 gives 0.9, 2
            // gives 0.8, and position 4 is capped at 2 steps, so 0.8. With count 1 every card
            // stays at 1.0.
            int steps = Math.min(position, Math.max(0, Math.min(visibleCount, count) - 1));
            float scale = 1f - steps * scaleStep / 100f;
            card.setScaleX(scale);
            card.setScaleY(scale);
        }
    }
}
