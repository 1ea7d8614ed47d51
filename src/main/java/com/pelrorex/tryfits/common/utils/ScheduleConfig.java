/*
 * Holds the periodic background task's options in one lazily created, process-wide instance. Every
 * setter returns that instance so calls can be chained, and the values stay in its fields.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * Settings of the app's periodic background task, set once at start-up with chained setters.
 */
public class ScheduleConfig {

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile ScheduleConfig instance;

    private Context context;
    private boolean enabled;
    private boolean repeat;
    private int maxCount;
    private boolean wifiOnly;
    private long intervalMillis;
    private boolean force;

    public static ScheduleConfig getInstance() {
        if (instance == null) {
            synchronized (ScheduleConfig.class) {
                if (instance == null) {
                    instance = new ScheduleConfig();
                }
            }
        }
        return instance;
    }

    public ScheduleConfig setContext(Context context) {
        // Only the application context is kept, so an activity passed in is not retained; a null
        // context throws here.
        this.context = context.getApplicationContext();
        return this;
    }

    public ScheduleConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ScheduleConfig setRepeat(boolean repeat) {
        this.repeat = repeat;
        return this;
    }

    public ScheduleConfig setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ScheduleConfig setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    public ScheduleConfig setInterval(long interval, TimeUnit unit) {
        // Stored in milliseconds; setInterval(2, TimeUnit.HOURS) keeps 7200000.
        this.intervalMillis = unit.toMillis(interval);
        return this;
    }

    public ScheduleConfig setForce(boolean force) {
        this.force = force;
        return this;
    }
}
