/*
 * Schedules the training reminder as one exact wake-up alarm that broadcasts to
 * LoongggAlarmReceiver.
 */
package com.lormevio.sports.fitness.dialog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lormevio.sports.fitness.broadcast.LoongggAlarmReceiver;

/**
 * 训练提醒闹钟
 */
public class AlarmHelper {

    /**
     * Sets the next daily reminder for intervalMillis after now. An exact alarm fires only once,
     * so LoongggAlarmReceiver calls this again each time it goes off; the same request code
     * replaces any reminder already set.
     */
    public static void scheduleAlarm(Context context, long now, long intervalMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Without the alarm service nothing is scheduled, and the caller is not told.
        if (alarmManager == null) {
            return;
        }
        Intent intent = new Intent(context, LoongggAlarmReceiver.class);
        intent.setAction(LoongggAlarmReceiver.ALARM_ACTION);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP reads the trigger as wall-clock milliseconds, so now must be on that clock,
        // as System.currentTimeMillis() is. An interval of 86,400,000 fires at the same time the
        // next day and wakes the device.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, now + intervalMillis, pendingIntent);
    }
}
