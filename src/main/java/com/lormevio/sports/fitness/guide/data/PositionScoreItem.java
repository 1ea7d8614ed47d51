/*
 * Holds one body part's score with its descriptive text and name, as parsed by Gson and carried in
 * BodyReportV2's positionScoreList. It is Parcelable so that list can be written element by
 * element; the three fields are written and read in the order score, scoreDesc, name.
 */
package com.lormevio.sports.fitness.guide.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

/**
 * 部位得分实体类
 */
@Keep
public class PositionScoreItem implements Parcelable {

    /**
     * Boxed so a missing score stays null instead of 0.
     */
    @Expose
    private Integer score;

    @Expose
    private String scoreDesc;

    @Expose
    private String name;

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getScoreDesc() {
        return scoreDesc;
    }

    public void setScoreDesc(String scoreDesc) {
        this.scoreDesc = scoreDesc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "PositionScoreItem{" +
                "score=" + score +
                ", scoreDesc='" + scoreDesc + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor exactly; scoreDesc and name are both strings, so
        // reordering them would not fail but would silently swap their values.
        dest.writeValue(this.score);
        dest.writeString(this.scoreDesc);
        dest.writeString(this.name);
    }

    public PositionScoreItem() {
    }

    protected PositionScoreItem(Parcel in) {
        this.score = (Integer) in.readValue(Integer.class.getClassLoader());
        this.scoreDesc = in.readString();
        this.name = in.readString();
    }

    public static final Creator<PositionScoreItem> CREATOR = new Creator<PositionScoreItem>() {
        @Override
        public PositionScoreItem createFromParcel(Parcel source) {
            return new PositionScoreItem(source);
        }

        @Override
        public PositionScoreItem[] newArray(int size) {
            return new PositionScoreItem[size];
        }
    };
}
