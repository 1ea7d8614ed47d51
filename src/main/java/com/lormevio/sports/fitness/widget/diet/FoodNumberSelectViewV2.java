/*
 * Draws a rotating dial for choosing a food amount: tick labels every 10 units ride along a
 * circle, with the current whole number and its unit text at the top. The state is one angle,
 * value, kept at or below zero; the shown number is |value / 4.5|, so 45 degrees equal 10 units
 * and a full turn equals 80. Horizontal drags and flings, through a GestureDetector, add angle
 * steps, and any step that would make value positive is dropped. setValueWithAnimator and
 * setValueWithoutAnimator set the angle from code. Each onDraw recomputes the tick labels from
 * value and reports the current number to the ValueListener.
 */
package com.lormevio.sports.fitness.widget.diet;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.lormevio.sports.fitness.widget.CardGallery.CardGalleryUtils;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;

public class FoodNumberSelectViewV2 extends ImageView {
    /**
     * 表盘画笔
     */
    private Paint paint;
    /**
     * 进行绘制所用的圆path
     */
    private Path arcPath;
    /**
     * 用来确定圆位置的bounds
     */
    private RectF arcBounds;
    /**
     * 半径
     */
    private int radius;
    /**
     * 测量文本的bounds
     */
    private Rect textBounds;
    /**
     * 整个表盘的宽高
     */
    private int dialWidth, dialHeight;
    /**
     * 字体大小，单位是px
     */
    private int smallTextSize, numberTextSize, centerTextSize;
    /**
     * 字体颜色，固定
     */
    private int scaleColor, centerColor;
    /**
     * 转几圈
     */
    private int turns;
    /**
     * 当前数字在一个圈的这些刻度中的索引
     */
    private int sector;
    /**
     * 除了转了几圈之外还转过了多少
     */
    private float sectorOffset;
    /**
     * Assigned by init from DensityUtils and used for numbers; unit text is drawn with the default
     * typeface.
     */
    private Typeface typeface;
    /**
     * 需要显示的单位文字，默认是“克”，可以通过setUnit修改
     */
    private String unit = "克";

