/*
 * Records one answer as a pair of ints, a question position and an index, for Gson and for passing
 * in a Parcel; both are written and read back in the same order, position then index.
 */
package com.lormevio.sports.fitness.guide.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class ExamAnswer implements Parcelable {

    @Expose
    private int position;    // 题目位置

    @Expose
    private int index;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "ExamAnswer{" +
                "position=" + position +
                ", index=" + index +
                '}';
    }

    /**
     * Neither constructor checks its values; the no-argument one leaves both at 0, and Gson, which
     * uses it, keeps 0 for any field missing from the JSON.
     */
    public ExamAnswer(int position, int index) {
        this.position = position;
        this.index = index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // position is written first and must be read first in the Parcel constructor.
        dest.writeInt(this.position);
        dest.writeInt(this.index);
    }

    public ExamAnswer() {
    }

    protected ExamAnswer(Parcel in) {
        this.position = in.readInt();
        this.index = in.readInt();
    }

    public static final Creator<ExamAnswer> CREATOR = new Creator<ExamAnswer>() {
        @Override
        public ExamAnswer createFromParcel(Parcel source) {
            return new ExamAnswer(source);
        }

        @Override
        public ExamAnswer[] newArray(int size) {
            return new ExamAnswer[size];
        }
    };
}
