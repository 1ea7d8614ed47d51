/*
 * Holds one set of zero-buy data: a cover and a uri, a list of rule strings, two attendance
 * counts, a cash-back amount and whether the item can be clicked. Gson fills it from exposed
 * fields, and it is passed as a Parcelable, with writeToParcel and the Parcel constructor sharing
 * one field order.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 零元购
 */
@Keep
public class ZeroBuyInfo implements Parcelable {
    @Expose
    private String coverUrl;
    @Expose
    private String uri;
    /**
     * A null list stays null through the Parcel, because writeStringList and createStringArrayList
     * both handle the null case.
     */
    @Expose
    private List<String> rules;
    /**
     * Both attendance counts are plain ints taken as given; nothing in this class compares
     * attendDays with totalAttendDays.
     */
    @Expose
    private int totalAttendDays;
    @Expose
    private int attendDays;
    @Expose
    private int cashBack;
    /**
     * A primitive boolean, so a JSON response without this key leaves it false.
     */
    @Expose
    private boolean clickable;

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public List<String> getRules() {
        return rules;
    }

    public void setRules(List<String> rules) {
        this.rules = rules;
    }

    public int getTotalAttendDays() {
        return totalAttendDays;
    }

    public void setTotalAttendDays(int totalAttendDays) {
        this.totalAttendDays = totalAttendDays;
    }

    public int getAttendDays() {
        return attendDays;
    }

    public void setAttendDays(int attendDays) {
        this.attendDays = attendDays;
    }

    public int getCashBack() {
        return cashBack;
    }

    public void setCashBack(int cashBack) {
        this.cashBack = cashBack;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public String toString() {
        return "ZeroBuyInfo{" +
                "coverUrl='" + coverUrl + '\'' +
                ", uri='" + uri + '\'' +
                ", rules=" + rules +
                ", totalAttendDays=" + totalAttendDays +
                ", attendDays=" + attendDays +
                ", cashBack=" + cashBack +
                ", clickable=" + clickable +
                '}';
    }

    /**
     * Hands the Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<ZeroBuyInfo> CREATOR = new Parcelable.Creator<ZeroBuyInfo>() {
        @Override
        public ZeroBuyInfo createFromParcel(Parcel source) {
            return new ZeroBuyInfo(source);
        }

        @Override
        public ZeroBuyInfo[] newArray(int size) {
            return new ZeroBuyInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the rule list as a length followed by its strings, then the three ints, then
     * clickable as one byte, 1 or 0. For example, rules ["a","b"] writes 2, "a", "b" before
     * totalAttendDays.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.coverUrl);
        dest.writeString(this.uri);
        dest.writeStringList(this.rules);
        dest.writeInt(this.totalAttendDays);
        dest.writeInt(this.attendDays);
        dest.writeInt(this.cashBack);
        dest.writeByte(this.clickable ? (byte) 1 : (byte) 0);
    }

    public ZeroBuyInfo() {
    }

    /**
     * Reads in write order. createStringArrayList builds a new ArrayList, and clickable is true
     * for any nonzero byte.
     */
    protected ZeroBuyInfo(Parcel in) {
        this.coverUrl = in.readString();
        this.uri = in.readString();
        this.rules = in.createStringArrayList();
        this.totalAttendDays = in.readInt();
        this.attendDays = in.readInt();
        this.cashBack = in.readInt();
        this.clickable = in.readByte() != 0;
    }
}
