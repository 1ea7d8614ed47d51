/*
 * Describes one workout plan received from the server and lets it travel between Android
 * components as a Parcelable. Gson fills the fields from JSON. writeToParcel flattens them in a
 * fixed order, and the Parcel constructor reads them back in that same order. Android calls
 * CREATOR to rebuild an instance. The nested lists of TimerSegment and PlanPositions are flattened
 * through their own CREATORs, so both classes must stay Parcelable. Only download,
 * collectViewVisible and barrageLists can change after parsing.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class Plan implements Parcelable {
    @Expose
    private String bgm;
    @Expose
    private String bgmId;
    @Expose
    private Integer intensityVal;
    @Expose
    private String name;
    @Expose
    private String feedbackHint;
    @Expose
    private String cover;
    @Expose
    private String id;
    @Expose
    private int date;
    @Expose
    private Integer duration;
    @Expose
    private String sourceMd5;
    @Expose
    private boolean download;
    @Expose
    private int sourceSize;
    @Expose
    private int planType;
    @Expose
    private String sourceUrl;
    @Expose
    private Integer index;
    @Expose
    private String bgmMd5;
    @Expose
    private Integer bgmSize;
    @Expose
    private String bgmName;
    /**
     * Starts as an empty list, so a JSON body with no content key still gives a non-null list,
     * because Gson creates the object through the no-arg constructor first. An explicit null in
     * the JSON still overwrites it with null.
     */
    @Expose
    private List<TimerSegment> content = new ArrayList<>();
    /**
     * No default, so this stays null when the JSON omits it, and the parcel round trip keeps that
     * null.
     */
    @Expose
    private List<PlanPositions> positions;
    @Expose
    private List<TimerSegment> filterContents;
    @Expose
    private boolean collectViewVisible;
    /**
     * Has the same empty-list default as content. setBarrageLists can replace it with null;
     * writeStringList then writes a null marker, which createStringArrayList reads back as null.
     */
    @Expose
    private List<String> barrageLists = new ArrayList<>();
    @Expose
    private String description;
    @Expose
    private String intensity;
    @Expose
    private int calorie;
    @Expose
    private String equipment;
    @Expose
    private String upId;
    @Expose
    private Integer version;

    public Plan() {
    }

    public String getBgm() {
        return bgm;
    }

    public String getBgmId() {
        return bgmId;
    }

    public Integer getIntensityVal() {
        return intensityVal;
    }

    public String getName() {
        return name;
    }

    public String getFeedbackHint() {
        return feedbackHint;
    }

    public String getCover() {
        return cover;
    }

    public String getId() {
        return id;
    }

    public int getDate() {
        return date;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getSourceMd5() {
        return sourceMd5;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public int getSourceSize() {
        return sourceSize;
    }

    public int getPlanType() {
        return planType;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public Integer getIndex() {
        return index;
    }

    public String getBgmMd5() {
        return bgmMd5;
    }

    public Integer getBgmSize() {
        return bgmSize;
    }

    public String getBgmName() {
        return bgmName;
    }

    /**
     * Returns the list itself, not a copy, so edits made by the caller change this plan.
     */
    public List<TimerSegment> getContent() {
        return content;
    }

    public List<PlanPositions> getPositions() {
        return positions;
    }

    public List<TimerSegment> getFilterContents() {
        return filterContents;
    }

    public boolean isCollectViewVisible() {
        return collectViewVisible;
    }

    public void setCollectViewVisible(boolean collectViewVisible) {
        this.collectViewVisible = collectViewVisible;
    }

    public List<String> getBarrageLists() {
        return barrageLists;
    }

    public void setBarrageLists(List<String> barrageLists) {
        this.barrageLists = barrageLists;
    }

    public String getDescription() {
        return description;
    }

    public String getIntensity() {
        return intensity;
    }

    public int getCalorie() {
        return calorie;
    }

    public String getEquipment() {
        return equipment;
    }

    public String getUpId() {
        return upId;
    }

    public Integer getVersion() {
        return version;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bgm);
        dest.writeString(this.bgmId);
        dest.writeValue(this.intensityVal);
        dest.writeString(this.name);
        dest.writeString(this.feedbackHint);
        dest.writeString(this.cover);
        dest.writeString(this.id);
        dest.writeInt(this.date);
        dest.writeValue(this.duration);
        dest.writeString(this.sourceMd5);
        dest.writeByte(this.download ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sourceSize);
        dest.writeInt(this.planType);
        dest.writeString(this.sourceUrl);
        dest.writeValue(this.index);
        dest.writeString(this.bgmMd5);
        dest.writeValue(this.bgmSize);
        dest.writeString(this.bgmName);
        // writeTypedList writes a -1 length for a null list, and createTypedArrayList turns that
        // back into null, so positions and filterContents keep their null when the JSON left them
        // absent.
        dest.writeTypedList(this.content);
        dest.writeTypedList(this.positions);
        dest.writeTypedList(this.filterContents);
        dest.writeByte(this.collectViewVisible ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.barrageLists);
        dest.writeString(this.description);
        dest.writeString(this.intensity);
        dest.writeInt(this.calorie);
        dest.writeString(this.equipment);
        dest.writeString(this.upId);
        dest.writeValue(this.version);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. For example, date is the eighth
     * value; if any earlier read were dropped, date would be read from bytes written for a
     * different field.
     */
    protected Plan(Parcel in) {
        this.bgm = in.readString();
        this.bgmId = in.readString();
        // readValue returns Object, so this cast depends on writeToParcel having stored an Integer
        // or null at this position.
        this.intensityVal = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.feedbackHint = in.readString();
        this.cover = in.readString();
        this.id = in.readString();
        this.date = in.readInt();
        this.duration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sourceMd5 = in.readString();
        this.download = in.readByte() != 0;
        this.sourceSize = in.readInt();
        this.planType = in.readInt();
        this.sourceUrl = in.readString();
        this.index = (Integer) in.readValue(Integer.class.getClassLoader());
        this.bgmMd5 = in.readString();
        this.bgmSize = (Integer) in.readValue(Integer.class.getClassLoader());
        this.bgmName = in.readString();
        this.content = in.createTypedArrayList(TimerSegment.CREATOR);
        this.positions = in.createTypedArrayList(PlanPositions.CREATOR);
        this.filterContents = in.createTypedArrayList(TimerSegment.CREATOR);
        this.collectViewVisible = in.readByte() != 0;
        this.barrageLists = in.createStringArrayList();
        this.description = in.readString();
        this.intensity = in.readString();
        this.calorie = in.readInt();
        this.equipment = in.readString();
        this.upId = in.readString();
        this.version = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild Plans from a parcel, so it
     * must stay public, static and named exactly this. newArray lets typed arrays of Plan be
     * allocated.
     */
    public static final Creator<Plan> CREATOR = new Creator<Plan>() {
        @Override
        public Plan createFromParcel(Parcel source) {
            return new Plan(source);
        }

        @Override
        public Plan[] newArray(int size) {
            return new Plan[size];
        }
    };
}
