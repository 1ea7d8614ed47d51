/*
 * Pairs the list of TBProductItem entries with a MyWallet, the same two values GiftSendData
 * carries but without the chat detail, as a plain holder with no Gson or Parcel support.
 */
package com.lormevio.sports.fitness.data.response;

import java.util.List;

public class SendGiftInitData {
    private List<TBProductItem> tbProductItems;
    private MyWallet myWallet;

    /**
     * Keeps the given references; the list is not copied.
     */
    public SendGiftInitData(List<TBProductItem> tbProductItems, MyWallet myWallet) {
        this.tbProductItems = tbProductItems;
        this.myWallet = myWallet;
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

    /**
     * The printed detail for the list and the wallet comes from their own toString methods.
     */
    @Override
    public String toString() {
        return "SendGiftInitData{" +
                "tbProductItems=" + tbProductItems +
                ", myWallet=" + myWallet +
                '}';
    }
}
