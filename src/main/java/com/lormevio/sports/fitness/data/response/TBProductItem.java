/*
 * Holds one selectable item with an icon URL, a name, an id and a TB string that are read from
 * JSON and carried as a Parcelable. The select flag is the only field with a setter, so code can
 * mark items as chosen after parsing, and because the flag travels in the Parcel, the choice
 * survives being passed on.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class TBProductItem implements Parcelable {
    @Expose
    private String iconUrl;
    @Expose
    private String name;
    /**
     * The field keeps the name TB, so its getter is getTB.
     */
    @Expose
    private String TB;
    @Expose
    private boolean select;
    @Expose
    private String id;

    public TBProductItem() {
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getTB() {
        return TB;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.iconUrl);
        dest.writeString(this.name);
        dest.writeString(this.TB);
        // Written as one byte between name and id; the reader must take that byte at the same
        // point and treat any nonzero value as true.
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
    }

    protected TBProductItem(Parcel in) {
        this.iconUrl = in.readString();
        this.name = in.readString();
        this.TB = in.readString();
        this.select = in.readByte() != 0;
        this.id = in.readString();
    }

    /**
     * Rebuilds items through the protected Parcel constructor; newArray only allocates the array.
     */
    public static final Creator<TBProductItem> CREATOR = new Creator<TBProductItem>() {
        @Override
        public TBProductItem createFromParcel(Parcel source) {
            return new TBProductItem(source);
        }

        @Override
        public TBProductItem[] newArray(int size) {
            return new TBProductItem[size];
        }
    };
}
