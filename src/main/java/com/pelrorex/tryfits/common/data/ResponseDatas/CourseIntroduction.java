/*
 * Describes one course as parsed from JSON by Gson, mapping the server keys _id, name and cover
 * onto differently named fields, and parcels it for passing between Android components.
 * writeToParcel and the protected Parcel constructor must handle the ten fields in the same order,
 * and numbers are boxed so that an absent value stays null both after parsing and after a parcel
 * round trip. For example, {"_id":"a1","name":"Core","duration":20} yields id a1, CourseName Core,
 * duration 20, calorie and type null and isFree false.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class CourseIntroduction implements Parcelable {
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("name")
    private String CourseName;
    @Expose
    @SerializedName("cover")
    private String coverUrl;
    /**
     * Integer rather than int lets a missing duration stay null instead of 0; callers unboxing it
     * must handle null.
     */
    @Expose
    private Integer duration;
    @Expose
    private String intensity;
    @Expose
    private Integer calorie;
    @Expose
    private String equipment;
    /**
     * A primitive, so a missing JSON key leaves it false; Gson reads it from the key isFree, the
     * field's own name.
     */
    @Expose
    private boolean isFree;
    @Expose
    private Integer type;
    @Expose
    private List<SimpleTags> tags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String courseName) {
        CourseName = courseName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getIntensity() {
        return intensity;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    public Integer getCalorie() {
        return calorie;
    }

    public void setCalorie(Integer calorie) {
        this.calorie = calorie;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public List<SimpleTags> getTags() {
        return tags;
    }

    public void setTags(List<SimpleTags> tags) {
        this.tags = tags;
    }

    public CourseIntroduction() {
    }

    /**
     * Plain int constants; nothing in this class compares type with them, so type may still hold
     * any Integer or null.
     */
    public final static int system = 1;
    public final static int vipYoga = 4;
    public final static int run = 3;


    @Override
    public String toString() {
        return "CourseIntroduction{" +
                "id='" + id + '\'' +
                ", CourseName='" + CourseName + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", duration=" + duration +
                ", intensity='" + intensity + '\'' +
                ", calorie=" + calorie +
                ", equipment='" + equipment + '\'' +
                ", isFree=" + isFree +
                ", type=" + type +
                ", tags=" + tags +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.CourseName);
        dest.writeString(this.coverUrl);
        // writeValue tags the value with its kind, so a null Integer is written as a null marker
        // and readValue returns null, which writeInt could not express.
        dest.writeValue(this.duration);
        dest.writeString(this.intensity);
        dest.writeValue(this.calorie);
        dest.writeString(this.equipment);
        // The boolean goes out as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isFree ? (byte) 1 : (byte) 0);
        dest.writeValue(this.type);
        // writeTypedList writes the element count and then each SimpleTags body without its class
        // name, so the reader must use SimpleTags.CREATOR; a null list is written as count -1 and
        // read back as null.
        dest.writeTypedList(this.tags);
    }

    protected CourseIntroduction(Parcel in) {
        this.id = in.readString();
        this.CourseName = in.readString();
        this.coverUrl = in.readString();
        this.duration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.intensity = in.readString();
        this.calorie = (Integer) in.readValue(Integer.class.getClassLoader());
        this.equipment = in.readString();
        this.isFree = in.readByte() != 0;
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.tags = in.createTypedArrayList(SimpleTags.CREATOR);
    }

    public static final Creator<CourseIntroduction> CREATOR = new Creator<CourseIntroduction>() {
        @Override
        public CourseIntroduction createFromParcel(Parcel source) {
            return new CourseIntroduction(source);
        }

        @Override
        public CourseIntroduction[] newArray(int size) {
            return new CourseIntroduction[size];
        }
    };
}
