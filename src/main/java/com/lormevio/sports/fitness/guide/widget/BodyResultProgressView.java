/*
 * Draws a horizontal segmented progress bar: a background rectangle, a row of segment rectangles,
 * a progress rectangle filled to a percentage of the width, and gap rectangles painted over the
 * spaces between segments. Colors, counts and sizes are read once from XML attributes into four
 * Paint objects in the constructor. Size changes (onLayout, onSizeChanged) and setProgress calls
 * run updateSegments, which fits segment width and spacing to the view and then rebuilds both
 * paths through buildPaths; onDraw only paints the cached rectangles and paths.
 */
package com.lormevio.sports.fitness.guide.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.sports.fitness.R;

public class BodyResultProgressView extends View{
    private static final String TAG = "BodyResultProgressView";

    private static final int UNSET_COLOR = Color.WHITE;
    private static final int DEFAULT_SEGMENT_COUNT = 10;
    private static final int DEFAULT_SEGMENT_SPACING = 10;
    private static final int STYLE_FILL = 0;
    private static final int STYLE_STROKE = 1;
    private static final int DEFAULT_ACTIVE_COLOR = Color.parseColor("#ff88a0ff");
    private static final int DEFAULT_TRACK_COLOR = Color.parseColor("#cdd8ff");


    /**
     * STYLE_STROKE outlines each segment with strokePaint; any other value fills it.
     */
    private int paintStyle = STYLE_STROKE;
    private int baseColor = UNSET_COLOR;
    private int activeColor = DEFAULT_ACTIVE_COLOR;
    private int markColor = UNSET_COLOR;
    private int segmentCount = DEFAULT_SEGMENT_COUNT;
    private int trackColor = DEFAULT_TRACK_COLOR;

    private int segmentWidth = 0;
    /**
     * Starts at 12 px; replaced by the segmentSpacing attribute and later by the fitted value from
     * updateSegments.
     */
    private int segmentSpacing = (int)(1.2*DEFAULT_SEGMENT_SPACING);
    private int strokeWidth = 0;

    // 当前进度，0~100之间
    private int progress = 0;

    // 重新计算view尺寸与segment个数或progress时需要重新计算的变量
    private RectF backgroundRect = new RectF();
    private RectF progressRect = new RectF();
    /**
     * Holds one rectangle for each segment not entirely left of the progress edge.
     */
    private Path segmentPath = null;

    /**
     * Holds one rectangle of spacing width directly left of every segment.
     */
    private Path gapPath = null;

    private int viewWidth;
    private int viewHeight;

    private Paint basePaint = null;
    private Paint markPaint = null;

    private Paint progressPaint = null;
    private Paint strokePaint = null;

    public BodyResultProgressView(Context context) {
        this(context, null);
    }

