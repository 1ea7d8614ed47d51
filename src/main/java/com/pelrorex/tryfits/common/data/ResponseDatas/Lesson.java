/*
 * Carries one lesson record between JSON and Android components. Gson fills the @Expose fields,
 * using @SerializedName where the JSON key differs from the field name. The Parcelable half copies
 * every field, isFree included, into a Parcel and back. writeToParcel and the Parcel constructor
 * form one fixed sequence, so they must change together and keep the same order. Nested values
 * travel through their own Parcelable code: the plans and planSources lists through their
 * CREATORs, and lessonArticle and oneMinuteInfo through writeParcelable. @Keep asks code shrinking
 * to leave the class and its field names intact, which Gson's reflection relies on.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 课程
 */
@Keep
public class Lesson implements Parcelable {
    /**
     * Codes for the type field, 0 through 6, each named by its trailing comment. type is an
     * Integer, so a JSON reply without it leaves null rather than any of these codes.
     */
    public static final int LESSON_TYPE_CUSTOM = 0; //自定义课程
    public static final int LESSON_TYPE_SYSTEM = 1; //系统课程
    public static final int LESSON_TYPE_EXAM = 2; //测试课程
    public static final int LESSON_TYPE_RUN = 3; //跑步
    public static final int LESSON_TYPE_VIPYOGA = 4; //会员瑜伽


    public static final int LESSON_TYPE_VIP_CUSTOM = 5; //vip自定义课程
    public static final int LESSON_TYPE_ONE_MINUTES = 6; //60秒
    /**
     * Primitive boolean flags such as this one read as false when the JSON omits them, unlike the
     * Boolean favourite, which stays null.
     */
    @Expose
    private boolean isAppVip;
    /**
     * The JSON key is _id, while the getters and the Parcel code use the Java name id.
     */
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    private String name;
    @Expose
    private Integer type;
    @Expose
    @SerializedName("cover")
    private String coverUrl;
    @Expose
    private String sourceUrl;
    @Expose
    private Integer sourceSize;
    @Expose
    private String sourceMd5;
    @Expose
    private Integer duration;
    @Expose
    private String intensity;
    @Expose
    private Integer calorie;
    /**
     * A list stays null when it is absent from the JSON. writeTypedList writes a null marker for
     * it and createTypedArrayList gives null back, so null survives a Parcel round trip.
     */
    @Expose
    private List<Plan> plans;
    /**
     * Boolean rather than boolean, so it can be null for unknown; writeValue and readValue keep
     * that null across a Parcel.
     */
    @Expose
    private Boolean favourite;
    @Expose
    private List<PlanSource> planSources;
    @Expose
    private Integer version;
    @Expose
    private String cid;

    @Expose
    private String equipment;
    /**
     * Filled from the JSON key recommendation.
     */
    @Expose
    @SerializedName("recommendation")
    private LessonArticle lessonArticle;
    @Expose
    private String vipLessonUri;

    private boolean isFree;

    /**
     * Nested object from the oneMinuteInfo key; null when the key is absent, and writeParcelable
     * accepts that null.
     */
    @Expose
    @SerializedName("oneMinuteInfo")
    private OneMinuteInfo oneMinuteInfo; //60秒课程

    @Expose
    private Integer finishCount;

    @Expose
    private boolean haveVipCustom;

    @Expose
    private boolean isFee;

    /**
     * Used by Gson and by code that builds lessons by hand; both fee flags start false.
     */
    public Lesson() {
        this.isFee=false;
        this.isFree=false;
    }

    public boolean isAppVip() {
        return isAppVip;
    }

