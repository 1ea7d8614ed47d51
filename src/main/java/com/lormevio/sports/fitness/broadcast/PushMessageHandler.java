/*
 * Receives push callbacks for LormevioPushManager, where Fitness.initPush registers the single
 * shared instance. handlePushRecord turns notify-type records into a local notification.
 * onPushMessage uploads the device push id through TaskManager, and onPushMessageState saves it in
 * shared preferences under a per-channel key. Channels 0 to 3 each map to one id slot; any other
 * value uploads four nulls and stores no key.
 */
package com.lormevio.sports.fitness.broadcast;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormevio.push.PushCallback;
import com.lormevio.push.data.PushAttach;
import com.lormevio.push.data.PushRecord;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.service.TaskManager;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.MessageUtils;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;

import java.lang.ref.WeakReference;

public class PushMessageHandler implements PushCallback {
    /**
     * 单例
     */
    private static volatile PushMessageHandler INSTANCE;

    /**
     * <p>
     * 获取实例
     *
     * @return INSTANCE
     */
    public static PushMessageHandler getInstance() {
        if (INSTANCE == null) {
            synchronized (PushMessageHandler.class) {
                // The second check under the class lock stops two racing callers from creating
                // separate instances.
                if (INSTANCE == null) {
                    INSTANCE = new PushMessageHandler();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * <p>
     * 屏蔽构造方法
     */
    private PushMessageHandler() {
    }

    @Override
    public boolean handlePushRecord(Context context, PushRecord record) {
        if (record == null) {
            return false;
        }

        // The return value tells whether the record was handled as a notification; non-notify
        // records return false and show nothing.
        boolean isNotifyType = MessageUtils.isNotifyType(record.getContentType());
        if (isNotifyType) {
            // 显示到通知栏
            PushAttach pushAttach = record.getAttach();
            NotificationAttach attach = new NotificationAttach();
            attach.set_id(pushAttach.get_id());
            attach.setContent(pushAttach.getContent());
            attach.setCreateTime(pushAttach.getCreateTime());
            attach.setSubContent(pushAttach.getSubContent());
            attach.setImg(pushAttach.getImg());
            attach.setType(pushAttach.getType());
            attach.setUri(pushAttach.getUri());

            // The context is passed through a WeakReference, so this argument does not hold it
            // strongly.
            WeakReference<Context> reference = new WeakReference<>(context);
            MessageUtils.showNotification(reference, attach);

        }

        return isNotifyType;
    }

    @Override
    public void onPushMessage(Context context, String pushId, int channel) {
        String getuiId = null;
        String emuiId = null;
        String miuiId = null;
        String flymeId = null;

        // 渠道：0 个推，1 EMUI，2 MIUI，3 Flyme
        if (channel == 0) {
            getuiId = pushId;
        } else if (channel == 1) {
            emuiId = pushId;
        } else if (channel == 2) {
            miuiId = pushId;
        } else if (channel == 3) {
            flymeId = pushId;
        }

        // Exactly one id is non-null for channels 0 to 3; for example, channel 2 uploads (null,
        // null, pushId, null).
        TaskManager.getInstance(context).uploadDeviceIds(getuiId, emuiId, miuiId, flymeId);
    }

    @Override
    public void onPushMessageState(Context context, String pushId, int channel, boolean enable) {
        SharedPreferences.Editor editor = PreferenceUtils.getInstance(context).getPreferences().edit();
        if (channel == 0) {
            editor.putString("PUSH_ID_KEY_FOR_GETUI", pushId);
        } else if (channel == 1) {
            editor.putString("PUSH_ID_KEY_FOR_EMUI", pushId);
        } else if (channel == 2) {
            editor.putString("PUSH_ID_KEY_FOR_MIUI", pushId);
        } else if (channel == 3) {
            editor.putString("PUSH_ID_KEY_FOR_FLYME", pushId);
        }
        // apply writes asynchronously; for an unknown channel nothing was put, so no stored value
        // changes.
        editor.apply();
        LogUtils.i("MessageHandler", "pushId = " + pushId + ", channel = " + channel);
    }
}
