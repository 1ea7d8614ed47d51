/*
 * Gson model for wallet data holding a nullable Integer tbBalance, a cashableRMB string, nested
 * WeChatInfo and CashConfig objects and an int version; it is passed between Android components as
 * a Parcelable. writeToParcel writes the five fields in order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class MyWallet implements Parcelable {
    @Expose
    private Integer tbBalance;
    @Expose
    private String cashableRMB;
    @Expose
    private WeChatInfo weChatInfo;
    @Expose
    private CashConfig cashConfig;
    @Expose
    private int version;

    public MyWallet() {
    }

    public Integer getTbBalance() {
        return tbBalance;
    }

    public String getCashableRMB() {
        return cashableRMB;
    }

    public WeChatInfo getWeChatInfo() {
        return weChatInfo;
    }

    public CashConfig getCashConfig() {
        return cashConfig;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null tbBalance as null. The nested objects go through
        // writeParcelable, so WeChatInfo and CashConfig must be Parcelable.
        dest.writeValue(this.tbBalance);
        dest.writeString(this.cashableRMB);
        dest.writeParcelable(this.weChatInfo, flags);
        dest.writeParcelable(this.cashConfig, flags);
        dest.writeInt(this.version);
    }

    protected MyWallet(Parcel in) {
        this.tbBalance = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cashableRMB = in.readString();
        // Each nested object is resolved with its own class's loader and is null when null was
        // written; the read order matches writeToParcel.
        this.weChatInfo = in.readParcelable(com.lormevio.sports.fitness.data.response.WeChatInfo.class.getClassLoader());
        this.cashConfig = in.readParcelable(CashConfig.class.getClassLoader());
        this.version = in.readInt();
    }

    public static final Creator<MyWallet> CREATOR = new Creator<MyWallet>() {
        @Override
        public MyWallet createFromParcel(Parcel source) {
            return new MyWallet(source);
        }

        @Override
        public MyWallet[] newArray(int size) {
            return new MyWallet[size];
        }
    };
}
