/*
 * JSON body, also Parcelable, that carries a profile between screens and to the server. height and
 * weight are primitive doubles, so they are always sent, as 0.0 if never set. gender and shape are
 * boxed, so they may be null. gender has a getter but no setter; in this code it is only filled by
 * unparcelling.
 */
package com.lormevio.sports.fitness.data.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.lormevio.sports.fitness.data.response.PositionV2;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ProfileV2Request implements Parcelable {
    @Expose
    private List<Integer> badHabit;
    @Expose
    private List<Integer> injury;
    @Expose
    private List<PositionV2> positions;
    @Expose
    private Integer gender;
    @Expose
    private double height;
    @Expose
    private double weight;
    @Expose
    private Double shape;
    @Expose
    private String templateId;

    public ProfileV2Request() {
    }

    public void setBadHabit(List<Integer> badHabit) {
        this.badHabit = badHabit;
    }

    public void setInjury(List<Integer> injury) {
        this.injury = injury;
    }

    public void setPositions(List<PositionV2> positions) {
        this.positions = positions;
    }

    public Integer getGender() {
        return gender;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setShape(Double shape) {
        this.shape = shape;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly;
        // swapping two lines would shift every value after them.
        dest.writeList(this.badHabit);
        dest.writeList(this.injury);
        dest.writeTypedList(this.positions);
        // writeValue keeps null apart from a number, unlike writeDouble used for height and
        // weight.
        dest.writeValue(this.gender);
        dest.writeDouble(this.height);
        dest.writeDouble(this.weight);
        dest.writeValue(this.shape);
        dest.writeString(this.templateId);
    }

    protected ProfileV2Request(Parcel in) {
        // readList adds to a fresh list, so a list written as null comes back empty, not null.
        this.badHabit = new ArrayList<>();
        in.readList(this.badHabit, java.lang.Integer.class.getClassLoader());
        this.injury = new ArrayList<>();
        in.readList(this.injury, java.lang.Integer.class.getClassLoader());
        // createTypedArrayList returns null when positions was written as null, unlike the two
        // lists above.
        this.positions = in.createTypedArrayList(PositionV2.CREATOR);
        this.gender = (Integer) in.readValue(Integer.class.getClassLoader());
        this.height = in.readDouble();
        this.weight = in.readDouble();
        this.shape = (Double) in.readValue(Double.class.getClassLoader());
        this.templateId = in.readString();
    }

    /**
     * Android finds this field by its name when it rebuilds the object; newArray returns an array
     * of nulls.
     */
    public static final Creator<ProfileV2Request> CREATOR = new Creator<ProfileV2Request>() {
        @Override
        public ProfileV2Request createFromParcel(Parcel source) {
            return new ProfileV2Request(source);
        }

        @Override
        public ProfileV2Request[] newArray(int size) {
            return new ProfileV2Request[size];
        }
    };
}
