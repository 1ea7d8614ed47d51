/*
 * Draws a balance beam whose tilt combines the day's intake against expenditure and the device's
 * tilt. setData sets the text and the balance angle, setSensorValues sets the device angle, and
 * onDraw rotates the canvas by both before drawing the beam and labels. pause and resume gate only
 * the sensor updates.
 */
package com.lormevio.sports.fitness.widget.diet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lormevio.sports.fitness.data.response.HomeDietModelResponse;

/**
 * Balance scale of the day's energy: calories taken in on the left pan, calories used (daily
 * metabolism plus exercise) on the right. The beam leans towards the heavier side, up to 20
 * degrees, and while resumed it is kept level with the ground using the accelerometer values.
 */
public class DietEnergyBalanceLayout extends View {

    private static final float MAX_ANGLE = 20f;

    private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String intakeText = "0";
    private String expendText = "0";
    /**
     * Positive when intake is greater, within plus or minus MAX_ANGLE.
     */
    private float balanceAngle;
    /**
     * The device's tilt in degrees, from the last accepted reading.
     */
    private float deviceAngle;
    /**
     * Starts true, so readings are used before resume is ever called.
     */
    private boolean resumed = true;

    public DietEnergyBalanceLayout(Context context) {
        this(context, null);
    }

    public DietEnergyBalanceLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        beamPaint.setColor(Color.parseColor("#FFC800"));
        beamPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        beamPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
    }

    /**
     * @param model    the day's diet; calories come in thousandths of a kilocalorie
     * @param extraUse further calories used beyond the model's, in the same unit
     */
    public void setData(HomeDietModelResponse model, int extraUse) {
        // Integer division truncates, e.g. 1,999 becomes 1.
        int intake = model.getTotalCalorie() / 1000;
        // For example, 1,600,000 + 300,000 + extra 100,000 gives 2000.
        int expend = (model.getDailyIntakeCalorie() + model.getSportsCalorie() + extraUse) / 1000;
        // The floor of 1 prevents division by zero when both totals are 0.
        int heavier = Math.max(Math.max(intake, expend), 1);
        // For example, intake 1500 and expend 2000 give 20 * (-500) / 2000 = -5 degrees.
        balanceAngle = MAX_ANGLE * (intake - expend) / heavier;
        intakeText = String.valueOf(intake);
        expendText = String.valueOf(expend);
        invalidate();
    }

    /**
     * Accelerometer readings, x and y first.
     */
    public void setSensorValues(float[] values) {
        // While paused, readings are dropped and the last device angle is kept. Fewer than two
        // values are ignored.
        if (!resumed || values == null || values.length < 2) {
            return;
        }
        // Held upright (x 0, y 9.81), this gives 0 degrees.
        deviceAngle = (float) Math.toDegrees(Math.atan2(values[0], values[1]));
        invalidate();
    }

    public void pause() {
        resumed = false;
    }

    public void resume() {
        resumed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Each beam arm is 35% of the width, so the beam spans 70% of it.
        float half = getWidth() * 0.35f;
        canvas.save();
        // The left pan holds the intake, so more intake tips the beam down on the left.
        canvas.rotate(-balanceAngle + deviceAngle, cx, cy);
        canvas.drawLine(cx - half, cy, cx + half, cy, beamPaint);
        // The labels sit one text size above each beam end and turn with the beam, since they are
        // drawn inside the rotated state.
        canvas.drawText(intakeText, cx - half, cy - textPaint.getTextSize(), textPaint);
        canvas.drawText(expendText, cx + half, cy - textPaint.getTextSize(), textPaint);
        canvas.restore();
        // After restore, the stand is drawn unrotated, from the centre down to the bottom edge.
        canvas.drawLine(cx, cy, cx, getHeight(), beamPaint);
    }
}