    public BodyResultProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BodyResultProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs){
        if (attrs != null){
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BodyResultProgressView);
            baseColor = ta.getColor(R.styleable.BodyResultProgressView_basePaintColor, UNSET_COLOR);
            activeColor = ta.getColor(R.styleable.BodyResultProgressView_progressPaintColor, DEFAULT_ACTIVE_COLOR);
            // Falls back to the base color, so unless set the gaps are painted the same as the
            // background.
            markColor = ta.getColor(R.styleable.BodyResultProgressView_markPaintColor, baseColor);
            segmentCount = ta.getInt(R.styleable.BodyResultProgressView_segmentCount, DEFAULT_SEGMENT_COUNT);
            // The default here is 10 px.
            segmentWidth = ta.getDimensionPixelOffset(R.styleable.BodyResultProgressView_segmentWidth, DEFAULT_SEGMENT_SPACING);
            strokeWidth = ta.getDimensionPixelOffset(R.styleable.BodyResultProgressView_borderWidth, 1);
            // Percent from 0 to 100, used as read with no clamping.
            progress = ta.getInteger(R.styleable.BodyResultProgressView_progress, 0);
            paintStyle = ta.getInt(R.styleable.BodyResultProgressView_segmentStyle, STYLE_STROKE);
            trackColor = ta.getColor(R.styleable.BodyResultProgressView_trackColor, DEFAULT_TRACK_COLOR);
            segmentSpacing = ta.getDimensionPixelSize(R.styleable.BodyResultProgressView_segmentSpacing, segmentSpacing);
            ta.recycle();
        }

        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setColor(baseColor);
        basePaint.setStyle(Paint.Style.FILL);

        // Copies the base paint's anti-aliasing and fill style, changing only the color.
        markPaint = new Paint(basePaint);
        markPaint.setColor(markColor);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(activeColor);
        progressPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(trackColor);
        strokePaint.setStyle(paintStyle == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
        strokePaint.setStrokeWidth(strokeWidth);

        segmentPath = new Path();
        gapPath = new Path();
    }

    /**
     * Does nothing until the view has a size and at least one segment. Results are written back
     * into segmentWidth and segmentSpacing, so each call starts from the last fitted values.
     */
    private void updateSegments(){
        if (viewWidth <= 0 || viewHeight <= 0){
            return;
        }
        if (segmentCount <= 0){
            return;
        }
        segmentWidth = Math.min(segmentWidth, viewHeight);
        // Segments are capped to the view height and centered vertically: height 40 with segment
        // width 20 gives an offset of 10.
        int verticalOffset = (viewHeight - segmentWidth)/2;
        int remainSpace = viewWidth - segmentWidth * segmentCount;
        if (remainSpace < 0){
            // Segments alone overflow the width: width 150 with 10 segments of 20 becomes (150 -
            // 9*10)/10 = 6 px wide with 10 px spacing.
            segmentWidth = (viewWidth - (segmentCount - 1) * DEFAULT_SEGMENT_SPACING)/segmentCount;
            segmentSpacing = DEFAULT_SEGMENT_SPACING;
        } else {
            remainSpace = remainSpace - segmentSpacing * (segmentCount - 1);
            if (remainSpace < 0){
                // This branch and the next both spread the leftover width evenly over the gaps:
                // width 300 with 10 segments of 20 leaves 100, so spacing becomes 100/9 = 11;
                // width 400 leaves 200, giving 22. An exact fit, or a single segment, keeps the
                // current spacing.
                segmentSpacing = (viewWidth - segmentWidth * segmentCount)/(segmentCount - 1);
            } else if (remainSpace > 0 && segmentCount > 1){
                segmentSpacing = (viewWidth - segmentWidth * segmentCount)/(segmentCount - 1);
            }
        }
        backgroundRect.set(0, verticalOffset, viewWidth, viewHeight - verticalOffset);
        // Integer arithmetic: width 300 at progress 45 ends the fill at 300*45/100 = 135.
        progressRect.set(0, verticalOffset, viewWidth * progress / 100, viewHeight - verticalOffset);
        progressRect.set(0, verticalOffset, viewWidth * progress / 100, viewHeight - verticalOffset);
        buildPaths(verticalOffset, viewHeight - verticalOffset, segmentSpacing, segmentWidth);
    }

    /**
     * Lays segments out from the right edge leftwards, stepping by segment width plus gap, so any
     * rounding slack ends up at the left: 10 segments of 20 with gap 11 span 299 px and the
     * leftmost starts at x = 1.
     */
    private void buildPaths(int top, int bottom, int gap, int segmentWidth){
        segmentPath.reset();
        gapPath.reset();

        int end = viewWidth;
        int start = viewWidth - segmentWidth;
        int offset = viewWidth * progress / 100;
        for (int i = segmentCount ; i > 0 ; i--){
            // 比较滑块宽度和滑块所占位置与长度来判定是否要绘制该滑块
            if (start < offset && end < offset){
            } else {
                // Segments whose start and end both lie left of the progress edge are left out;
                // one that straddles it or lies right of it is added.
                segmentPath.addRect(start, top, end, bottom, Path.Direction.CW);
            }
            // Added for every segment, including the leftmost, whose gap can extend to negative x.
            gapPath.addRect(start - gap, top, start, bottom, Path.Direction.CW);
            end = end - segmentWidth - gap ;
            start = end - segmentWidth;
        }
    }

    /**
     * Properties
     */
    public void setProgress(int value){
        // Not clamped; rebuilds the geometry right away, and postInvalidate, unlike invalidate,
        // may be called from outside the UI thread.
        progress = value;
        updateSegments();
        postInvalidate();
    }

    public void setProgress(Double value){
        // Takes a fraction of 1 and truncates it to a percent: 0.456 becomes 45. Null or values
        // above 1.0 leave the progress unchanged.
        if (value != null && value <= 1.0d){
            setProgress((int) (value * 100));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Both size callbacks store the new dimensions and refit the segments, so the paths match
        // the current size before the next draw.
        viewWidth = right - left;
        viewHeight = bottom - top;
        updateSegments();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        viewWidth = w;
        viewHeight = h;
        updateSegments();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order shapes the bar: the progress rectangle covers the segments, then gapPath in
        // markPaint paints over the spaces, cutting the progress fill back into separate segments.
        super.onDraw(canvas);
        //画背景
        canvas.drawRect(backgroundRect, basePaint);
        //画滑块
        canvas.drawPath(segmentPath ,strokePaint);
        //画进度
        canvas.drawRect(progressRect, progressPaint);
        //画空隙
        canvas.drawPath(gapPath,markPaint);
    }
}
