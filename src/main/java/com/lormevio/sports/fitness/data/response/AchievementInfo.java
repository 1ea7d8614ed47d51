/*
 * Holds one achievement parsed from JSON and lets it pass between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the five fields in the same
 * order: get first as a byte, then imgUrl, description, name and obtainedTime. CREATOR is what the
 * platform calls to rebuild the object.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class AchievementInfo implements Parcelable {
    @Expose
    private boolean get;
    @Expose
    private String imgUrl;
    @Expose
    private String description;
    @Expose
    private String name;
    @Expose
    private String obtainedTime;

    public AchievementInfo() {
    }

    public boolean isGet() {
        return get;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getObtainedTime() {
        return obtainedTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.get ? (byte) 1 : (byte) 0);
        dest.writeString(this.imgUrl);
        dest.writeString(this.description);
        dest.writeString(this.name);
        dest.writeString(this.obtainedTime);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; swapping two string reads would
     * silently put values into the wrong fields.
     */
    protected AchievementInfo(Parcel in) {
        this.get = in.readByte() != 0;
        this.imgUrl = in.readString();
        this.description = in.readString();
        this.name = in.readString();
        this.obtainedTime = in.readString();
    }

    public static final Creator<AchievementInfo> CREATOR = new Creator<AchievementInfo>() {
        @Override
        public AchievementInfo createFromParcel(Parcel source) {
            return new AchievementInfo(source);
        }

        @Override
        public AchievementInfo[] newArray(int size) {
            return new AchievementInfo[size];
        }
    };
}
