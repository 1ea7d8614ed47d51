/*
 * Robolectric test of the daily reminder. The time picked in SettingActivity's dialog arms an
 * AlarmManager alarm. Firing that alarm's PendingIntent posts a notification that opens
 * HomeActivity and arms the next alarm one day later. The pick helper sets a NumberPicker and then
 * calls its listener by hand, because setValue alone does not notify listeners, so the dialog
 * receives the chosen hour and minute.
 */
package com.lormevio.sports.fitness.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.NumberPicker;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.ServerRule;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.activity.SettingActivity;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Daily training reminder (job R2). */
@RunWith(RobolectricTestRunner.class)
public class AlarmReminderTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    private static void pick(Dialog dialog, int id, int value) {
        NumberPicker picker = dialog.findViewById(id);
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, value);
    }

    @Test
    public void reminderTimeSetInSettingsArmsTheAlarmWhoseNotificationOpensHomeAndSetsTheNextOneADayLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        rule.signIn("t-1");
        SettingActivity settings = rule.open(SettingActivity.class, new Intent(app, SettingActivity.class));
        settings.findViewById(R.id.alarmTv).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        pick(picker, R.id.hourPicker, 7);
        pick(picker, R.id.minPicker, 30);
        picker.findViewById(R.id.dialog_double_button_right).performClick();

        // The shadow alarm manager exposes the alarms the app scheduled, with their trigger times
        // and PendingIntents.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm first = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(first.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The trigger must be the next 7:30 within a day. Picked at 8:00, it falls at 7:30
        // tomorrow; picked at 6:00, it falls at 7:30 today.
        assertTrue(first.triggerAtTime > System.currentTimeMillis());
        assertTrue(first.triggerAtTime <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);

        // The time read before firing is the lower bound for the next alarm, which must come at
        // least a full day after it.
        long before = System.currentTimeMillis();
        // Sending the PendingIntent delivers the broadcast as the system would, and idling the
        // main looper lets the receiver run.
        first.operation.send();
        ShadowLooper.idleMainLooper();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is looked up by the id it is expected to be posted under.
        Notification reminder = shadowOf(notifications).getNotification(1001);
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        // The notification's channel id must equal the package name.
        assertEquals(app.getPackageName(), reminder.getChannelId());

        // The earlier call took the first alarm off the shadow's list, so this call reads the
        // alarm armed by the receiver.
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        // The next alarm is bounded by a day from both sides. Fired at 7:30, it lands no earlier
        // than 7:30 tomorrow and no later than one day past the current time.
        assertTrue(next.triggerAtTime >= before + AlarmManager.INTERVAL_DAY);
        assertTrue(next.triggerAtTime <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        // The next alarm must carry the receiver's action and target the receiver, so the daily
        // cycle repeats through the same path.
        Intent again = shadowOf(next.operation).getSavedIntent();
        assertEquals(LoongggAlarmReceiver.ALARM_ACTION, again.getAction());
        assertEquals(LoongggAlarmReceiver.class.getName(), again.getComponent().getClassName());
    }
}
