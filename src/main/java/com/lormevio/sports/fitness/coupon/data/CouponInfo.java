/*
 * Gson fills the exposed fields from the server's coupon JSON, and the Parcelable part lets a
 * coupon travel in intents. writeToParcel and the Parcel constructor must handle the fields in the
 * same order: amount, id, productType, tips, name, expireTime. A new field has to go in at the
 * same position in both.
 */
package com.lormevio.sports.fitness.coupon.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CouponInfo implements Parcelable {
    @Expose
    private double amount;
    @Expose
    private String id;
    /**
     * Boxed, so a missing type stays null; CouponComparator treats null as not matching.
     */
    @Expose
    private Integer productType;
    /**
     * Gson builds the object through the no-arg constructor, so when the JSON has no tips key the
     * list stays empty rather than null.
     */
    @Expose
    private List<String> tips = new ArrayList<>();
    @Expose
    private String name;
    @Expose
    private String expireTime;

    public CouponInfo() {
    }

    public double getAmount() {
        return amount;
    }

    public String getId() {
        return id;
    }

    public Integer getProductType() {
        return productType;
    }

    public List<String> getTips() {
        return tips;
    }

    public String getName() {
        return name;
    }

    public String getExpireTime() {
        return expireTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.amount);
        dest.writeString(this.id);
        // writeValue can carry null, which a plain int could not. readValue reads it back using
        // Integer's class loader.
        dest.writeValue(this.productType);
        dest.writeStringList(this.tips);
        dest.writeString(this.name);
        dest.writeString(this.expireTime);
    }

    protected CouponInfo(Parcel in) {
        this.amount = in.readDouble();
        this.id = in.readString();
        this.productType = (Integer) in.readValue(Integer.class.getClassLoader());
        // Returns null when null was written, so tips can be null after a round trip.
        this.tips = in.createStringArrayList();
        this.name = in.readString();
        this.expireTime = in.readString();
    }

    public static final Creator<CouponInfo> CREATOR = new Creator<CouponInfo>() {
        @Override
        public CouponInfo createFromParcel(Parcel source) {
            return new CouponInfo(source);
        }

        @Override
        public CouponInfo[] newArray(int size) {
            return new CouponInfo[size];
        }
    };
}
