/*
 * Fills a circular segment whose chord lies on the bottom edge of the view, a dome spanning the
 * full width; onLayout derives the geometry from the view size and onDraw paints it with one
 * drawArc call.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.sports.fitness.R;

//圆弧形状
public class ArcView extends View {
    private int width;
    private int height;
    private double sweepAngle;
    private float radius;
    Paint paint;
    RectF arcRect;
    @ColorInt
    private int arcColor;

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        arcColor = context.getResources().getColor(R.color.arc_view_color);
        arcRect = new RectF();
        paint = new Paint();
        paint.setColor(arcColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        width = right - left;
        height = bottom - top;
        // The radius is 1.25 times the width: a view 400 px wide gets radius 500 and a 1000 px box
        // running from -300 to 700, centred horizontally.
        radius = width * 1.25f;
        int diameter = (int) radius * 2;
        int arcTop = (diameter - width) / 2;
        int arcBottom = width + arcTop;
        // Central angle whose chord equals the width, by the law of cosines; for width 400 and
        // radius 500 the cosine is 0.68, about 47 degrees.
        sweepAngle = Math.acos((double) (radius * radius * 2 - width * width) / (double) (radius * 2 * radius)) * 180 / Math.PI;
        // Moves the circle down so that chord sits on the bottom edge; the dome height r - r
        // cos(θ/2) is about 42 px in that example.
        float top2 = (float) (height - (radius - radius * Math.cos(Math.toRadians(sweepAngle / 2))));
        arcRect.set(-arcTop, top2, arcBottom, top2 + diameter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centres the sweep on -90 degrees, the top of the circle; with useCenter false the fill
        // closes along the chord.
        float startAngle = (float) (-sweepAngle / 2 - 90);
        canvas.drawArc(arcRect, startAngle, (float) sweepAngle, false, paint);
    }

}
