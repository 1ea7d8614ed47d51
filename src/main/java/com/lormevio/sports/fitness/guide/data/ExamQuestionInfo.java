/*
 * Holds one question: a title, a boxed position and its list of ExamChoiceInfo options, filled by
 * Gson and passed in a Parcel. The options are parcelled as a typed list, so each choice,
 * including its isSelect flag, is written and rebuilt through ExamChoiceInfo's own parcel code.
 */
package com.lormevio.sports.fitness.guide.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class ExamQuestionInfo implements Parcelable {

    @Expose
    private String title;

    /**
     * Integer rather than int, so a question without a position in the response keeps null;
     * callers that unbox it must handle that case.
     */
    @Expose
    private Integer position;

    @Expose
    private List<ExamChoiceInfo> answers;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public List<ExamChoiceInfo> getAnswers() {
        return answers;
    }

    public void setAnswers(List<ExamChoiceInfo> answers) {
        this.answers = answers;
    }

    @Override
    public String toString() {
        return "ExamQuestionInfo{" +
                "title='" + title + '\'' +
                ", position=" + position +
                ", answers=" + answers +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeValue(this.position);
        // The typed list needs ExamChoiceInfo.CREATOR on the read side; a null answers list is
        // written as a null marker and comes back as null.
        dest.writeTypedList(this.answers);
    }

    public ExamQuestionInfo() {
    }

    protected ExamQuestionInfo(Parcel in) {
        this.title = in.readString();
        this.position = (Integer) in.readValue(Integer.class.getClassLoader());
        this.answers = in.createTypedArrayList(ExamChoiceInfo.CREATOR);
    }

    public static final Creator<ExamQuestionInfo> CREATOR = new Creator<ExamQuestionInfo>() {
        @Override
        public ExamQuestionInfo createFromParcel(Parcel source) {
            return new ExamQuestionInfo(source);
        }

        @Override
        public ExamQuestionInfo[] newArray(int size) {
            return new ExamQuestionInfo[size];
        }
    };
}
