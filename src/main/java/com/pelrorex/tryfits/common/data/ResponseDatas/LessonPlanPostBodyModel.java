/*
 * Carries a title, feedback text, a train id and a list of ActivityGiftModel gifts. It is
 * read-only after Gson fills it, and it is parcelable with the gifts nested inside.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class LessonPlanPostBodyModel implements Parcelable {
    @Expose
    private String title;
    @Expose
    private String feedback;
    @Expose
    private String trainId;
    /**
     * Starts as an empty list, so a new object, or JSON without gifts, gives an empty list. A JSON
     * null still replaces it with null.
     */
    @Expose
    private List<ActivityGiftModel> gifts = new ArrayList<>();

    public LessonPlanPostBodyModel() {
    }

    public String getTitle() {
        return title;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getTrainId() {
        return trainId;
    }

    public List<ActivityGiftModel> getGifts() {
        return gifts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.feedback);
        dest.writeString(this.trainId);
        // writeTypedList leaves out each item's class name, so the Parcel constructor must rebuild
        // the items with ActivityGiftModel.CREATOR. A null list is read back as null.
        dest.writeTypedList(this.gifts);
    }

    protected LessonPlanPostBodyModel(Parcel in) {
        this.title = in.readString();
        this.feedback = in.readString();
        this.trainId = in.readString();
        this.gifts = in.createTypedArrayList(ActivityGiftModel.CREATOR);
    }

    public static final Creator<LessonPlanPostBodyModel> CREATOR = new Creator<LessonPlanPostBodyModel>() {
        @Override
        public LessonPlanPostBodyModel createFromParcel(Parcel source) {
            return new LessonPlanPostBodyModel(source);
        }

        @Override
        public LessonPlanPostBodyModel[] newArray(int size) {
            return new LessonPlanPostBodyModel[size];
        }
    };
}
