/*
 * One training session of a plan lesson: ids, a version, start and finish times, two payload
 * strings and a feedback value. It is Parcelable so it can be passed between Android components.
 * writeToParcel and the Parcel constructor must handle the fields in the same order and with
 * matching types, or values shift silently into the wrong fields.
 */
package com.pelrorex.tryfits.common.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PlanTrains implements Parcelable {
    private String planId;
    private String lessonId;
    private String planUpId;
    private Integer version;
    private String data;
    private String startTime;
    private String finishTime;
    private String content;
    /**
     * The eight-argument constructor does not set this, so it stays 0 until setFeedback is called.
     */
    private int feedback;

    public PlanTrains() {
    }

    public PlanTrains(String planId, String lessonId, String planUpId, Integer version, String data, String startTime, String finishTime, String content) {
        this.planId = planId;
        this.lessonId = lessonId;
        this.planUpId = planUpId;
        this.version = version;
        this.data = data;
        this.startTime = startTime;
        this.finishTime = finishTime;
        this.content = content;
    }

    public String getPlanId() {
        return planId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getPlanUpId() {
        return planUpId;
    }

    public Integer getVersion() {
        return version;
    }

    public String getData() {
        return data;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getContent() {
        return content;
    }

    public int getFeedback() {
        return feedback;
    }

    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.planId);
        dest.writeString(this.lessonId);
        dest.writeString(this.planUpId);
        // Uses writeValue rather than writeInt because version is a boxed Integer that may be
        // null. writeValue records the type, so a null survives the round trip.
        dest.writeValue(this.version);
        dest.writeString(this.data);
        dest.writeString(this.startTime);
        dest.writeString(this.finishTime);
        dest.writeString(this.content);
        dest.writeInt(this.feedback);
    }

    protected PlanTrains(Parcel in) {
        this.planId = in.readString();
        this.lessonId = in.readString();
        this.planUpId = in.readString();
        // Counterpart of writeValue above. The cast yields null when null was written.
        this.version = (Integer) in.readValue(Integer.class.getClassLoader());
        this.data = in.readString();
        this.startTime = in.readString();
        this.finishTime = in.readString();
        this.content = in.readString();
        this.feedback = in.readInt();
    }

    /**
     * The Parcelable contract requires this static field. Android looks it up by name to rebuild
     * instances from a Parcel.
     */
    public static final Creator<PlanTrains> CREATOR = new Creator<PlanTrains>() {
        @Override
        public PlanTrains createFromParcel(Parcel source) {
            return new PlanTrains(source);
        }

        @Override
        public PlanTrains[] newArray(int size) {
            return new PlanTrains[size];
        }
    };
}
