/*
 * Record of one trained lesson of a plan: ids, start and finish times, a version, feedback and a
 * duration string. Unlike PlanTrains, version is a primitive int written with writeInt, so it can
 * never be null and defaults to 0. The shown code sets fields only in the Parcel constructor. Its
 * read order must match writeToParcel exactly.
 */
package com.pelrorex.tryfits.common.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VipLessonTrainRecord implements Parcelable {
    private String planId;
    private String lessonId;
    private String startTime;
    private String finishTime;
    private int version;
    private int feedback;
    /**
     * Kept as a String, so no unit or number format is enforced here.
     */
    private String trainDuration;

    public VipLessonTrainRecord() {
    }

    public String getPlanId() {
        return planId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public int getVersion() {
        return version;
    }

    public int getFeedback() {
        return feedback;
    }

    public String getTrainDuration() {
        return trainDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.planId);
        dest.writeString(this.lessonId);
        dest.writeString(this.startTime);
        dest.writeString(this.finishTime);
        // writeInt pairs with readInt in the constructor. Swapping version and feedback here would
        // swap their values on the reading side without any error.
        dest.writeInt(this.version);
        dest.writeInt(this.feedback);
        dest.writeString(this.trainDuration);
    }

    protected VipLessonTrainRecord(Parcel in) {
        this.planId = in.readString();
        this.lessonId = in.readString();
        this.startTime = in.readString();
        this.finishTime = in.readString();
        this.version = in.readInt();
        this.feedback = in.readInt();
        this.trainDuration = in.readString();
    }

    public static final Creator<VipLessonTrainRecord> CREATOR = new Creator<VipLessonTrainRecord>() {
        @Override
        public VipLessonTrainRecord createFromParcel(Parcel source) {
            return new VipLessonTrainRecord(source);
        }

        @Override
        public VipLessonTrainRecord[] newArray(int size) {
            return new VipLessonTrainRecord[size];
        }
    };
}
