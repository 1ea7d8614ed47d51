/*
 * Fills the view with a white oval set by the caller, plus a small white bump centred on the
 * oval's lowest point. Call setArc to place the shapes; onDraw paints whatever falls inside the
 * view's bounds.
 */
package com.lormevio.sports.fitness.widget.achievement;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws the part of a large oval that falls inside the view, with a small bump of the given size
 * (in dp) at the bottom centre of the oval.
 */
public class ArcView extends View {

    /**
     * Both shapes use this one white paint, so the bump merges with the oval into a single
     * outline.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * In view pixels; it may extend past the view's edges, and only the part inside the view is
     * drawn.
     */
    private final RectF oval = new RectF();
    private final RectF bump = new RectF();

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /**
     * The rect is copied, and the bump size is converted from dp. For example, a 40 x 20 dp bump
     * at density 2 is 80 x 40 px; with an oval centred at x 300 and bottom 500, the bump is (260,
     * 480, 340, 520), half above and half below the bottom.
     */
    public void setArc(RectF rect, float bumpWidth, float bumpHeight) {
        oval.set(rect);
        float w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bumpWidth, getResources().getDisplayMetrics());
        float h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bumpHeight, getResources().getDisplayMetrics());
        bump.set(oval.centerX() - w / 2, oval.bottom - h / 2, oval.centerX() + w / 2, oval.bottom + h / 2);
        // Redraw with the new shapes.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawOval(oval, paint);
        canvas.drawOval(bump, paint);
    }
}
