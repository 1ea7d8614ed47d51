/*
 * VIP product offer parsed from JSON and carried between Android components as a Parcelable. After
 * parsing, only setRecommended changes a value, and the parcel methods write and read every field
 * in one fixed order.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class VIPProduct implements Parcelable {
    @Expose
    private boolean recommended;
    @Expose
    private int type;
    @Expose
    private Double currentPrice;
    @Expose
    private String activityTip;
    @Expose
    private String name;
    @Expose
    private String id;
    @Expose
    private String recTips;
    @Expose
    private String monthlyPrice;
    @Expose
    private Integer tbConvert;

    public VIPProduct() {
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public int getType() {
        return type;
    }

    public Double getCurrentPrice() {
        return currentPrice;
    }

    public String getActivityTip() {
        return activityTip;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getRecTips() {
        return recTips;
    }

    public String getMonthlyPrice() {
        return monthlyPrice;
    }

    public Integer getTbConvert() {
        return tbConvert;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A boolean goes as one byte, 1 for true and 0 for false, and the constructor reads any
        // nonzero byte back as true.
        dest.writeByte(this.recommended ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
        // Unlike writeDouble, writeValue writes a type tag first, so a null currentPrice survives
        // the trip and is read back as null.
        dest.writeValue(this.currentPrice);
        dest.writeString(this.activityTip);
        dest.writeString(this.name);
        dest.writeString(this.id);
        dest.writeString(this.recTips);
        dest.writeString(this.monthlyPrice);
        // tbConvert is an Integer for the same reason: a null must come back as null and not as 0.
        dest.writeValue(this.tbConvert);
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added, removed or moved in one
     * place must change in the other too, or every later value is read from the wrong bytes.
     */
    protected VIPProduct(Parcel in) {
        this.recommended = in.readByte() != 0;
        this.type = in.readInt();
        this.currentPrice = (Double) in.readValue(Double.class.getClassLoader());
        this.activityTip = in.readString();
        this.name = in.readString();
        this.id = in.readString();
        this.recTips = in.readString();
        this.monthlyPrice = in.readString();
        this.tbConvert = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<VIPProduct> CREATOR = new Creator<VIPProduct>() {
        @Override
        public VIPProduct createFromParcel(Parcel source) {
            return new VIPProduct(source);
        }

        @Override
        public VIPProduct[] newArray(int size) {
            return new VIPProduct[size];
        }
    };
}
