/*
 * Posts a daily training reminder when the alarm fires and keeps the alarm chain going. onReceive
 * first reschedules the alarm through AlarmHelper on API 19 and above. It then builds a
 * notification whose text comes from messages by day-of-week index and whose tap opens
 * HomeActivity. On API 26 and above it creates a channel keyed by the package name before posting.
 */
package com.lormevio.sports.fitness.broadcast;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.dialog.AlarmHelper;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.NetworkUtils;

public class LoongggAlarmReceiver extends BroadcastReceiver {
    public static final String ALARM_ACTION = "com.pelrorex.tryfits.yuga.alarm";
    /**
     * Used as both the PendingIntent request code and the notification id, so each firing replaces
     * the previous reminder instead of adding another.
     */
    private final int notificationId = 1001;
    private final String subtitle = "";
    private final long intervalMillis = AlarmManager.INTERVAL_DAY;

    /**
     * Indexed by NetworkUtils.getDayOfWeekIndex(), so that index has to stay within these seven
     * entries.
     */
    private final String[] messages = new String[] {
            "总结一下本周的训练成果，再练一组吧。",
            "新的一周开始了，快来训练一下吧。",
            "虽然很辛苦，但是今天不要放弃训练哦。",
            "这周已经过去一半了，快来训练庆祝一下吧。",
            "练起来，只有汗水才是你的解药。",
            "",
            "休息日还能坚持训练，你已经把其他人甩在后面了。",
    };

    @Override
    public void onReceive(Context context, Intent i) {
        long now = System.currentTimeMillis();

        // Rescheduling comes first, so the next alarm is set even if the manager lookup below
        // fails and no notification is shown.
        if (Build.VERSION.SDK_INT >= 19) {
            AlarmHelper.scheduleAlarm(context, now, intervalMillis);
        }

        Intent intent = new Intent(context, HomeActivity.class);
        intent.setComponent(new ComponentName(context, HomeActivity.class));
        String channelId = context.getPackageName();
        // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with this request code and updates
        // its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity (context,
                notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(messages[NetworkUtils.getDayOfWeekIndex()]).setBigContentTitle(subtitle);
        // setDefaults(1) is NotificationCompat.DEFAULT_SOUND.
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(subtitle).setContentText(messages[NetworkUtils.getDayOfWeekIndex()])
                .setContentIntent(pendingIntent).setDefaults(1)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
                .setAutoCancel(true)
                .setStyle(style)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }

        // Because the builder was given channelId, the channel has to exist before notify on API
        // 26 and above; creating an existing channel id again does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = channelId + "." + DensityUtils.getAppVersion(context).hashCode();
            manager.createNotificationChannel(new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH));
        }
        manager.notify(notificationId, notification);
    }
}
