/*
 * Achievement progress parsed from JSON and passed between Android components as a Parcelable.
 * progress is a double, while progressStr and currentName are texts kept as received.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class UserAchievementInfo implements Parcelable {
    @Expose
    private String progressStr;
    @Expose
    private String currentName;
    @Expose
    private double progress;

    public UserAchievementInfo() {
    }

    public String getProgressStr() {
        return progressStr;
    }

    public String getCurrentName() {
        return currentName;
    }

    public double getProgress() {
        return progress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format: the Parcel constructor must read the same three
     * values in the same order, so a new field goes into both methods at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.progressStr);
        dest.writeString(this.currentName);
        dest.writeDouble(this.progress);
    }

    protected UserAchievementInfo(Parcel in) {
        this.progressStr = in.readString();
        this.currentName = in.readString();
        this.progress = in.readDouble();
    }

    /**
     * Android finds this creator by the field name CREATOR when it rebuilds instances, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<UserAchievementInfo> CREATOR = new Creator<UserAchievementInfo>() {
        @Override
        public UserAchievementInfo createFromParcel(Parcel source) {
            return new UserAchievementInfo(source);
        }

        @Override
        public UserAchievementInfo[] newArray(int size) {
            return new UserAchievementInfo[size];
        }
    };
}
