/*
 * Bundles a chat detail, a list of TBProductItem entries and a MyWallet into one plain holder so
 * they can be passed together. Unlike most of the response types beside it, it has no Gson
 * annotations and no Parcel support.
 */
package com.lormevio.sports.fitness.data.response;

import java.util.List;

public class GiftSendData {
    private ChatDetail chatDetail;
    private List<TBProductItem> tbProductItems;
    private MyWallet myWallet;

    /**
     * Stores the three references as given and does not copy the list, so later changes to the
     * caller's list show through getTbProductItems.
     */
    public GiftSendData(ChatDetail chatDetail, List<TBProductItem> tbProductItems, MyWallet myWallet) {
        this.chatDetail = chatDetail;
        this.tbProductItems = tbProductItems;
        this.myWallet = myWallet;
    }

    public ChatDetail getChatDetail() {
        return chatDetail;
    }

    public void setChatDetail(ChatDetail chatDetail) {
        this.chatDetail = chatDetail;
    }

    public List<TBProductItem> getTbProductItems() {
        return tbProductItems;
    }

    public void setTbProductItems(List<TBProductItem> tbProductItems) {
        this.tbProductItems = tbProductItems;
    }

    public MyWallet getMyWallet() {
        return myWallet;
    }

    public void setMyWallet(MyWallet myWallet) {
        this.myWallet = myWallet;
    }
}
