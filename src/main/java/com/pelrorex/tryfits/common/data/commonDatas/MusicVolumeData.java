/*
 * Mutable bundle of audio settings: a music volume, a count volume, a URL, a bgm id and a play
 * flag. Unlike the response types it has setters and is changed in place by callers. It is
 * Parcelable, so it can be handed between components, and the parcel carries the state current
 * when writeToParcel runs.
 */
package com.pelrorex.tryfits.common.data.commonDatas;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicVolumeData implements Parcelable {
    private int mMusicVolume;
    private int mCountVolume;
    private String url;
    private String bgmId;
    private boolean musicPlay;

    /**
     * Sets all five values; volumes are stored as given, with no range check.
     */
    public MusicVolumeData(int mMusicVolume, int mCountVolume, String url, String bgmId, boolean musicPlay) {
        this.mMusicVolume = mMusicVolume;
        this.mCountVolume = mCountVolume;
        this.url = url;
        this.bgmId = bgmId;
        this.musicPlay = musicPlay;
    }

    public int getmMusicVolume() {
        return mMusicVolume;
    }

    public void setmMusicVolume(int mMusicVolume) {
        this.mMusicVolume = mMusicVolume;
    }

    public int getmCountVolume() {
        return mCountVolume;
    }

    public void setmCountVolume(int mCountVolume) {
        this.mCountVolume = mCountVolume;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBgmId() {
        return bgmId;
    }

    public void setBgmId(String bgmId) {
        this.bgmId = bgmId;
    }

    public boolean isMusicPlay() {
        return musicPlay;
    }

    public void setMusicPlay(boolean musicPlay) {
        this.musicPlay = musicPlay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is int, int, string, string, byte, and the Parcel constructor below must read in
        // exactly this order.
        dest.writeInt(this.mMusicVolume);
        dest.writeInt(this.mCountVolume);
        dest.writeString(this.url);
        dest.writeString(this.bgmId);
        // musicPlay becomes a single byte, 1 or 0.
        dest.writeByte(this.musicPlay ? (byte) 1 : (byte) 0);
    }

    protected MusicVolumeData(Parcel in) {
        this.mMusicVolume = in.readInt();
        this.mCountVolume = in.readInt();
        this.url = in.readString();
        this.bgmId = in.readString();
        // Any nonzero byte reads as true, so the 1 written above maps back to true and 0 to false.
        this.musicPlay = in.readByte() != 0;
    }

    public static final Creator<MusicVolumeData> CREATOR = new Creator<MusicVolumeData>() {
        @Override
        public MusicVolumeData createFromParcel(Parcel source) {
            return new MusicVolumeData(source);
        }

        @Override
        public MusicVolumeData[] newArray(int size) {
            return new MusicVolumeData[size];
        }
    };
}
