/*
 * Holds four strings that Gson fills from JSON keys matching the field names. It travels inside a
 * Lesson, whose writeToParcel stores it with writeParcelable. writeToParcel and the Parcel
 * constructor use the same order: userName, greetings, guideDes, background.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class OneMinuteInfo implements Parcelable {

    @Expose
    private String userName;

    @Expose
    private String greetings;

    @Expose
    private String guideDes;

    @Expose
    private String background;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGreetings() {
        return greetings;
    }

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    public String getGuideDes() {
        return guideDes;
    }

    public void setGuideDes(String guideDes) {
        this.guideDes = guideDes;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }


    @Override
    public String toString() {
        return "OneMinuteInfo{" +
                "userName='" + userName + '\'' +
                ", greetings='" + greetings + '\'' +
                ", guideDes='" + guideDes + '\'' +
                ", background='" + background + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString accepts null, so any of the four values may be absent. The constructor below
     * must read them back in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        dest.writeString(this.greetings);
        dest.writeString(this.guideDes);
        dest.writeString(this.background);
    }

    /**
     * Gson and code that builds the object by hand use this constructor; all fields start null.
     */
    public OneMinuteInfo() {
    }

    protected OneMinuteInfo(Parcel in) {
        this.userName = in.readString();
        this.greetings = in.readString();
        this.guideDes = in.readString();
        this.background = in.readString();
    }

    /**
     * Lesson's Parcel constructor reaches this through readParcelable, which looks up the field
     * named CREATOR on the class it loads.
     */
    public static final Parcelable.Creator<OneMinuteInfo> CREATOR = new Parcelable.Creator<OneMinuteInfo>() {
        @Override
        public OneMinuteInfo createFromParcel(Parcel source) {
            return new OneMinuteInfo(source);
        }

        @Override
        public OneMinuteInfo[] newArray(int size) {
            return new OneMinuteInfo[size];
        }
    };
}
