/*
 * Cash settings with cashFree, minCashFree and minCashRMB, parsed from JSON and passed between
 * components as a Parcelable.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class CashConfig implements Parcelable {
    /**
     * cashFree and minCashFree are boxed and may be null; minCashRMB is a primitive double that is
     * 0.0 when the key is missing.
     */
    @Expose
    private Integer cashFree;
    @Expose
    private Double minCashFree;
    @Expose
    private double minCashRMB;

    public CashConfig() {
    }

    public Integer getCashFree() {
        return cashFree;
    }

    public Double getMinCashFree() {
        return minCashFree;
    }

    public double getMinCashRMB() {
        return minCashRMB;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two boxed fields use writeValue so that a null is kept, while the primitive uses
        // writeDouble. The Parcel constructor mirrors this with readValue, readValue and
        // readDouble in the same order.
        dest.writeValue(this.cashFree);
        dest.writeValue(this.minCashFree);
        dest.writeDouble(this.minCashRMB);
    }

    protected CashConfig(Parcel in) {
        this.cashFree = (Integer) in.readValue(Integer.class.getClassLoader());
        this.minCashFree = (Double) in.readValue(Double.class.getClassLoader());
        this.minCashRMB = in.readDouble();
    }

    public static final Creator<CashConfig> CREATOR = new Creator<CashConfig>() {
        @Override
        public CashConfig createFromParcel(Parcel source) {
            return new CashConfig(source);
        }

        @Override
        public CashConfig[] newArray(int size) {
            return new CashConfig[size];
        }
    };
}
