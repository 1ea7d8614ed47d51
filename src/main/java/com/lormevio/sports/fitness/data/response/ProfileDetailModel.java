/*
 * Holds a user's body and profile figures, filled by Gson from exposed fields and passed between
 * Android components as a Parcelable. Every field is a boxed Integer or Double, so an absent value
 * stays null. writeToParcel and the Parcel constructor move all seven fields in one fixed order,
 * and both must keep it.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class ProfileDetailModel implements Parcelable {
    /**
     * Boxed rather than int, so a missing JSON value or an unset field stays null instead of
     * reading as 0.
     */
    @Expose
    private Integer birthYear;
    @Expose
    private Integer gender;
    @Expose
    private Double height;
    @Expose
    private Double weight;
    @Expose
    private Double shape;
    @Expose
    private Integer work;
    @Expose
    private Integer baseMetabolism;

    public Integer getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(Integer birthYear) {
        this.birthYear = birthYear;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Double getShape() {
        return shape;
    }

    public void setShape(Double shape) {
        this.shape = shape;
    }

    public Integer getWork() {
        return work;
    }

    public void setWork(Integer work) {
        this.work = work;
    }

    public Integer getBaseMetabolism() {
        return baseMetabolism;
    }

    public void setBaseMetabolism(Integer baseMetabolism) {
        this.baseMetabolism = baseMetabolism;
    }

    @Override
    public String toString() {
        return "ProfileDetailModel{" +
                "birthYear=" + birthYear +
                ", gender=" + gender +
                ", height=" + height +
                ", weight=" + weight +
                ", shape=" + shape +
                ", work=" + work +
                ", baseMetabolism=" + baseMetabolism +
                '}';
    }

    /**
     * Rebuilds instances on the receiving side; createFromParcel hands the Parcel to the protected
     * constructor.
     */
    public static final Parcelable.Creator<ProfileDetailModel> CREATOR = new Parcelable.Creator<ProfileDetailModel>() {
        @Override
        public ProfileDetailModel createFromParcel(Parcel source) {
            return new ProfileDetailModel(source);
        }

        @Override
        public ProfileDetailModel[] newArray(int size) {
            return new ProfileDetailModel[size];
        }
    };

    /**
     * None of the fields is a file descriptor, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue writes a type tag before each value, so a null field is stored as a null tag and
     * read back as null instead of failing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.birthYear);
        dest.writeValue(this.gender);
        dest.writeValue(this.height);
        dest.writeValue(this.weight);
        dest.writeValue(this.shape);
        dest.writeValue(this.work);
        dest.writeValue(this.baseMetabolism);
    }

    public ProfileDetailModel() {
    }

    /**
     * Reads the seven values in the order writeToParcel wrote them. Swapping two lines would put,
     * for example, the gender value into birthYear, or fail the cast between Integer and Double.
     */
    protected ProfileDetailModel(Parcel in) {
        this.birthYear = (Integer) in.readValue(Integer.class.getClassLoader());
        this.gender = (Integer) in.readValue(Integer.class.getClassLoader());
        this.height = (Double) in.readValue(Double.class.getClassLoader());
        this.weight = (Double) in.readValue(Double.class.getClassLoader());
        this.shape = (Double) in.readValue(Double.class.getClassLoader());
        this.work = (Integer) in.readValue(Integer.class.getClassLoader());
        this.baseMetabolism = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
