/*
 * Run badge data parsed from JSON and passed between Android components as a Parcelable: a show
 * flag, a day count, a title, distance and time texts, and calories.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class keepRunBadge implements Parcelable {
    @Expose
    private boolean show;
    @Expose
    private int days;
    @Expose
    private String title;
    @Expose
    private String distance;
    @Expose
    private String time;
    @Expose
    private int calorie;

    public keepRunBadge() {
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

    public String getDistance() {
        return distance;
    }

    public String getTime() {
        return time;
    }

    public int getCalorie() {
        return calorie;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // show travels as one byte, 1 or 0, and comes back true for any nonzero byte.
        dest.writeByte(this.show ? (byte) 1 : (byte) 0);
        dest.writeInt(this.days);
        dest.writeString(this.title);
        dest.writeString(this.distance);
        dest.writeString(this.time);
        dest.writeInt(this.calorie);
    }

    /**
     * Reads the six fields in the order writeToParcel writes them: a boolean, an int, three
     * strings, then an int. Changing the order or the count in only one of the two corrupts every
     * value after it.
     */
    protected keepRunBadge(Parcel in) {
        this.show = in.readByte() != 0;
        this.days = in.readInt();
        this.title = in.readString();
        this.distance = in.readString();
        this.time = in.readString();
        this.calorie = in.readInt();
    }

    /**
     * Android looks this creator up by the name CREATOR, so it must stay public and static.
     */
    public static final Creator<keepRunBadge> CREATOR = new Creator<keepRunBadge>() {
        @Override
        public keepRunBadge createFromParcel(Parcel source) {
            return new keepRunBadge(source);
        }

        @Override
        public keepRunBadge[] newArray(int size) {
            return new keepRunBadge[size];
        }
    };
}