    public void setAppVip(boolean appVip) {
        isAppVip = appVip;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public Integer getSourceSize() {
        return sourceSize;
    }

    public void setSourceSize(Integer sourceSize) {
        this.sourceSize = sourceSize;
    }

    public String getSourceMd5() {
        return sourceMd5;
    }

    public void setSourceMd5(String sourceMd5) {
        this.sourceMd5 = sourceMd5;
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

    public List<Plan> getPlans() {
        return plans;
    }

    public void setPlans(List<Plan> plans) {
        this.plans = plans;
    }

    public Boolean getFavourite() {
        return favourite;
    }

    public void setFavourite(Boolean favourite) {
        this.favourite = favourite;
    }

    public List<PlanSource> getPlanSources() {
        return planSources;
    }

    public void setPlanSources(List<PlanSource> planSources) {
        this.planSources = planSources;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public LessonArticle getLessonArticle() {
        return lessonArticle;
    }

    public void setLessonArticle(LessonArticle lessonArticle) {
        this.lessonArticle = lessonArticle;
    }

    public String getVipLessonUri() {
        return vipLessonUri;
    }

    public void setVipLessonUri(String vipLessonUri) {
        this.vipLessonUri = vipLessonUri;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public OneMinuteInfo getOneMinuteInfo() {
        return oneMinuteInfo;
    }

    public void setOneMinuteInfo(OneMinuteInfo oneMinuteInfo) {
        this.oneMinuteInfo = oneMinuteInfo;
    }

    public Integer getFinishCount() {
        return finishCount;
    }

    public boolean isHaveVipCustom() {
        return haveVipCustom;
    }

    public void setHaveVipCustom(boolean haveVipCustom) {
        this.haveVipCustom = haveVipCustom;
    }

    public void setFinishCount(Integer finishCount) {
        this.finishCount = finishCount;
    }

    public boolean isFee() {
        return isFee;
    }

    public void setFee(boolean fee) {
        isFee = fee;
    }

    /**
     * Joins every field into a debug string. Nested lists and objects appear through their own
     * toString, and null values print as null.
     */
    @Override
    public String toString() {
        return "Lesson{" +
                "isAppVip=" + isAppVip +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", coverUrl='" + coverUrl + '\'' +
                ", sourceUrl='" + sourceUrl + '\'' +
                ", sourceSize=" + sourceSize +
                ", sourceMd5='" + sourceMd5 + '\'' +
                ", duration=" + duration +
                ", intensity='" + intensity + '\'' +
                ", calorie=" + calorie +
                ", plans=" + plans +
                ", favourite=" + favourite +
                ", planSources=" + planSources +
                ", version=" + version +
                ", cid='" + cid + '\'' +
                ", equipment='" + equipment + '\'' +
                ", lessonArticle=" + lessonArticle +
                ", vipLessonUri='" + vipLessonUri + '\'' +
                ", oneMinuteInfo=" + oneMinuteInfo +
                ", finishCount=" + finishCount +
                ", haveVipCustom=" + haveVipCustom +
                ", isFee=" + isFee +
                ", isFree=" + isFree +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in one fixed order, and the Parcel constructor reads them back in that
     * same order. Any field added, removed or moved here must change there too, or every later
     * field is read from the wrong bytes. Booleans go as one byte each (1 or 0). Integer and
     * Boolean go through writeValue, which records a type tag and so keeps null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isAppVip ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeValue(this.type);
        dest.writeString(this.coverUrl);
        dest.writeString(this.sourceUrl);
        dest.writeValue(this.sourceSize);
        dest.writeString(this.sourceMd5);
        dest.writeValue(this.duration);
        dest.writeString(this.intensity);
        dest.writeValue(this.calorie);
        dest.writeTypedList(this.plans);
        dest.writeValue(this.favourite);
        dest.writeTypedList(this.planSources);
        dest.writeValue(this.version);
        dest.writeString(this.cid);
        dest.writeString(this.equipment);
        // writeParcelable stores the class name before the contents, so the reader needs a class
        // loader that can find LessonArticle. A null object is written as a null marker.
        dest.writeParcelable(this.lessonArticle, flags);
        dest.writeString(this.vipLessonUri);
        dest.writeParcelable(this.oneMinuteInfo,flags);
        dest.writeValue(this.finishCount);
        dest.writeByte(this.haveVipCustom ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFee ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFree ? (byte) 1 : (byte) 0);

    }

    /**
     * Rebuilds a lesson from a Parcel made by writeToParcel, reading in exactly its order; a byte
     * of 0 reads as false and any other value as true. For example, a lesson with type null and
     * duration 30 comes back with type null and duration 30, because readValue returns what
     * writeValue tagged.
     */
    protected Lesson(Parcel in) {
        this.isFee=false;
        this.isFree=false;
        this.isAppVip = in.readByte() != 0;
        this.id = in.readString();
        this.name = in.readString();
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.coverUrl = in.readString();
        this.sourceUrl = in.readString();
        this.sourceSize = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sourceMd5 = in.readString();
        this.duration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.intensity = in.readString();
        this.calorie = (Integer) in.readValue(Integer.class.getClassLoader());
        // Plan.CREATOR rebuilds each list element; an empty list comes back empty and a null list
        // comes back null.
        this.plans = in.createTypedArrayList(Plan.CREATOR);
        this.favourite = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.planSources = in.createTypedArrayList(PlanSource.CREATOR);
        this.version = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cid = in.readString();
        this.equipment = in.readString();
        this.lessonArticle = in.readParcelable(LessonArticle.class.getClassLoader());
        this.vipLessonUri = in.readString();
        this.oneMinuteInfo=in.readParcelable(OneMinuteInfo.class.getClassLoader());
        this.finishCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.haveVipCustom = in.readByte() != 0;
        this.isFee = in.readByte() != 0;
        this.isFree = in.readByte() != 0;
    }

    /**
     * Android looks this field up by its exact name CREATOR to rebuild a Lesson from a Parcel;
     * newArray only allocates an array of nulls of the given size.
     */
    public static final Creator<Lesson> CREATOR = new Creator<Lesson>() {
        @Override
        public Lesson createFromParcel(Parcel source) {
            return new Lesson(source);
        }

        @Override
        public Lesson[] newArray(int size) {
            return new Lesson[size];
        }
    };
}
