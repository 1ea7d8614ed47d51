/*
 * Draws a check mark that grows along its stroke as an animation. start() ends any running
 * animation, rebuilds a two-segment polyline from the size recorded in onLayout, then runs a
 * ValueAnimator whose progress drives updatePath. updatePath copies the leading fraction of that
 * polyline into the single Path that onDraw strokes. The geometry depends on viewWidth and
 * viewHeight, so start() only produces a visible mark after the first layout. When the animation
 * ends, the registered AnimationCompleteListener is notified.
 */
package com.lormevio.sports.fitness.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.DimenRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lormevio.sports.fitness.R;

import java.util.ArrayList;

/**
 * 对号动画View
 *
 */

public class TickView extends View {
    /**
     * Total timing budget in milliseconds, from which the start delay and the draw duration are
     * derived.
     */
    private static final long LONG_DURATION = 880;
    /**
     * 880 / 4 = 220 ms.
     */
    private static final long SHORT_DURATION = LONG_DURATION / 4;
    //绘制画笔的默认宽度
    private float strokeWidth;
    //控件宽高
    private float viewWidth, viewHeight;

    private int color;

    /**
     * 220 + 30 = 250 ms of delay before the stroke begins to grow.
     */
    private long startDelay = SHORT_DURATION + 30;
    private Path path;
    private PathMeasure pathMeasure;
    //按进度截取出的对号路径
    private ArrayList<Path> paths;
    private Paint paint;
    /**
     * Fraction from 0 to 1 of the polyline length that is currently drawn, written by the
     * animator's update listener.
     */
    private float progress;
    private ValueAnimator animator;
    private AnimationCompleteListener listener;

    public TickView(Context context) {
        this(context, null);
    }

    public TickView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        path = new Path();
        // Bound to the still-empty path here; buildPath rebinds it once the polyline is complete.
        pathMeasure = new PathMeasure(path, false);
        paths = new ArrayList<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        color = Color.WHITE;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Whole-pixel default width; setStrokeWidth and setStrokeWidthRes overwrite it, and onDraw
        // applies it on every frame.
        strokeWidth = context.getResources()
                .getDimensionPixelOffset(R.dimen.alipay_transfer_stroke);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);

        // Before the first start() the list is empty, so nothing is drawn.
        if (paths.size() > 0) {
            Path p = paths.get(0);
            if (p != null) {
                canvas.drawPath(p, paint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Stored for buildPath; both stay 0 until the first layout pass.
        viewWidth = right - left;
        viewHeight = bottom - top;
    }

    public void setStrokeWidthRes(@DimenRes int id) {
        // getDimension returns an unrounded pixel float, unlike the getDimensionPixelOffset used
        // in initialize.
        float dp = getResources().getDimension(id);
        this.strokeWidth = dp;
    }

    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
    }

    public void setOnAnimationCompleteListner(AnimationCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * 开始动画
     */
    public void start() {
        // end() on a running animator jumps to the final value and fires onAnimationEnd, so the
        // listener is notified before the restart.
        cancelAnimation();
        buildPath();
        runAnimation();
    }

    /**
     * 执行绘制动画
     */
    private void runAnimation() {
        // The animator and its listeners are created only once and reused by every later start().
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1.0f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (float) animation.getAnimatedValue();
                    updatePath();
                    invalidate();

                }
            });
            // (880 - 220) / 2 = 330 ms for the stroke to grow from nothing to the full check.
            animator.setDuration((LONG_DURATION - SHORT_DURATION) / 2);
            animator.setInterpolator(new LinearInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    //绘制完成，出发回调
                    if (listener != null) {
                        listener.onAnimationComplete(animation);
                    }
                }
            });
        }
        progress = 0;
        animator.setStartDelay(startDelay);
        animator.start();
    }

    /**
     * 取消动画
     */
    private void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    /**
     * 绘制对号的路径
     */
    private void buildPath() {
        paths.clear();
        path.reset();

        // Example for a 100 x 100 view: size is 32.7 and √2/2 ≈ 0.7071, so the path runs from
        // (16.7, 50) down to (39.8, 73.1), then up to (86.1, 26.9), giving a short leg and a leg
        // three times as long.
        float size = 0.327f * viewHeight;
        //45度方向上的分量系数（√2/2），用于计算线段端点坐标
        double diagonal = Math.sqrt(2.0) / 2.0;

        //定义第一个线段路径
        float firstX = viewWidth * 0.167f;
        float firstY = viewHeight * 0.5f;
        path.moveTo(firstX, firstY);
        path.lineTo((float) (firstX + size * diagonal), (float) (firstY + size * diagonal));

        //定义第二个线段路径
        path.lineTo((float) (firstX + 3 * size * diagonal), (float) (firstY - size * diagonal));
        //添加用于绘制的路径，并把完整路径交给路径测量类
        paths.add(new Path());
        // The measure is rebound only after both segments exist, so getLength covers the whole
        // polyline.
        pathMeasure.setPath(path, false);
    }

    /**
     * 根据ValueAnimator产生的progress百分比更新路径
     */
    private void updatePath() {
        if (path != null) {
            // getSegment appends to paths.get(0) without clearing it, so that Path must already
            // exist from buildPath. It returns false when the stop distance is 0, as at progress 0
            // or before layout.
            if (pathMeasure.getSegment(0, pathMeasure.getLength() * progress, paths.get(0),
                    true)) {

                paths.get(0).rLineTo(0, 0);
            }
        }
    }

    /**
     * 动画完成绘制，向外暴露回调接口
     */
    public interface AnimationCompleteListener {
        void onAnimationComplete(Animator animation);
    }
}
