/*
 * Describes one segment of a plan's content list: its action id, type, target count, unit, title,
 * image and flags. Gson parses it, and it is parcelled as part of Plan, which rebuilds lists of
 * segments through CREATOR. writeToParcel and the Parcel constructor go through the eleven fields
 * in the same order. Only newModel can change after parsing.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class TimerSegment implements Parcelable {
    @Expose
    private String actionId;
    /**
     * Boxed, so writeValue and readValue keep a null type across the parcel. targetCount and
     * groupCount are primitives and read 0 when absent.
     */
    @Expose
    private Integer type;
    @Expose
    private int targetCount;
    @Expose
    private String unitType;
    @Expose
    private String title;
    @Expose
    private boolean show;
    @Expose
    private boolean videoMirror;
    @Expose
    private String imgUrl;
    @Expose
    private int groupCount;
    @Expose
    private String originalName;
    @Expose
    private boolean newModel;

    public TimerSegment() {
    }

    public String getActionId() {
        return actionId;
    }

    public Integer getType() {
        return type;
    }

    public int getTargetCount() {
        return targetCount;
    }

    public String getUnitType() {
        return unitType;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isVideoMirror() {
        return videoMirror;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public String getOriginalName() {
        return originalName;
    }

    public boolean isNewModel() {
        return newModel;
    }

    public void setNewModel(boolean newModel) {
        this.newModel = newModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.actionId);
        dest.writeValue(this.type);
        dest.writeInt(this.targetCount);
        dest.writeString(this.unitType);
        dest.writeString(this.title);
        // The booleans go out as single bytes, 1 or 0, and come back true for any nonzero byte.
        // Their order, show, videoMirror and later newModel, must match the reads.
        dest.writeByte(this.show ? (byte) 1 : (byte) 0);
        dest.writeByte(this.videoMirror ? (byte) 1 : (byte) 0);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.groupCount);
        dest.writeString(this.originalName);
        dest.writeByte(this.newModel ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the same order that writeToParcel writes. Some neighbouring fields are both
     * strings, such as unitType and title, so reordering one side would silently swap their values
     * instead of failing.
     */
    protected TimerSegment(Parcel in) {
        this.actionId = in.readString();
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.targetCount = in.readInt();
        this.unitType = in.readString();
        this.title = in.readString();
        this.show = in.readByte() != 0;
        this.videoMirror = in.readByte() != 0;
        this.imgUrl = in.readString();
        this.groupCount = in.readInt();
        this.originalName = in.readString();
        this.newModel = in.readByte() != 0;
    }

    public static final Creator<TimerSegment> CREATOR = new Creator<TimerSegment>() {
        @Override
        public TimerSegment createFromParcel(Parcel source) {
            return new TimerSegment(source);
        }

        @Override
        public TimerSegment[] newArray(int size) {
            return new TimerSegment[size];
        }
    };
}
