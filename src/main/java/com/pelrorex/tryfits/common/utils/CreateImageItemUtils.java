package com.pelrorex.tryfits.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Turns an image picked from the gallery into a file path or an ImageItem.
 */
public class CreateImageItemUtils {

    private final Activity activity;

    public CreateImageItemUtils(Activity activity) {
        this.activity = activity;
    }

    public String getPathFromUri(Uri uri) {
        return FileUtils.getPathFromUri(activity, uri);
    }

    /**
     * @param data the gallery's result intent
     * @return the picked image, or null when the intent names no readable file
     */
    public ImageItem createFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String path = getPathFromUri(data.getData());
        return TextUtils.isEmpty(path) ? null : new ImageItem(path);
    }

    /**
     * A picked image, passed between screens by its file path.
     */
    public static class ImageItem implements Parcelable {

        private final String path;

        public ImageItem(String path) {
            this.path = path;
        }

        protected ImageItem(Parcel in) {
            path = in.readString();
        }

        public String getPath() {
            return path;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
        }

        public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
            @Override
            public ImageItem createFromParcel(Parcel in) {
                return new ImageItem(in);
            }

            @Override
            public ImageItem[] newArray(int size) {
                return new ImageItem[size];
            }
        };
    }
}
