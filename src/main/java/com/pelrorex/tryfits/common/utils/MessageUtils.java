/*
 * Keeps the message center's selected tab and the type of the newest unread message in static
 * fields shared by every screen. It also turns pushed notification records into system
 * notifications. Screens write the state with saveCurrentTab and saveMessageState and query it
 * with hasMessage, and onAppExit resets both. Nothing here is persisted, so a new process starts
 * at tab 0 with no unread message. isNotifyType decides whether a push record becomes a
 * notification at all, and showNotification builds one whose tap relaunches the app with the
 * record's uri.
 */
package com.pelrorex.tryfits.common.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.pelrorex.tryfits.common.data.Enum.NotificationType;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;

import java.lang.ref.WeakReference;

/**
 * State of the message center (selected tab, type of the newest unread message) and the system
 * notifications shown for pushed messages.
 */
public class MessageUtils {

    /**
     * Intent extra the launcher activity reads to open the uri of a tapped notification.
     */
    private static final String EXTRA_URL = "TRY_URL";

    /**
     * No unread message.
     */
    private static final int NO_MESSAGE = -1;

    private static int currentTab = 0;
    /**
     * Starts as NO_MESSAGE and is reset to it by onAppExit.
     */
    private static int messageState = NO_MESSAGE;

    public static void saveCurrentTab(Activity activity, int tab) {
        currentTab = tab;
    }

    /**
     * @param state type of the newest unread message, or -1 once the messages have been seen
     */
    public static void saveMessageState(Activity activity, int state) {
        messageState = state;
    }

    /**
     * @param type a message type, or -1 for any type
     */
    public static boolean hasMessage(Activity activity, int type) {
        // -1 acts as a wildcard. With state 3, hasMessage(-1) and hasMessage(3) are true and
        // hasMessage(2) is false; with state -1 every query is false.
        if (type == NO_MESSAGE) {
            return messageState != NO_MESSAGE;
        }
        return messageState == type;
    }

    /**
     * @return rows of the given tab to skip in the local store beyond those already listed; the
     * listed rows are all the tab has loaded, so none
     */
    public static int getLoadOffset(Activity activity, int type) {
        return 0;
    }

    /**
     * Forgets the message center state when the app is left.
     */
    public static void onAppExit() {
        currentTab = 0;
        messageState = NO_MESSAGE;
    }

    /**
     * @return true for the notification types whose rows never show a picture (team and system
     * notices)
     */
    public static boolean isImageHiddenType(Integer type) {
        // A null type is never hidden, and the Integer is unboxed for each comparison only after
        // the null check.
        return type != null && (type == NotificationType.TEAM_INVITE.getValue()
                || type == NotificationType.TEAM_ACCEPTED.getValue()
                || type == NotificationType.SYSTEM.getValue());
    }

    /**
     * @return true when a push record of this content type is one of the app's notifications,
     * to be shown in the notification bar
     */
    public static boolean isNotifyType(Integer contentType) {
        if (contentType == null) {
            return false;
        }
        // A linear scan over every NotificationType, so a type added to the enum is accepted here
        // with no other change.
        for (NotificationType type : NotificationType.values()) {
            if (type.getValue() == contentType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a notification; tapping it opens the app with the notification's uri.
     */
    public static void showNotification(WeakReference<Context> contextRef, NotificationAttach attach) {
        Context context = contextRef.get();
        if (context == null || attach == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String channelId = context.getPackageName();
        // Notification channels exist from API 26. The channel id is the package name and its name
        // is the app label; creating it again with the same id on later calls does not add another
        // channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }

        // Hashing the record id gives the same notification id for the same record, so a repeated
        // push replaces its notification instead of stacking. The same number is the PendingIntent
        // request code, which keeps one intent per record.
        int id = String.valueOf(attach.get_id()).hashCode();
        // The launch intent may be null; the notification is then still shown but does nothing
        // when tapped.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pendingIntent = null;
        if (intent != null) {
            if (attach.getUri() != null) {
                intent.putExtra(EXTRA_URL, String.valueOf(attach.getUri()));
            }
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
            // request code, so the newest uri wins. FLAG_IMMUTABLE exists only from API 23, hence
            // the version check.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            pendingIntent = PendingIntent.getActivity(context, id, intent, flags);
        }

        // The title and text come from the record's content and sub content, and the small icon is
        // the app icon. setAutoCancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(attach.getContent())
                .setContentText(attach.getSubContent())
                .setAutoCancel(true);
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        manager.notify(id, builder.build());
    }
}
