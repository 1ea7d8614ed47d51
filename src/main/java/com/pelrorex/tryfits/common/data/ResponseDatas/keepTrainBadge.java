/*
 * Badge data: a show flag, days, a title, a time text, calories and a count. It is filled
 * reflectively from a response and can be passed in a Parcel. writeToParcel and the Parcel
 * constructor move the six fields in one fixed order, and both must change together when a field
 * is added.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class keepTrainBadge implements Parcelable {
    @Expose
    private boolean show;
    @Expose
    private int days;
    @Expose
    private String title;
    @Expose
    private String time;
    @Expose
    private int calorie;
    @Expose
    private int count;

    public keepTrainBadge() {
    }

    public boolean isShow() {
        return show;
    }

    public int getDays() {
        return days;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public int getCalorie() {
        return calorie;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // show is sent as one byte, 1 for true and 0 for false.
        dest.writeByte(this.show ? (byte) 1 : (byte) 0);
        dest.writeInt(this.days);
        dest.writeString(this.title);
        dest.writeString(this.time);
        dest.writeInt(this.calorie);
        dest.writeInt(this.count);
    }

    protected keepTrainBadge(Parcel in) {
        // Reads must follow the write order exactly: byte, int, string, string, int, int. Any
        // nonzero byte reads as true. Reading out of order shifts every later field, e.g. reading
        // title before days would take the days int as string data.
        this.show = in.readByte() != 0;
        this.days = in.readInt();
        this.title = in.readString();
        this.time = in.readString();
        this.calorie = in.readInt();
        this.count = in.readInt();
    }

    public static final Creator<keepTrainBadge> CREATOR = new Creator<keepTrainBadge>() {
        @Override
        public keepTrainBadge createFromParcel(Parcel source) {
            return new keepTrainBadge(source);
        }

        @Override
        public keepTrainBadge[] newArray(int size) {
            return new keepTrainBadge[size];
        }
    };
}
