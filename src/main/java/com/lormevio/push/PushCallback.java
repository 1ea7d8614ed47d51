/*
 * Contract through which the push manager hands messages, message states and push records to the
 * app.
 */
package com.lormevio.push;

import android.content.Context;

import com.lormevio.push.data.PushRecord;

/**
 * 推送服务回调
 */
public interface PushCallback {

    void onPushMessage(Context context, String message, int pushChannel);

    void onPushMessageState(Context context, String message, int pushChannel, boolean isClicked);

    boolean handlePushRecord(Context context, PushRecord pr);
}