    //初始值是-450
    int initialValue = -360 - (360 / 4);
    /**
     * 当前角度，值为显示数值的-4.5倍，用来处理圆形图形的绘制
     */
    private double value = initialValue;
    /**
     * 回调，绘制时将当前数值回调给接口
     */
    ValueListener listener;
    /**
     * Receives onScroll and onFling through GestureHandler; created during field initialization,
     * after the superclass constructor has set the context.
     */
    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureHandler());
    public FoodNumberSelectViewV2(Context context) {
        super(context);
        init();
    }

    public FoodNumberSelectViewV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FoodNumberSelectViewV2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    /**
     * 初始化画笔、尺寸和字体
     */
    private void init() {
        textBounds = new Rect();
        scaleColor = Color.parseColor("#BEBEBE");
        centerColor = Color.parseColor("#262A32");
        paint = new Paint();
        paint.setColor(scaleColor);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTypeface(typeface);
        paint.setTextSize(centerTextSize);
        arcPath = new Path();
        // Dial geometry is fixed in dp and screen width rather than taken from the view's measured
        // size: the circle is 429 dp across, centered at half the screen width and half of 499 dp.
        radius = CardGalleryUtils.dpToPx(getContext(), 429) / 2;
        dialHeight = CardGalleryUtils.dpToPx(getContext(), 499);
        // Bounds sit around the origin because onDraw translates the canvas to the dial center
        // before drawing.
        arcBounds = new RectF(-radius, -radius, radius, radius);
        dialWidth = CardGalleryUtils.getScreenWidth(getContext());
        typeface = DensityUtils.getTypeface(getContext());
        smallTextSize = DensityUtils.dp2px(getContext(), 12);
        numberTextSize = DensityUtils.dp2px(getContext(), 23);
        centerTextSize = DensityUtils.dp2px(getContext(), 36);
    }

    /**
     * 测量，没有特殊处理，直接走默认的处理
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();//保存现场
        arcPath.reset();//清空path
        // valueText is a shared scratch buffer; every user clears it before appending.
        valueText.delete(0,valueText.length());
        // Measured here only, with the center text size, to find the half angle the center number
        // spans; the buffer is cleared again before anything is drawn.
        valueText.append(DensityUtils.formatNumber(value / 4.5));
        paint.setTextSize(centerTextSize);
        paint.setAntiAlias(true);
        paint.setTypeface(typeface);
        //中心数字所占角度的一半，用于让数字居中
        halfTextAngle = arcAngle(measureTextWidth(valueText.toString())) / 2;
        valueText.delete(0,valueText.length());
        // The circle starts at its rightmost point; the 270-degree rotation below moves that start
        // to the top, where text drawn at path offset 0 begins.
        arcPath.addArc(arcBounds, 0, 360);
        //下面开始真正的绘制
        canvas.translate(dialWidth / 2, dialHeight / 2);//移动到表盘中心
        canvas.rotate(270);//顺时针旋转270°
        canvas.rotate(-halfTextAngle);//回转半个数字所占的角度
        // This save/restore pair isolates the tick rotations so the center number is drawn at the
        // unrotated top position.
        canvas.save();
        paint.reset();
        // The int cast applies to value before dividing, and both divisions truncate toward zero,
        // so turns and sector are zero or negative. For example, value -470 gives turns -1, sector
        // (int)(-110 / 45) = -2 and sectorOffset -20, so the base label -(-80 - 20) is 100.
        turns = (int) value / 360;
        sector = (int) ((value - (360 * turns)) / 45);
        sectorOffset = (float) (value - (360 * turns) - (45 * sector));
        //下面绘制刻度，根据当前是在第几圈以及每圈的哪个刻度上选择绘制的部分
        paint.setTextSize(numberTextSize);
        paint.setAntiAlias(true);
        paint.setColor(scaleColor);
        // Tilting by the leftover sectorOffset lets the ticks slide smoothly between 45-degree
        // steps; the label texts change only when sector or turns do.
        canvas.rotate(sectorOffset);
        // Labels sit 45 degrees apart: base minus 20 and base minus 10 on one side, the base in
        // the center slot, then base plus 10 and plus 20. For value -450 these are 80, 90, 100,
        // 110 and 120.
        canvas.rotate(-45);
        drawScaleLabel(canvas, -(turns * 80 + sector * 10) -10,false,false);
        canvas.rotate(-45);
        drawScaleLabel(canvas, -(turns * 80 + sector * 10) -20,false,false);
        canvas.rotate(90);
        drawScaleLabel(canvas, -(turns * 80 + sector * 10),true,false);
        // Runs on every draw, so the listener may receive the same number many times in a row.
        notifyListener();
        canvas.rotate(45);
        drawScaleLabel(canvas, -(turns * 80 + sector * 10) + 10,false,true);
        canvas.rotate(45);
        drawScaleLabel(canvas, -(turns * 80 + sector * 10) + 20,false,false);
        canvas.restore();
        //完成中心文字绘制
        valueText.delete(0,valueText.length());
        paint.setTypeface(typeface);
        paint.setTextSize(centerTextSize);
        paint.setAntiAlias(true);
        paint.setColor(centerColor);
        // Truncated to a whole number; value -470 shows 104 although the exact amount is about
        // 104.4.
        valueText.append(Math.abs((int) (value / 4.5)));
        canvas.drawTextOnPath(valueText.toString(), arcPath,0, getvOffset(),paint);
        // Measured with the center text size just set, so the unit starts right after the drawn
        // digits.
        textAngle = arcAngle(measureTextWidth(valueText.toString()));
        canvas.rotate(Math.abs(textAngle));//旋转过数字所占的角度，接着绘制单位
        paint.setColor(scaleColor);
        paint.setTypeface(null);
        paint.setTextSize(smallTextSize);
        paint.setAntiAlias(true);
        canvas.drawTextOnPath(unit, arcPath, 10, getvOffset(), paint);
        canvas.restore();
    }

    /**
     * Draws one tick number i and its unit at the current canvas rotation, inside its own
     * save/restore so the caller's rotation steps are unaffected. Labels below zero get color 0,
     * which is fully transparent, so nothing appears below 0.
     */
    private void drawScaleLabel(Canvas canvas, int i,boolean isCenter,boolean isLeft) {
        canvas.save();
        valueText.delete(0,valueText.length());
        paint.setTypeface(typeface);
        paint.setTextSize(numberTextSize);
        paint.setColor(scaleColor);
        //靠近中心数字的刻度和负数刻度隐藏
        if (Math.abs(value % 45) < halfTextAngle && isCenter){
            paint.setColor(Color.TRANSPARENT);
        } else if (Math.abs(value % 45) > 45 - (halfTextAngle * 2) && isLeft){
            paint.setColor(Color.TRANSPARENT);
        }else{
            paint.setColor(scaleColor);
        }
        if (i < 0) {
            paint.setColor(0);
        }
        valueText.append(i);
        canvas.drawTextOnPath(valueText.toString(), arcPath, 0, getvOffset(), paint);
        textAngle = arcAngle(measureTextWidth(valueText.toString()));
        // Rotates past the number's arc length so the unit follows the digits.
        canvas.rotate(Math.abs(textAngle));
        paint.setTypeface(null);
        paint.setTextSize(smallTextSize);
        paint.setColor(scaleColor);

        if (isCenter){
            LogUtils.d(""+Math.abs(value % 45));
        }

        // The unit follows the same visibility rules as its number, so a hidden label leaves no
        // stray unit.
        if (Math.abs(value % 45) < halfTextAngle && isCenter){
            paint.setColor(Color.TRANSPARENT);
        } else if (Math.abs(value % 45) > 45 - (halfTextAngle * 2) && isLeft){
            paint.setColor(Color.TRANSPARENT);
        } else{
            paint.setColor(scaleColor);
        }
        if (i < 0) {
            paint.setColor(0);
        }
        canvas.drawTextOnPath(unit, arcPath, 0, getvOffset(), paint);
        canvas.restore();
    }

    private void notifyListener() {
        if (listener != null) {
            // Reports the same truncated whole number that the center text shows.
            listener.onValueChanged(Math.abs((int) (value / 4.5)));
        }
    }

    /**
     * 文字相对圆形路径的垂直偏移
     */
    private int getvOffset() {
        // Every label uses this same offset, keeping numbers and units on one circle.
        return DensityUtils.dp2px(getContext(), 23);
    }

    /**
     * 计算一段宽度在圆上所占的角度，额外加1°作为间隔
     */
    private float arcAngle(int width) {
        // Angle whose tangent is width over radius, plus 1 degree of spacing; a width equal to the
        // radius gives 46 degrees.
        return (float) (Math.toDegrees(Math.atan2(width, radius)) + 1);
    }

    private int measureTextWidth(String text) {
        textBounds.top = 0;
        textBounds.left = 0;
        textBounds.bottom = 0;
        textBounds.right = 0;
        // Uses the paint's current text size and typeface, so callers must set those before
        // measuring.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.width();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps ancestor views from intercepting the gesture; every event is consumed and the
        // detector's result is ignored.
        getParent().requestDisallowInterceptTouchEvent(true);

        gestureDetector.onTouchEvent(event);
        return true;
    }
    /**
     * 滑动方向
     */
    int direction = 1;
    float distance = 0;
    private double delta;

    /**
     * Animates from v to 0 over 100 ms and adds each frame's change to value, so the total applied
     * is -v; this flips the sign handleFling passes in. Frames that would push value above zero
     * are skipped.
     */
    public void setAngleWithAnimator(float v) {
        lastAnimatedValue = v;
        ValueAnimator ofFloat = ValueAnimator.ofFloat(v, 0f);
        ofFloat.setDuration(100);
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float animatedValue = (Float) animation.getAnimatedValue();
                delta = animatedValue - lastAnimatedValue;
                if (value + delta <= 0 ) {
                    value = value + delta;
                    postInvalidate();
                }
                postInvalidate();
                lastAnimatedValue = animatedValue;
            }
        });
        ofFloat.setInterpolator(new DecelerateInterpolator());
        ofFloat.start();
    }
    float lastAnimatedValue = 0f;
    /**
     * v is a displayed amount, not an angle, and values of 0 or below are ignored; v = 20 animates
     * value toward -90 over 100 ms.
     */
    public void setValueWithAnimator(float v) {
        if (v <= 0) {
            return;
        }
        lastAnimatedValue = (float) value;
        ValueAnimator ofFloat = ValueAnimator.ofFloat((float) value, (float) (-4.5 * v));
        ofFloat.setDuration(100);
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float animatedValue = (Float) animation.getAnimatedValue();
                delta = animatedValue - lastAnimatedValue;
                if (value + delta <= 0 ) {
                    value = value + delta;
                    postInvalidate();
                }
                postInvalidate();
                lastAnimatedValue = animatedValue;
            }
        });
        ofFloat.setInterpolator(new AccelerateDecelerateInterpolator());
        ofFloat.start();
    }

    /**
     * Unlike setValueWithAnimator, this accepts 0; the amount is converted to an angle, so 100
     * becomes -450.
     */
    public void setValueWithoutAnimator(double value) {
        if (value < 0) {
            return;
        }
        this.value = -4.5 * value;
        postInvalidate();
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Redraws so the new unit appears beside the center number and every label.
     */
    public void setUnit(String unit) {
        this.unit = unit;
        postInvalidate();
    }

    public interface ValueListener {
        void onValueChanged(int value);
    }

    class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        /**
         * onTouchEvent ignores the value returned here.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrolling = true;
            boolean b = handleScroll(distanceX, distanceY);
            if (!b) {
                scrolling = false;
                return true;
            }else {
                return false;
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            scrolling = true;
            boolean b = handleFling(velocityX, velocityY);
            if (!b) {
                scrolling = false;
                return true;
            }else {
                return false;
            }
        }
    }

    private boolean handleScroll(float distanceX, float distanceY) {
        if (distanceX > 0) {//用户手指向左滑动，标志是距离为正
            direction = -1;
        }else if (distanceX < 0) {//用户手指向右滑动，标志是距离为负
            direction = 1;
        }else {
            return true;
        }
        // Both axes add to the step length, but only distanceX sets the direction, and a purely
        // vertical move is ignored.
        distance = (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);

        // Turns the step length into the angle it spans at the dial radius; a 10 px step on a 500
        // px radius gives about 1.15 degrees, about 0.25 units.
        double abs = Math.abs(Math.toDegrees(Math.atan2(distance, CardGalleryUtils.dpToPx(getContext(), 429) / 2)));
        delta = (direction * abs);
        // Steps that would make value positive are dropped, so the amount never goes below 0.
        if (value + delta <= 0 ) {
            value = value + delta;
            postInvalidate();
        }
        return false;
    }

    private boolean handleFling(float velocityX, float velocityY) {
        if (velocityX > 0) {
            direction = -1;
        }else if (velocityX < 0) {
            direction = 1;
        }else {
            return true;
        }
        // Velocities are large, so the atan2 angle approaches 90 degrees, and the halved fling
        // turns the dial by at most about 45 degrees, or 10 units.
        distance = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
        double abs = Math.abs(Math.toDegrees(Math.atan2(distance, CardGalleryUtils.dpToPx(getContext(), 429) / 2)));
        delta = (direction * abs);
        setAngleWithAnimator((float)delta / 2);
        return false;
    }

    private float halfTextAngle;
    private float textAngle;
    private StringBuilder valueText = new StringBuilder();
    private boolean scrolling = false;
}
