/*
 * Describes a saved lesson: cover, name, duration, intensity, equipment, type, id and tags. It is
 * filled by Gson and read-only afterwards. It is also parcelable, and the Parcel form relies on
 * writeToParcel and the Parcel constructor walking the eight fields in the same order with
 * matching write and read calls.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class FavouriteLesson implements Parcelable {
    @Expose
    private String coverUrl;
    @Expose
    private String name;
    /**
     * Boxed, so it may be null; unboxing getDuration() into an int throws when the JSON had no
     * duration.
     */
    @Expose
    private Integer duration;
    @Expose
    private String intensity;
    @Expose
    private String equipment;
    @Expose
    private int type;
    @Expose
    private String id;
    @Expose
    private List<String> tags;

    public FavouriteLesson() {
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getName() {
        return name;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getIntensity() {
        return intensity;
    }

    public String getEquipment() {
        return equipment;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public List<String> getTags() {
        return tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.coverUrl);
        dest.writeString(this.name);
        // writeValue stores a type tag with the value, which is how a null duration survives the
        // Parcel; reading this slot with readInt would misread the stream.
        dest.writeValue(this.duration);
        dest.writeString(this.intensity);
        dest.writeString(this.equipment);
        dest.writeInt(this.type);
        dest.writeString(this.id);
        dest.writeStringList(this.tags);
    }

    protected FavouriteLesson(Parcel in) {
        this.coverUrl = in.readString();
        this.name = in.readString();
        this.duration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.intensity = in.readString();
        this.equipment = in.readString();
        this.type = in.readInt();
        this.id = in.readString();
        // createStringArrayList returns null when writeStringList was given a null tags list.
        this.tags = in.createStringArrayList();
    }

    public static final Creator<FavouriteLesson> CREATOR = new Creator<FavouriteLesson>() {
        @Override
        public FavouriteLesson createFromParcel(Parcel source) {
            return new FavouriteLesson(source);
        }

        @Override
        public FavouriteLesson[] newArray(int size) {
            return new FavouriteLesson[size];
        }
    };
}
