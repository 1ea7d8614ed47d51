package com.lormevio.sports.fitness.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lormevio.sports.fitness.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** Daily training reminder (job R2). */
@RunWith(RobolectricTestRunner.class)
public class AlarmReminderTest {

    @Test
    public void reminderShowsANotificationThatOpensHomeAndSetsTheNextOneADayLater() {
        Application app = RuntimeEnvironment.getApplication();
        long before = System.currentTimeMillis();
        app.sendBroadcast(new Intent(LoongggAlarmReceiver.ALARM_ACTION).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(notifications).getNotification(1001);
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(app.getPackageName(), reminder.getChannelId());

        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertTrue(next.triggerAtTime >= before + AlarmManager.INTERVAL_DAY);
        assertTrue(next.triggerAtTime <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        Intent again = shadowOf(next.operation).getSavedIntent();
        assertEquals(LoongggAlarmReceiver.ALARM_ACTION, again.getAction());
        assertEquals(LoongggAlarmReceiver.class.getName(), again.getComponent().getClassName());
    }
}
