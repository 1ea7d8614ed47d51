/*
 * Drives the lock screen end to end. A run posted on the default EventBus reaches the screen's
 * run-data stream, and the test clock lets the throttled update through to the views. Synthetic
 * touches at a fixed x then try a back press, a short drag that fades and restores the root view,
 * and a long drag that closes the screen.
 */
package com.lormevio.sports.fitness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lormevio.sports.fitness.ServerRule;
import com.lormevio.sports.fitness.data.eventData.RuningData;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Run lock screen (job R, lock screen): shows the running run's figures and closes on an upward swipe only. */
@RunWith(RobolectricTestRunner.class)
public class RunLockScreenTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    /**
     * Each event has the same down time and event time, so the screen sees only the y position; x
     * stays at 100.
     */
    private static void touch(LockScreenActivity screen, int action, float y) {
        long now = SystemClock.uptimeMillis();
        screen.onTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    @Test
    public void lockScreenShowsTheRunFiguresAndClosesOnUpwardSwipe() {
        // The stored weight of 60 pins the calorie figure checked below.
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).put("USER_WEIGHT_KEY", 60f);
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LockScreenActivity.class)).setup().get();
        RuningData run = new RuningData();
        run.setRunTime(600);
        run.setTotalDistance(2000);
        EventBus.getDefault().post(run);
        // Blocks until the posted run reaches the screen's stream. The 600 ms clock step and the
        // looper idle then let the throttled update reach the views.
        screen.runDataObservable().blockingFirst();
        rule.clock.advanceTimeBy(600, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        // 2000 m shows as 2.00 km and 600 s as 00:10:00. 600 s over 2 km is 300 s per km, which
        // shows as 5'00".
        assertEquals("2.00", screen.distanceTv.getText().toString());
        assertEquals("00:10:00", screen.durationTv.getText().toString());
        assertEquals("5'00\"", screen.kmTimeTv.getText().toString());
        assertEquals("124", screen.caloriesTv.getText().toString());
        assertTrue(screen.distanceTv.getParent() == screen.rootView);

        // Back is swallowed, so the screen stays open.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        touch(screen, MotionEvent.ACTION_DOWN, 900);
        touch(screen, MotionEvent.ACTION_MOVE, 750);
        // A 150 px upward drag, from 900 to 750, halves the root view's opacity. Lifting there
        // restores it and leaves the screen open.
        assertEquals(0.5f, screen.rootView.getAlpha(), 0.01f);
        touch(screen, MotionEvent.ACTION_UP, 750);
        assertEquals(1f, screen.rootView.getAlpha(), 0.01f);
        touch(screen, MotionEvent.ACTION_DOWN, 900);
        // A 400 px drag closes the screen without waiting for the finger to lift.
        touch(screen, MotionEvent.ACTION_MOVE, 500);
        assertTrue(screen.isFinishing());
    }
}
