/*
 * Holds an article linked to a lesson: its title, cover and url. Gson fills it, and it is
 * parcelable so it can be passed to another Android component.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class LessonArticle implements Parcelable {
    @Expose
    private String title;
    @Expose
    private String coverUrl;
    @Expose
    private String url;

    public LessonArticle() {
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.coverUrl);
        dest.writeString(this.url);
    }

    /**
     * Reads title, coverUrl and url in the order writeToParcel wrote them. Because all three are
     * strings, a wrong order would swap values without raising any error.
     */
    protected LessonArticle(Parcel in) {
        this.title = in.readString();
        this.coverUrl = in.readString();
        this.url = in.readString();
    }

    /**
     * Android's Parcel code looks up this field by name to rebuild instances.
     */
    public static final Creator<LessonArticle> CREATOR = new Creator<LessonArticle>() {
        @Override
        public LessonArticle createFromParcel(Parcel source) {
            return new LessonArticle(source);
        }

        @Override
        public LessonArticle[] newArray(int size) {
            return new LessonArticle[size];
        }
    };
}
