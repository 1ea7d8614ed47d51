/*
 * Holds one selectable option with a key, a numeric value and an id as read by Gson, plus an
 * isSelect flag that has no @Expose annotation. All four fields, the flag included, travel through
 * a Parcel in the order key, value, id, flag, so a selection survives being passed between
 * components.
 */
package com.lormevio.sports.fitness.guide.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class ExamChoiceInfo implements Parcelable {

    @Expose
    private String key;

    @Expose
    private Integer value;

    @SerializedName("id")
    @Expose
    private String id;

    // 是否被选中
    private boolean isSelect = false;

    public ExamChoiceInfo() {
    }

    protected ExamChoiceInfo(Parcel in) {
        this.key = in.readString();
        // readValue pairs with writeValue, so a null value stays null instead of becoming 0.
        this.value = (Integer) in.readValue(Integer.class.getClassLoader());
        this.id = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        this.isSelect = in.readByte() != 0;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        return "ExamChoiceInfo{" +
                "key='" + key + '\'' +
                ", value=" + value +
                ", id='" + id + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeValue(this.value);
        dest.writeString(this.id);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    public static final Creator<ExamChoiceInfo> CREATOR = new Creator<ExamChoiceInfo>() {
        @Override
        public ExamChoiceInfo createFromParcel(Parcel source) {
            return new ExamChoiceInfo(source);
        }

        @Override
        public ExamChoiceInfo[] newArray(int size) {
            return new ExamChoiceInfo[size];
        }
    };
}
