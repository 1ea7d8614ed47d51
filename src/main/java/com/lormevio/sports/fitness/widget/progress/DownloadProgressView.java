/*
 * Shows download progress as a filled disc with a ring, a progress arc from the top and a centred
 * percent label. Colours, text size and stroke width come from XML with a default style. The
 * layout callbacks compute the arc bounds and text baseline. setProgress stores the counts and
 * label text, and onDraw paints only once both counts have been set.
 */
package com.lormevio.sports.fitness.widget.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.utils.DensityUtils;

public class DownloadProgressView extends View {

    @ColorInt
    private int fillColor;
    @ColorInt
    private int ringColor;
    @ColorInt
    private int progressColor;

    private float strokeWidth;

    private String text = null;
    private RectF arcRect;

    private Paint fillPaint;
    private Paint ringPaint;
    private Paint textPaint;
    private String tag = getClass().getSimpleName();

    private int width, height;

    private int textSize;
    private float textX = -1, textY = -1;

    /**
     * -1 means not set yet; onDraw skips all painting until setProgress has replaced both.
     */
    private long total = -1, downloaded = -1;


    public DownloadProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressView,
                defStyleAttr, R.style.dowonload_progress_view);


        setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 使用软件绘制，配合 setXfermode(..)
        int textColor = 0;
        if (a != null) {
            fillColor = a.getColor(R.styleable.DownloadProgressView_fillColor, Color.parseColor("#FFFFFF"));
            progressColor = a.getColor(R.styleable.DownloadProgressView_progressColor, Color.parseColor("#FEE13C"));
            ringColor = a.getColor(R.styleable.DownloadProgressView_ringColor, Color.parseColor("#DEDEDE"));

            textColor = a.getColor(R.styleable.DownloadProgressView_textColor, Color.WHITE);
            textSize = a.getDimensionPixelSize(R.styleable.DownloadProgressView_textSize, 90);

            strokeWidth = a.getDimensionPixelSize(R.styleable.DownloadProgressView_sw, 5);
            // A negative dimension is clamped to 0, which Android draws as a hairline stroke.
            if (strokeWidth < 0) {
                strokeWidth = 0;
            }

            a.recycle();
        }

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);
        // With DST_ATOP, pixels already on the layer stay on top inside the circle and the fill
        // shows only where they are transparent.
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        fillPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint();
        ringPaint.setColor(ringColor);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(DensityUtils.getTypeface(context));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (total != -1 && downloaded != -1) {
            //填充
            canvas.drawCircle(width / 2, height / 2, width / 2, fillPaint);

            //圆环
            ringPaint.setColor(ringColor);
            // One paint serves both arcs, so its colour is reset before each.
            canvas.drawArc(arcRect, 0, 360, false, ringPaint);

            //   字体
            canvas.drawText(text, textX, textY, textPaint);

            //进度条
            ringPaint.setColor(progressColor);
            // Drawn after the full ring so it lies over it; long arithmetic makes 30 of 120 give
            // 30*360/120 = 90 degrees clockwise from the top, and a zero total gives no sweep.
            canvas.drawArc(arcRect, -90, total == 0 ? 0 : downloaded * 360 / total, false, ringPaint);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);
        // Layout calls onSizeChanged before onLayout, so when the bounds changed this width from
        // left and right replaces the height-based one set there.
        if (changed || width <= 0) {
            width = right - left;
            height = bottom - top;

            float diff = strokeWidth / 2;
            // Insetting by half the stroke keeps the ring inside the view: a 5px stroke on a 100px
            // view gives bounds 2.5 to 97.5.
            arcRect = new RectF(diff, diff, width - diff, height - diff);

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // top is negative, so this centres the text box vertically: height 200, top -80,
            // bottom 20 gives (200 - 20 + 80) / 2 = 130.
            textY = (height - fontMetrics.bottom - fontMetrics.top) / 2;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //  正方形长和宽相同
        width = h;
        height = h;
        float diff = strokeWidth / 2;
        arcRect = new RectF(diff, diff, width - diff, height - diff);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textY = (height - fontMetrics.bottom - fontMetrics.top) / 2;
    }

    public void setProgress(long downloaded, long total) {


        // Calls made before the view has a width are dropped, not queued, so progress must be set
        // after layout.
        if (width > 0) {
            this.total = total;
            this.downloaded = downloaded;
            // A total of 0 shows 0%.
            text = (total == 0 ? 0 : downloaded * 100 / total) + "%";
            // Centres the label horizontally, which needs the width checked above.
            textX = (width - textPaint.measureText(text)) / 2;

            //刷新界面
            invalidate();
        }
    }
}
