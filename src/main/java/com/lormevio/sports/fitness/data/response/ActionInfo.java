/*
 * Carries a video URL and a description for an action, read from JSON and passed between
 * components as a Parcelable.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class ActionInfo implements Parcelable {
    @Expose
    private String horVideoUrl;
    @Expose
    private String description;

    public ActionInfo() {
    }

    public String getHorVideoUrl() {
        return horVideoUrl;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // horVideoUrl is written before description, and the Parcel constructor reads them in that
        // same order; any new field must be added at the same position in both places, or values
        // land in the wrong fields.
        dest.writeString(this.horVideoUrl);
        dest.writeString(this.description);
    }

    protected ActionInfo(Parcel in) {
        this.horVideoUrl = in.readString();
        this.description = in.readString();
    }

    public static final Creator<ActionInfo> CREATOR = new Creator<ActionInfo>() {
        @Override
        public ActionInfo createFromParcel(Parcel source) {
            return new ActionInfo(source);
        }

        @Override
        public ActionInfo[] newArray(int size) {
            return new ActionInfo[size];
        }
    };
}
