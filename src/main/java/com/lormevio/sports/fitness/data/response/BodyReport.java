/*
 * A body report with a score, start and end values for weight, shape and BMI, current and progress
 * values, text descriptions and a list of BodyReportInfo entries. It is parsed from JSON and
 * passed between components as a Parcelable. writeToParcel and the Parcel constructor form one
 * contract: they handle the same 21 fields in the same order.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class BodyReport implements Parcelable {
    @Expose
    private Integer score;
    @Expose
    private String scoreDesc;
    @Expose
    private String weightStart;
    @Expose
    private String weightEnd;
    @Expose
    private String shapeStart;
    @Expose
    private String shapeEnd;
    @Expose
    private String bmiStart;
    @Expose
    private String bmiEnd;
    /**
     * weight and shape are Doubles while bmi is an Integer, and the start and end values are
     * Strings; the parcel code uses writeValue and readValue for every boxed field so that null
     * survives a round trip.
     */
    @Expose
    private Double weight;
    @Expose
    private Double shape;
    @Expose
    private Integer bmi;
    @Expose
    private String weightDesc;
    @Expose
    private String shapeDesc;
    @Expose
    private String bmiDesc;
    @Expose
    private Double weightProgress;
    @Expose
    private Double shapeProgress;
    @Expose
    private Double bmiProgress;
    @Expose
    private String comment;
    @Expose
    private String exceed;
    /**
     * Empty by default after parsing, but it can be null after a Parcel round trip: a null list is
     * written as a marker, and createTypedArrayList then returns null.
     */
    @Expose
    private List<BodyReportInfo> infos = new ArrayList<>();
    @Expose
    private String title;

    public BodyReport() {
    }

    public Integer getScore() {
        return score;
    }

    public String getScoreDesc() {
        return scoreDesc;
    }

    public String getWeightStart() {
        return weightStart;
    }

    public String getWeightEnd() {
        return weightEnd;
    }

    public String getShapeStart() {
        return shapeStart;
    }

    public String getShapeEnd() {
        return shapeEnd;
    }

    public String getBmiStart() {
        return bmiStart;
    }

    public String getBmiEnd() {
        return bmiEnd;
    }

    public Double getWeight() {
        return weight;
    }

    public Double getShape() {
        return shape;
    }

    public Integer getBmi() {
        return bmi;
    }

    public String getWeightDesc() {
        return weightDesc;
    }

    public String getShapeDesc() {
        return shapeDesc;
    }

    public String getBmiDesc() {
        return bmiDesc;
    }

    public Double getWeightProgress() {
        return weightProgress;
    }

    public Double getShapeProgress() {
        return shapeProgress;
    }

    public Double getBmiProgress() {
        return bmiProgress;
    }

    public String getComment() {
        return comment;
    }

    public String getExceed() {
        return exceed;
    }

    public List<BodyReportInfo> getInfos() {
        return infos;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag and then the value, or only a null tag, so the matching
        // readValue can restore null as well as a number.
        dest.writeValue(this.score);
        dest.writeString(this.scoreDesc);
        dest.writeString(this.weightStart);
        dest.writeString(this.weightEnd);
        dest.writeString(this.shapeStart);
        dest.writeString(this.shapeEnd);
        dest.writeString(this.bmiStart);
        dest.writeString(this.bmiEnd);
        dest.writeValue(this.weight);
        dest.writeValue(this.shape);
        dest.writeValue(this.bmi);
        dest.writeString(this.weightDesc);
        dest.writeString(this.shapeDesc);
        dest.writeString(this.bmiDesc);
        dest.writeValue(this.weightProgress);
        dest.writeValue(this.shapeProgress);
        dest.writeValue(this.bmiProgress);
        dest.writeString(this.comment);
        dest.writeString(this.exceed);
        // writeTypedList writes the element count and then each BodyReportInfo through its own
        // writeToParcel, so that class's field order is also part of this layout.
        dest.writeTypedList(this.infos);
        dest.writeString(this.title);
    }

    /**
     * Reads back field by field in writeToParcel's order. If one read is missing or moved, every
     * later field is read from the wrong position, and the casts on readValue can fail with a
     * ClassCastException.
     */
    protected BodyReport(Parcel in) {
        this.score = (Integer) in.readValue(Integer.class.getClassLoader());
        this.scoreDesc = in.readString();
        this.weightStart = in.readString();
        this.weightEnd = in.readString();
        this.shapeStart = in.readString();
        this.shapeEnd = in.readString();
        this.bmiStart = in.readString();
        this.bmiEnd = in.readString();
        this.weight = (Double) in.readValue(Double.class.getClassLoader());
        this.shape = (Double) in.readValue(Double.class.getClassLoader());
        this.bmi = (Integer) in.readValue(Integer.class.getClassLoader());
        this.weightDesc = in.readString();
        this.shapeDesc = in.readString();
        this.bmiDesc = in.readString();
        this.weightProgress = (Double) in.readValue(Double.class.getClassLoader());
        this.shapeProgress = (Double) in.readValue(Double.class.getClassLoader());
        this.bmiProgress = (Double) in.readValue(Double.class.getClassLoader());
        this.comment = in.readString();
        this.exceed = in.readString();
        // Rebuilds the list with BodyReportInfo.CREATOR, one element for each entry counted on the
        // write side.
        this.infos = in.createTypedArrayList(BodyReportInfo.CREATOR);
        this.title = in.readString();
    }

    public static final Creator<BodyReport> CREATOR = new Creator<BodyReport>() {
        @Override
        public BodyReport createFromParcel(Parcel source) {
            return new BodyReport(source);
        }

        @Override
        public BodyReport[] newArray(int size) {
            return new BodyReport[size];
        }
    };
}
