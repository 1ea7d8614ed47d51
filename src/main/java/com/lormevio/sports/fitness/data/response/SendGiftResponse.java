/*
 * Pairs the ChatDetail and MyWallet objects returned in one JSON reply; either is null when its
 * key is absent.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class SendGiftResponse {
    @Expose
    private ChatDetail chatDetail;
    @Expose
    private MyWallet myWallet;

    public SendGiftResponse() {
    }

    public ChatDetail getChatDetail() {
        return chatDetail;
    }

    public MyWallet getMyWallet() {
        return myWallet;
    }
}
