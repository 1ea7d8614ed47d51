/*
 * Paints one filled circle and animates its radius in one of two modes chosen by the compact
 * attribute. In compact mode it starts at 48 dp at the point given to setCenter and grows by 25 px
 * per frame until it reaches the view height. Otherwise it starts screen-sized at the screen
 * centre and shrinks to 48 dp, then hides itself. startAnimation begins the frames, each onDraw
 * posts the next one, and the end listener is called once and then cleared.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.utils.NetworkUtils;
import com.pelrorex.tryfits.common.utils.DensityUtils;

/**
 * des:圆形颜色填充
 */

public class CircleColorView extends View {

    public AnimEndListener animEndListener;
    public Paint paint;
    private boolean animating = false;
    /**
     * Off the top-left, so the compact circle is not visible before setCenter is called while its
     * radius stays under 600 px.
     */
    public float centerX = -600;
    public float centerY = -600;
    public int radius = 5;
    public int color;
    //true展开，false收缩
    public boolean compact = true;
    //递增量
    private int animStep = 25;

    private static final int DEFAULT_MARGIN = 15;
    private static final int DEFAULT_STEP = 25;
    private static final int DEFAULT_FLAG = 1;

    public CircleColorView(Context context) {
        this(context, null);
    }

    public CircleColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CircleColorView, defStyleAttr, 0);
        color = a.getColor(0, Color.BLACK);
        compact = a.getBoolean(1, true);
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        if (compact) {
            radius = DensityUtils.dp2px(getContext(), 48f);
        } else {
            // Uses element 1 of getScreenSize as the radius and half of elements 0 and 1 as the
            // centre.
            radius = NetworkUtils.getScreenSize(context)[1];
            centerX = NetworkUtils.getScreenSize(context)[0] / 2;
            centerY = NetworkUtils.getScreenSize(context)[1] / 2;
        }
        animating = false;
    }

    public void startAnimation() {
        animating = true;
        postInvalidate();
    }

    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, paint);
        if (animating) {
            if (compact) {
                // Frames stop once the radius reaches the height; growing from 144 px to 1920 px
                // takes about 72 frames.
                if (radius < getHeight()) {
                    radius += animStep;
                    postInvalidate();
                } else {
                    if (animEndListener != null) {
                        animEndListener.onAnimEnd();
                        animEndListener = null;
                    }
                }
            } else {
                if (radius > DensityUtils.dp2px(getContext(), 48f)) {
                    radius -= animStep;
                    // The last step is clamped to exactly 48 dp, and the view is hidden and the
                    // listener fired in that same frame.
                    if (radius <= DensityUtils.dp2px(getContext(), 48f)) {
                        radius = DensityUtils.dp2px(getContext(), 48f);
                        setVisibility(GONE);
                        if (animEndListener != null) {
                            animEndListener.onAnimEnd();
                            animEndListener = null;
                        }
                    }
                    postInvalidate();
                }
            }
        }
    }

    /**
     * Jumps to full height without animating or calling the listener.
     */
    public void expandToHeight() {
        if (radius < getHeight()) {
            radius = getHeight();
            postInvalidate();
        }
    }

    public void setOnAnimEndListener(AnimEndListener animEndListener) {
        this.animEndListener = animEndListener;
    }

    public interface AnimEndListener {
        void onAnimEnd();
    }

    /**
     * Only the constructor sets the flag false, so it stays true after startAnimation even once
     * the radius has stopped changing.
     */
    public boolean isAnimating() {
        return animating;
    }
}
