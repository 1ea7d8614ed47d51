/*
 * Handles callbacks from the Getui SDK's intent service. A new client id goes to
 * LormevioPushManager for channel 0. A pass-through payload is parsed as JSON into a PushRecord,
 * checked against PushControl's table, stored, and only then handed to
 * LormevioPushManager.handlePushRecord, so a push seen before stops at the lookup. A null payload
 * or unparsable JSON is logged and dropped; a payload that parses to null is dropped without a
 * log.
 */
package com.lormevio.push.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lormevio.push.LormevioPushManager;
import com.lormevio.push.data.PushRecord;
import com.lormevio.push.db.PushControl;
import com.lormevio.push.utils.LogUtils;

/**
 * 接收个推的 clientid 和透传消息。
 */
public class GetuiIntentService extends GTIntentService {
    private static final String TAG = "GetuiIntentService";
    /** 个推渠道 */
    private static final int CHANNEL_GETUI = 0;

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.info(TAG, "onReceiveClientId -> clientid = " + clientid);
        LormevioPushManager manager = LormevioPushManager.getInstance(context);
        manager.notifyPushMessage(context, clientid, CHANNEL_GETUI);
        manager.notifyPushMessageState(context, clientid, CHANNEL_GETUI, true);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        if (payload == null) {
            LogUtils.warn(TAG, "receiver payload = null");
            return;
        }
        String data = new String(payload);
        LogUtils.debug(TAG, "receiver payload = " + data);
        PushRecord record;
        try {
            record = new Gson().fromJson(data, PushRecord.class);
        } catch (JsonParseException e) {
            LogUtils.warn(TAG, "receiver payload parse failed: " + e.getMessage());
            return;
        }
        // Gson returns null for empty input instead of throwing, so an empty payload ends here.
        if (record == null) {
            return;
        }
        // 同一条推送可能从多个渠道到达，只处理一次
        PushControl control = PushControl.getInstance(context);
        if (control.hasRecord(record)) {
            LogUtils.info(TAG, "record exists: " + record.toString());
            return;
        }
        // Storing before handing on means a copy of this push that arrives later is found by
        // hasRecord and skipped.
        control.insertRecord(record);
        LormevioPushManager.getInstance(context).handlePushRecord(context, record);
    }
}
