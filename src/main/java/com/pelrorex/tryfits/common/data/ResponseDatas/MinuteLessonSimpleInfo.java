/*
 * Holds eight nullable values that Gson reads from JSON, with _id mapped to id, and copies them
 * through a Parcel so the object can pass between Android components. writeToParcel and the Parcel
 * constructor share one field order: id, title, finishStr, finishCount, actionName, targetCount,
 * tips, unit. The two counts are Integer, so a JSON value that is absent stays null.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class MinuteLessonSimpleInfo implements Parcelable {

    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    private String title;
    @Expose
    private String finishStr;
    /**
     * Integer rather than int, so an absent JSON count stays null; readers must check for null
     * before unboxing.
     */
    @Expose
    private Integer finishCount;
    @Expose
    private String actionName;
    @Expose
    private Integer targetCount;
    @Expose
    private String tips;
    @Expose
    private String unit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFinishStr() {
        return finishStr;
    }

    public void setFinishStr(String finishStr) {
        this.finishStr = finishStr;
    }

    public Integer getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(Integer finishCount) {
        this.finishCount = finishCount;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public Integer getTargetCount() {
        return targetCount;
    }

    public void setTargetCount(Integer targetCount) {
        this.targetCount = targetCount;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        return "MinuteLessonSimpleInfo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", finishStr='" + finishStr + '\'' +
                ", finishCount=" + finishCount +
                ", actionName='" + actionName + '\'' +
                ", targetCount=" + targetCount +
                ", tips='" + tips + '\'' +
                ", unit='" + unit + '\'' +
                '}';
    }

    /**
     * No-argument constructor for Gson and for instances built by hand; every field starts null.
     */
    public MinuteLessonSimpleInfo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings go through writeString and the two Integers through writeValue, which tags the type
     * so that a null count comes back null. The constructor below must read in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.finishStr);
        dest.writeValue(this.finishCount);
        dest.writeString(this.actionName);
        dest.writeValue(this.targetCount);
        dest.writeString(this.tips);
        dest.writeString(this.unit);
    }

    /**
     * Reads the eight values in the order writeToParcel wrote them. Adding a field to only one of
     * the two shifts every later read, so for example finishCount would be read where a string was
     * written.
     */
    protected MinuteLessonSimpleInfo(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.finishStr = in.readString();
        this.finishCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.actionName = in.readString();
        this.targetCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.tips = in.readString();
        this.unit = in.readString();
    }

    /**
     * Android looks this field up by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<MinuteLessonSimpleInfo> CREATOR = new Creator<MinuteLessonSimpleInfo>() {
        @Override
        public MinuteLessonSimpleInfo createFromParcel(Parcel source) {
            return new MinuteLessonSimpleInfo(source);
        }

        @Override
        public MinuteLessonSimpleInfo[] newArray(int size) {
            return new MinuteLessonSimpleInfo[size];
        }
    };
}
